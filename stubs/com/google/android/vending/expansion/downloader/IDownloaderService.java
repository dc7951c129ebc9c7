// Stand-in for Google Play's APK expansion downloader library (not served by any registry here):
// the calls a client makes on the downloader service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * The downloader service as seen by its client.
 */
public interface IDownloaderService {

    /** Tells the service where to send state and progress. */
    void onClientUpdated(Messenger clientMessenger);
}
