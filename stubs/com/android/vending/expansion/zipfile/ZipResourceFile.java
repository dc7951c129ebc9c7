// Stand-in for Google Play's APK expansion zip library (not served by any registry here): opens
// the expansion zip, hands out entry streams and file descriptors over stored entries.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Read-only view of one zip file. Streams come from java.util.zip; descriptors point into the
 * zip itself, so only STORED entries can have one.
 */
public class ZipResourceFile {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int CENTRAL_SIGNATURE = 0x02014b50;
    private static final int EOCD_SIZE = 22;
    private static final int LOCAL_HEADER_SIZE = 30;

    /** What the central directory says about one entry. */
    private static class Entry {
        int method;
        long size;
        long localHeaderOffset;
    }

    private final File file;
    private final ZipFile zip;
    private final Map<String, Entry> entries = new HashMap<String, Entry>();

    public ZipResourceFile(String zipFileName) throws IOException {
        file = new File(zipFileName);
        zip = new ZipFile(file);
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            readCentralDirectory(raf);
        } finally {
            raf.close();
        }
    }

    /**
     * @return the entry's uncompressed stream, or null when the zip has no such entry
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = zip.getEntry(assetPath);
        return entry == null ? null : zip.getInputStream(entry);
    }

    /**
     * @return a descriptor over the entry's bytes inside the zip, or null when there is no such
     * entry, it is compressed or the zip cannot be read
     */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        Entry entry = entries.get(assetPath);
        if (entry == null || entry.method != ZipEntry.STORED) {
            return null;
        }
        try {
            long dataOffset = readDataOffset(entry);
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(pfd, dataOffset, entry.size);
        } catch (IOException e) {
            return null;
        }
    }

    private void readCentralDirectory(RandomAccessFile raf) throws IOException {
        // The end record sits in the last 22 bytes plus up to 65535 bytes of comment.
        long length = raf.length();
        int tailSize = (int) Math.min(length, EOCD_SIZE + 0xffff);
        ByteBuffer tail = read(raf, length - tailSize, tailSize);
        int eocd = -1;
        for (int i = tailSize - EOCD_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            throw new IOException("No end of central directory record in " + file);
        }
        int count = tail.getShort(eocd + 10) & 0xffff;
        long cdSize = tail.getInt(eocd + 12) & 0xffffffffL;
        long cdOffset = tail.getInt(eocd + 16) & 0xffffffffL;

        ByteBuffer cd = read(raf, cdOffset, (int) cdSize);
        int pos = 0;
        for (int i = 0; i < count; i++) {
            if (cd.getInt(pos) != CENTRAL_SIGNATURE) {
                throw new IOException("Bad central directory entry in " + file);
            }
            Entry entry = new Entry();
            entry.method = cd.getShort(pos + 10) & 0xffff;
            entry.size = cd.getInt(pos + 24) & 0xffffffffL;
            int nameLength = cd.getShort(pos + 28) & 0xffff;
            int extraLength = cd.getShort(pos + 30) & 0xffff;
            int commentLength = cd.getShort(pos + 32) & 0xffff;
            entry.localHeaderOffset = cd.getInt(pos + 42) & 0xffffffffL;
            byte[] name = new byte[nameLength];
            cd.position(pos + 46);
            cd.get(name);
            entries.put(new String(name, "UTF-8"), entry);
            pos += 46 + nameLength + extraLength + commentLength;
        }
    }

    /**
     * The local header's name and extra lengths may differ from the central directory's, so the
     * data start is read from the local header itself.
     */
    private long readDataOffset(Entry entry) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            ByteBuffer header = read(raf, entry.localHeaderOffset, LOCAL_HEADER_SIZE);
            int nameLength = header.getShort(26) & 0xffff;
            int extraLength = header.getShort(28) & 0xffff;
            return entry.localHeaderOffset + LOCAL_HEADER_SIZE + nameLength + extraLength;
        } finally {
            raf.close();
        }
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        raf.seek(offset);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
