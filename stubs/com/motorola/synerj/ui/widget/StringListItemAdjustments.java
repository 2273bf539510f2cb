// Stand-in for the phone framework's StringListItemAdjustments: an empty class.
package com.motorola.synerj.ui.widget;

public class StringListItemAdjustments {
}
