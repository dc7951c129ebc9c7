package com.gallaza.speaker.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.gallaza.speaker.core.R;
import com.gallaza.speaker.helper.ExpansionHelper;

/**
 * Base class for the launch activity that handles downloading of expansion
 * files if needed.
 */
public abstract class BasicSplashActivity extends BasicActivity implements IDownloaderClient {

	private static final String TAG = "BasicSplashActivity";

	/**
	 * One expected expansion file: whether it is the main file, and its exact size in bytes.
	 */
	private static class XAPKFile {
		public final boolean isMain;

		public final long fileSize;

		XAPKFile(boolean isMain, long fileSize) {
			this.isMain = isMain;
			this.fileSize = fileSize;
		}
	}

	/**
	 * Stays null until initializeExpansionFiles is called, which expansionFilesDelivered needs
	 * first.
	 */
	private XAPKFile[] expansionFiles;

	private IStub downloaderClientStub;

	private IDownloaderService remoteService;

	private ProgressBar progressBar;

	/**
	 * Initialize expansion files list.
	 * 
	 * @param expansionMainFileSize
	 */
	protected final void initializeExpansionFiles(long expansionMainFileSize) {
		// Only a main file is listed. A patch file is never checked.
		expansionFiles = new XAPKFile[] {
				new XAPKFile(
						true, // true signifies a main file
						expansionMainFileSize)
		};
	}

	/**
	 * Called when the expansion file download has completed.
	 */
	protected abstract void onDownloadExpansionFinish();

	protected void initializeProgressBar(Class<?> clazz) {
		// onResume and onStop skip connect and disconnect while this stub is null. Call this after
		// setContentView with a layout holding R.id.progressBar.
		downloaderClientStub = DownloaderClientMarshaller.CreateStub(this, clazz);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Stays hidden until displayProgressBar is called.
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onResume() {
		if (null != downloaderClientStub) {
			// Connects on resume and disconnects on stop, so progress callbacks only arrive while
			// the activity is in the foreground.
			downloaderClientStub.connect(this);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		if (null != downloaderClientStub) {
			downloaderClientStub.disconnect(this);
		}
		super.onStop();
	}

	/**
	 * Connect the stub to our service on start.
	 */
	@Override
	public void onServiceConnected(Messenger m) {
		Log.d(TAG, "onServiceConnected");
		remoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Hands the service our messenger. Without it the service has no client to send state and
		// progress to.
		remoteService.onClientUpdated(downloaderClientStub.getMessenger());
	}

	/**
	 * Notifies the subclass when the expansion file download completes.
	 */
	@Override
	public void onDownloadStateChanged(int newState) {
		// Only STATE_COMPLETED reaches the subclass. Every other state is just logged.
		if (newState == IDownloaderClient.STATE_COMPLETED) {
			onDownloadExpansionFinish();
		}
		Log.d(TAG, "onDownloadStateChanged " + newState);
	}

	/**
	 * Update the progress bar state with current progress
	 */
	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// Shifting right by 8 divides byte counts by 256 to fit the int-based ProgressBar:
		// 300,000,000 bytes gives a max of 1,171,875.
		progressBar.setMax((int) (progress.mOverallTotal >> 8));
		progressBar.setProgress((int) (progress.mOverallProgress >> 8));
	}

	/**
	 * Go through each of the files listed in the expansionFiles array and
	 * return whether the file exists.
	 */
	protected boolean expansionFilesDelivered(int versionCode) {
		// Gives ExpansionHelper its static context before anything else uses it.
		ExpansionHelper.initialize(getApplicationContext());
		for (XAPKFile xf : expansionFiles) {
			String name = Helpers.getExpansionAPKFileName(this, xf.isMain, versionCode);
			Log.d(TAG, "Checking if file exists file: " + name + " size: " + xf.fileSize);
			// The file must exist with exactly the expected size. A mismatch is kept on disk, not
			// deleted, and the first missing file returns false.
			if (!Helpers.doesFileExist(this, name, xf.fileSize, false)) {
				Log.d(TAG, "File not exists");
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the pending intent that brings this activity back from the
	 * download notification.
	 */
	protected PendingIntent buildNotifierIntent() {
		Intent notifierIntent = new Intent(this, getClass());
		// NEW_TASK allows starting from a notification. CLEAR_TOP reuses an existing instance of
		// this activity.
		notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take these new
		// extras.
		return PendingIntent.getActivity(this, 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void displayProgressBar() {
		// Requires initializeProgressBar to have run first.
		progressBar.setVisibility(View.VISIBLE);
	}

}
