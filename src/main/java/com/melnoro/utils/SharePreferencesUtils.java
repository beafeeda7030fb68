/*
 * Keeps the logged-in user, a verification-code countdown and location data in SharedPreferences.
 * Login fields live in the "LoginUserInfo" file and are cached in the static userInfo, which
 * getLoginUserInfo refills from that file whenever the cached id is empty. getCookie builds
 * request JSON from that cache, and clear wipes both the file and the cache. The countdown shares
 * the same file under "getCodeTime", so clear also resets it. Location data lives in two other
 * files: "locator" for a raw JSON string and "lbs" for a CityCode.
 */
package com.melnoro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;

import com.melnoro.yuefu.bean.CityCode;
import com.melnoro.yuefu.bean.UserInfo;
import com.melnoro.yuefu.sql.MessageSqlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePreferencesUtils {

    /**
     * getLoginUserInfo hands out this one instance to every caller, so changes made to it are seen
     * through all earlier references.
     */
    private static  UserInfo userInfo;

    public static UserInfo getLoginUserInfo(Context context){
        if(userInfo == null){
            userInfo = new UserInfo();
        }
        // An empty id triggers a reload. Missing entries default to empty strings, 0 for the ints
        // and "f" for gender.
        if(TextUtils.isEmpty(userInfo.getId())){
            SharedPreferences preferences = context.getSharedPreferences(
                    "LoginUserInfo", context.MODE_PRIVATE);
            String phone = preferences.getString("mobile", "");
            String id = preferences.getString("id", "");
            String logoPath = preferences.getString("logoPath", "");
            String nickName = preferences.getString("nickName", "");
            String status = preferences.getString("status", "");
            String token = preferences.getString("token", "");
            int yuefuId = preferences.getInt("yuefuId", 0);
            String gender = preferences.getString("gender", "f");
            String hxAccount = preferences.getString("hxAccount", "");
            String hxPassword = preferences.getString("hxPassword", "");
            int level = preferences.getInt("level", 0);

            userInfo.setMobile(phone);
            userInfo.setId(id);
            userInfo.setLogoPath(logoPath);
            userInfo.setNickName(nickName);
            userInfo.setStatus(status);
            userInfo.setToken(token);
            userInfo.setYuefuId(yuefuId);
            userInfo.setGender(gender);
            userInfo.setLevel(level);
            userInfo.setHxAccount(hxAccount);
            userInfo.setHxPassword(hxPassword);
        }
        return userInfo;
    }

    /**
     * 清除当前登录的用户信息
     */
    public static void clear(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("LoginUserInfo", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
        // Loading first ensures userInfo is not null. Its fields are then nulled on the shared
        // instance, so holders of it see them cleared. Dropping the cache makes the next
        // getLoginUserInfo build a fresh object from the now empty file.
        getLoginUserInfo(context);
        userInfo.setId(null);
        userInfo.setYuefuId(null);
        userInfo.setToken(null);
        userInfo.setToken(null);
        userInfo.setNickName(null);
        userInfo.setGender(null);
        userInfo.setPwd(null);
        userInfo = null;
        // Also empties the message store kept by MessageSqlUtils.
        MessageSqlUtils.getInstance(context).clear();
    }

    /**
     * 设置当前登录的用户信息
     */
    public static void setLoginUserInfo(Context context, UserInfo u) {
        // Writes to the file only; a cached userInfo with a non-empty id is not refreshed, so
        // getLoginUserInfo returns the cached values until clear drops them.
        SharedPreferences preferences = context.getSharedPreferences(
                "LoginUserInfo", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String id = u.getId();

        editor.putString("mobile", u.getMobile());
        editor.putString("id", id);
        editor.putInt("yuefuId", u.getYuefuId());
        editor.putString("logoPath", u.getLogoPath());
        editor.putString("nickName", u.getNickName());
        editor.putString("status", u.getStatus());
        editor.putString("token", u.getToken());
        editor.putString("gender", u.getGender());
        editor.putInt("level",u.getLevel());
        editor.putString("hxAccount", u.getHxAccount());
        editor.putString("hxPassword", u.getHxPassword());
        editor.commit();
    }

    /**
     * 设置获取验证码的倒计时
     */
    public static void setGetCodeTime(final Context context, final Button bt_getCode,final String bt_text) {
        // Posts to the calling thread's Looper. The first tick runs after 1 ms and each later one
        // 1000 ms after the previous.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The remaining seconds live in preferences, not in this Runnable, so calling this
                // again for another button resumes from the stored value. A stored 60 shows
                // "还剩59秒" on the first tick.
                int getCodeTime = getCodeTime(context);
                // Trace from 1: it is decremented to 0 and shown as 0 seconds. The next tick reads
                // 0, stores -1 and re-enables the button.
                if (getCodeTime > 0 ) {
                    getCodeTime--;
                    SharedPreferences preferences = context.getSharedPreferences(
                            "LoginUserInfo", context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("getCodeTime", getCodeTime);
                    editor.commit();
                    bt_getCode.setText("还剩"+ getCodeTime + "秒");
                    bt_getCode.setClickable(false);
                    //继续
                    handler.postDelayed(this,1000);
                }else{
                    //停止
                    SharedPreferences preferences = context.getSharedPreferences(
                            "LoginUserInfo", context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("getCodeTime", -1);
                    editor.commit();
                    String tc = "获取验证码";
                    // A null or empty bt_text falls back to the default label.
                    if(!TextUtils.isEmpty(bt_text)){
                        tc = bt_text;
                    }
                    bt_getCode.setText(tc);
                    bt_getCode.setClickable(true);
                    //停止
                    handler.removeCallbacks(this);
                }
            }
        }, 1);
    }

    /**获取验证码的时间**/
    public static int getCodeTime(Context c) {
        // -1 means no countdown is running, which is also the value after clear empties the file.
        synchronized(SharePreferencesUtils.class){
            SharedPreferences preferences = c.getSharedPreferences(
                    "LoginUserInfo", c.MODE_PRIVATE);
            return preferences.getInt("getCodeTime", -1);
        }

    }

    public static void setGetCodeTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "LoginUserInfo", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Starts a 60-second countdown that the Button variant then ticks down.
        editor.putInt("getCodeTime", 60);
        editor.commit();
    }

    public static void setGetCodeTime0(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "LoginUserInfo", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Ends any countdown: a running Runnable's next tick reads -1 and restores the button.
        editor.putInt("getCodeTime", -1);
        editor.commit();
    }

    /**returnCookie and mobile  and userId....**/
    public static JSONObject getCookie(Context context){
        // The result holds the user fields under "cookie", plus mobile, id, yuefuId and token at
        // the top level. A JSONException yields an empty object.
        JSONObject returnCookie = null;
        getLoginUserInfo(context);
        try {
            returnCookie = new JSONObject();
            JSONObject cookie = new JSONObject();
            cookie.put("gender", userInfo.getGender());
            cookie.put("mobile", userInfo.getMobile());
            cookie.put("status", userInfo.getStatus());
            cookie.put("id", userInfo.getId());
            cookie.put("yuefuId", userInfo.getYuefuId());
            cookie.put("token", userInfo.getToken());
            cookie.put("nickName", userInfo.getNickName());
            cookie.put("logoPath", userInfo.getLogoPath());

            returnCookie.put("cookie", cookie);

            returnCookie.put("mobile", userInfo.getMobile());
            returnCookie.put("id", userInfo.getId());
            returnCookie.put("yuefuId", userInfo.getYuefuId());
            returnCookie.put("token", userInfo.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
            returnCookie = new JSONObject();
        }
        return returnCookie;
    }

    /**
     * 存储位置定位城市信息
     */
    public static String storeLocatorCityData(Context context,String cityDataJsonObject){
        SharedPreferences lbsSharedPreferences = context.getSharedPreferences(
                "locator", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = lbsSharedPreferences.edit();

        // Stores the string as given and returns it unchanged.
        editor.putString("data", cityDataJsonObject);
        editor.commit();
        return cityDataJsonObject;
    }

    /**
     * 获取位置定位城市信息
     */
    public static String getLocatorCityData(Context context){
        SharedPreferences lbsSharedPreferences = context.getSharedPreferences(
                "locator", context.MODE_PRIVATE);
        // Returns null when nothing has been stored.
        return lbsSharedPreferences.getString("data", null);
    }

    /**
     * 存储全局城市信息
     */
    public static CityCode storeLbsCityCode(Context context,CityCode cityCode){
        SharedPreferences lbsSharedPreferences = context.getSharedPreferences(
                "lbs", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = lbsSharedPreferences.edit();

        String city = cityCode.getCity();
        String code = cityCode.getCode();
        Double latitude = cityCode.getLatitude();
        Double longitude = cityCode.getLongitude();

        // Null or empty fields are skipped, so their earlier stored values stay in place.
        if(!TextUtils.isEmpty(city)){
            editor.putString("city", city);
        }
        if(!TextUtils.isEmpty(code)){
            editor.putString("code", code);
        }
        if(longitude != null){
            // Coordinates are stored as text and read back with Double.valueOf in
            // getStoreLbsCityCode.
            editor.putString("longitude", longitude + "");
        }
        if(latitude != null){
            editor.putString("latitude", latitude+"");
        }
        editor.commit();
        System.out.println("保存的经纬度信息(storeLbsCityCode):"+cityCode.toString());
        return cityCode;
    }

    /**
     * 获取全局城市信息
     */
    public static CityCode getStoreLbsCityCode(Context context){
        SharedPreferences lbsSharedPreferences = context.getSharedPreferences(
                "lbs", context.MODE_PRIVATE);

        CityCode cityCode = new CityCode();
        // Each missing entry falls back to a fixed default city, code and coordinates, so a filled
        // CityCode is always returned.
        cityCode.setCity(lbsSharedPreferences.getString("city","厦门"));
        cityCode.setCode(lbsSharedPreferences.getString("code","350201"));
        cityCode.setLatitude(Double.valueOf(lbsSharedPreferences.getString("latitude","24.27")));
        cityCode.setLongitude(Double.valueOf(lbsSharedPreferences.getString("longitude","118.06")));
        System.out.println("获取的经纬度信息(getStoreLbsCityCode):"+cityCode.toString());
        return cityCode;
    }
}
