// Stand-in for the phone framework's List widget: only the members the editor calls, plus the host side.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.util.Collection;

public class List extends WidgetBase {
    private Collection data;
    private int current;

    public List(ListAdjustments adjustments, Collection data, int mode) {
        this.data = data;
        width = 176;
        height = 174;
    }

    public void setItemsData(Collection data) { this.data = data; }

    public Collection getItemsData() { return data; }

    public ListItem getCurrentItem() {
        int i = getCurrentIndex();
        return i < 0 ? null : (ListItem) data.at(i);
    }

    /** Host side: the focused row, kept inside the data (-1 when empty). */
    public int getCurrentIndex() {
        int n = data == null ? 0 : data.size();
        if (n == 0) return -1;
        current = Math.max(0, Math.min(current, n - 1));
        return current;
    }

    public void setCurrentIndex(int index) { current = index; }
}
