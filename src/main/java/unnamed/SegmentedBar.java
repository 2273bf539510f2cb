package unnamed;

import com.motorola.synerj.ui.UIGraphics;

/**
 * The slider: a line with one tick per notch boundary and a knob at the current position, which
 * runs from -notches/2 to notches/2.
 */
public class SegmentedBar {
	private int notches;
	private int x, y, width, height;
	private int value;
	private boolean selected;

	public SegmentedBar(int notches, int x, int y, int width, int height) {
		this.notches = notches;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setRange(int notches) {
		this.notches = notches;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void paint(UIGraphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(x, y + height / 2 - 1, width, 3);
		for (int i = 0; i <= notches; i++) {
			// With width 100 and 4 notches, the ticks fall at 0, 25, 50, 75 and 100 past x.
			// notches must be above zero.
			g.fillRect(x + i * width / notches, y + 4, 1, height - 8);
		}
		g.setColor(0x0000FF);
		// Value 0 sits in the middle of the bar: with 4 notches and width 100, value -2 is at x
		// and value 0 at x+50. The -3 centres the 7-pixel knob.
		g.fillRect(x + (value + notches / 2) * width / notches - 3, y, 7, height);
	}
}
