package com.talsarel.drspeaker;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Test helper: a MediaPlayer shadow that accepts every data source and keeps the bytes that the
 * last descriptor, offset and length point at.
 */
@Implements(MediaPlayer.class)
public class RecordingMediaPlayer extends ShadowMediaPlayer {

    public static byte[] played;

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        ByteBuffer bytes = ByteBuffer.allocate((int) length);
        new FileInputStream(fd).getChannel().read(bytes, offset);
        played = bytes.array();
        addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(fd, offset, length), new MediaInfo(100, 0));
        super.setDataSource(fd, offset, length);
    }
}
