/*
 * Holds one language entry: an int icon, a display name and a code. The constructor sets all three
 * together. They can then be read through the getters or straight from the public fields, and each
 * setter changes one value after construction.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Model;

public class LanguageModel {
    public String LanguageName, LanguageCode;
    public int LanguageIcon;

    public LanguageModel(int languageIcon, String languageName, String languageCode) {
        LanguageIcon = languageIcon;
        LanguageName = languageName;
        LanguageCode = languageCode;

    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public int getLanguageIcon() {
        return LanguageIcon;
    }

    public String getLanguageName() {
        return LanguageName;
    }

    public void setLanguageCode(String languageCode) {
        LanguageCode = languageCode;
    }

    public void setLanguageIcon(int languageIcon) {
        LanguageIcon = languageIcon;
    }

    public void setLanguageName(String languageName) {
        LanguageName = languageName;
    }

}
