/*
 * Shows a wait notice on a separate primary display. When the platform destroys that display, it
 * clears LogicEngine's session-waiting flag and wakes threads waiting on appActiveLock. show
 * starts the display, builds a NoticeDialog holding Strings.waitText followed by "...", registers
 * itself as the display listener and pushes the dialog. stop tears the display down and drops the
 * singleton.
 */
package unnamed;

import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryDisplayListener;
import com.motorola.synerj.ui.dialog.NoticeDialog;
import com.motorola.synerj.ui.util.ContentFormatter;

/*
 * Shows a please-wait notice on its own primary display
 */
public class PleaseWaitDisplay implements PrimaryDisplayListener {
	  private PrimaryDisplay display;
	  private NoticeDialog dialog;
	  private ContentFormatter cf;
	  private static PleaseWaitDisplay instance = null;

	  public static PleaseWaitDisplay getInstance() {
	    if (instance == null) {
	      instance = new PleaseWaitDisplay();
	    }
	    return instance;
	  }

	  public void show() {
	    Log.log((byte) 0, "PleaseWaitDisplay.show()");
	    display = PrimaryDisplay.getPrimaryDisplay();
	    display.start();
	    // The dialog is rebuilt on each show, so the text always comes from the current
	    // Strings.waitText.
	    dialog = new NoticeDialog(3, -1, true);
	    cf = new ContentFormatter(dialog.maxContentWidth(), Fonts.get(4), 3);

	    cf.format(0);
	    cf.addItem(Strings.waitText, "...");
	    cf.format(0);
	    dialog.setContent(cf.getContent(null));
	    
	    Log.log((byte) 0, "PleaseWaitDisplay.show() setListener(this)");
	    // The listener is set before pushView, so callbacks such as destroyed reach this object.
	    display.setListener(this);
	    display.pushView(dialog);
	    dialog.serviceRepaints();
	  }

	  public void stop() {
	    Log.log((byte) 0, "PleaseWaitDisplay.stop()");
	    if (display != null) {
	      display.stop();
	      display = null;
	    }
	    dialog = null;
	    cf = null;
	    // Clearing instance makes the next getInstance build a new object.
	    instance = null;
	  }


	  /**
	   * Only valid between show and stop, while display is set.
	   */
	  public boolean hasFocus() {
	    return display.hasFocus();
	  }

	  public void gainFocus(PrimaryDisplay display) {
	  }

	  public void loseFocus(PrimaryDisplay display) {
	  }

	  public void destroyed(PrimaryDisplay display) {
	    Log.log((byte) 0, "PleaseWaitDisplay.destroyed()");
	    stop();
	    // The flag is cleared before notifyAll under the same lock, so a thread woken from waiting
	    // on appActiveLock sees false when it rechecks.
	    synchronized(LogicEngine.appActiveLock){
	    	Log.log((byte) 0, "PleaseWaitDisplay.destroyed() setCloseSessionWaiting(false)");
		    LogicEngine.setSessionWaiting(false);
	    	Log.log((byte) 0, "PleaseWaitDisplay.destroyed() syncAppActive.notifyAll()");
	        LogicEngine.appActiveLock.notifyAll();
	    }
	  }
}
