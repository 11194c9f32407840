/*
 * Reads the app's version name and code from the PackageManager and keeps the name, plus a
 * zero-padded form of it, cached in a lazily created singleton. getVersionNo, getRequestVersion,
 * getUserAgent and saveLastUseVersion all go through getFormattedVersion, which first calls
 * getVersionName. The first-open time and the first seen version name are written to preferences
 * on their first call and read back afterwards. Install times come from a shared PackageInfo
 * lookup that turns any failure into 0. Smaller helpers open the system installer, take a CRC32 of
 * a file, and wrap the channel as a certification app id.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import com.common.common.AppHelper;

/**
 * 用于获取本地App版本信息
 */
public class AppInfoHelper {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AppInfoHelper instance;

    /**
     * Empty means the name has not been read yet or the last read failed, so the next
     * getVersionName call tries again.
     */
    private String versionName = "";
    /**
     * Once this is non-empty it is returned as is and never recomputed for the life of the
     * instance.
     */
    private String formattedVersion = "";

    private AppInfoHelper() {

    }

    public static AppInfoHelper getInstance() {
        if (null == instance) {
            instance = new AppInfoHelper();
        }
        return instance;
    }

    /**
     * 保存上次启动使用的版本号
     */
    public void saveLastUseVersion(Context context) {
        // Stored under "LAST_USE_VERSION" in the formatted form, for example "1.0231" for version
        // name "1.2.31".
        String currentUseVersion = getFormattedVersion(context);
        PreferenceHelper.getInstance().saveString(context, "LAST_USE_VERSION", currentUseVersion);
    }


    /**
     * 1.0.0 => 1.0000
     * 1.2.31 => 1.0231
     * 1.2.1 => 1.0201
     * 1.2.11 => 1.0211
     * 11.2.3 => 11.0203
     *
     * @return 格式化后的版本号
     */
    public String getFormattedVersion(Context context) {

        String versionName = getVersionName(context);
        // getVersionName has already run above, so the name is read even when the cached formatted
        // value is returned.
        if (TextUtils.isEmpty(formattedVersion)) {
            // Group 1 keeps the trailing dot. For "1.2.31" this gives "1." + "02" + "31" =
            // "1.0231". Parts longer than two digits are neither padded nor cut, so "1.123.4"
            // becomes "1.12304".
            Pattern pattern = Pattern.compile("^([0-9]+\\.)([0-9]+)\\.([0-9]+)$");
            Matcher matcher = pattern.matcher(versionName);
            if (matcher.find()) {
                String major = matcher.group(1);
                String minor = matcher.group(2);
                if (minor.length() == 1) {
                    minor = "0" + minor;
                }
                String point = matcher.group(3);
                if (point.length() == 1) {
                    point = "0" + point;
                }
                formattedVersion = major + minor + point;
            } else {
                Pattern errorPattern = Pattern.compile("^[0-9]+\\.[0-9]+(\\.[0-9]+){2,}$");
                Matcher errorMatcher = errorPattern.matcher(versionName);
                if (errorMatcher.find()) {
                    String errorInfo = "版本号最多只能有两个点，请检查一下清单文件版本号是否正确！！！";
                    CacheStore.getInstance().showWarning(context, errorInfo);
                    LogUtils.warn(errorInfo);
                }
                formattedVersion = versionName;
            }
        }
        return formattedVersion;
    }

    /**
     * 获取App版本名称
     *
     * @return 应用版本名称
     */
    public String getVersionName(Context context) {
        // A null context falls back to the application. On NameNotFoundException the cache stays
        // empty, so a later call retries.
        if (TextUtils.isEmpty(versionName)) {
            if (context == null) {
                context = AppHelper.getApplication();
            }
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = "";
            }
        }
        return versionName;
    }

    /**
     * 获取App版本号
     *
     * @return 应用版本号，获取失败时为-1
     */
    public int getVersionCode(Context context) {
        // Not cached, and no null fallback, so context must be non-null. Any failure to find the
        // package gives -1.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        int versionCode;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * Shared by both install-time getters. Any exception, including one from a null application,
     * is swallowed and gives null, which those getters turn into 0.
     */
    private PackageInfo packageInfo(Context context) {
        try {
            Context ctx = context != null ? context : AppHelper.getApplication();
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** When the package was first installed on this device (ms), 0 when unknown. */
    public long getFirstInstallTime(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0L : info.firstInstallTime;
    }

    /** When the installed version was installed (ms), 0 when unknown. */
    public long getInstallTime(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0L : info.lastUpdateTime;
    }

    /** When the app was first opened (ms); stored on the first call. */
    public long getFirstOpenTime(Context context) {
        // A stored 0 counts as "not stored yet". The first call writes the current time under
        // "DBT_FIRST_OPEN_TIME", and every later call returns that same value.
        long time = PreferenceHelper.getInstance().getLong(context, "DBT_FIRST_OPEN_TIME", 0L);
        if (time == 0L) {
            time = System.currentTimeMillis();
            PreferenceHelper.getInstance().putLong(context, "DBT_FIRST_OPEN_TIME", time);
        }
        return time;
    }

    public long getStoredLong(Context context) {
        // Returns the same value as getFirstOpenTime, so the first call here also stores the time.
        return getFirstOpenTime(context);
    }

    /** The version name the app was first opened with; stored on the first call. */
    public String getInstallVersion(Context context) {
        String version = PreferenceHelper.getInstance().getString(context, "DBT_INSTALL_VERSION", "");
        // If getVersionName returns empty, an empty value is stored, and the next call tries
        // again.
        if (TextUtils.isEmpty(version)) {
            version = getVersionName(context);
            PreferenceHelper.getInstance().putString(context, "DBT_INSTALL_VERSION", version);
        }
        return version;
    }

    public String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public String getVersionNo(Context context) {
        // getVersionNo, getRequestVersion and getUserAgent return the same formatted version
        // string.
        return getFormattedVersion(context);
    }

    public String getRequestVersion(Context context) {
        return getFormattedVersion(context);
    }

    public String getUserAgent(Context context) {
        return getFormattedVersion(context);
    }

    public boolean isInstalled(Context context, String pkg) {
        // The context is not passed on; only the package name reaches CommonUtil.isAppInstalled.
        return CommonUtil.isAppInstalled(pkg);
    }

    public boolean isAppInstalled(Context context, String pkg) {
        return isInstalled(context, pkg);
    }

    /** Opens the system installer for the apk; 0 when started, -1 when the file is missing, -2 when no installer answers. */
    public int installApk(Context context, File apkfile) {
        // A missing file returns -1 before any intent is built.
        if (apkfile == null || !apkfile.exists()) return -1;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FilesUtil.getFileUri(context, apkfile), "application/vnd.android.package-archive");
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity. The
            // read-permission grant lets the installer open the content uri from FilesUtil.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
    }

    /** CRC32 of the file's bytes as an int, 0 when it can't be read. */
    public int getFileHash(Context context, File file) {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, which stops the loop.
            while ((n = in.read(buf)) > 0) {
                crc.update(buf, 0, n);
            }
            // The cast keeps the low 32 bits, so CRC values above Integer.MAX_VALUE come back
            // negative. An empty file also gives 0, the same as a file that can't be read.
            return (int) crc.getValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The certification facts of the build: its app id is the distribution channel. */
    public static CertificationInfo getCertificationInfo() {
        // The channel reported by ChannelHelper becomes the app id.
        return new CertificationInfo(ChannelHelper.getInstance().getChannel());
    }

    /**
     * Immutable holder; only this class can construct it.
     */
    public static class CertificationInfo {
        private final String appId;

        CertificationInfo(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }
}
