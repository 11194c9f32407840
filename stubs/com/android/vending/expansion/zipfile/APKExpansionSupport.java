// Stand-in for com.android.vending.expansion.zipfile.APKExpansionSupport (Google Play APK Expansion
// zip library): finds the main/patch .obb files of the installed version under
// <external storage>/Android/obb/<package>/ and opens them as one ZipResourceFile.
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {

    /** null when neither expansion file exists. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        String pkg = ctx.getPackageName();
        // Unlike the real library, this stub never checks whether external storage is mounted;
        // missing files just give null.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
        List<File> files = new ArrayList<>();
        if (mainVersion > 0) {
            File main = new File(dir, "main." + mainVersion + "." + pkg + ".obb");
            if (main.isFile()) files.add(main);
        }
        if (patchVersion > 0) {
            File patch = new File(dir, "patch." + patchVersion + "." + pkg + ".obb");
            if (patch.isFile()) files.add(patch);
        }
        if (files.isEmpty()) return null;
        ZipResourceFile zip = null;
        for (File f : files) {
            if (zip == null) {
                zip = new ZipResourceFile(f.getPath());
            } else {
                zip.addPatchFile(f.getPath());
            }
        }
        return zip;
    }
}
