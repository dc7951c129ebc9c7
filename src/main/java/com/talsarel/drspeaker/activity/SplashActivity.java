/*
 * Splash screen that, on each resume, decides whether the build uses downloaded expansion files,
 * makes sure they are present, then loads the kit manager off the main thread and opens the first
 * real screen. With expansion enabled, it passes the configured size to the base class and asks
 * whether the file for the configured version has been delivered. If not, it starts the downloader
 * and shows the progress bar, and onDownloadExpansionFinish continues the flow once the download
 * ends. Without expansion it goes straight to loading.
 */
package com.talsarel.drspeaker.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.gallaza.speaker.BasicApplication;
import com.gallaza.speaker.activity.BasicSplashActivity;
import com.gallaza.speaker.model.Role;
import com.talsarel.drspeaker.R;
import com.talsarel.drspeaker.activity.phone.RoleSelectionActivity_;
import com.talsarel.drspeaker.activity.tablet.TabletActivity_;
import com.talsarel.drspeaker.helper.RoleHelper;
import com.talsarel.drspeaker.service.DrSpeakerDownloaderService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.splash)
public class SplashActivity extends BasicSplashActivity {

    private static final String TAG = "SplashActivity";

    @AfterViews
    protected void initialize() {
        initializeProgressBar(DrSpeakerDownloaderService.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BasicApplication ctx = getBasicApplication();
        // Read from a boolean resource on every resume and stored on the application, so later
        // isExpansion checks see this build's setting.
        ctx.setExpansion(getResources().getBoolean(R.bool.expansion));

        if (ctx.isExpansion())
            initializeExpansionFiles();
        else
            initializeKitManager();
    }

    @Override
    protected void onDownloadExpansionFinish() {
        initializeKitManager();
    }

    private void initializeExpansionFiles() {
        super.initializeExpansionFiles(getExpansionFileSize());

        if (expansionFilesDelivered(getExpansionFileVersion())) {
            initializeKitManager();
        } else {
            downloadExpansionFilesIfRequired();
        }
    }

    private long getExpansionFileSize() {
        // The size is kept as a string resource and parsed because integer resources hold only an
        // int. A non-numeric value throws NumberFormatException.
        return Long.valueOf(getResources().getString(R.string.expansion_size));
    }

    private int getExpansionFileVersion() {
        return getResources().getInteger(R.integer.expansion_file_version);
    }

    private void downloadExpansionFilesIfRequired() {
        try {
            Log.d(TAG, "Start APK expansion files download if required.");
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
                    buildNotifierIntent(),
                    DrSpeakerDownloaderService.class);
            // The progress bar is shown only when a download actually starts. When the downloader
            // needs none, the content is loaded now.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                Log.d(TAG, "Download required");
                displayProgressBar();
            } else {
                initializeKitManager();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException", e);
        }
    }


    private Intent getIntentForMainActivity() {
        return isTablet()
                ? new Intent(this, TabletActivity_.class)
                : new Intent(this, RoleSelectionActivity_.class);
    }

    private void startMainActivity() {
        startActivity(getIntentForMainActivity());
        // Finishing removes the splash from the back stack, so back from the main screen does not
        // return here.
        finish();
    }

    private void initializeKitManager() {
        new InitializeKitManagerAsyncTask(getBasicApplication()).execute();
    }

    /**
     * Runs kit manager initialization on a background thread. onPostExecute runs on the UI thread,
     * so the main screen is started only after loading has completed.
     */
    private class InitializeKitManagerAsyncTask extends AsyncTask<Void, Void, Void> {

        private BasicApplication app;

        public InitializeKitManagerAsyncTask(BasicApplication app) {
            this.app = app;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d(TAG, "Initializing kit manager from async task");
            // The doctor schema grid id is passed as the first argument and again as the third,
            // followed by the patient id. The expansion version is read through the enclosing
            // activity's resources.
            app.initializeKitManager(RoleHelper.getSchemaGridId(Role.DOCTOR), getExpansionFileVersion(),
                    RoleHelper.getSchemaGridId(Role.DOCTOR), RoleHelper.getSchemaGridId(Role.PATIENT));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            startMainActivity();
        }
    }
}
