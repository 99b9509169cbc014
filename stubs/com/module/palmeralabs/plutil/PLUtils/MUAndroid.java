/*
 * Stand-in for MUAndroid of the PLUtil module (outside code, not served by any registry).
 */
package com.module.palmeralabs.plutil.PLUtils;

import java.util.Locale;

public class MUAndroid {

    /** The default locale as language_COUNTRY, e.g. "es_ES". */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
