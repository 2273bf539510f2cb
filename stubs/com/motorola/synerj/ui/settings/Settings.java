// Stand-in for the phone framework's ui.settings.Settings: only the members the editor calls, plus the host side.
package com.motorola.synerj.ui.settings;

import java.util.Vector;

public class Settings {
    private static final Settings instance = new Settings();
    private final Vector listeners = new Vector();

    public static Settings getInstance() { return instance; }

    public void addListener(SettingsListener l) {
        if (!listeners.contains(l)) listeners.addElement(l);
    }

    /** Host side: the phone's skin changed. */
    public void changeSkin() {
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) ((SettingsListener) ls[i]).skinChanged();
    }
}
