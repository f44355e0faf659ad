/*
 * Maps one of the Constants language codes to a Locale and returns a derived context whose
 * resources use that locale. Any other code returns the given context unchanged.
 */
package com.telvono.jy.utils.language;

import android.content.Context;
import android.content.res.Configuration;

import com.telvono.jy.common.Constants;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Wraps the context with the chosen language (Constants.LANGUAGE_*); -1 (unset) and
     * LANGUAGE_DEFAULT keep the system language.
     */
    public static Context attachBaseContext(Context context, int language) {
        Locale locale;
        switch (language) {
            case Constants.LANGUAGE_TW:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case Constants.LANGUAGE_EN:
                locale = Locale.ENGLISH;
                break;
            case Constants.LANGUAGE_ES:
                // Built from the language code alone, with no country.
                locale = new Locale("es");
                break;
            case Constants.LANGUAGE_JA:
                locale = Locale.JAPANESE;
                break;
            default:
                return context;
        }
        // Copying the current configuration keeps density, orientation and the rest, and leaves
        // the original context's resources untouched; only the locale differs.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
