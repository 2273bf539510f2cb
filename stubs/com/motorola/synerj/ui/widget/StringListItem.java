// Stand-in for the phone framework's StringListItem: only the members the editor calls.
package com.motorola.synerj.ui.widget;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.motorola.synerj.ui.UIGraphics;

public class StringListItem extends ListItem {
    private final String text;

    public StringListItem(StringListItemAdjustments adjustments, String text) {
        this.text = text;
    }

    /** Draws the text in black at (2, 3); the focus background is drawn by the caller. */
    public void paint(UIGraphics g, boolean focused, int w, int h) {
        if (text == null) return;
        Graphics gr = g.getGraphics();
        gr.setColor(0x000000);
        gr.setFont(Font.getDefaultFont());
        gr.drawString(text, 2, 3, Graphics.LEFT | Graphics.TOP);
    }
}
