// Stand-in for the phone framework's Fonts: only the members the editor calls.
package com.motorola.synerj.ui;

import javax.microedition.lcdui.Font;

public class Fonts {
    /** A MicroEmulator system font; the id only picks the size. */
    public static Font get(int id) {
        int size = id <= 2 ? Font.SIZE_SMALL : id <= 5 ? Font.SIZE_MEDIUM : Font.SIZE_LARGE;
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
    }
}
