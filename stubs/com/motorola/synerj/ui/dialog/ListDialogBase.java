// Stand-in for the phone framework's ListDialogBase: only the members the editor calls.
package com.motorola.synerj.ui.dialog;

import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.PrimaryViewDecorator;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.Collection;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListItem;

public class ListDialogBase extends PrimaryView {
    private static final int ROW = 20, ROWS = (194 - 20) / ROW;

    private List list;
    private int top; // first row shown

    public ListDialogBase() {
    }

    public ListDialogBase(PrimaryViewDecorator decorator) {
        super(decorator);
    }

    public List getList() { return list; }

    public void setList(List list) {
        this.list = list;
        top = 0;
        repaint();
    }

    public int getClientY() { return 20; }

    public void paint(UIGraphics g) {
        NoticeDialog.paintFrame(this, g);
        Collection data = list == null ? null : list.getItemsData();
        if (data == null) return;
        int n = data.size(), cur = list.getCurrentIndex();
        if (cur >= 0 && cur < top) top = cur;
        if (cur >= top + ROWS) top = cur - ROWS + 1;
        if (top > Math.max(0, n - ROWS)) top = Math.max(0, n - ROWS);
        getScrollbar().setScrollbarDims(n, ROWS);
        getScrollbar().setSliderPos(Math.max(cur, 0));
        for (int i = top; i < n && i < top + ROWS; i++) {
            int y = (i - top) * ROW;
            if (i == cur) {
                g.setColor(0xB0C8F0);
                g.fillRect(0, y, 176, ROW);
            }
            Object item = data.at(i);
            if (!(item instanceof ListItem)) continue;
            g.translate(0, y);
            ((ListItem) item).paint(g, i == cur, 176, ROW);
            g.translate(0, -y);
        }
    }

    /** Up (-1) / down (-6), on down or repeat, move the focus with wrapping. */
    protected boolean handleKey(int type, int keyCode) {
        if (type == 1 || (keyCode != -1 && keyCode != -6) || list == null) return false;
        int n = list.getItemsData() == null ? 0 : list.getItemsData().size();
        if (n > 0) {
            int cur = list.getCurrentIndex() + (keyCode == -1 ? -1 : 1);
            list.setCurrentIndex((cur + n) % n);
            repaint();
        }
        return true;
    }
}
