// Stand-in for Google Play's APK expansion downloader library (not served by any registry here):
// download progress as sent to the client.
package com.google.android.vending.expansion.downloader;

import java.io.Serializable;

/**
 * Overall download size and bytes done so far. Serializable so it can travel in a Bundle.
 */
public class DownloadProgressInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long mOverallTotal;

    public long mOverallProgress;

    public DownloadProgressInfo(long overallTotal, long overallProgress) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
    }
}
