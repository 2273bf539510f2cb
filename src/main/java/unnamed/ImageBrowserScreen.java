/*
 * Shows stamp previews from the stamps folder under FileUtils' root directory as a 2 by 2 grid
 * that scrolls one row of two at a time, and adds the chosen stamp as an overlay in the media
 * editor. The constructor keeps only .jpg names that have a matching .svgz, builds four ImageSlot
 * cells, marks the cells to fill with the download icon and starts a loader thread. loadImages
 * replaces each marked icon with the decoded .jpg and drops names whose image fails. stampNames,
 * slots, firstIndex and stopLoading are shared between the UI thread and the loader thread.
 */
package unnamed;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public class ImageBrowserScreen extends PrimaryView implements UIKeyboardListener, UICommandListener
{
	/**
	 * Counts row shifts; moveUp and moveDown change it together with firstIndex, so pageIndex*2
	 * equals firstIndex for the scrollbar slider. It is static, so all instances share it, and the
	 * constructor resets it.
	 */
	private static int pageIndex;
	private int cellWidth, cellHeight;
	/**
	 * Static cell array indexed row*2 + column, so 0 and 1 form the top row and 2 and 3 the bottom
	 * row.
	 */
	private static ImageSlot[] slots;
	/**
	 * Base names without extension. The list shrinks while loading when an image fails.
	 */
	private Vector stampNames = new Vector();
	/**
	 * Shared 1x1 marker for a cell with nothing to show. Image equality here is object identity,
	 * so only this instance matches.
	 */
	private static Image emptyImage = Image.createImage(1,1);
	/**
	 * firstIndex is the stampNames index shown in slot 0 and changes by 2; selectedSlot is a slot
	 * index from 0 to 3.
	 */
	private int firstIndex, selectedSlot;
	private Thread loaderThread;
	private boolean stopLoading;

	public ImageBrowserScreen()
	{
		super(Adjuster.getDecorator(2));
		Log.log((byte) 0, "ImageBrowserScreen()");
		setTitle(Strings.imageBrowserTitle,2);
		Enumeration eFiles = FileUtils.listFilesWithExtension(FileUtils.getRootDir()+"mobile/system/stamps/",".jpg");
		String name;
		if (eFiles != null)
		{
			while(eFiles.hasMoreElements())
			{
				name = FileUtils.getFileName((String)eFiles.nextElement());
				// A name is kept only when its .svgz exists, because select opens the .svgz and
				// the .jpg serves only as the preview.
				if (FileUtils.fileExists(FileUtils.getRootDir()+"mobile/system/stamps/"+name+".svgz"))
				{
				stampNames.addElement(name);
				}
			}
		}
		cellWidth = 81;
		cellHeight = 73;
		pageIndex = 0;
		// Total name count, with 4 visible at once.
		getScrollbar().setScrollbarDims(stampNames.size(),4);
		slots = new ImageSlot[4];
		// 2 x 2 grid of slots
		for(int i=0;i<2;i++){
			for(int j=0;j<2;j++){
				// Cells are 84 px apart across and 76 px down, so slot origins are (2,2), (86,2),
				// (2,78) and (86,78).
				slots[i*2 + j] =
					new ImageSlot(this, 2 + j*(2 + cellWidth + 1),
					                    2 + i*(2 + cellHeight + 1));
			}
		}
		// selectedSlot is still 0 here, so the top-left cell starts highlighted.
		ImageSlot.setHighlighted(slots[selectedSlot], true);
		addMenuCommand(-103, Strings.selectLabel, 1000, 0);
		addMenuCommand(-104, Strings.backLabel, 1001, 0);
		// Must run before load, because loadImages fills only the slots that show the download
		// icon.
		showLoadingIcons();
		load();
	}

	/**
	 * Returns true only when the .jpg was decoded and set. It returns false when the index is past
	 * the end (the slot is cleared), when the file is over 100000 bytes, or when reading or
	 * decoding fails (the slot gets emptyImage). loadImages takes false as a reason to drop the
	 * name.
	 */
	private boolean addImageToSlot(int index){
		Log.log((byte) 0, "ImageBrowserScreen.addImageToButton()");
		if(firstIndex+index>=stampNames.size())
		{
			if(!slots[index].getImage().equals(emptyImage))
			{
				slots[index].setImage(emptyImage);
			}
			return false;
		}
		try
		{
			FileConnection fc = (FileConnection)Connector.open(FileUtils.toFileUrl(FileUtils.getRootDir()+"mobile/system/stamps/"+stampNames.elementAt(firstIndex+index)+".jpg"), Connector.READ_WRITE);
			// Large files are not decoded at all; the caller then removes the name.
			if (fc.fileSize() > 100000)
			{
				return false;
			}
			InputStream is = fc.openInputStream();
			Image im;
			try	{
				im = Image.createImage(is);
				// Once a stop is requested, the decoded image is discarded so it cannot overwrite
				// a slot already marked for the next page.
				if(!stopLoading){
					slots[index].setImage(im);
				}
			}
			catch (NullPointerException e)
			{
				Log.log((byte) 0, "ImageBrowserScreen.addImageToButton: stream is null: image is not added!"+e.getMessage());
				showErrorIcon(index);
				return false;
			}
			catch(IOException e)
			{
				Log.log((byte) 0, "ImageBrowserScreen.addImageToButton: createImage Error!"+e.getMessage());
				showErrorIcon(index);
				return false;
			}
			catch (Exception e)
			{
				Log.log((byte) 0, "ImageBrowserScreen.addImageToButton: Error! UIError."+e.getMessage());
				showErrorIcon(index);
				return false;
			}
			is.close();
			fc.close();
		}
		catch(IOException e)
		{
			Log.log((byte) 0, "ImageBrowserScreen.addImageToButton: ERROR: image is not added! IOError. Maybe DRM protected."+e.getMessage());
			showErrorIcon(index);
			return false;
		}
		return true;
	}

	private void showErrorIcon(int index){
		Log.log((byte) 0, "ImageBrowserScreen.errorAddImageToButton()");
		slots[index].setImage(emptyImage);
		repaint();
	}

	private void showLoadingIcons(){
		Log.log((byte) 0, "ImageBrowserScreen.addButtons()");
		// Number of names left from firstIndex, capped at the slot count. For example, 3 names
		// give the download icon in slots 0 to 2 and emptyImage in slot 3.
		int n = stampNames.size()-firstIndex;
		if(n>slots.length)
		{
			n = slots.length;
		}
		try{
			for(int i=0;i<n;i++)
			{
				slots[i].setImage(MainScreen.getDownloadIcon());
			}
			if (n<slots.length)
			{
				for(int i=n;i<slots.length;i++)
				{
					slots[i].setImage(emptyImage);
				}
			}
		}catch(Exception e){
			Log.log((byte) 0, "ImageBrowserScreen.addButtons: ERROR: new thread started"+e.getMessage());
		}
	}

	/**
	 * Runs on the loader thread and walks the four slots in order, with a repaint and a 100 ms
	 * pause after each slot.
	 */
	private void loadImages(){
		Log.log((byte) 0, "ImageBrowserScreen.loadImages()");
		for(int i=0;i<4;i++){
			if(ImageSlot.imageOf(slots[i]).equals(MainScreen.getDownloadIcon()))
			{
				// On failure the name is removed, which shifts the next name into the same index,
				// and the slot is tried again. For example, with names [a,b,c], if b fails, the
				// list becomes [a,c] and slot 1 loads c; slot 2 is then past the end, gets
				// emptyImage, and the loop stops.
				while(!addImageToSlot(i) && (firstIndex+i)<stampNames.size())
				{
					stampNames.removeElementAt(firstIndex+i);
					getScrollbar().setScrollbarDims(stampNames.size(), 4);
					if(stampNames.size()<=4)
					{
						ImageSlot.setHighlighted(slots[selectedSlot], true);
					}
				}
			}
			// Checked after each slot, so a stopped loader returns without registering listeners;
			// the loader that replaces it does that.
			if(stopLoading)
			{
				return;
			}
			repaint();
			try{
              Thread.sleep(100);
			}catch(InterruptedException e){
				Log.log((byte) 0, "ERROR: " + e);
			}
		}
		Log.log((byte) 0, "ImageBrowserScreen.loadImages() setCommandListener(this)");
		// Listeners are registered only after a loader finishes all four slots, so keys and
		// commands have no effect until the first pass completes.
		setCommandListener(this);
		setKeyboardListener(this);
	}


	/**
	 * Stops any running loader before starting a new one, so only one thread at a time is meant to
	 * fill the slots.
	 */
	private void load()
	{
		Log.log((byte) 0, "ImageBrowserScreen.load()");
		if(loaderThread!=null && loaderThread.isAlive())
		{
			// wait requires holding loaderThread's monitor, hence the synchronized block.
			// stopLoading is cleared again before the next loader starts.
			synchronized (loaderThread)
			{
				stopLoading = true;
				try
				{
					loaderThread.wait();
				}
				catch(InterruptedException e)
				{
					Log.log((byte) 0, "ImageBrowserScreen.load: InterruptedException"+e.getMessage());
				}
				stopLoading = false;
			}
			startLoad();
		}
		else
		{
			startLoad();
		}
	}

	private void startLoad() 
	{
		Log.log((byte) 0, "ImageBrowserScreen.startLoad()");
		loaderThread = new Thread(){
			public void run(){
				Log.log((byte) 0, "startLoad()");
				loadImages();
			}
		};
		loaderThread.start();
	}

	public void paint(UIGraphics g)
	{
		g.setColor(0xffffff);
		// Clears only the area left of the scrollbar.
		g.fillRect(0, 0, getWidth()-getScrollbar().getWidth(), getHeight());
		for(byte i = 0; i < slots.length; i++)
		{
			paintSlot(g, i);
		}
	}

	private void paintSlot(UIGraphics g,int i){
		// Two orange rectangles, 1 and 2 px outside the black cell border, form a 2 px selection
		// frame.
		if(ImageSlot.isHighlighted(slots[i]))
		{
			g.setColor(0xFFA500);
			g.drawRect(ImageSlot.xOf(slots[i]) - 1,
					ImageSlot.yOf(slots[i]) - 1,
					cellWidth  + 2 * 1,
					cellHeight + 2 * 1);
			g.drawRect(ImageSlot.xOf(slots[i]) - 2,
					ImageSlot.yOf(slots[i]) - 2,
					cellWidth  + 2 * 2,
					cellHeight + 2 * 2);
		}
		// Every image is centred in its cell. For example, a 40 px wide icon in a cell at x=2 is
		// drawn at 2 + 40 - 20 = 22.
		if(ImageSlot.imageOf(slots[i]).equals(MainScreen.getDownloadIcon()))
		{
			g.drawImage(ImageSlot.imageOf(slots[i]),
				ImageSlot.xOf(slots[i]) + cellWidth/2-MainScreen.getDownloadIcon().getWidth()/2,
				ImageSlot.yOf(slots[i]) + cellHeight/2-MainScreen.getDownloadIcon().getHeight()/2,
				UIGraphics.LEFT | UIGraphics.TOP);
		}
		else if (ImageSlot.imageOf(slots[i]).equals(emptyImage))
		{
			g.drawImage(ImageSlot.imageOf(slots[i]),
			ImageSlot.xOf(slots[i]) + cellWidth/2-emptyImage.getWidth()/2,
			ImageSlot.yOf(slots[i]) + cellHeight/2-emptyImage.getHeight()/2,
			UIGraphics.LEFT | UIGraphics.TOP);
		}
		else
		{
		    g.drawImage(ImageSlot.imageOf(slots[i]),
			ImageSlot.xOf(slots[i]) + cellWidth/2-slots[i].getImage().getWidth()/2,
			ImageSlot.yOf(slots[i])+cellHeight/2-slots[i].getImage().getHeight()/2,
			UIGraphics.LEFT | UIGraphics.TOP);
		}
		g.setColor(0x000000);
		g.drawRect(ImageSlot.xOf(slots[i]), ImageSlot.yOf(slots[i]), cellWidth, cellHeight);
	}

	/**
	 * Moves the selection back by shift slots, scrolling one row up when it would leave the page.
	 * For example, with firstIndex 2 and slot 0, shift 1 gives firstIndex 0 and slot 1, which is
	 * item 1. The new top row is marked with the download icon and reloaded, and every slot loses
	 * its highlight until the key handler sets it again.
	 */
	private void moveUp(int shift){
		Log.log((byte) 0, "ImageBrowserScreen.moveUp()");
		if((selectedSlot-shift)>=0)
		{
			selectedSlot = selectedSlot - shift;
		}
		else
		{
			if((firstIndex+selectedSlot-shift)>=0)
			{
				firstIndex -= 2;
				for(int i=slots.length-1;i>=2;i--)
				{
					ImageSlot.setImageOf(slots[i], ImageSlot.imageOf(slots[i-2]));
				    ImageSlot.setLabelOf(slots[i], ImageSlot.labelOf(slots[i-2]));
				    ImageSlot.setHighlighted(slots[i], false);
				}
				for(byte i=0;i<2;i++)
				{
					ImageSlot.setImageOf(slots[i],MainScreen.getDownloadIcon());
					ImageSlot.setLabelOf(slots[i],"");
					ImageSlot.setHighlighted(slots[i], false);
				}
				load();
				pageIndex--;
				if(shift==1)
				{
					selectedSlot++;
				}
			}
		}
	}

	/**
	 * Moves the selection forward by shift slots, scrolling one row down when it would leave the
	 * page and the target exists. The old bottom row becomes the top row.
	 */
	private void moveDown(int shift){
		Log.log((byte) 0, "ImageBrowserScreen.moveDown()");
		if((selectedSlot+shift)<4)
		{
			selectedSlot = selectedSlot+shift;
		}
		else
		{
			if((firstIndex+selectedSlot+shift)<stampNames.size())
			{
				firstIndex += 2;
				for(byte i=0;i<2;i++)
				{
					ImageSlot.setImageOf(slots[i], ImageSlot.imageOf(slots[i+2]));
					ImageSlot.setLabelOf(slots[i], ImageSlot.labelOf(slots[i+2]));
					ImageSlot.setHighlighted(slots[i], false);
				}
				int t;
				// t is the number of names on the new page. For example, with 5 names and
				// firstIndex 2, t is 3, so slot 2 is marked for loading and slot 3 is emptied.
				if(firstIndex+4>stampNames.size())
				{
					t = stampNames.size()-firstIndex;
				}
				else
				{
					t = 4;
				}
				for(int i=t;i<4;i++)
				{
					ImageSlot.setImageOf(slots[i], emptyImage);
					ImageSlot.setLabelOf(slots[i],"");
					ImageSlot.setHighlighted(slots[i], false);
				}
				for(byte i=2;i<t;i++)
				{
					ImageSlot.setImageOf(slots[i], MainScreen.getDownloadIcon());
					ImageSlot.setLabelOf(slots[i],"");
					ImageSlot.setHighlighted(slots[i], false);
				}
				load();
				pageIndex++;
				if(shift==1)
				{
					selectedSlot--;
				}
				// Clamps the selection to the last name when the new page has fewer entries.
				if(selectedSlot+firstIndex>stampNames.size()-1)
				{
					selectedSlot = stampNames.size()-firstIndex-1;
				}
			}
			else if(shift>1)
			{
				moveDown(shift-1);
			}
		}
	}

	private void select(){
		Log.log((byte) 0, "ImageBrowserScreen.select()");
		// A cell holding emptyImage has no stamp behind it, so an error message is shown instead.
		if(!ImageSlot.imageOf(slots[selectedSlot]).equals(emptyImage))
		{
			final String path = "file:///"+FileUtils.getRootDir()+"mobile/system/stamps/"+stampNames.elementAt(firstIndex+selectedSlot)+".svgz";
			// Set as the media editor's action listener; it starts the updater from LogicEngine
			// and opens screen 105 through LabelTable.
			Executable exeExit = new Executable(){
				public void execute()
				{
					LogicEngine.getRskUpdater().start();
				    LabelTable.openScreen(105, (byte) 0);
				}
			};
			LogicEngine.getMediaEditor().setActionListener(exeExit);
			EditSession.addSource(LogicEngine.getMediaEditor().addOverlayImage(path, 35, 35),path);
		}
		else{
			LogicEngine.getControlPanel().showMessage("Error","Unknown overlay image",false);
		}
	}

	public void onKeyDown(int keyCode){
	}

	public void onKeyLongPress(int keyCode){
	}

	public void onKeyShortPress(int keyCode){
	}

	/**
	 * Codes -5 and -6 move forward by 1 and 2, -2 and -1 move back by 1 and 2, -20 selects and -8
	 * goes back.
	 */
	public void onKeyReleased(int keyCode){
		int temp = selectedSlot;
		switch (keyCode)
		{
			case -5:
				moveDown(1);
				break;
			case -2:
				moveUp(1);
				break;
			case -6:
				moveDown(2);
				break;
			case -1:
				moveUp(2);
				break;
			case -20:
				select();
				break;
			case -8:
				LogicEngine.getControlPanel().goBack();
				break;
			default:
				break;
		}
		// The old highlight is cleared using the slot index from before the move.
		ImageSlot.setHighlighted(slots[temp], false);
		// If the move lands past the last name, the selection falls back to the slot after the old
		// one when that slot holds a name, otherwise to the old slot.
		if(firstIndex+selectedSlot>=getScrollbar().getSize())
		{
			if(firstIndex+temp+1<getScrollbar().getSize())
			{
				selectedSlot = temp+1;
			}
			else
			{
				selectedSlot = temp;
			}
		}
		ImageSlot.setHighlighted(slots[selectedSlot], true);
		// pageIndex*2 + selectedSlot is the selected name's index, because pageIndex*2 tracks
		// firstIndex.
		getScrollbar().setSliderPos(pageIndex*2 + selectedSlot);
		repaint();
	}

	/**
	 * Repeats act like releases, so holding a key keeps moving the selection.
	 */
	public void onKeyRepeated(int keyCode){
		onKeyReleased(keyCode);
	}

	/**
	 * The ids match the menu commands added in the constructor; select runs only when a memory
	 * card is available.
	 */
	public void onCommand(int commandId){
		switch(commandId)
		{
			case 1000:
				if (LogicEngine.isMemoryCardAvailable())
				{
					select();
				}
				break;
			case 1001:
				LogicEngine.getControlPanel().goBack();
				break;
		}
	}
}
