/*
 * Stores a text with its box and a selection flag. draw uses only the text, x and y, rendering
 * outlined text of type 5 eight pixels above y.
 */
package unnamed;

import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.OutlinedTextAdjuster;

public class TextLabel
{
	private int x, y, width, height;
	private String text;
	private boolean selected;
	
	public TextLabel(String text, int x, int y, int width, int height)
	{
		this.text = text;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void draw(UIGraphics g)
	{
		OutlinedTextAdjuster.setType(5);
		OutlinedTextAdjuster.drawText(g, text, x, y-8);
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	public boolean getSelected()
	{
		return selected;
	}
	
	public void setSelected(boolean v)
	{
		selected = v;
	}
}
