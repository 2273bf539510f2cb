package unnamed;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.OutlinedTextAdjuster;
import com.motorola.synerj.ui.widget.StringListItem;

/**
 * A form field: its label, and its value beside it, which left and right scroll like a marquee
 * when it is long. Typed characters are added to the value and code 8 takes the last one away.
 * Selecting the field runs its action, if it has one.
 */
public class MarqueeFormItem extends StringListItem implements ScrollableItem, Executable {
	private final Executable action;
	private String value = "";
	private int offset;

	public MarqueeFormItem(String label, Executable action) {
		super(Adjuster.getStringListItemAdjustments(), label);
		this.action = action;
	}

	public void setValue(String value) {
		// A null value becomes the empty string, and scrolling starts again from the first
		// character.
		this.value = (value != null) ? value : "";
		offset = 0;
	}

	public String getValue() {
		return value;
	}

	public void handleKeyEvent(int keyCode) {
		if (keyCode == -2) {
			if (offset > 0) offset--;
		} else if (keyCode == -5) {
			// The offset stays below the length, so at least the last character remains shown. For
			// "abc" the offset runs from 0 to 2, and for an empty value it stays at 0.
			if (offset < value.length() - 1) offset++;
		} else if (keyCode == 8) {
			// Removing a character from an empty value leaves it empty. The offset is left as it
			// was.
			if (value.length() > 0) value = value.substring(0, value.length() - 1);
		} else if (keyCode >= 32) {
			// Codes below 32, other than 8, are ignored.
			value += (char) keyCode;
		}
	}

	public void execute() {
		if (action != null) action.execute();
	}

	public void paint(UIGraphics g, boolean isFocused, int width, int height) {
		if (isFocused) {
			g.drawImage(Skin.getImageProperty(109), -1, -1, UIGraphics.LEFT | UIGraphics.TOP);
		}
		super.paint(g, isFocused, width, height);
		OutlinedTextAdjuster.setType(5);
		// Deleting can leave the offset past the end of the value, so it is capped at the length
		// and shows an empty tail instead of throwing.
		OutlinedTextAdjuster.drawText(g, value.substring(Math.min(offset, value.length())), 64, 3);
	}
}
