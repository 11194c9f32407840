/*
 * Downloads one announcement image on a background thread into the app's external files directory.
 * It writes to <name>.png.tmp and then renames that to <name>.png, so the exists check in
 * loadImage only finds files whose write completed. Success is posted to the UI thread through
 * SuccessNotifier, and any IOException becomes onFailed with code "-1", so the context must be an
 * Activity.
 */
package app.announcement;

import android.app.Activity;
import android.content.Context;

import com.common.common.HostConstants;
import com.common.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloadTask implements Runnable{
    final String url;
    final Context context;
    final String imageName;
    final long startTime;
    final ResultCallback<String> callback;
    /**
     * Used only to label the failure message; loadImage passes its default name here.
     */
    final String id;
    ImageDownloadTask(String url, Context context, String imageName, long startTime, ResultCallback<String> callback, String id) {
        this.url = url;
        this.context = context;
        this.imageName = imageName;
        this.startTime = startTime;
        this.callback = callback;
        this.id = id;
    }

    public void run() {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL dUrl = new URL(HostConstants.url(url));
            HttpURLConnection connection = (HttpURLConnection) dUrl.openConnection();
            // Only a connect timeout of 5 s is set; reads use the connection's default timeout.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            inputStream = connection.getInputStream();
            // A response other than 200 skips the write and makes no callback at all.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                File dataBaseDir = context.getExternalFilesDir(null);
                File toFile = new File(dataBaseDir, imageName + ".png");
                File tmpFile = new File(dataBaseDir, imageName + ".png.tmp");
                fileOutputStream = new FileOutputStream(tmpFile);
                int len = -1;
                byte[] bytes = new byte[1024];
                while ((len = inputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, len);
                }
                // The stream is closed before the rename so all bytes are in the temporary file;
                // the second close in finally then has no further effect.
                fileOutputStream.close();
                // A failed rename is raised as an IOException so that it reaches onFailed like
                // other I/O errors.
                if (!tmpFile.renameTo(toFile)) {
                    throw new IOException("rename failed: " + tmpFile);
                }
                LogUtils.logDebug("COM-AnnouncementProvider", "gap:" + (System.currentTimeMillis() - startTime));
                ((Activity) context).runOnUiThread(new SuccessNotifier(ImageDownloadTask.this));
            }
        } catch (IOException e) {
            e.printStackTrace();
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    if (callback != null) callback.onFailed("-1", "id:" + id);
                }
            });
        } finally {
            // Each stream is closed in its own try, so an error closing one still lets the other
            // close.
            try {
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
