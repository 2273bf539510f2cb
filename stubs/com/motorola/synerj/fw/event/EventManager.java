// Stand-in for the phone framework's EventManager: only the members the editor calls, plus the host side.
package com.motorola.synerj.fw.event;

import java.util.Hashtable;
import java.util.Vector;

public class EventManager {
    private static final Hashtable handlers = new Hashtable();

    public static synchronized void registerEventHandler(String event, EventHandler handler) {
        Vector v = (Vector) handlers.get(event);
        if (v == null) handlers.put(event, v = new Vector());
        if (!v.contains(handler)) v.addElement(handler);
    }

    /** Host side: calls the handlers registered for event, on the caller's thread. */
    public static void postEvent(String event, int value, Object data) {
        Object[] hs;
        synchronized (EventManager.class) {
            Vector v = (Vector) handlers.get(event);
            hs = v == null ? new Object[0] : v.toArray();
        }
        for (int i = 0; i < hs.length; i++) ((EventHandler) hs[i]).handleEvent(event, value, data);
    }
}
