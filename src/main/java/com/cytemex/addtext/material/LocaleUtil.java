package com.cytemex.addtext.material;

import android.content.Context;

import java.util.Locale;

/**
 * Language checks on the context's current locale.
 */
public class LocaleUtil {

    private static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * The Korean build is the one running in a Korean locale.
     */
    public static boolean isKoreanVersion(Context context) {
        return "ko".equals(getLocale(context).getLanguage());
    }

    /**
     * The key of the current language in material JSON names, e.g. "zh" or "en".
     */
    public static String getLanguageKey(Context context) {
        return getLocale(context).getLanguage();
    }

    public static boolean isChinese(Context context) {
        return "zh".equals(getLocale(context).getLanguage());
    }
}
