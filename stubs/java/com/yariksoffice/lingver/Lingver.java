package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Stand-in for the Lingver library (not served here): keeps the app's chosen language and applies
 * it as the default locale and to the resources of the application and of the given context.
 */
public class Lingver {

    private static Lingver instance;

    private final Application application;
    private Locale locale;

    private Lingver(Application application) {
        this.application = application;
    }

    public static Lingver init(Application application, String language) {
        instance = new Lingver(application);
        instance.setLocale(application, language);
        return instance;
    }

    public static Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver.init was not called");
        }
        return instance;
    }

    public void setLocale(Context context, String language) {
        locale = new Locale(language);
        Locale.setDefault(locale);
        apply(context.getResources());
        if (context != application) {
            apply(application.getResources());
        }
    }

    private void apply(Resources resources) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
