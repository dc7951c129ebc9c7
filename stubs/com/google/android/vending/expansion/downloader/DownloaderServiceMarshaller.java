// Stand-in for Google Play's APK expansion downloader library (not served by any registry here):
// the client's proxy to the downloader service.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Service side of the downloader: clients send MSG_CLIENT_UPDATED with their messenger under
 * KEY_MESSENGER.
 */
public class DownloaderServiceMarshaller {

    private static final String TAG = "DownloaderServiceMarshaller";

    public static final int MSG_CLIENT_UPDATED = 20;
    public static final String KEY_MESSENGER = "messenger";

    public static IDownloaderService CreateProxy(final Messenger serviceMessenger) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message msg = Message.obtain(null, MSG_CLIENT_UPDATED);
                msg.getData().putParcelable(KEY_MESSENGER, clientMessenger);
                try {
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    Log.w(TAG, "Downloader service is gone", e);
                }
            }
        };
    }
}
