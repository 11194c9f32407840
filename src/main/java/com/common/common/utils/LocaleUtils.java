/*
 * Maps the device locale and the publishing channel's country code to integer indexes taken from
 * the asset "app-locale-config.json". A lazily created singleton reads and parses that JSON with
 * Gson once into LocaleBean and keeps it. getCountryIndex and getScriptIndex compute their results
 * on the first call and cache them in nullable Integer fields, so later locale changes are not
 * seen. getCountryIndexFor repeats the country lookup uncached for a given code. getLocaleType
 * works from the locale alone, without the config.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;

public class LocaleUtils {

    private static LocaleUtils instance;
    /**
     * A null value means not computed yet. Once set, it holds for the life of the singleton.
     */
    private Integer countryIndex;
    private Integer scriptIndex;
    /**
     * This stays null when the asset is missing or empty, so every later load tries to read the
     * file again.
     */
    private LocaleBean localeConfig;

    private LocaleUtils(){}

    /**
     * Reads and parses only while nothing is cached. An empty read returns null. A null parse
     * result throws, which the index getters catch and log.
     */
    private LocaleBean loadLocaleConfig(Context context){
        if(localeConfig == null){
            String result = readAssetFile("app-locale-config.json",context);
            if(!TextUtils.isEmpty(result)){
                LocaleBean data = new Gson().fromJson(result, LocaleBean.class);
                if(data != null){
                    localeConfig = data;
                }else{
                    throw new RuntimeException("app-locale-config.json parse fail.");
                }
            }
        }
        return localeConfig;
    }

    public static LocaleUtils getInstance(){
        if(instance == null){
            instance = new LocaleUtils();
        }
        return instance;
    }


    @Keep
    public static class LocaleBean {
        int version;
        Map<String,Integer> country;
        Map<String,LocaleData> languages;

        public Map<String, Integer> getCountry() {
            return country;
        }

        public Map<String, LocaleData> getLanguages() {
            return languages;
        }

        public int getVersion() {
            return version;
        }

        public void setCountry(Map<String, Integer> country) {
            this.country = country;
        }

        public void setLanguages(Map<String, LocaleData> languages) {
            this.languages = languages;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        /**
         * def is the index used when none of the script keys appears in the language tag.
         */
        @Keep
        public static class LocaleData{
            int def;
            Map<String,Integer> script;

            public int getDef() {
                return def;
            }

            public Map<String, Integer> getScript() {
                return script;
            }

            public void setDef(int def) {
                this.def = def;
            }

            public void setScript(Map<String, Integer> script) {
                this.script = script;
            }
        }

    }

    /**
     * Lines are joined without separators, which leaves JSON intact because newlines are only
     * whitespace between tokens. On an IOException, whatever was read so far is returned, possibly
     * an empty string.
     */
    private static String readAssetFile(String fileName, Context context) {
        StringBuilder localeJson = new StringBuilder();
        BufferedReader reader = null;
        InputStreamReader stream = null;
        try {
            stream = new InputStreamReader(context.getAssets().open(fileName));
            reader = new BufferedReader(stream);
            String line;
            while ((line = reader.readLine()) != null) {
                localeJson.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(stream != null){
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return localeJson.toString();
    }

    /**
     * The context is not used. On API 24 and above, this takes the first entry of the user's
     * locale list.
     */
    public Locale getLocale(Context context) {
        Locale loc;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            loc = LocaleList.getDefault().get(0);
        } else {
            loc = Locale.getDefault();
        }
        return loc;
    }

    public String getLanguage3(Context context) {
        Locale locale = getLocale(context);
        return locale.getLanguage();
    }

    public int getCountryIndex(Context context){
        if(countryIndex == null){
            // 999 is stored before the lookup, so a missing config, a failed parse or a null
            // country map all leave 999 cached for good.
            countryIndex = 999;
            try{
                String pubChannel = ChannelHelper.getInfo().getCountryCode();
                LocaleBean bean = loadLocaleConfig(context);
                if(bean == null){
                    return countryIndex;
                }
                Map<String, Integer> country = bean.getCountry();
                // For example, a channel code "xx" that is absent, with "ot": 5 in the map, gives
                // 5. If neither key is present, the value stays 999.
                if(country.containsKey(pubChannel)){
                    countryIndex = country.get(pubChannel);
                }else if(country.get("ot") != null){
                    countryIndex = country.get("ot");
                }
            }catch (Exception e){
                LogUtils.logError("COM-LocaleUtils","app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
            }
        }
        return countryIndex;
    }

    /**
     * A tag looks like "zh-Hant-TW", with language, optional script and region joined by hyphens.
     */
    public String getLanguageTag(Context context){
        Locale locale = getLocale(context);
        return locale.toLanguageTag();
    }

    public int getScriptIndex(Context context){
        if(scriptIndex == null){
            // 0 is the cached fallback when there is no config, no entry for the language or an
            // exception.
            scriptIndex = 0;
            try{
                String languageTag = getLanguageTag(context);
                LocaleBean bean = loadLocaleConfig(context);
                if(bean == null){
                    return scriptIndex;
                }
                Map<String, LocaleBean.LocaleData> languages = bean.getLanguages();
                if(languageTag.length() >= 2){
                    // The first two characters of the tag pick the language entry, so "zh-Hant-TW"
                    // looks up "zh".
                    LocaleBean.LocaleData localeData = languages.get(languageTag.substring(0, 2));
                    if(localeData != null){
                        Map<String, Integer> script = localeData.getScript();
                        if(script != null){
                            // The first key, in map iteration order, found anywhere in the tag
                            // wins. With script {"Hant": 2}, the tag "zh-Hant-TW" gives 2. With no
                            // match, the code falls through to def.
                            for(String key : script.keySet()){
                                if(languageTag.contains(key)){
                                    scriptIndex = script.get(key);
                                    // A null mapped value returns 0 but leaves the field null, so
                                    // the next call repeats the lookup.
                                    return scriptIndex != null ? scriptIndex:0;
                                }
                            }
                        }
                        scriptIndex = localeData.getDef();
                    }
                }
            }catch (Exception e){
                LogUtils.logError("COM-LocaleUtils","app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
            }
        }
        return scriptIndex;
    }

    /**
     * Not cached, and it reads the given code instead of the channel's. If neither that code nor
     * "ot" is present, unboxing the null from get throws inside the try, so the error is logged
     * and 999 is returned.
     */
    public int getCountryIndexFor(Context context,String pubChannel){
        int countryIndex = 999;
        try{
            LocaleBean bean = loadLocaleConfig(context);
            if(bean == null){
                return countryIndex;
            }
            Map<String, Integer> country = bean.getCountry();
            if(country.containsKey(pubChannel)){
                countryIndex = country.get(pubChannel);
            }else{
                countryIndex = country.get("ot");
            }
        }catch (Exception e){
            LogUtils.logError("COM-LocaleUtils","app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
        }
        return countryIndex;
    }

    /** 1 zh_CN, 2 zh_TW (traditional script or TW/HK/MO), 7 es_MX, 0 any other locale. */
    public int getLocaleType(Context context) {
        Locale locale = getLocale(context);
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        if ("zh".equals(lang)) {
            // Either the script or the region marks traditional, so "zh-Hant" with no region and
            // "zh-Hans-HK" both give 2.
            boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
            return traditional ? 2 : 1;
        }
        if ("es".equals(lang) && "MX".equals(country)) {
            return 7;
        }
        return 0;
    }
}
