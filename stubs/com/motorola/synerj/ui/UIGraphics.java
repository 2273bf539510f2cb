// Stand-in for the phone framework's UIGraphics: only the members the editor calls, plus the host side.
package com.motorola.synerj.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.motorola.media.editor.ImageEditor;

public class UIGraphics {
    public static final int LEFT = Graphics.LEFT, TOP = Graphics.TOP;

    private final Graphics g;

    public UIGraphics(Graphics g) { this.g = g; }

    public Graphics getGraphics() { return g; }

    public void drawImage(Image img, int x, int y, int anchor) {
        if (img != null) g.drawImage(img, x, y, anchor);
    }

    public void translate(int x, int y) { g.translate(x, y); }

    public void setColor(int rgb) { g.setColor(rgb); }

    public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }

    public void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }

    public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }

    /** Draws the engine's preview for handle buf (bw x bh ARGB pixels). */
    public void drawNativeBuffer(int buf, int bw, int bh, int sx, int sy, int w, int h, int dx, int dy) {
        int[] px = ImageEditor.getPreviewPixels(buf);
        if (px == null) return;
        g.drawRGB(px, sy * bw + sx, bw, dx, dy, w, h, true);
    }
}
