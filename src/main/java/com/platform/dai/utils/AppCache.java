/*
 * Persists small strings and integers in a private SharedPreferences file named donews_cache,
 * through one shared instance. init must run before any other call. Without it, the getters catch
 * the failure and return their defaults, but the setters throw. String setters write under the
 * caller's key exactly as given. The step methods prefix their keys, so step counters and
 * free-form values stay apart.
 */
package com.platform.dai.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppCache {
    private static AppCache instance;
    private SharedPreferences sp;
    /**
     * One editor, created in init, is reused by every setter; each setter commits its single
     * change right away.
     */
    private SharedPreferences.Editor editor;

    /**
     * Creates the instance lazily on the first call and returns the same one after that; it does
     * not open storage, which is left to init.
     */
    public static AppCache getInstance() {
        if (instance == null) {
            instance = new AppCache();
        }
        return instance;
    }



    public void init(Context context) {
        // Takes the preferences from the application context and opens the one editor that all
        // setters share.
        sp = context.getApplicationContext().getSharedPreferences("donews_cache", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    private AppCache() {
    }
    /**
     * 保存数据信息
     */
    public void setsdkVer(String iccid) {
        editor.putString("sdkVer_ztop", iccid);
        // commit writes to disk on the calling thread before returning; its success flag is not
        // checked.
        editor.commit();
    }

    /**
     * 获取数据信息
     */
    public String getsdkVer() {
        try {
            return sp.getString("sdkVer_ztop", "");
        } catch (Exception e) {
            // Unlike the other string getters, a failure here returns null rather than the empty
            // default.
            return null;
        }
    }

    public void setsdkValue(String key,String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getsdkValue(String key) {
        try {
            // A missing key yields "0" here, whereas getValue and getUUid yield "" for the same
            // missing key.
            return sp.getString(key, "0");
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * setValue, setsdkValue and setUUid all write into the same unprefixed key space, so a value
     * stored by one can be read back through the others.
     */
    public void setValue(String key,String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getValue(String key) {
        try {
            return sp.getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 保存当前进度
     */
    public void setCurrentStep(String key,int step) {
        // The key is prefixed, so setCurrentStep("3", 5) stores 5 under CurrentStep3, apart from
        // initStep3 and from any plain string key.
        editor.putInt("CurrentStep"+key, step);
        editor.commit();
    }

    /**
     * 获取数据信息
     */
    public int getCurrentStep(String key) {
        try {
            // Reading a key that holds a non-int value throws, which is caught here and reported
            // as step 0.
            return sp.getInt("CurrentStep"+key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 保存当前进度
     */
    public void setInitStep(String key,int step) {
        editor.putInt("initStep"+key, step);
        editor.commit();
    }

    /**
     * 获取数据信息
     */
    public int getInitStep(String key) {
        try {
            return sp.getInt("initStep"+key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 保存总步数
     */
    public void setAllStep(int step) {
        editor.putInt("allstep", step);
        editor.commit();
    }

    /**
     * 获取数据信息
     */
    public int getAllStep() {
        try {
            return sp.getInt("allstep", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 保存uuid数据信息
     */
    public void setUUid(String key,String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取数据信息
     */
    public String getUUid(String key) {
        try {
            return sp.getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
