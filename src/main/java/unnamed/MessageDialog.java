/*
 * Notice dialog whose two constructors take an Image icon or an icon id. Both pass the icon,
 * layout and vibration flag to the platform NoticeDialog and then set the title and a body text
 * wrapped to the dialog's width.
 */
package unnamed;

import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.dialog.NoticeDialog;
import com.motorola.synerj.ui.util.ContentFormatter;

import javax.microedition.lcdui.Image;

/**
* Notice dialog showing a title and a formatted text body.
*/
public class MessageDialog extends NoticeDialog
{
    public MessageDialog(String title, String content, Image icon, int layout, boolean vibrateOnAppear)
    {
        super(icon, layout, vibrateOnAppear);
        setTitleAndContent(title, content);
     
    }
    public MessageDialog(String title, String content, int iconId, int layout, boolean vibrateOnAppear)
    {
        super(iconId, layout, vibrateOnAppear);
        setTitleAndContent(title, content);
       
    }
    private void setTitleAndContent(String title, String content)
    {

        // Runs after the superclass constructor, so maxContentWidth is the built dialog's width;
        // the formatter lays out the single content item before getContent hands it to the dialog.
        setTitle(title, 2);
        
        // Set content
        ContentFormatter cFormat = new ContentFormatter(maxContentWidth(), Fonts.get(4), 3);
        cFormat.addItem(content);
        cFormat.format(2);
        setContent(cFormat.getContent(null));
    }
}
