/*
 * Keeps the rows of a list widget built with adjustment set 2, plus a title, an icon and left and
 * right actions that a dialog reads to set up its heading and soft commands. The add and clear
 * methods change only the items vector; refreshItems wraps that vector in a VectorCollection and
 * passes it to setItemsData. The widget's data therefore reflects the vector only as of the last
 * refresh.
 */
package unnamed;

import com.motorola.synerj.ui.util.VectorCollection;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListAdjustments;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ActionList extends List
{
    /**
     * Public, so callers may also change it directly; the widget sees those changes only after
     * refreshItems.
     */
    public Vector items = new Vector();

    private LabelSource leftAction;
    private LabelSource rightAction;
    private String title;
    private Image icon;
    private int selectedIndex;

    public ActionList()
    {
        super(ListAdjustments.getAdjustments(2),
        null, 1);
    }

    public void setIconAndTitle(Image imageIcon, String text)
    {
        icon = imageIcon;
        title = text;
    }

    public void setTitle(String text)
    {
        title = text;
    }

    public Image getIcon()
    {
        return icon;
    }

    public String getTitle()
    {
        return title;
    }

    public void addAction(LabelSource action)
    {
        items.addElement(new SelectableListItem(action));
    }

    public void addIndexItem(String text,int index){
    	items.addElement(new SelectableListItem(text, index));    	
    }
    
    public void addLabelItem(String text, String subtext)
    {
        items.addElement(new SelectableListItem(text, subtext));
    }

    public void clearItems()
    {
        items.removeAllElements();
    }

    public void addActionItem(String label,int index)
    {
        items.addElement(new CheckableListItem(label,index));
    }

    public void refreshItems()
    {
        setItemsData(new VectorCollection(items));
    }

    public void setLeftAction(LabelSource theLeftAction)
    {
        leftAction = theLeftAction;
    }

    public void setRightAction(LabelSource theRightAction)
    {
        rightAction = theRightAction;
    }

    /**
     * Every SelectableListItem or CheckableListItem whose label equals the given text is updated,
     * so rows with the same label are checked or unchecked together. Rows of any other type are
     * skipped.
     */
    public void setItemChecked(String labelForCheckedItem,boolean isChecked)
    {
		for (Enumeration e = items.elements(); e.hasMoreElements(); )
		{
			Object obj = e.nextElement();
			if (obj instanceof SelectableListItem)
			{
				if (((SelectableListItem)obj).getLabel().equals(labelForCheckedItem))
				{
					((SelectableListItem)obj).setChecked(isChecked);
				}
			}
			else if (obj instanceof CheckableListItem)
			{
				if (((CheckableListItem)obj).getLabel().equals(labelForCheckedItem))
				{
					((CheckableListItem)obj).setChecked(isChecked);
				}
			}
        }

    }

    public LabelSource getLeftAction()
    {
        return leftAction;
    }

    public LabelSource getRightAction()
    {
        return rightAction;
    }

    /**
     * Counts the vector, which can differ from the widget's data until refreshItems runs.
     */
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Only stores the index for getSelectedItem. Nothing here checks it against the item count.
     */
    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
        return;
    }

    /**
     * Reads from the data last passed to setItemsData, not from the vector, so the index refers to
     * the rows as of the last refreshItems.
     */
    public Object getSelectedItem()
    {
        return getItemsData().at(selectedIndex);
    }
}
