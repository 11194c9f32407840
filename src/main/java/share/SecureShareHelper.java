/*
 * Builds one send intent from the arguments and opens it through a chooser, started from
 * UserApp.getTopAct or, failing that, the application context. Usable image files are collected
 * first. Their count picks the action and MIME type, and the text and subject are added after
 * that. A missing context or a failed start is only logged.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.utils.FilesUtil;
import com.common.common.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares through the system share sheet: the title as subject, the content followed by the link as
 * text, and the readable images as streams. The platform code only goes to the log; the sheet
 * lists every app that can take the share.
 */
public class SecureShareHelper {

    private static final String TAG = "COM-ShareProvider";

    public void share(int platform, String title, String content, String url, String[] imagePaths) {
        Activity top = UserApp.getTopAct();
        Context context = top != null ? top : UserApp.curApp();
        if (context == null) {
            LogUtils.debug(TAG, "share: no context");
            return;
        }

        ArrayList<Uri> images = new ArrayList<>();
        if (imagePaths != null) {
            for (String path : imagePaths) {
                // Empty, missing or unreadable paths are skipped silently, so three paths with one
                // unreadable file yield two streams.
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    images.add(FilesUtil.getFileUri(context, new File(path)));
                }
            }
        }

        Intent send;
        // Two or more images use ACTION_SEND_MULTIPLE with a stream list, one image uses
        // ACTION_SEND with a single stream, and no image gives a text/plain share.
        if (images.size() > 1) {
            send = new Intent(Intent.ACTION_SEND_MULTIPLE);
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
            send.setType("image/*");
        } else if (images.size() == 1) {
            send = new Intent(Intent.ACTION_SEND);
            send.putExtra(Intent.EXTRA_STREAM, images.get(0));
            send.setType("image/*");
        } else {
            send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
        }
        if (!images.isEmpty()) {
            // This lets the receiving app open the shared image URIs.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        String text = content == null ? "" : content;
        if (!TextUtils.isEmpty(url)) {
            // Content "Hi" with url "u" gives "Hi\nu"; empty content gives just the url.
            text = TextUtils.isEmpty(text) ? url : text + "\n" + url;
        }
        send.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }

        Intent chooser = Intent.createChooser(send, title);
        // Starting an activity from an application context requires a new task, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        LogUtils.debug(TAG, "share platform:" + platform + " images:" + images.size());
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            LogUtils.debug(TAG, "share failed:" + e.getMessage());
        }
    }
}
