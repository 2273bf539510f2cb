// Stand-in for the phone framework's PrimaryViewDecorator: an empty marker class.
package com.motorola.synerj.ui;

public class PrimaryViewDecorator {
}
