/*
 * Covers the app when its content ships in the main expansion zip on external storage instead of
 * in assets. A resource shadow forces the expansion flag on, and a setup step mounts storage and
 * computes the expected file path from the package name and the expansion version.
 * writeExpansionFile builds that zip from the real assets, optionally padded to an exact byte
 * size. The tests then load and play content from the zip, check the size test that decides
 * whether the file counts as delivered, follow the splash screen through download progress and
 * completion, and check when the download receiver starts the service. Each test writes the file
 * itself when it needs one; the tests that count started services read them from the application
 * shadow.
 */
package com.talsarel.drspeaker;

import static com.talsarel.drspeaker.PhoneScreensTest.asset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.ProgressBar;

import com.gallaza.speaker.BasicApplication;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.talsarel.drspeaker.activity.SplashActivity_;
import com.talsarel.drspeaker.activity.phone.RoleSelectionActivity_;
import com.talsarel.drspeaker.service.DownloadReceiver;
import com.talsarel.drspeaker.service.DrSpeakerDownloaderService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The expansion-file path: content read from the main expansion zip, its delivery check, the
 * download start and its messages, on the stubs/ stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingMediaPlayer.class, ExpansionTest.ExpansionOn.class})
public class ExpansionTest {

    /** R.bool.expansion reads true here; every other resource is the shipped one. */
    @Implements(Resources.class)
    public static class ExpansionOn extends ShadowResources {
        @RealObject
        Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            // The @Direct reflector call reaches the unshadowed Resources.getBoolean; calling
            // real.getBoolean instead would route back into this shadow and recurse.
            return id == R.bool.expansion || reflector(ResourcesReflector.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            boolean getBoolean(int id);
        }
    }

    private BasicApplication app;
    private File obb;
    private int version;

