// Stand-in for the phone framework's ui.util.Collection: only the members the editor calls.
package com.motorola.synerj.ui.util;

public interface Collection {
    Object at(int index);
    int size();
}
