/*
 * Handles broadcasts by asking the expansion downloader library to start
 * DrSpeakerDownloaderService if downloads are still needed.
 */
package com.talsarel.drspeaker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Starts the expansion file download service when required.
 */
public class DownloadReceiver extends BroadcastReceiver {
    private final String TAG = "DownloadReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d(TAG, "onReceive");
            // The received intent is forwarded to the library together with the service class to
            // launch.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context,
                    intent, DrSpeakerDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is logged and swallowed, so the broadcast ends without
            // starting the download.
            Log.e(TAG, "Error onReceive ",e);
        }
    }
}
