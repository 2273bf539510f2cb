// Stand-in for the phone framework's PrimaryView: only the members the editor calls, plus the host side.
package com.motorola.synerj.ui;

import java.util.Vector;

import com.motorola.synerj.ui.widget.IconicTitle;
import com.motorola.synerj.ui.widget.Scrollbar;

public class PrimaryView {
    /** Host side: one menu or soft-key command. */
    public static class Command {
        public int parent, id, pos;
        public String label;
        public boolean enabled = true;
    }

    private final Vector commands = new Vector();
    private final IconicTitle title = new IconicTitle();
    private final Scrollbar scrollbar = new Scrollbar();
    private UICommandListener commandListener;
    private UIKeyboardListener keyboardListener;
    volatile PrimaryDisplay display; // set by PrimaryDisplay.pushView

    protected PrimaryView() {
    }

    public PrimaryView(PrimaryViewDecorator decorator) {
    }

    public void setTitle(String text, int style) {
        title.setText(text);
        repaint();
    }

    public Object getTitle() { return title; }

    public synchronized void addMenuCommand(int parent, String label, int id, int pos) {
        Command c = new Command();
        c.parent = parent;
        c.label = label;
        c.id = id;
        c.pos = pos;
        int i = indexOf(id);
        if (i >= 0) commands.setElementAt(c, i);
        else commands.addElement(c);
        repaint();
    }

    /** A sub-menu goes with the commands under it. */
    public synchronized void removeCommand(int id) {
        int i = indexOf(id);
        if (i >= 0) commands.removeElementAt(i);
        for (int j = commands.size() - 1; j >= 0; j--) {
            if (((Command) commands.elementAt(j)).parent == id) commands.removeElementAt(j);
        }
        repaint();
    }

    public synchronized void enableCommand(int id, boolean enabled) {
        int i = indexOf(id);
        if (i >= 0) ((Command) commands.elementAt(i)).enabled = enabled;
        repaint();
    }

    private int indexOf(int id) {
        for (int i = 0; i < commands.size(); i++) {
            if (((Command) commands.elementAt(i)).id == id) return i;
        }
        return -1;
    }

    /** Host side: the commands under parent, sorted by pos (stable). */
    public synchronized Vector getCommands(int parent) {
        Vector v = new Vector();
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.parent != parent) continue;
            int j = v.size();
            while (j > 0 && ((Command) v.elementAt(j - 1)).pos > c.pos) j--;
            v.insertElementAt(c, j);
        }
        return v;
    }

    public void setCommandListener(UICommandListener l) { commandListener = l; }

    public UICommandListener getCommandListener() { return commandListener; }

    public void setKeyboardListener(UIKeyboardListener l) { keyboardListener = l; }

    public UIKeyboardListener getKeyboardListener() { return keyboardListener; }

    public String getTitleText() { return title.getText(); }

    /** Host side: called by the display before the keyboard listener (0 down, 1 released, 2 repeated). */
    protected boolean handleKey(int type, int keyCode) { return false; }

    public Scrollbar getScrollbar() { return scrollbar; }

    public void paint(UIGraphics g) {
    }

    public void repaint() {
        PrimaryDisplay d = display;
        if (d != null) d.markDirty();
    }

    public void repaint(int x, int y, int w, int h) { repaint(); }

    public void serviceRepaints() { repaint(); }

    public int getWidth() { return 176; }

    public int getHeight() { return 194; }

    public int getClientX() { return 0; }

    public int getClientY() { return 0; }

    public int getClientWidth() { return 176; }
}
