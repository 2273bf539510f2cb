/*
 * Shows an ActionList as a dialog and maps keys and soft commands to the list's rows and to its
 * left and right actions. setItemList installs the list and takes the title, icon and the two
 * commands (ids 1000 and 1001) from it. Keys -5 and -2 scroll within the current row, -20 runs it
 * and -8 runs the right action. Each handler casts getList() to ActionList, so only an ActionList
 * may be installed.
 */
package unnamed;

import com.motorola.synerj.ui.PrimaryViewDecorator;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.dialog.ListDialogBase;
import com.motorola.synerj.ui.widget.IconicTitle;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListItem;

import javax.microedition.lcdui.Image;

public class ItemListDialog extends ListDialogBase implements UIKeyboardListener, UICommandListener
{
    public ItemListDialog(PrimaryViewDecorator decorator)
    {
        super(decorator);
    }

    public ItemListDialog()
    {
    }

    /**
     * A checkable row that is enabled, or a selectable row that has a source, executes itself.
     * Otherwise the left action runs and the rows act as radio buttons: every row with the current
     * row's label is checked and all others are unchecked. For example, rows A, B, C with B
     * current give B checked and A and C unchecked. Rows of any other type are executed directly.
     */
    private void runCurrentAction()
    {
        try
        {
            ActionList list = (ActionList)getList();
            ListItem item = list.getCurrentItem();
            if (item instanceof CheckableListItem)
            {
                if (((CheckableListItem)item).isEnabled())
                {
                    ((Executable)item).execute();
                }
                else
                {
                    if (list.getLeftAction() != null)
                        list.getLeftAction().execute();
                    // Each entry in the data is cast to the current row's type, so this path
                    // expects a list made only of that type.
                    for (int i = 0; i < list.getItemsData().size(); i++)
                    {
                        String label = ((CheckableListItem)list.getItemsData().at(i)).getLabel();
                        if (label.equals(((CheckableListItem)item).getLabel()))
                        {
                            list.setItemChecked(label, true);
                        }
                        else
                        {
                            list.setItemChecked(label, false);
                        }
                    }
                }
            }
            else
            if (item instanceof SelectableListItem)
            {
                if (((SelectableListItem)item).hasSource())
                {
                    ((Executable)item).execute();
                }
                else
                {
                    if (list.getLeftAction() != null)
                        list.getLeftAction().execute();
                    for (int i = 0; i < list.getItemsData().size(); i++)
                    {
                        String label = ((SelectableListItem)list.getItemsData().at(i)).getLabel();
                        if (label.equals(((SelectableListItem)item).getLabel()))
                        {
                            list.setItemChecked(label, true);
                        }
                        else
                        {
                            list.setItemChecked(label, false);
                        }
                    }
                }
            }
            else
            { //non selectable action
        		((Executable)list.getCurrentItem()).execute();
            }
        }
        catch (NullPointerException npe)
        {
            // A missing current row or action surfaces here as NullPointerException and is only
            // logged. Other exceptions, such as a failed cast, are not caught.
            Log.log((byte) 1, "Can not execute action, action item is absent");
        }
    }

    /**
     * Codes -5 and -2 are passed to the current row only if it is a ScrollableItem; the dialog
     * repaints in either case.
     */
    public void onKeyDown(int keyCode)
    {
        ListItem item = null;
        switch (keyCode)
        {
            case -5:
            case -2:
                item = ((ActionList)getList()).getCurrentItem();
                if (item instanceof ScrollableItem)
                    ((ScrollableItem)item).handleKeyEvent(keyCode);
                repaint();
                break;
            default:
                break;
        }
    }

    /**
     * Title, icon and commands are read again from the new list on every call.
     */
    public void setItemList(List source)
    {
        setList(source);
        updateTitle();
        updateMenuCommands();
    }

    private void updateTitle()
    {
        ActionList al = (ActionList)getList();
        Image icon = al.getIcon();
        String title = al.getTitle();
        if (title != null)
        {
            setTitle(title,2);
        }
        else
        {
            // A null title is shown as an empty string.
            setTitle("",2);
        }
        if (icon != null)
        {
            // The icon is applied only when the title widget is an IconicTitle; any failure is
            // printed and the icon is skipped.
            try
            {
                ((IconicTitle)getTitle()).setIcon(icon);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * A command exists only when the matching action is set; onCommand and setActionEnabled refer
     * to these ids.
     */
    private void updateMenuCommands()
    {
        ActionList al = (ActionList)getList();
        if (al.getLeftAction() != null)
        {
            addMenuCommand(-103, al.getLeftAction().getLabel(),1000,0);
        }
        if (al.getRightAction() != null)
        {
            addMenuCommand(-104, al.getRightAction().getLabel(),1001,0);
        }
    }

    public void onKeyReleased(int keyCode)
    {
        switch (keyCode)
        {
            case -8:
                ActionList list = (ActionList)getList();
                if (list.getRightAction() != null)
                    list.getRightAction().execute();
                break;
            case -20:
                runCurrentAction();
                break;
            default:
                break;
        }
    }

    public void onKeyLongPress(int keyCode)
    {
    }

    public void onKeyShortPress(int keyCode)
    {
    }

    /**
     * Held keys keep scrolling the current row.
     */
    public void onKeyRepeated(int keyCode)
    {
        onKeyDown(keyCode);
    }


    public void onCommand(int cmd)
    {
        ActionList list = (ActionList)getList();
        switch (cmd)
        {
            case 1000:
                if (list.getLeftAction() != null)
                {
                    // A left action labelled Strings.selectLabel means "run the highlighted row";
                    // any other left action runs only when a memory card is available.
                    if (list.getLeftAction().getLabel().equals(Strings.selectLabel))
                    {
                        runCurrentAction();
                    }
                    else if (LogicEngine.isMemoryCardAvailable())
                    {
                        list.getLeftAction().execute();
                    }
                }
                break;
            case 1001:
                if (list.getRightAction() != null)
                    list.getRightAction().execute();
                break;
            default:
                break;
        }
    }

    /**
     * Affects only the left command, id 1000.
     */
    public void setActionEnabled(boolean enabled)
    {
        enableCommand(1000, enabled);
    }
}
