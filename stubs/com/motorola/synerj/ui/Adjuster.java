// Stand-in for the phone framework's Adjuster: only the members the editor calls.
package com.motorola.synerj.ui;

import com.motorola.synerj.ui.widget.CheckMarkAdjustments;
import com.motorola.synerj.ui.widget.StringListItemAdjustments;

public class Adjuster {
    public static PrimaryViewDecorator getDecorator(int id) { return new PrimaryViewDecorator(); }

    public static StringListItemAdjustments getStringListItemAdjustments() { return new StringListItemAdjustments(); }

    public static CheckMarkAdjustments getCheckMarkAdjustments(int id) {
        CheckMarkAdjustments a = new CheckMarkAdjustments();
        a.width = 12;
        a.height = 12;
        return a;
    }
}
