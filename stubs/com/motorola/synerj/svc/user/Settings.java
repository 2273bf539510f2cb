// Stand-in for the phone framework's svc.user.Settings: only the members the editor calls, plus the host side.
package com.motorola.synerj.svc.user;

import java.util.Vector;

public class Settings {
    private static final Settings instance = new Settings();
    private final Vector listeners = new Vector();
    private volatile String language = "en";

    public static Settings getInstance() { return instance; }

    public void addListener(SettingsListener l) {
        if (!listeners.contains(l)) listeners.addElement(l);
    }

    public String getLanguage() { return language; }

    /** Host side: the phone's language changes to code. */
    public void changeLanguage(String code) {
        language = code;
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) ((SettingsListener) ls[i]).languageChanged(code);
    }
}
