/*
 * Lets an activity pick an image from the system photo picker or take one with the camera, then
 * reports a file path or an empty path through a callback. registerPickLauncher must run first for
 * each activity. It registers one picker launcher and one camera launcher and keeps them in two
 * SparseArrays keyed by the activity's hashCode; unregisterPickLauncher drops both. A pick call
 * stores the compress flag and callback on that activity's entry and launches. The matching result
 * handler reads them back and either returns the path directly or compresses the image on a new
 * thread.
 */
package app.appsflyer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.common.common.OnlineConfig;
import com.common.common.UserApp;
import com.common.common.utils.CacheStore;
import com.common.common.utils.FilesUtil;
import com.common.common.utils.LogUtils;
import com.common.pay.R;
import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.photopick.PhotoPickProvider;

import image.ImageCompressor;

import java.io.File;
import java.util.List;

public class PhotoPickProviderImpl implements PhotoPickProvider {

    /**
     * Holds one launcher plus the latest pending compress flag and callback. A new pick on the
     * same activity overwrites the earlier callback, so only the latest one receives the result.
     */
    private static class PickRequest {
        private PhotoPickCallBack callback;
        private boolean needCompress;
        private ActivityResultLauncher launcher;

        public PickRequest(ActivityResultLauncher launcher) {
            this.launcher = launcher;
        }

        public void setPending(boolean needCompress, PhotoPickCallBack call) {
            this.needCompress = needCompress;
            this.callback = call;
        }


        public boolean needCompress() {
            return needCompress;
        }

        public PhotoPickCallBack getCallback() {
            return callback;
        }
    }

    // 以 Activity 的 hashCode 为键保存各自的启动器
    private final SparseArray<PickRequest> pickerRequests = new SparseArray<>(2);
    private final SparseArray<PickRequest> cameraRequests = new SparseArray<>(2);

    /**
     * Returns null for an activity with no entry, and each caller handles that case.
     */
    private PickRequest findRequest(SparseArray<PickRequest> requests, Activity activity) {
        return requests.get(activity.hashCode());
    }

