// Stand-in for the phone framework's PrimaryDisplayListener: only the members the editor calls.
package com.motorola.synerj.ui;

public interface PrimaryDisplayListener {
    void gainFocus(PrimaryDisplay display);
    void loseFocus(PrimaryDisplay display);
    void destroyed(PrimaryDisplay display);
}
