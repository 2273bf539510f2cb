// Stand-in for the phone framework's ui.settings.SettingsListener: only the members the editor calls.
package com.motorola.synerj.ui.settings;

public interface SettingsListener {
    void skinChanged();
    void themeChanged(String theme);
    void wallpaperChanged(String wallpaper);
    void wallpaperLayoutChanged(int layout);
    void colorStyleChanged();
}
