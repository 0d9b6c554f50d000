package com.ellelia.preferences;

/** Values that the library takes from the preferences of the application. */
public class PreferencesDependentUtil {

    private static final String NL_DEFAULT_ENCODING = "ISO-8859-1";

    private PreferencesDependentUtil() {
    }

    public static String getPreferencesEncoding() {
        return getPreferencesEncoding(true);
    }

    /**
     * The character encoding chosen in the preferences; without a choice, the encoding of the system
     * where useSystemEncoding is set, else ISO-8859-1.
     */
    public static String getPreferencesEncoding(boolean useSystemEncoding) {
        MiscPreferenceProvider misc = AppPreferenceProvider.getMiscPreferenceProvider();
        if (misc != null && !misc.useDefaultEncoding() && misc.getCharacterEncoding() != null) {
            return misc.getCharacterEncoding();
        }
        return useSystemEncoding ? System.getProperty("file.encoding", NL_DEFAULT_ENCODING) : NL_DEFAULT_ENCODING;
    }
}