    @Before
    public void mountStorage() {
        // With storage reported as mounted, the external storage directory used for the file path
        // resolves.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (BasicApplication) RuntimeEnvironment.getApplication();
        version = app.getResources().getInteger(R.integer.expansion_file_version);
        // The result follows the Play expansion layout:
        // Android/obb/<package>/main.<version>.<package>.obb.
        obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + app.getPackageName() + "/" + Helpers.getExpansionAPKFileName(app, true, version));
    }

    /**
     * Zips the shipped assets as stored entries into the main expansion file, padded to size
     * bytes when size is positive.
     */
    private void writeExpansionFile(long size) throws Exception {
        // The obb directory may not exist yet on the fresh test storage.
        obb.getParentFile().mkdirs();
        Path assets = Paths.get("src/main/assets");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(assets)) {
            // Sorting fixes the entry order, so repeated builds from the same assets produce the
            // same bytes and length.
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        // A first build with an empty padding entry measures the zip's length without padding.
        zip(assets, files, 0);
        if (size > 0) {
            // The second build only grows the padding entry's data, and stored data is written
            // byte for byte, so the file grows by exactly the padding. For example, an unpadded
            // length of 1000 and a size of 5000 give a padding of 4000 and a file of exactly 5000
            // bytes. The difference must fit in an int.
            zip(assets, files, (int) (size - obb.length()));
        }
    }

    private void zip(Path assets, List<Path> files, int padding) throws Exception {
        List<String> names = new ArrayList<String>();
        List<byte[]> contents = new ArrayList<byte[]>();
        for (Path file : files) {
            names.add(assets.relativize(file).toString());
            contents.add(Files.readAllBytes(file));
        }
        // The padding entry is always present, even with zero bytes, so both builds have the same
        // headers and differ only in its data.
        names.add("padding");
        contents.add(new byte[padding]);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(obb))) {
            for (int i = 0; i < names.size(); i++) {
                ZipEntry entry = new ZipEntry(names.get(i));
                CRC32 crc = new CRC32();
                crc.update(contents.get(i));
                // A STORED entry needs its size and CRC set before putNextEntry, or
                // ZipOutputStream throws; storing also keeps the sizes exact.
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(contents.get(i).length);
                entry.setCrc(crc.getValue());
                // A fixed time keeps the header bytes equal across builds.
                entry.setTime(0);
                out.putNextEntry(entry);
                out.write(contents.get(i));
                out.closeEntry();
            }
        }
    }

    private long expansionSize() {
        // The expected size of the delivered file, read from a string resource.
        return Long.parseLong(app.getString(R.string.expansion_size));
    }

    @Test
    public void contentIsReadAndPlayedFromTheExpansionZip() throws Exception {
        app.setExpansion(true);
        // Without the file on storage, this call fails to load and the app stays uninitialized.
        app.initializeKitManager("Iph-Strings-Doctor", version, "Iph-Strings-Doctor", "iphone-paciente");
        assertFalse(app.isInitialized());

        writeExpansionFile(0);
        app.initializeKitManager("Iph-Strings-Doctor", version, "Iph-Strings-Doctor", "iphone-paciente");

        assertTrue(app.isInitialized());
        assertEquals("Preguntas", app.getDoctorSentence("doc-questions").getText());
        assertEquals(2, app.getKitManager().getHistory().getPrecedents().size());
        assertEquals("Where is the pain?", app.getPatientLanguage().getQuestion("q-pain").getTitle());
        assertEquals("prod-ibuprofen", app.initializePrescription().getProducts().get(1).getId());
        RecordingMediaPlayer.played = null;
        app.playSentence("doc-hello");
        // The bytes the player received match the asset file, so the audio was read from the zip
        // unchanged.
        assertArrayEquals(asset("data/kits/base/languages/en_GB/audio/doc-hello.wav"), RecordingMediaPlayer.played);
        app.initializeExpansionFile(version);
        // After initializeExpansionFile, the app's flag shows the file was found.
        assertTrue(app.mExistExpansionFile);
    }

    @Test
    public void deliveryCheckNeedsTheExactFileAndTheSplashBranchesOnIt() throws Exception {
        assertEquals("main." + version + ".com.talsarel.drspeaker.obb", obb.getName());
        assertEquals("patch.7.com.talsarel.drspeaker.obb", Helpers.getExpansionAPKFileName(app, false, 7));
        // The last argument tells doesFileExist whether to delete a file whose size does not
        // match.
        assertFalse(Helpers.doesFileExist(app, obb.getName(), 10, false));
        writeExpansionFile(0);
        // A length one byte off is a mismatch; with deletion off, the file stays.
        assertFalse(Helpers.doesFileExist(app, obb.getName(), obb.length() + 1, false));
        assertTrue(obb.exists());
        assertTrue(Helpers.doesFileExist(app, obb.getName(), obb.length(), true));
        assertFalse(Helpers.doesFileExist(app, obb.getName(), obb.length() + 1, true));
        // The same mismatch with deletion on removes the file.
        assertFalse(obb.exists());

        SplashActivity_ missing = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        assertEquals(View.VISIBLE, missing.findViewById(R.id.progressBar).getVisibility());
        // With no file, the splash shows its progress bar and starts one download.
        assertEquals(1, downloadStarts());

        writeExpansionFile(expansionSize());
        try (RandomAccessFile cut = new RandomAccessFile(obb, "rw")) {
            // A file cut to half the expected size is treated as not delivered.
            cut.setLength(expansionSize() / 2);
        }
        // Clearing the started services first means the count below covers only this splash.
        shadowOf(app).clearStartedServices();
        SplashActivity_ partial = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, partial.findViewById(R.id.progressBar).getVisibility());
        assertEquals(1, downloadStarts());
        // The splash does not move on to another screen while the file is incomplete.
        assertNull(shadowOf(partial).getNextStartedActivity());

        writeExpansionFile(0);
        assertTrue(Launcher.start(RoleSelectionActivity_.class).getBasicApplication().isExpansion());
        // The count stays at the one start from the partial case, so this launch added no start.
        assertEquals(1, downloadStarts());

        writeExpansionFile(expansionSize());
        shadowOf(app).clearStartedServices();
        RoleSelectionActivity_ main = Launcher.start(RoleSelectionActivity_.class);
        assertTrue(main.getBasicApplication().isExpansion());
        assertEquals("English - Spanish",
                ((android.widget.TextView) main.findViewById(R.id.tv_languages)).getText().toString());
        // With an exact-size file, the main screen shows the language pair label and no download
        // starts.
        assertEquals(0, downloadStarts());
    }

    /** The download service starts so far; the splash's binding of the service is not one. */
    private long downloadStarts() {
        // Download starts carry the notification-client extra; other service intents, such as the
        // splash's bind, do not, and are left out.
        return shadowOf(app).getAllStartedServices().stream()
                .filter(i -> i.hasExtra(DownloaderClientMarshaller.EXTRA_NOTIFICATION_CLIENT)).count();
    }

    @Test
    public void downloadMessagesReachTheSplashUntilItLoadsTheContent() throws Exception {
        final List<Messenger> clients = new ArrayList<Messenger>();
        // A fake service that keeps each client messenger sent with MSG_CLIENT_UPDATED, so the
        // test can send messages back to the splash.
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED) {
                    clients.add((Messenger) msg.getData().getParcelable(DownloaderServiceMarshaller.KEY_MESSENGER));
                }
            }
        });
        // Makes a bind to the downloader service component connect to this fake's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DrSpeakerDownloaderService.class), service.getBinder());

        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Once bound, the splash has registered exactly one client.
        assertEquals(1, clients.size());

        Message progress = Message.obtain(null, DownloaderClientMarshaller.MSG_PROGRESS);
        // 128000 of 256000 is half the download.
        progress.getData().putSerializable(DownloaderClientMarshaller.KEY_PROGRESS, new DownloadProgressInfo(256000, 128000));
        clients.get(0).send(progress);
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar bar = splash.findViewById(R.id.progressBar);
        assertEquals(1000, bar.getMax());
        // The splash scales the bar to 1000, so half the download shows as 500.
        assertEquals(500, bar.getProgress());

        // The full-size file must be in place before the completed state arrives, because the
        // splash then loads content from it.
        writeExpansionFile(expansionSize());
        Message done = Message.obtain(null, DownloaderClientMarshaller.MSG_STATE_CHANGED);
        Bundle state = done.getData();
        state.putInt(DownloaderClientMarshaller.KEY_NEW_STATE, IDownloaderClient.STATE_COMPLETED);
        clients.get(0).send(done);

        // Launcher waits until the splash has started its next activity, which completes only
        // after the content has loaded.
        Intent next = Launcher.awaitStarted(splash);
        assertEquals(RoleSelectionActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(app.isInitialized());
    }

    @Test
    public void downloadReceiverStartsTheServiceOnlyWhileTheFileIsMissing() throws Exception {
        // With no file on storage, the broadcast makes the receiver start the downloader service.
        app.sendBroadcast(new Intent(app, DownloadReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(DrSpeakerDownloaderService.class.getName(), started.getComponent().getClassName());

        writeExpansionFile(0);
        app.sendBroadcast(new Intent(app, DownloadReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the file exists, the same broadcast starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
