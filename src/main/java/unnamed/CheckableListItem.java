/*
 * A list row that draws a focus fill, an optional check mark, a colour box, and then the inherited
 * text. Running the action and giving the label are passed to target when one is set.
 */
package unnamed;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.CheckMark;
import com.motorola.synerj.ui.widget.CheckMarkAdjustments;
import com.motorola.synerj.ui.widget.StringListItem;

public class CheckableListItem extends StringListItem implements LabelSource{
	
	private LabelSource target;
	private int index;
	private boolean checked;
	private String label;
	
	/**
	 * Creates a new <code>CheckableListItem</code>
	 * @param text
	 */
	public CheckableListItem(String text, int index){
		super(Adjuster.getStringListItemAdjustments(), text);
		
		this.index = index;
		label = text;	
	}
	
	public void paint(UIGraphics g, boolean isFocused, int screenX, int screenY)
	{
		//Paint fill on selected items
		if(isFocused)
		{
			g.drawImage(Skin.getImageProperty(109), -1, -1, UIGraphics.LEFT | UIGraphics.TOP);
		}
		
		CheckMarkAdjustments cma = Adjuster.getCheckMarkAdjustments(0);
		//draw check mark on the left
		if (checked)
		{	
			g.translate(4, 3);
			CheckMark.paint(cma, g, true, true);
			g.translate(-4, -3);
		}
		
		//draw left color box
		int width = cma.width + 4;
		
		// Moves past the check-mark slot, so the box starts at cma.width + 4 and 3 pixels down.
		g.translate(width, 3);
		
		
		// The index doubles as the RGB colour of the box.
		g.setColor(index);
		g.fillRect(0, 0, cma.width, cma.height);
		
		// Moves right by the same width again and back up, so the inherited text draws two slots
		// in at the original height.
		g.translate(width, -3);
		
		super.paint(g, isFocused, screenX, screenY);
		
		//return before modification
		g.translate(-2 * (cma.width + 4), 0);
	}
	
	
	public void execute(){
		if (target != null) target.execute();
	}

	public boolean isEnabled()
	{
		return target != null;
	}

	public String getLabel()
	{
		// Without a target, the text given to the constructor is the label.
		return (target != null) ? target.getLabel() : label;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}
}
