/*
 * Stores the application context and a Handler on the main looper in static volatile fields when
 * the app's Application is created; both stay null until onCreate runs.
 */
package vpn.proxy.proxyom.filter;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ApplicationLoader extends Application {

    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        applicationHandler = new Handler(Looper.getMainLooper());
    }
}
