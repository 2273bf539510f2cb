/*
 * List row that takes its label and action from a LabelSource, or holds a fixed label with either
 * an int value or a subtitle. paint draws the selection image when selected and a check mark when
 * checked. It then draws the base row text shifted right past the check mark. execute forwards to
 * the source only when one exists and the item is enabled.
 */
package unnamed;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.CheckMark;
import com.motorola.synerj.ui.widget.CheckMarkAdjustments;
import com.motorola.synerj.ui.widget.StringListItem;

import javax.microedition.lcdui.Graphics;

public class SelectableListItem extends StringListItem implements LabelSource {
	
	private LabelSource source;
	private String subtitle;
	private String label;
	private int value;

	private boolean checked;
	
	public SelectableListItem(LabelSource source) {
		super(Adjuster.getStringListItemAdjustments(), source.getLabel());
		this.source = source;
	}
	
	public SelectableListItem(String label, int value) {
		super(Adjuster.getStringListItemAdjustments(), label);
		this.label = label;
		this.value = value;
	}
	
	public SelectableListItem(String label, String subtitle) {
		super(Adjuster.getStringListItemAdjustments(), label);
		this.label = label;
		this.subtitle = subtitle;
	}

	// Paints an optional check mark and shifts the text to the right of it
	public void paint(UIGraphics g, boolean isSelected, int width, int height) {
		// The selection image is drawn before the text so the text lands over it.
		if (isSelected)
		{
			g.drawImage(Skin.getImageProperty(109), -1, -1, Graphics.TOP | Graphics.LEFT);
		}

		CheckMarkAdjustments adj = Adjuster.getCheckMarkAdjustments(0); 
		// Text starts 8 pixels past the check mark width, e.g. a width of 12 gives 20, whether or
		// not the mark is painted, so checked and unchecked rows line up.
		final int textLeftInset = adj.width + 8;
		
		if (checked) {
			//paint icon
			g.translate(4, 2);
			CheckMark.paint(adj, g, true, true);
			g.translate(-4, -2);
		}
		
		// Each translate is undone right after its drawing, so the caller's origin is unchanged on
		// return.
		g.translate(textLeftInset, 0);
		super.paint(g, isSelected, width, height);
 		g.translate(-textLeftInset, 0);
	}
	
	public void execute() {
		if (source != null && getEnabled()) {
			source.execute();
		}
	}
	
	public boolean hasSource() {
		return source != null;
	}
	
	public String getLabel() {
		// With a source, the label is asked for on every call, while the base row kept the text
		// read once in the constructor.
		return source != null ? source.getLabel() : label;
	}
	/**
	 * Stays 0 for items built from a source or with a subtitle.
	 */
	public int getValue() {
		return value;
	}
	public String getSubtitle() {
		return subtitle;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
