// Stand-in for the phone framework's Framework: only the members the editor calls, plus the host side.
package com.motorola.synerj.fw;

import java.util.Vector;

public class Framework {
    private static final Vector listeners = new Vector();

    public static void addSuspendListener(FrameworkSuspendListenerEx l) {
        if (!listeners.contains(l)) listeners.addElement(l);
    }

    public static void removeSuspendListener(FrameworkSuspendListenerEx l) { listeners.removeElement(l); }

    /** Host side: the phone suspends the framework. */
    public static void suspend() {
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            FrameworkSuspendListenerEx l = (FrameworkSuspendListenerEx) ls[i];
            l.onFrameworkSuspendEx();
            l.onFrameworkSuspend();
        }
    }
}
