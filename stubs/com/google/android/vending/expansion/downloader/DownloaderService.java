// Stand-in for Google Play's APK expansion downloader service (not served by any registry here).
// The real download needs the Play store's licence server, so no licence check can pass here and
// nothing is downloaded: every client that registers is told STATE_FAILED_UNLICENSED.
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Base of the app's download service. Answers each MSG_CLIENT_UPDATED with a MSG_STATE_CHANGED
 * carrying STATE_FAILED_UNLICENSED.
 */
public class DownloaderService extends Service {

    private static final String TAG = "DownloaderService";

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != DownloaderServiceMarshaller.MSG_CLIENT_UPDATED) {
                super.handleMessage(msg);
                return;
            }
            Messenger client = msg.getData().getParcelable(DownloaderServiceMarshaller.KEY_MESSENGER);
            if (client != null) {
                Message state = Message.obtain(null, DownloaderClientMarshaller.MSG_STATE_CHANGED);
                state.getData().putInt(DownloaderClientMarshaller.KEY_NEW_STATE,
                        IDownloaderClient.STATE_FAILED_UNLICENSED);
                try {
                    client.send(state);
                } catch (RemoteException e) {
                    Log.w(TAG, "Client is gone", e);
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
