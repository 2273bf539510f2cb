// Stand-in for the phone framework's NoticeDialog: only the members the editor calls.
package com.motorola.synerj.ui.dialog;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.motorola.synerj.ui.Animation;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.Content;
import com.motorola.synerj.ui.widget.IconicTitle;

public class NoticeDialog extends PrimaryView {
    private Content content;

    public NoticeDialog(Image icon, int layout, boolean vibrate) {
        ((IconicTitle) getTitle()).setIcon(icon);
    }

    public NoticeDialog(int iconId, int layout, boolean vibrate) {
        ((IconicTitle) getTitle()).setIcon(new BlankAnimation());
    }

    public int maxContentWidth() { return 168; }

    public void setContent(Content content) {
        this.content = content;
        repaint();
    }

    public int getClientY() { return 20; }

    public void paint(UIGraphics g) {
        paintFrame(this, g);
        if (content != null) content.paint(g, 4, 4, maxContentWidth());
    }

    /** White client area and the 20-pixel title band (icon + title text); shared with ListDialogBase. */
    /** The dialog's background and its title band above the client area. */
    static void paintFrame(PrimaryView view, UIGraphics g) {
        g.translate(0, -20);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 176, 194);
        g.setColor(0xC8D8F0);
        g.fillRect(0, 0, 176, 20);
        IconicTitle title = (IconicTitle) view.getTitle();
        Object icon = title.getIcon();
        int x = 2;
        if (icon instanceof Image) {
            g.drawImage((Image) icon, x, 2, UIGraphics.LEFT | UIGraphics.TOP);
            x += ((Image) icon).getWidth() + 3;
        } else if (icon instanceof Animation) {
            ((Animation) icon).paint(g, x, 2, 0);
            x += ((Animation) icon).getWidth() + 3;
        }
        if (title.getText() != null) {
            Graphics gr = g.getGraphics();
            gr.setColor(0x000000);
            gr.setFont(Font.getDefaultFont());
            gr.drawString(title.getText(), x, 3, Graphics.LEFT | Graphics.TOP);
        }
        g.translate(0, 20);
    }

    /** Blank 16x16 icon standing in for the phone's animated dialog icons. */
    private static class BlankAnimation implements Animation {
        private boolean infinite;

        public void paint(UIGraphics g, int x, int y, int time) {
            g.setColor(0xD8D8D8);
            g.fillRect(x, y, 16, 16);
        }

        public int getWidth() { return 16; }

        public int getHeight() { return 16; }

        public int getDuration() { return 0; }

        public boolean getInfinite() { return infinite; }

        public void setInfinite(boolean infinite) { this.infinite = infinite; }

        public boolean isAnimated() { return false; }

        public void prepareNextFrame() {
        }

        public void rewind() {
        }
    }
}
