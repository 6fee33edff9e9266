/*
 * Mutable bean that pairs a language's display name with its code; both fields are public and
 * unchecked, so each stays null until its setter runs.
 */
package com.galnonia.psychologicalfactsmulti.models;

/**
 * A language of the language list: its display name and its code, e.g. "French" and "fr".
 */
public final class Language {
    public String langName;
    public String code;

    public String getLangName() {
        return langName;
    }

    public void setLangName(String langName) {
        this.langName = langName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
