/*
 * Locates the main expansion file of the running package, named main.<version>.<package>.obb under
 * Android/obb/<package>. The Context is held in a static field that initialize sets, so initialize
 * must run before any other method here, because each of them reads the package name from that
 * Context. checkIfExpansionFileExist tests for the file on mounted external storage. The two
 * getExpansionPath variants only build the path string: one is absolute under a given folder and
 * the other is relative, starting at /Android/obb/.
 */
package com.gallaza.speaker.helper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ExpansionHelper {

    private static final String TAG = "ExpansionHelper";
    private static final String ANDROID_OBB_FOLDER = "/Android/obb/";
    private static final String FILE_PREFIX = "main.";
    private static final String FILE_SUFFIX = ".obb";
    private static Context ctx;

    public static void initialize(Context context) {
        ctx = context;
    }

    public static boolean checkIfExpansionFileExist(int version) {
        String packageName = ctx.getPackageName();
        Log.d(TAG, "checkIfExpansionFileExists " + packageName);
        boolean externalStorageAvailable;
        String state = Environment.getExternalStorageState();

        // Only the mounted state counts as available; read-only or removed media make the check
        // return false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalStorageAvailable = true;
        } else {
            // Any other state is treated as unavailable
            externalStorageAvailable = false;
        }
        if (externalStorageAvailable) {
            File root = Environment.getExternalStorageDirectory();

            File expPath = new File(root.toString() + ANDROID_OBB_FOLDER + packageName);
            if (expPath.exists()) {
                String strMainPath = getExpansionPath(expPath, version);
                File main = new File(strMainPath);
                if (main.isFile()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For version 3 and package p this yields <expPath>/main.3.p.obb.
     */
    public static String getExpansionPath(File expPath, int version) {
        String strMainPath = expPath + File.separator + FILE_PREFIX + version + "." +
                ctx.getPackageName() + FILE_SUFFIX;
        Log.d(TAG, "getExpansionPath expPath: " + expPath + " result path: " + strMainPath);
        return strMainPath;
    }

    public static String getExpansionPath(int version) {
        String strMainPath = ANDROID_OBB_FOLDER + ctx.getPackageName() + File.separator +
                FILE_PREFIX + version + "." + ctx.getPackageName() + FILE_SUFFIX;
        Log.d(TAG, "getExpansionPath " + strMainPath);
        return strMainPath;
    }

}
