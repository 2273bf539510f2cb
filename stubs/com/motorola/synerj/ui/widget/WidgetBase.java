// Stand-in for the phone framework's WidgetBase: only the members the editor calls.
package com.motorola.synerj.ui.widget;

public class WidgetBase {
    int width, height; // set by the subclasses

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
