// Stand-in for Google Play's APK expansion downloader library (not served by any registry here):
// expansion file names and the obb folder check.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Expansion files live in <external storage>/Android/obb/<package>/, as ExpansionHelper expects.
 */
public class Helpers {

    /**
     * Version 12 and package p give "main.12.p.obb", or "patch.12.p.obb" for a patch file.
     */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * True only when the file exists in the obb folder with exactly fileSize bytes.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(getSaveFilePath(c), fileName);
        if (!file.exists()) {
            return false;
        }
        if (file.length() == fileSize) {
            return true;
        }
        if (deleteFileOnMismatch) {
            file.delete();
        }
        return false;
    }

    static File getSaveFilePath(Context c) {
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName());
    }
}
