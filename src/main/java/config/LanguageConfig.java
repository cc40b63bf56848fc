/*
 * Keeps the app's language choice: the available languages are stored as JSON under one preference
 * key and the selected default language under another. Construction and checkSetDefaultLanguage
 * read the selected language. If none is stored, resetDefaultLanguage picks the first language
 * flagged as default in the list and passes it to setDefaultLanguage, which also persists it.
 * Whenever a language is set or loaded, initLocale switches the JVM's default Locale to match.
 */
package config;

import app.APP;
import app.APPLog;

import com.google.gson.Gson;
import com.menulux.pos.R;

import enums.LanguageCode;
import enums.FeatureKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import model.Language;

import utility.AppUtils;

public class LanguageConfig {
    //region *** Static ***

    private static LanguageConfig languageConfig;

    private LanguageConfig() {
        initConfig();
    }

    public static LanguageConfig GetInstance() {
        if (languageConfig == null) {
            languageConfig = new LanguageConfig();
        }
        return languageConfig;
    }

    public static String GetLanguageCode() {
        // Falls back to the language_code string resource when no language is selected or its code
        // is null or empty.
        String defaultLangCode = APP.Resource.getString(R.string.language_code);
        Language language = AppConfig.Languages.getLanguage();

        if (language == null) {
            return defaultLangCode;
        }

        String code = language.getCode();
        if ((code == null) || (code.isEmpty())) {
            return defaultLangCode;
        }

        return code;
    }

    //endregion

    //region *** Fields ***

    private static final String TAG = "LanguageConfig";
    private Language language;

    //endregion

    //region *** Initializer Methods ***

    private void deleteConfig() {
        // Removes only the language list; the selected language is stored under the LANGUAGE key.
        APP.Preferences.edit().remove(FeatureKey.LANGUAGECONFIG.name()).apply();
    }

    private void deleteLanguage() {
        APP.Preferences.edit().remove(FeatureKey.LANGUAGE.name()).apply();
    }

    private void initConfig() {
        this.language = readDefaultLanguage();
        if (this.language == null) {
            APPLog.W(TAG, "initConfig() | readDefaultLanguage() is NULL!");
            // Falls back to the list's default; when no language is flagged, language stays null
            // and the locale is not changed.
            resetDefaultLanguage();
            return;
        }

        initLocale();
    }

    private void initLocale() {
        if (this.language == null) {
            return;
        }

        LanguageCode lang = this.language.getLanguageCode();
        Locale myLocale = Locale.getDefault();

        // UNDEFINED keeps the current default locale, AR always uses "ar", and any other value
        // builds a Locale from the language's code string.
        switch (lang) {
            case UNDEFINED:
                break;
            case AR:
                myLocale = new Locale("ar");
                break;
            default:
                myLocale = new Locale(this.language.getCode());
        }

        // Locale.setDefault applies to the whole JVM process, so later locale-sensitive formatting
        // follows this language.
        Locale.setDefault(myLocale);
    }

    private Language readDefaultLanguage() {
        String json = APP.Preferences.getString(FeatureKey.LANGUAGE.name(), null);
        return AppUtils.fromJson(json, Language.class);
    }

    private Language[] readLanguages() {
        String json = APP.Preferences.getString(FeatureKey.LANGUAGECONFIG.name(), null);
        return AppUtils.fromJsonArray(json, Language.class);
    }

    private void resetDefaultLanguage() {
        Language[] languages = readLanguages();

        if (languages == null) {
            return;
        }

        for (Language language : languages) {
            if (language == null) {
                continue;
            }

            // Only the first flagged language is used; later ones are ignored.
            if (language.isDafault()) {
                setDefaultLanguage(language);
                break;
            }
        }
    }

    private void saveConfig(Language[] languages) {
        String json = new Gson().toJson(languages);
        APP.Preferences.edit().putString(FeatureKey.LANGUAGECONFIG.name(), json).apply();
    }

    private void saveDefaultLanguage(Language lang) {
        String json = AppUtils.toJson(lang);
        APP.Preferences.edit().putString(FeatureKey.LANGUAGE.name(), json).apply();
    }

    //endregion

    //region *** Public Methods ***

    public void checkSetDefaultLanguage() {
        language = readDefaultLanguage();
        if (this.language == null) {
            APPLog.I(TAG, "readDefaultLanguage() is NULL!");
            resetDefaultLanguage();
            return;
        }
        initLocale();
    }

    public void clearConfig() {
        // Also removes the language list, unlike clearLanguage; neither resets the JVM default
        // locale.
        this.language = null;
        deleteLanguage();
        deleteConfig();
    }

    public void clearLanguage() {
        this.language = null;
        deleteLanguage();
    }

    public Language getLanguage() {
        return this.language;
    }

    public LanguageCode getLanguageCode() {
        if (this.language == null) {
            // English is assumed when nothing is selected.
            return LanguageCode.EN;
        }
        return this.language.getLanguageCode();
    }

    public ArrayList<Language> getLanguages() {
        Language[] languages = readLanguages();
        if (languages == null) {
            return null;
        }
        return new ArrayList<>(Arrays.asList(languages));
    }

    public boolean isAvailable() {
        // Always true, even when no languages are stored.
        return true;
    }

    public void setDefaultLanguage(Language language) {
        if (language == null) {
            return;
        }

        this.language = language;
        APPLog.I(TAG, "setDefaultLanguage() | Default Language is set! " + language.toString());
        initLocale();
        saveDefaultLanguage(language);
    }

    public void setLanguages(Language[] languages) {
        if (languages == null) {
            return;
        }

        // Only stores the list; the selected language and the locale are not updated.
        saveConfig(languages);
    }

    //endregion
}
