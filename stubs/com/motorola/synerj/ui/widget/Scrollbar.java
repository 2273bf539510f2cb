// Stand-in for the phone framework's Scrollbar: only the members the editor calls, plus the host side.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.UIGraphics;

public class Scrollbar extends WidgetBase {
    private int total, visible, pos;

    public Scrollbar() {
        width = 6;
        height = 194;
    }

    public void setScrollbarDims(int total, int visible) {
        this.total = total;
        this.visible = visible;
    }

    public int getSize() { return total; }

    public void setSliderPos(int pos) { this.pos = pos; }

    /** Host side: draws the bar at (x, y), h pixels high, only when total > visible. */
    public void paint(UIGraphics g, int x, int y, int h) {
        if (total <= visible) return;
        g.setColor(0xE0E0E0);
        g.fillRect(x, y, width, h);
        int sh = Math.max(6, h * Math.max(visible, 1) / total);
        int p = Math.max(0, Math.min(pos, total - 1));
        int sy = total > 1 ? (h - sh) * p / (total - 1) : 0;
        g.setColor(0x606060);
        g.fillRect(x + 1, y + sy, width - 2, sh);
    }
}
