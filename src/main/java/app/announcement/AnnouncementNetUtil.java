/*
 * Fetches announcement data and loads announcement images. fetchAnnouncements fills a request from
 * build config, channel, app id, locale and version, then hands it to NetUtil.postRequest.
 * loadImage turns the image URL into a file name and looks for that .png in the app's external
 * files directory. If the file is there it reports it at once; otherwise it starts an
 * ImageDownloadTask thread. Both paths report through ResultCallback, and the image path posts its
 * results with runOnUiThread, so its context has to be an Activity.
 */
package app.announcement;

import android.app.Activity;
import android.content.Context;

import com.common.common.AppHelper;
import com.common.common.AppType;
import com.common.common.ConfigHelper;
import com.common.common.announcement.net.AnnouncementGetInfoRequest;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.AppKeyManager;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

public class AnnouncementNetUtil {

    private static String TAG = "AnnouncementNetUtil";

    /**
     * Takes the last '/' segment of the path and strips its extension. For "a/b/pic.png" it
     * returns "pic", and for "a/b/x.webp" it returns the text before the first dot, "x". A path
     * without '/' keeps defaultName, and a segment starting with '.' is kept whole because index 0
     * is not cut.
     */
    public static String getImageName(String imgPath,String defaultName) {
        log("getImgName---path:"+imgPath);
        String filename=defaultName;
        if (imgPath.contains("/")){
            String split[]=imgPath.split("/");
            String temp=null;
            // A path of just "/" splits into an empty array, so defaultName is kept.
            if (split!=null&&split.length>0){
                temp=split[split.length-1];
                filename=temp;
                if (temp.contains(".jpg")||temp.contains(".png")){
                    // Every ".jpg" and ".png" occurrence is removed, not only a trailing one, so
                    // "a.png.png" becomes "a".
                    temp=temp.replace(".jpg","").replace(".png","");
                    filename=temp;
                }else {
                    if (temp.contains(".")){
                        int index=temp.indexOf(".");
                        if (index>0){
                            temp=temp.substring(0,index);
                            filename=temp;
                        }
                    }
                }
            }
        }
        log("getImgName---result:"+filename);
        return filename;
    }

    /**
     * 加载公告图片，本地已存在则直接回调，否则开线程下载
     *
     * @param context context 需为Activity
     * @param path    图片的路径
     */
    public static void loadImage(Context context,String path,String defaultName,ResultCallback<String> callback) {
        // The relative path is appended to a fixed host, and this full URL feeds both the file
        // name and the download.
        String url = "https://files.service.example" + path;
        final long s0=System.currentTimeMillis();
        final String imageName=getImageName(url,defaultName);
        File dataBaseDir = context.getExternalFilesDir(null);
        // The cache file is always <name>.png whatever the source extension, so "pic.jpg" and
        // "pic.png" share one file.
        File imgFile=new File(dataBaseDir,imageName+".png");
        boolean isExist=imgFile.exists();
        // A cached hit is still posted to the UI thread, so a caller sees success there in both
        // branches.
        if (isExist){
            LogUtils.logDebug("COM-AnnouncementProvider","gap:"+(System.currentTimeMillis()-s0));
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback!=null) callback.onSuccess(imageName);
                }
            });
        }else {
            // defaultName becomes the task's id, which appears only in the failure message.
            Thread thread=new Thread(new ImageDownloadTask(url,context,imageName,s0,callback,defaultName));
            thread.start();
        }
    }

    /**
     * 获取公告
     */
    public static void fetchAnnouncements(Context context, ResultCallback<AnnouncementGetInfoResponse> callback) {
        AnnouncementGetInfoRequest request = new AnnouncementGetInfoRequest();
        // Test builds request announcement state 1 and other builds request state 2.
        if (ConfigHelper.getBoolean("IsBuildTest", false)) {
            request.setAnnouncementState(1);
        } else {
            request.setAnnouncementState(2);
        }
        request.setChannelCode(ChannelHelper.getChannelInfo().getChannelCode());
        request.setCtime(System.currentTimeMillis());

        // SDK-type apps send the id from AppKeyManager and other apps send the app key, both in
        // the same field.
        if (AppType.SDK.equals(AppHelper.getAppId())) {
            request.setDbtId(AppKeyManager.getDbtId(AppHelper.getApplication()));
        } else {
            request.setDbtId(AppHelper.getAppKey());
        }
        request.setLanguageCode(LocaleUtils.getInstance().getLanguageTag(AppHelper.getApplication()));
        request.setVersionNo(AppInfoHelper.getInstance().getVersionNo(context));

        // The TypeToken keeps the full response type so NetUtil can parse the decrypted JSON into
        // AnnouncementGetInfoResponse.
        Type type = new TypeToken<AnnouncementGetInfoResponse>() {
        }.getType();

        // An empty extra key and value mean encryptParams adds only the ENCODE_DATA field.
        NetUtil.postRequest(request,"https://notice.service.example:8629", "/AnnouncementServ/announcement/getInfo", type, "","", callback);
    }


    private static void log(String msg) {
        LogUtils.logDebug(AnnouncementNetUtil.TAG, AnnouncementNetUtil.TAG + "---" + msg);
    }
}
