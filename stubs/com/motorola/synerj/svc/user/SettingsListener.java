// Stand-in for the phone framework's svc.user.SettingsListener: only the members the editor calls.
package com.motorola.synerj.svc.user;

public interface SettingsListener {
    void timeChanged(int value);
    void dateFormatChanged(int format);
    void timeFormatChanged(int format);
    void masterClear();
    void languageChanged(String code);
    void creditChanged();
    void masterReset();
}
