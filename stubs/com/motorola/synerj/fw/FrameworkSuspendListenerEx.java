// Stand-in for the phone framework's FrameworkSuspendListenerEx: only the members the editor calls.
package com.motorola.synerj.fw;

public interface FrameworkSuspendListenerEx {
    boolean onFrameworkSuspendEx();
    void onFrameworkSuspend();
}
