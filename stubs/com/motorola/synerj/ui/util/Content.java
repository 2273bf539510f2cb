// Stand-in for the phone framework's Content: formatted lines, each with its alignment.
package com.motorola.synerj.ui.util;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.motorola.synerj.ui.UIGraphics;

public class Content {
    private final Vector lines = new Vector();
    private final Vector aligns = new Vector();
    private final Font font;
    private final int spacing;

    Content(Font font, int spacing) {
        this.font = font;
        this.spacing = spacing;
    }

    void add(String line, int align) {
        lines.addElement(line);
        aligns.addElement(new Integer(align));
    }

    /** Host side: draws the lines (black) from (x, y), aligned in width: 0 left, 1 right, 2 centre. */
    public void paint(UIGraphics ug, int x, int y, int width) {
        Graphics g = ug.getGraphics();
        g.setColor(0x000000);
        g.setFont(font);
        for (int i = 0; i < lines.size(); i++) {
            int a = ((Integer) aligns.elementAt(i)).intValue();
            int lx = a == 2 ? x + width / 2 : a == 1 ? x + width : x;
            int anchor = (a == 2 ? Graphics.HCENTER : a == 1 ? Graphics.RIGHT : Graphics.LEFT) | Graphics.TOP;
            g.drawString((String) lines.elementAt(i), lx, y, anchor);
            y += font.getHeight() + spacing;
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) sb.append(i > 0 ? "\n" : "").append(lines.elementAt(i));
        return sb.toString();
    }
}
