// Stand-in for the phone framework's PrimaryDisplay: only the members the editor calls, plus the host side.
package com.motorola.synerj.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PrimaryDisplay {
    private static final Vector running = new Vector();

    private final Vector views = new Vector();
    private PrimaryDisplayListener listener;
    private volatile boolean dirty = true;
    private volatile boolean focusLost;
    private Image screen;
    private PrimaryView lastView;

    /** Each call gives a new display. */
    public static PrimaryDisplay getPrimaryDisplay() { return new PrimaryDisplay(); }

    /** Host side: the last running display, or null. */
    public static PrimaryDisplay getForeground() {
        synchronized (running) {
            return running.isEmpty() ? null : (PrimaryDisplay) running.lastElement();
        }
    }

    public void start() {
        synchronized (running) {
            running.removeElement(this);
            running.addElement(this);
        }
        markDirty();
    }

    public void stop() { running.removeElement(this); }

    public void setListener(PrimaryDisplayListener l) { listener = l; }

    public void pushView(PrimaryView view) {
        view.display = this;
        views.addElement(view);
        markDirty();
    }

    public void popView() {
        synchronized (views) {
            if (views.size() > 1) views.removeElementAt(views.size() - 1);
        }
        markDirty();
    }

    public boolean hasFocus() { return !focusLost && getForeground() == this; }

    // ---- host side ----

    public PrimaryView getTopView() {
        synchronized (views) {
            return views.isEmpty() ? null : (PrimaryView) views.lastElement();
        }
    }

    public int getViewCount() { return views.size(); }

    public void keyPressed(int code) { key(0, code); }

    public void keyReleased(int code) { key(1, code); }

    public void keyRepeated(int code) { key(2, code); }

    private void key(int type, int code) {
        PrimaryView v = getTopView();
        if (v == null || v.handleKey(type, code)) return;
        UIKeyboardListener l = v.getKeyboardListener();
        if (l == null) return;
        if (type == 0) l.onKeyDown(code);
        else if (type == 1) l.onKeyReleased(code);
        else l.onKeyRepeated(code);
    }

    /** The soft key's command (if enabled), or key -21 / -22 when the view has none. */
    public void softKey(boolean left) {
        PrimaryView v = getTopView();
        if (v == null) return;
        Vector cmds = v.getCommands(left ? -103 : -104);
        if (cmds.isEmpty()) {
            keyReleased(left ? -21 : -22);
            return;
        }
        PrimaryView.Command c = (PrimaryView.Command) cmds.firstElement();
        if (c.enabled) command(c.id);
    }

    public void command(int id) {
        PrimaryView v = getTopView();
        UICommandListener l = v == null ? null : v.getCommandListener();
        if (l != null) l.onCommand(id);
    }

    public void setFocus(boolean focus) {
        focusLost = !focus;
        PrimaryDisplayListener l = listener;
        if (l != null) {
            if (focus) l.gainFocus(this);
            else l.loseFocus(this);
        }
        markDirty();
    }

    public void destroy() {
        PrimaryDisplayListener l = listener;
        if (l != null) l.destroyed(this);
    }

    public boolean isDirty() { return dirty; }

    void markDirty() { dirty = true; }

    /** Paints the whole 176x220 screen into one offscreen image and returns it. */
    public synchronized Image render() {
        dirty = false;
        if (screen == null) screen = Image.createImage(176, 220);
        PrimaryView v = getTopView();
        Graphics g = screen.getGraphics();
        if (v != lastView) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, 176, 194);
            lastView = v;
        }
        if (v != null) {
            g.setClip(0, 0, 176, 194);
            // A view paints in its client area's coordinates.
            g.translate(v.getClientX(), v.getClientY());
            v.paint(new UIGraphics(g));
            g = screen.getGraphics();
            g.setClip(0, 0, 176, 194);
            int y = v.getClientY();
            v.getScrollbar().paint(new UIGraphics(g), 176 - v.getScrollbar().getWidth(), y, 194 - y);
        }
        g = screen.getGraphics();
        g.setColor(0x303030);
        g.fillRect(0, 194, 176, 26);
        if (v != null) {
            Font f = Font.getDefaultFont();
            g.setFont(f);
            int ty = 194 + (26 - f.getHeight()) / 2;
            softLabel(g, v.getCommands(-103), 3, ty, Graphics.LEFT | Graphics.TOP);
            softLabel(g, v.getCommands(-104), 173, ty, Graphics.RIGHT | Graphics.TOP);
        }
        return screen;
    }

    private static void softLabel(Graphics g, Vector cmds, int x, int y, int anchor) {
        if (cmds.isEmpty()) return;
        PrimaryView.Command c = (PrimaryView.Command) cmds.firstElement();
        if (c.label == null) return;
        g.setColor(c.enabled ? 0xFFFFFF : 0x808080);
        g.drawString(c.label, x, y, anchor);
    }
}
