/*
 * Builds an OBB expansion zip on emulated external storage holding one stored 64-byte entry. The
 * zip's name is derived from the package and from a version code of 7 that the test sets on the
 * package info. A new SoundManager is then expected to expose that zip through getExpansionFile.
 * The zip gives a descriptor for the entry and null for a name it does not hold. Last, a sound
 * loaded from a plain file path gets a positive id, and loading the same path again returns that
 * same id.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundManagerTest {

    @Test
    public void soundsComeFromTheObbExpansionFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The OBB file name below embeds this version code as "main.7.<package>.obb", so the two
        // must agree for the file to be found.
        info.versionCode = 7;
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName());
        dir.mkdirs();
        byte[] data = new byte[64];
        CRC32 crc = new CRC32();
        crc.update(data);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "main.7." + app.getPackageName() + ".obb")))) {
            ZipEntry entry = new ZipEntry("sounds/click.ogg");
            // ZipOutputStream needs the size and CRC of a STORED entry before putNextEntry, or it
            // throws; since the entry is uncompressed, its descriptor length is expected to equal
            // the 64 data bytes.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(data);
            zip.closeEntry();
        }

        SoundManager sounds = new SoundManager(app);
        assertNotNull(SoundManager.getExpansionFile());
        assertEquals(data.length, SoundManager.getExpansionFile().getAssetFileDescriptor("sounds/click.ogg").getLength());
        assertNull(SoundManager.getExpansionFile().getAssetFileDescriptor("sounds/missing.ogg"));
        File sound = new File(app.getFilesDir(), "jump.ogg");
        // An empty file is created only so the path exists when the sound is loaded.
        new FileOutputStream(sound).close();
        int id = sounds.getOrLoadSound(sound.getPath());
        assertTrue(id > 0);
        assertEquals(id, sounds.getOrLoadSound(sound.getPath()));
    }
}
