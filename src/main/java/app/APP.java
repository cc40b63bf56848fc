/*
 * Sets up process-wide static state once, in onCreate: resources, two private preference stores,
 * the app and company IDs from integer resources, the version from the package manager, then image
 * loading, the configuration and the app language. Other classes reach the application only
 * through these public statics, so they hold null, or 0 for VersionCode, until onCreate has run.
 */
package app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.menulux.pos.R;
import com.yariksoffice.lingver.Lingver;

import config.AppConfig;
import config.LanguageConfig;
import enums.ReadinessState;

/**
 * The Application. Holds the app-wide statics that the screens and the service read: resources,
 * the two preference stores (settings, and the local database under "<package>.database"), the
 * configuration and the app's identity.
 */
public class APP extends Application {

    public static APP App;
    public static Resources Resource;
    public static SharedPreferences Preferences;
    public static SharedPreferences Database;
    public static AppConfig Config;
    /**
     * Starts as NOT_READY; nothing in this class changes it.
     */
    public static ReadinessState appState = ReadinessState.NOT_READY;
    public static MediaPlayer MediaPlayer;

    public static Long AppID;
    public static Integer CompanyID;
    public static int VersionCode;
    public static String VersionName;
    public static String AppName;

    @Override
    public void onCreate() {
        super.onCreate();
        // App is assigned first, so getContext() returns this instance to any code that runs later
        // in onCreate.
        App = this;
        Resource = getResources();
        Preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Named from the package_name string resource plus ".database", while the settings store
        // uses getPackageName(), so the two stores never share a file name.
        Database = getSharedPreferences(Resource.getString(R.string.package_name) + ".database", Context.MODE_PRIVATE);
        // The integer resource is widened to long to fit AppID.
        AppID = (long) Resource.getInteger(R.integer.app_id);
        CompanyID = Resource.getInteger(R.integer.company_id);
        AppName = Resource.getString(R.string.app_name);
        // If the package lookup fails, only an error is logged: VersionCode stays 0, VersionName
        // stays null, and startup carries on.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            VersionCode = info.versionCode;
            VersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            APPLog.E("APP", e.getMessage());
        }

        Fresco.initialize(this);
        Config = AppConfig.GetInstance();
        // The language is applied last, after Config has been created.
        Lingver.init(this, LanguageConfig.GetLanguageCode());
    }

    public static Context getContext() {
        return App;
    }

    /**
     * Starts another installed app by its package name, if it has a launcher activity.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; only a warning is logged then.
        if (intent == null) {
            APPLog.W("APP", "No launcher for " + packageName);
            return;
        }
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(intent);
    }

    /**
     * The store this build was installed from.
     */
    public static class Store {
        public static boolean isGooglePlay() {
            // Calling equals on the literal makes a null installer name give false instead of
            // throwing.
            return "com.android.vending".equals(App.getPackageManager().getInstallerPackageName(App.getPackageName()));
        }
    }
}
