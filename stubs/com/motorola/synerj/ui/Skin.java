// Stand-in for the phone framework's Skin: only the members the editor calls.
package com.motorola.synerj.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Skin {
    private static final Hashtable cache = new Hashtable();

    /** A blank light-grey placeholder of a plausible size, cached per id. */
    public static synchronized Image getImageProperty(int id) {
        Integer key = new Integer(id);
        Image img = (Image) cache.get(key);
        if (img == null) {
            int w = 16, h = 16;
            if (id == 202) { w = 45; h = 45; }
            else if (id >= 203 && id <= 214) { w = 15; h = 15; }
            else if (id == 109) { w = 176; h = 20; }
            else if (id >= 274 && id <= 277) { w = 4; h = 8; }
            else if (id == 199 || id == 200) { w = 1; h = 8; }
            img = Image.createImage(w, h);
            Graphics g = img.getGraphics();
            g.setColor(0xD8D8D8);
            g.fillRect(0, 0, w, h);
            cache.put(key, img);
        }
        return img;
    }
}
