// Stand-in for Google Play's APK expansion downloader library (not served by any registry here):
// starts the download service when needed and connects a client to it.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Client side of the downloader: the service sends MSG_STATE_CHANGED (int under KEY_NEW_STATE)
 * and MSG_PROGRESS (DownloadProgressInfo under KEY_PROGRESS) to the stub's messenger.
 */
public class DownloaderClientMarshaller {

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static final int MSG_STATE_CHANGED = 10;
    public static final int MSG_PROGRESS = 11;
    public static final String KEY_NEW_STATE = "newState";
    public static final String KEY_PROGRESS = "progress";

    /** Intent extra carrying the notification PendingIntent or Intent to the service. */
    public static final String EXTRA_NOTIFICATION_CLIENT = "notificationClient";

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        return start(context, notificationClient, serviceClass);
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        return start(context, notificationClient, serviceClass);
    }

    /**
     * Starts serviceClass unless the main file for the package's version code is in the obb
     * folder and opens as a whole zip; a partly delivered file still needs downloading.
     */
    private static int start(Context context, Parcelable notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String name = Helpers.getExpansionAPKFileName(context, true, versionCode);
        try (ZipFile whole = new ZipFile(new File(Helpers.getSaveFilePath(context), name))) {
            return NO_DOWNLOAD_REQUIRED;
        } catch (IOException e) {
            // Missing, or not whole yet.
        }
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_NOTIFICATION_CLIENT, notificationClient);
        context.startService(intent);
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(IDownloaderClient client, Class<?> downloaderService) {
        return new Stub(client, downloaderService);
    }

    /**
     * Binds the service on connect and passes its messenger to the client; messages sent to
     * getMessenger() reach the client on the main thread.
     */
    private static class Stub implements IStub {

        private final IDownloaderClient client;
        private final Class<?> serviceClass;
        private final Messenger messenger;
        private boolean bound;

        private final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A host that hands over no binder (Robolectric's default) leaves the client
                // without a service.
                if (service != null) {
                    client.onServiceConnected(new Messenger(service));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        Stub(final IDownloaderClient client, Class<?> serviceClass) {
            this.client = client;
            this.serviceClass = serviceClass;
            this.messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_STATE_CHANGED:
                            client.onDownloadStateChanged(msg.getData().getInt(KEY_NEW_STATE));
                            break;
                        case MSG_PROGRESS:
                            client.onDownloadProgress(
                                    (DownloadProgressInfo) msg.getData().getSerializable(KEY_PROGRESS));
                            break;
                        default:
                            super.handleMessage(msg);
                    }
                }
            });
        }

        @Override
        public Messenger getMessenger() {
            return messenger;
        }

        @Override
        public void connect(Context c) {
            bound = c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
        }

        @Override
        public void disconnect(Context c) {
            if (bound) {
                c.unbindService(connection);
                bound = false;
            }
        }
    }
}