    private void registerCameraLauncher(Activity activity) {
        LogUtils.debug("COM-PhotoProvider", "registerPicFromCamera ");
        // Only an AppCompatActivity gets a launcher. Other activities get no entry, so their pick
        // calls fall to the empty-path branch. The hasRequest check keeps repeated calls from
        // registering twice for one activity.
        if (activity instanceof AppCompatActivity && !hasRequest(cameraRequests, activity)) {
            ActivityResultLauncher launcher = ((AppCompatActivity) activity).registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> PhotoPickProviderImpl.this.onCameraResult(activity, result));
            cameraRequests.put(activity.hashCode(), new PickRequest(launcher));
        }
    }

    private void pickFromAlbum(Activity activity, boolean needCompress, PhotoPickCallBack callback) {
        if (callback == null) return;
        // Without mounted external storage, a message is shown and the callback gets an empty path
        // at once, before any launcher is looked up.
        if (!FilesUtil.isExternalStorageMounted()) {
            CacheStore.getInstance().showMessage(activity, UserApp.curApp().getString(R.string.SD_not_exist));
            callback.onImagePickSuccess("");
            return;
        }
        PickRequest pickerRequest = findRequest(pickerRequests, activity);
        if (null != pickerRequest) {
            LogUtils.debug("COM-PhotoProvider", "pickPicFromAlbum request launcher ");
            UserApp.setAllowShowInter(false);
            pickerRequest.setPending(needCompress, callback);
            try {
                // The picker is limited to images. If launching throws, the callback gets an empty
                // path right away.
                pickerRequest.launcher.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(
                                ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            } catch (Exception e) {
                LogUtils.debug("COM-PhotoProvider", "PickVisualMedia launch exception:" + e.getMessage());
                callback.onImagePickSuccess("");
            }
        } else {
            callback.onImagePickSuccess("");
        }
    }

    private void onCameraResult(Activity activity, ActivityResult result) {
        PickRequest pickerRequest = findRequest(cameraRequests, activity);
        // A result is dropped when the activity was unregistered, has no pending callback, or is
        // finishing; in those cases the callback is never called.
        if (null != pickerRequest && null != pickerRequest.callback && !activity.isFinishing()) {
            handleCameraResult(activity, pickerRequest.needCompress, result, pickerRequest.callback);
        }
    }

    private void pickFromCamera(Activity activity, boolean needCompress, PhotoPickCallBack callback) {
        if (callback == null) return;
        if (!FilesUtil.isExternalStorageMounted()) {
            CacheStore.getInstance().showMessage(activity, UserApp.curApp().getString(R.string.SD_not_exist));
            callback.onImagePickSuccess("");
            return;
        }
        PickRequest pickerRequest = findRequest(cameraRequests, activity);
        if (null != pickerRequest) {
            LogUtils.debug("COM-PhotoProvider", "pickPicFromAlbum request launcher ");
            UserApp.setAllowShowInter(false);
            pickerRequest.setPending(needCompress, callback);
            // The camera writes to temp_img.jpg through the output URI set by
            // putCameraOutputExtras. "return-data" false asks for that file rather than bitmap
            // data in the result.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File file = FilesUtil.getOrCreateFile(activity, "temp_img.jpg");
            putCameraOutputExtras(activity, file, intent);
            intent.putExtra("return-data", false);

            try {
                pickerRequest.launcher.launch(intent);
            } catch (Exception e) {
                LogUtils.debug("COM-PhotoProvider", "PickPicFromCamera launch exception:" + e.getMessage());
                callback.onImagePickSuccess("");
            }
        } else {
            callback.onImagePickSuccess("");
        }
    }

    private void onPickerResult(Activity activity, Uri imageUri) {
        PickRequest pickerRequest = findRequest(pickerRequests, activity);
        if (null == pickerRequest || null == pickerRequest.callback || activity.isFinishing()) {
            return;
        }
        if (null != imageUri) {
            handlePickedUri(activity, imageUri, pickerRequest.needCompress(), pickerRequest.getCallback());
        } else {
            LogUtils.debug("COM-PhotoProvider", "pickPicFromPhotoPicker: failed, url is null");
            pickerRequest.getCallback().onImagePickSuccess("");
        }
    }

    private void handleCameraResult(Activity activity, boolean needCompress, ActivityResult result, PhotoPickCallBack callback) {

        if (activity.isFinishing()) {
            return;
        }
        LogUtils.debug("COM-PhotoProvider", "handlePicFromCamera needCompress:" + needCompress);
        File file = new File(FilesUtil.getCacheDirectory(activity), "temp_img.jpg");
        // Both the file's existence and RESULT_OK are required. A cancelled capture yields an
        // empty path even if an older temp_img.jpg remains.
        if (file.exists() && result.getResultCode() == Activity.RESULT_OK) {
            if (needCompress) {
                Uri uri = FilesUtil.getFileUri(activity, file);
                scaleImageAsync(activity, uri, callback);
            } else {
                callback.onImagePickSuccess(file.getPath());
            }
        } else {
            callback.onImagePickSuccess("");
        }
    }

    private void putCameraOutputExtras(Activity activity, final File file, final Intent intent) {

        // On API 24 and above, each app that can handle the capture intent gets read and write
        // access to the output URI, and the intent carries the same grant flags. When no such app
        // is found a message is shown, but the output extra is still set before returning.
        Uri mCutUri = OnlineConfig.getFileUri(activity, file);
        // 7.0及以上需要授权
        if (Build.VERSION.SDK_INT >= 24) {
            PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfoList.isEmpty()) {
                // No camera app can handle ACTION_IMAGE_CAPTURE
                CacheStore.getInstance().showMessage(activity, UserApp.curApp()
                        .getString(R.string.no_camera_exist));
                intent.putExtra("output", mCutUri);
                return;
            }
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, mCutUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.grantUriPermission(packageName, mCutUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("output", mCutUri);
    }

    private void registerPickerLauncher(Activity activity) {
        LogUtils.debug("COM-PhotoProvider", "registerPicFromPhotoPicker ");
        if (activity instanceof AppCompatActivity && !hasRequest(pickerRequests, activity)) {

            ActivityResultLauncher launcher = ((AppCompatActivity) activity).registerForActivityResult(
                    new ActivityResultContracts.PickVisualMedia(),
                    (Uri imageUri) -> {
                        PhotoPickProviderImpl.this.onPickerResult(activity, imageUri);
                    });
            pickerRequests.put(activity.hashCode(), new PickRequest(launcher));
        }
    }

    private void scaleImageAsync(Activity activity, Uri uri, PhotoPickCallBack callback) {
        // Runs compression on a new thread named "scaleImgThread". The callback for a compressed
        // image is therefore called on that thread, not the main thread.
        new Thread(() -> decodeImageAsync(uri, activity, callback), "scaleImgThread").start();
    }

    private void handlePickedUri(Activity activity, Uri uri, boolean needCompress,
                                 PhotoPickCallBack callback) {
        LogUtils.debug("COM-PhotoProvider", "pickPicFromPhotoPicker success");
        // A Uri that cannot be turned into a file path gives an empty path. For compression, the
        // path is wrapped back into a file Uri.
        String path = FilesUtil.getPathFromUri(activity, uri);
        if (!TextUtils.isEmpty(path)) {
            if (needCompress) {
                scaleImageAsync(activity, Uri.fromFile(new File(path)), callback);
            } else {
                LogUtils.debug("COM-PhotoProvider", "PICK_PIC_FOR_PATH---path:" + path);
                callback.onImagePickSuccess(path);
            }

        } else {
            LogUtils.debug("COM-PhotoProvider", "file is null");
            callback.onImagePickSuccess("");
        }
    }

    private static void decodeImageAsync(Uri uri, Activity activity, PhotoPickCallBack callback) {
        // Any exception from the compressor leaves the result empty, and the callback is still
        // called exactly once.
        String res = "";
        try {
            res = ImageCompressor.compress(uri, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onImagePickSuccess(res);
    }

    @Override
    public void pickPicFromAlbum(Activity activity, boolean needCompress, PhotoPickCallBack callback) {
        LogUtils.debug("COM-PhotoProvider", "pickPicFromAlbum needCompress:" + needCompress);
        pickFromAlbum(activity, needCompress, callback);
    }

    @Override
    public void pickPicFromCamera(Activity activity, boolean needCompress, PhotoPickCallBack callback) {
        LogUtils.debug("COM-PhotoProvider", "pickPicFromCamera needCompress:" + needCompress);
        pickFromCamera(activity, needCompress, callback);
    }

    /**
     * Registers both launchers. AndroidX requires registerForActivityResult to be called before
     * the activity is started, so call this early in the activity's lifecycle.
     */
    @Override
    public void registerPickLauncher(Activity activity) {
        LogUtils.debug("COM-PhotoProvider", "registerPickLauncher ");
        registerPickerLauncher(activity);
        registerCameraLauncher(activity);
    }

    @Override
    public void unregisterPickLauncher(Activity activity) {
        LogUtils.debug("COM-PhotoProvider", "unregisterPickLauncher ");
        pickerRequests.remove(activity.hashCode());
        cameraRequests.remove(activity.hashCode());
    }

    private boolean hasRequest(SparseArray<PickRequest> sparseArray, Activity activity) {
        return sparseArray.indexOfKey(activity.hashCode()) >= 0;
    }

}
