// Stand-in for the phone framework's Volume application: only the members the editor calls.
package com.motorola.synerj.apps.volume;

public class Volume {
    private static final Volume instance = new Volume();

    public static Volume getVolume() { return instance; }

    public void launch(int mode) { System.out.println("Volume.launch(" + mode + ")"); }
}
