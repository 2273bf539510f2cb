// Stand-in for the phone framework's Animation: only the members the editor calls.
package com.motorola.synerj.ui;

public interface Animation {
    void paint(UIGraphics g, int x, int y, int time);
    int getWidth();
    int getHeight();
    int getDuration();
    boolean getInfinite();
    void setInfinite(boolean infinite);
    boolean isAnimated();
    void prepareNextFrame();
    void rewind();
}
