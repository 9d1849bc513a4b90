// Stand-in for JPush's API (the push SDK is not served and needs its service): no network, registration ids are empty, stop/resume keep a stored flag.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static String getUdid(Context context) {
        return "";
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
