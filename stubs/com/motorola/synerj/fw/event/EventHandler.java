// Stand-in for the phone framework's EventHandler: only the members the editor calls.
package com.motorola.synerj.fw.event;

public interface EventHandler {
    void handleEvent(Object event, int value, Object data);
}
