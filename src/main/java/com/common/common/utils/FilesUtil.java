package com.common.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files the app hands to other apps (camera output, installer) and reads back from them.
 */
public class FilesUtil {

    public static String getFileProviderAuthority(Context context) {
        // FileProvider.getUriForFile throws when no provider is declared for this authority.
        return context.getPackageName() + ".fileprovider";
    }

    public static String getFileProviderAuthorities(Context context) {
        return getFileProviderAuthority(context);
    }

    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The external cache directory while storage is mounted, else the internal one. */
    public static File getCacheDirectory(Context context) {
        File dir = isExternalStorageMounted() ? context.getExternalCacheDir() : null;
        // getExternalCacheDir can return null even while storage is mounted, hence the fallback.
        return dir != null ? dir : context.getCacheDir();
    }

    /** The named file in the cache directory, created (empty) when missing. */
    public static File getOrCreateFile(Context context, String name) {
        File file = new File(getCacheDirectory(context), name);
        try {
            if (!file.exists()) {
                // mkdirs creates any subfolders given in the name.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (Exception e) {
            // Failures are only logged, and the File is returned even if it was not created.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * A readable file path for the uri: file uris directly, media uris through their data column,
     * other content is copied into the cache directory. "" when it can't be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return "";
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return "";
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A missing or unreadable data path falls through to copying the content.
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (Exception ignored) {
        }
        // Each pick gets a new time-stamped copy in the cache, and nothing here deletes these
        // copies.
        File out = new File(getCacheDirectory(context), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return "";
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getPath();
        } catch (Exception e) {
            return "";
        }
    }
}
