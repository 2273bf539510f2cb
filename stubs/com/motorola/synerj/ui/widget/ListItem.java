// Stand-in for the phone framework's ListItem: only the members the editor calls.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.UIGraphics;

public class ListItem {
    public void paint(UIGraphics g, boolean focused, int w, int h) {
    }

    public boolean getEnabled() { return true; }
}
