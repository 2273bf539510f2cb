// Stand-in for the phone framework's ListAdjustments: only the members the editor calls.
package com.motorola.synerj.ui.widget;

public class ListAdjustments {
    public static ListAdjustments getAdjustments(int id) { return new ListAdjustments(); }
}
