// Stand-in for the phone framework's UICommandListener: only the members the editor calls.
package com.motorola.synerj.ui;

public interface UICommandListener {
    void onCommand(int id);
}
