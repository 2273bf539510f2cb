// Stand-in for the phone framework's IconicTitle: only the members the editor calls, plus the host side.
package com.motorola.synerj.ui.widget;

import javax.microedition.lcdui.Image;

import com.motorola.synerj.ui.Animation;

public class IconicTitle {
    private Object icon;
    private String text;

    public void setIcon(Image image) { icon = image; }

    public void setIcon(Animation animation) { icon = animation; }

    /** An Image, an Animation or null. */
    public Object getIcon() { return icon; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }
}
