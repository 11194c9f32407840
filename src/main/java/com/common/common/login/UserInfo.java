/*
 * Holds a user's profile and account fields and turns them, along with app and device details,
 * into one text form. The constructor gives every field an empty or zero default, so a freshly
 * built object has no null fields. The defaults include QQ for type and CN for country. @Keep
 * marks the class to be kept when code is shrunk.
 */
package com.common.common.login;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;

import java.util.HashMap;
import java.util.Map;

@Keep
public class UserInfo {
    public String userId;
    public String userName;
    public String password;
    public String nickName;
    public String icon;
    public String phone;
    public String email;
    public int age;
    public int gender;
    /**
     * toString writes the ordinal, not the name, so reordering or inserting constants changes the
     * number stored for existing types; e.g. WECHAT is currently 2.
     */
    public enum UserType {
        TOURIST, QQ, WECHAT, SINA, SDK, PHONE, APP, FACEBOOK, GOOGLE, LINE, ALIPAY, GOOGLE_GAME_SERVICE, EMAIL
    }

    public UserType type;
    public String openId;
    public String unionId;
    public int qq_vipLevel;
    public int qq_yellowVipLevel;
    public String city;
    public String province;
    public String country;

    /**
     * Boxed Doubles, set to 0.0 by the constructor rather than left null.
     */
    public Double lon,lat;

    public String ext;

    public UserInfo(){
        userId = "";
        userName = "";
        password="";
        nickName = "";
        icon = "";
        phone = "";
        email = "";
        age = 0;
        gender = 0;
        type = UserType.QQ;
        openId = "";
        unionId = "";
        qq_vipLevel = 0;
        qq_yellowVipLevel = 0;
        city = "";
        province = "";
        country = "CN";
        lon = 0.0;
        lat = 0.0;
        ext="";
    }

    /**
     * Puts the profile fields, the app version, package name, the platform "A" and a device id
     * into a HashMap and returns its toString. That produces {key=value, ...} in hash order with
     * no escaping, so the order of keys is not fixed. type must be non-null, because its ordinal
     * is read.
     */
    public String toString(Context ctx) {


        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("userName", userName);
        data.put("password", password);
        data.put("nickName", nickName);
        data.put("icon", icon);
        data.put("phone", phone);
        data.put("age", age);
        data.put("gender", gender);
        data.put("email", email);
        data.put("type", type.ordinal());
        data.put("openId", openId);
        data.put("unionId", unionId);
        data.put("qq_vipLevel", qq_vipLevel);
        data.put("qq_yellowVipLevel", qq_yellowVipLevel);

        data.put("city", city);
        data.put("province", province);
        data.put("country", country);
        data.put("lon", lon);
        data.put("lat", lat);



        data.put("app_version", AppInfoHelper.getInstance().getVersionName(ctx));
        data.put("app_name", "");
        data.put("pkg_name", CommonUtil.getPackageName2(ctx));
        data.put("plat", "A");

        data.put("ext",ext);


        String deviceId= DevicesUtils.generateDeviceId(false);
        // A null device id becomes an empty string, so the deviceId key is present in every
        // output.
        data.put("deviceId", null != deviceId ? deviceId : "");

        return data.toString();

    }

}
