/*
 * Saves one Update as JSON in the private "HistoryUtils" preferences and reads it back.
 */
package vpn.proxy.proxyom.filter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import vpn.proxy.proxyom.filter.ApplicationLoader;
import vpn.proxy.proxyom.filter.server.model.Update;

public class HistoryUtils {

    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    /**
     * Opens the preferences and a single shared editor the first time it is called, and both
     * public methods call it before use.
     */
    private static void init() {
        if (sp == null) {
            sp = ApplicationLoader.applicationContext.getSharedPreferences("HistoryUtils", Context.MODE_PRIVATE);
            editor = sp.edit();
        }
    }

    public static void setUpdate(Update update) {
        init();
        editor.putString("UPDATE",new Gson().toJson(update));
        editor.commit();
    }

    public static Update getUpdate() {
        init();
        // Returns null when nothing has been saved, because Gson returns null for a null JSON
        // string.
        return new Gson().fromJson(sp.getString("UPDATE",null), Update.class);
    }

}
