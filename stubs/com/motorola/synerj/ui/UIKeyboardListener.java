// Stand-in for the phone framework's UIKeyboardListener: only the members the editor calls.
package com.motorola.synerj.ui;

public interface UIKeyboardListener {
    void onKeyDown(int keyCode);
    void onKeyReleased(int keyCode);
    void onKeyLongPress(int keyCode);
    void onKeyShortPress(int keyCode);
    void onKeyRepeated(int keyCode);
}
