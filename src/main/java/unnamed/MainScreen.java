/*
 * Main view that paints the media editor's native preview buffer with up to four on-screen
 * controls over it, and turns key and command events into LogicEngine.handleKey calls. The
 * controls live in a static four-slot array: the static initializer fills slots 0 and 1, the
 * private constructor fills 2 and 3, and typed getters cast each slot. Each key callback starts a
 * thread that runs the handler between acquireThread and releaseThread. Those two share threadLock
 * and threadBusy so that one handler runs at a time.
 */
package unnamed;

import com.motorola.synerj.apps.volume.Volume;
import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainScreen extends PrimaryView implements UIKeyboardListener, UICommandListener {
	
	private static Image downloadIcon;
	private static Image pickerIcon;
	
	private static byte slotCount = 4;
	private static Object[] slots = new Object[slotCount];
	
	/**
	 * -1 marks idle; paint calls the controller's paintStack only while state differs from it.
	 */
	private byte idleState = -1;
	private byte state = idleState;
	
	public final Image statusBar = Image.createImage(176, 15);

	private static MainScreen instance;
	
	static {
		try {
			downloadIcon = Image.createImage("/platform_images/web_browser_img_dwld_15x15_c.gif");
		} catch (IOException e) {
			Log.log((byte) 0, "MainScreen.'static initializer': clock.gif error!");
		}
		
		try {
			pickerIcon = Image.createImage("/platform_images/picker_generic.gif");
		} catch (IOException e) {
			Log.log((byte) 0, "MainScreen.'static initializer': picker_generic.gif error!");
		}
	
		
		try {
			// If the BoardPainter constructor throws, slot 0 stays null and getController returns
			// null, which drawElements checks for.
			slots[0] = new BoardPainter(new int[][]{	
					{655874, 15},
					{524290, 9},
					{131584, 6},
					{655362, 13},
					{524802, 11},
					{131072, 4},
					{512, 2}
				}, 3, 129 );
		} catch (Exception e) {
			Log.log((byte) 0, "Cannot create controller!");
		}
		slots[1] = new SegmentedBar(6, 52, 153, 101, 19);
	}

	/**
	 * Handle of the editor's preview buffer, passed to drawNativeBuffer; it keeps its last value
	 * whenever no new buffer is taken.
	 */
	private int nativeBuffer;
	
	private MainScreen() {
		super(Adjuster.getDecorator(0));
		
		// Slots 2 and 3 are filled only when the instance is built, so getLeftButton and
		// getRightButton return null before getInstance is first called.
		slots[2] = new TextLabel("", 52, 129, 121, 22);
		slots[3] = new TextLabel("", 52, 153, 121, 22);
		
		instance = this;
	}	

	public void setState(byte state) {
		this.state = state;	
		repaint();
	}
	
	public void resetState(byte value) {
		this.state = idleState;
		repaint();
	}

	public void paint(UIGraphics g) {
		drawElements(g);
		
		if (this.state != idleState) {
			this.getController().paintStack(g, state);
		}
		
		// The icon is drawn last, so it sits over the preview and the controls while
		// MMECommunicator reports please-wait.
		if (MMECommunicator.isPleaseWait()) {
			g.drawImage(downloadIcon, 81, 82, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	/*
	 * Draws the native preview buffer and the on-screen controls over it
	 */
	private void drawElements(UIGraphics g){
		
		// take the media editor's preview buffer when an update is pending
		if(LogicEngine.getInstance().isUpdateNeeded()){
			try{
				// The buffer is not taken while a request is still out, which keeps the preview
				// from showing a half-updated editor state.
				if( !MMECommunicator.isWaitingForResponse() ){
					setNativeBuffer(LogicEngine.getMediaEditor().getPreviewBuffer());
				}
			}
			catch (Throwable e){
				Log.log((byte) 0, "MainScreen.updatePreviewBuffer() exception: "+e);
			}
		}
		
		try{
			// The 176 by 179 preview is redrawn only when an update is pending or focus was just
			// gained. Both paths clear the focus flag, so a following plain repaint skips the
			// preview.
			if(LogicEngine.getInstance().isUpdateNeeded()){
				LogicEngine.getInstance().setFocusGained(false);
				g.drawNativeBuffer( nativeBuffer, 176, 179, 0, 0, 176, 179, 0, 0 );	
			}
			else if(LogicEngine.getInstance().isFocusGained()){
				LogicEngine.getInstance().setFocusGained(false);
				g.drawNativeBuffer( nativeBuffer, 176, 179, 0, 0, 176, 179, 0, 0 );
			}
			
			// While onScreenView is active, no control is drawn; otherwise each control must exist
			// and be active or selected.
			if (!LogicEngine.onScreenView.isActive()) {
				
				if((getController() != null) && getController().getActive()){
					getController().paint(g);
				}
				
				
				//SegmentedBar
				if((getPreviewElement() != null) && getPreviewElement().isSelected()){
					getPreviewElement().paint(g);
				}
				
				//TextLabel
				if((getLeftButton() != null) && getLeftButton().getSelected()){
					getLeftButton().draw(g);				
				}
				
				//TextLabel
				if((getRightButton() != null) && getRightButton().getSelected()){
					getRightButton().draw(g);
				}
					
			}
		}
		catch (Exception e){
			Log.log((byte) 0, "MainScreen.repaintElements() exception");
		}
	}

	/**
	 * Returns the single instance, creating it on first use.
	 */
	public static MainScreen getInstance() {
		// The constructor assigns instance itself, so creating the object is enough.
		if (instance == null) {
			new MainScreen();
		}
		return instance;
	}

	
	public static BoardPainter getController() {
		return (BoardPainter) slots[0];
	}
	
	public static SegmentedBar getPreviewElement() {
		return (SegmentedBar) slots[1];
	}
	
	public static TextLabel getLeftButton() {
		return (TextLabel) slots[2];
	}

	public static TextLabel getRightButton() {
		return (TextLabel) slots[3];
	}

	/**
	 * Lets only one key handling thread work at a time;
	 * the others wait until it has finished.
	 */
	public static Object threadLock = new Object();
	public static boolean threadBusy = false;
	public static int pendingThreads = 0;
	
	/**
	 * Only reports the current state; a thread that sees false here can still lose the lock to
	 * another before acquireThread.
	 */
	public boolean canStartThread(){
		synchronized (threadLock) {
			if( threadBusy ){
				Log.log((byte) 0, "Disabling new thread");
				return false;
			}
			else{
				Log.log((byte) 0, "Enabling new thread");
				return true;
			}
		}
	}
	
	/**
	 * Takes the lock at once when it is free. Otherwise it counts itself in pendingThreads and
	 * polls every 50 ms, checking and setting threadBusy in one synchronized block so two threads
	 * cannot both take it. A failed sleep is logged and polling goes on.
	 */
	public void acquireThread() {
		
		synchronized (threadLock) {
			if( !threadBusy ){
				threadBusy = true;
				return;
			}
		}

		pendingThreads ++;
		
		while(true){
			
			synchronized (threadLock) {
				if( !threadBusy ){
					threadBusy = true;
					pendingThreads --;
					return;
				}
			}
			
			try{
				Thread.sleep(50);
			}
			catch (Throwable t){
				Log.log((byte) 0, "error at sleep() "+t);
			}
			
		}
	}
	
	public void releaseThread() {
		synchronized (threadLock) {
			threadBusy = false;
		}	
	}
	
	public void onKeyDown(int keyCode) {
		
		// Events that arrive while a handler is busy are dropped, not queued.
		if(!canStartThread()){
			return;
		}
		
		new Thread(){
			public void run(){
				acquireThread();
				try {
					if (!LogicEngine.onScreenView.isActive()) {
						LogicEngine.handleKey(keyCode, 0);
					}
				} finally {
					// Released in finally so that an exception in handleKey does not leave
					// threadBusy set and block every later key.
					releaseThread();
				}
			}
		}.start();
	}

	public void onKeyLongPress(int keyCode) {
		
	}
	public void onKeyShortPress(int keyCode) {
		
	}

	public void onKeyReleased(int keyCode) {
		
		if(!canStartThread()){
			return;
		}
		
		new Thread(){
			public void run(){
				acquireThread();
				try {
					// A release while onScreenView is active only deactivates it; the keys -100
					// and -101 launch Volume with 0 or 1 in either case.
					if (!LogicEngine.onScreenView.isActive()) {
						LogicEngine.handleKey(keyCode, 1);
					} else {
						LogicEngine.onScreenView.deactivate();
					}
			
					switch(keyCode){
					case -100:
						Volume.getVolume().launch(0);
						break;
					case -101:
						Volume.getVolume().launch(1);
						break;
					}
				} finally {
					releaseThread();
				}
			}
		}.start();
	}

	public void onKeyRepeated(int keyCode) {
		
		if(!canStartThread()){
			return;
		}
		
		new Thread(){
			public void run(){
				acquireThread();
				try {
					// Repeats skip the onScreenView check and reach handleKey in either state.
					LogicEngine.handleKey(keyCode, 2);
				} finally {
					releaseThread();
				}
			}
		}.start();
	}


	/**
	 * Runs on the caller's thread without the key lock. Commands 1000 and 1001 act as releases of
	 * soft keys -21 and -22, and other ids go to setCurrentLabel. If onScreenView is active, it is
	 * deactivated and the command is handled again, which takes the first branch once onScreenView
	 * reports inactive.
	 */
	public void onCommand(int commandId) {
		
		Log.log((byte) 1, "on Command executing:" + commandId);
		if (!LogicEngine.onScreenView.isActive()) {
			if (commandId == 1000) {
				LogicEngine.handleKey(-21, 1);
			} else if (commandId == 1001) {
				LogicEngine.handleKey(-22, 1);
			} else {
				LogicEngine.setCurrentLabel(commandId);
			}
		} else {
			LogicEngine.onScreenView.deactivate();
			onCommand(commandId);
		}	
	}

	public void setNativeBuffer(int pointer) {
		nativeBuffer = pointer;
	}

	public static Image getPickerIcon() {
		return pickerIcon;
	}

	public static Image getDownloadIcon() {
		return downloadIcon;
	}
	
}
