// Stand-in for the phone framework's ResourceManager: only the members the editor calls.
package com.motorola.synerj.svc.auf;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResourceManager {
    public static ResourceManager getResourceManager(String name) { return new ResourceManager(); }

    /** A blank 20x20 placeholder. */
    public Image getImage(int id) {
        Image img = Image.createImage(20, 20);
        Graphics g = img.getGraphics();
        g.setColor(0xD8D8D8);
        g.fillRect(0, 0, 20, 20);
        return img;
    }
}
