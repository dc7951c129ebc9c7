// Stand-in for Google Play's APK expansion downloader library (not served by any registry here):
// the client side of the downloader service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Receives the downloader service's messenger, state changes and progress.
 */
public interface IDownloaderClient {

    /** The expansion files are downloaded. */
    int STATE_COMPLETED = 1;

    /** The licence check failed, so nothing can be downloaded. */
    int STATE_FAILED_UNLICENSED = 2;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
