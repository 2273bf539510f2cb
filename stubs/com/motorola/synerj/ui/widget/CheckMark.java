// Stand-in for the phone framework's CheckMark: only the members the editor calls.
package com.motorola.synerj.ui.widget;

import javax.microedition.lcdui.Graphics;

import com.motorola.synerj.ui.UIGraphics;

public class CheckMark {
    /** Draws a small black tick in the adjustments' box at the current origin. */
    public static void paint(CheckMarkAdjustments adj, UIGraphics g, boolean a, boolean b) {
        Graphics gr = g.getGraphics();
        int w = adj.width, h = adj.height;
        gr.setColor(0x000000);
        for (int d = 0; d < 2; d++) {
            gr.drawLine(1, h / 2 + d, w / 3, h - 2 + d);
            gr.drawLine(w / 3, h - 2 + d, w - 2, 1 + d);
        }
    }
}
