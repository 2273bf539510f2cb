// Stand-in for the phone framework's OutlinedTextAdjuster: only the members the editor calls.
package com.motorola.synerj.ui.widget;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.motorola.synerj.ui.UIGraphics;

public class OutlinedTextAdjuster {
    public static void setType(int type) {
    }

    /** White text with a one-pixel black outline, top-left at (x, y). */
    public static void drawText(UIGraphics g, String text, int x, int y) {
        if (text == null) return;
        Graphics gr = g.getGraphics();
        gr.setFont(Font.getDefaultFont());
        int anchor = Graphics.LEFT | Graphics.TOP;
        gr.setColor(0x000000);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx != 0 || dy != 0) gr.drawString(text, x + 1 + dx, y + 1 + dy, anchor);
            }
        }
        gr.setColor(0xFFFFFF);
        gr.drawString(text, x + 1, y + 1, anchor);
    }
}
