// Stand-in for com.android.vending.expansion.zipfile.ZipResourceFile (Google Play APK Expansion zip
// library): reads the zip's central directory and hands out stored (uncompressed) entries as
// AssetFileDescriptors over the zip file itself. Later files (patches) override earlier entries.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class ZipResourceFile {

    private static final class Entry {
        File file;
        long dataOffset;
        long length;
        int method;
    }

    private final HashMap<String, Entry> entries = new HashMap<>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    void addPatchFile(String zipFileName) throws IOException {
        File file = new File(zipFileName);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long len = raf.length();
            int scan = (int) Math.min(len, 65557);
            byte[] tail = new byte[scan];
            raf.seek(len - scan);
            raf.readFully(tail);
            ByteBuffer bb = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int i = scan - 22; i >= 0; i--) {
                if (bb.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) throw new IOException("not a zip file: " + zipFileName);
            int count = bb.getShort(eocd + 10) & 0xffff;
            long cdSize = bb.getInt(eocd + 12) & 0xffffffffL;
            long cdOffset = bb.getInt(eocd + 16) & 0xffffffffL;
            byte[] cd = new byte[(int) cdSize];
            raf.seek(cdOffset);
            raf.readFully(cd);
            ByteBuffer c = ByteBuffer.wrap(cd).order(ByteOrder.LITTLE_ENDIAN);
            int p = 0;
            byte[] local = new byte[30];
            for (int n = 0; n < count; n++) {
                if (c.getInt(p) != 0x02014b50) throw new IOException("bad central directory in " + zipFileName);
                int method = c.getShort(p + 10) & 0xffff;
                long compSize = c.getInt(p + 20) & 0xffffffffL;
                int nameLen = c.getShort(p + 28) & 0xffff;
                int extraLen = c.getShort(p + 30) & 0xffff;
                int commentLen = c.getShort(p + 32) & 0xffff;
                long localOffset = c.getInt(p + 42) & 0xffffffffL;
                String name = new String(cd, p + 46, nameLen, StandardCharsets.UTF_8);
                raf.seek(localOffset);
                raf.readFully(local);
                ByteBuffer l = ByteBuffer.wrap(local).order(ByteOrder.LITTLE_ENDIAN);
                Entry e = new Entry();
                e.file = file;
                e.method = method;
                e.length = compSize;
                e.dataOffset = localOffset + 30 + (l.getShort(26) & 0xffff) + (l.getShort(28) & 0xffff);
                entries.put(name, e);
                p += 46 + nameLen + extraLen + commentLen;
            }
        }
    }

    /** null when the entry is missing or compressed (only stored entries can be read in place). */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        Entry e = entries.get(assetPath);
        if (e == null || e.method != 0) return null;
        try {
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(e.file, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(pfd, e.dataOffset, e.length);
        } catch (IOException ex) {
            return null;
        }
    }
}
