// Stand-in for the phone framework's VectorCollection: a live view of a Vector.
package com.motorola.synerj.ui.util;

import java.util.Vector;

public class VectorCollection implements Collection {
    private final Vector v;

    public VectorCollection(Vector v) { this.v = v; }

    public Object at(int index) { return v.elementAt(index); }

    public int size() { return v.size(); }
}
