// Stand-in for the phone framework's CheckMarkAdjustments: only the members the editor calls.
package com.motorola.synerj.ui.widget;

public class CheckMarkAdjustments {
    public int width, height;
}
