/*
 * Turns key events into menu movement and editing actions, choosing the effect by the on-screen
 * operation code that LogicEngine holds. handleKey splits by key state: a press starts a
 * ControlPanel move, and a repeat passes a direction code (57 to 60) to handleMenuKey. A release
 * stops the move, passes the same code, and runs soft-key actions through runAction. handleMenuKey
 * sends the code to the text list, the slider or the media editor; outside screens 101 to 107 it
 * uses up and down to step between operations via showScreen. runAction's case 3 sets active and
 * calls startTransition, and deactivate clears it.
 */
package unnamed;

public class KeyHandler {

	private static LogicEngine engine = LogicEngine.getInstance();
	private static ControlPanel menu = ControlPanel.getInstance();
	
	/**
	 * Index of the action that soft keys -22, -102 and -20 run; setSelection keeps it in step with
	 * ControlPanel.
	 */
	private byte selection = 0;
	/**
	 * Action run by soft key -21; 2 reaches the runAction branch that re-shows the current screen.
	 */
	private byte defaultSelection = 2;

	private boolean active;
	
	public byte getDefaultSelection() {
		return defaultSelection;
	}
	
	public byte getSelection() {
		return selection;
	}
	
	/**
	 * Stores the index both here and in ControlPanel so the two read the same selection.
	 */
	public void setSelection(byte selection) {
		this.selection = selection;
		menu.setSelection(selection);
	}
	/**
	 * Handles a key event.
	 * 
	 * @param keyCode
	 * @param keyState 0 pressed, 1 released, 2 repeated
	 */
	public void handleKey(int keyCode, int keyState) {
		if (keyState == 1) {
			// On release without a memory card, only key -22 with selection 0 gets past this
			// check, and that reaches runAction(0), which exits the application.
			if (((keyCode != -22) || (selection != 0)) && !LogicEngine.isMemoryCardAvailable()) {
				return;
			}
			
			switch (keyCode) {
				case -1:
					// In extended slider mode the up and down keys neither stop the ControlPanel
					// move nor reach handleMenuKey, while left and right always do.
					if (!LogicEngine.isExtendedSliderMode()) {
						menu.stopUp(); 
						// The release passes the same code a repeat does, so one press and release
						// steps once, and holding the key adds one step per repeat.
						handleMenuKey(57);
					}
					break;
				case -6:
					if (!LogicEngine.isExtendedSliderMode()) {
						menu.stopDown();
						handleMenuKey(58);
					}
					break;
				case -2:
					menu.stopLeft();
					handleMenuKey(59);
					break;
				case -5:
					menu.stopRight();
					handleMenuKey(60);
					break;
				case -21:
					runAction(defaultSelection);
					break;
				// Keys -102 and -22 both run the current selection, as -20 does below.
				case -102:
				case -22:
					runAction(selection);
					break;
				case -20:
					runAction(selection);
					break;
				default:
					break;
			}
		} else if (keyState == 0) {
			// Without a memory card, presses and repeats are dropped entirely, with no exception
			// for the exit action.
			if (!LogicEngine.isMemoryCardAvailable()) return;
			
			switch (keyCode) {
				case -1:
					if (!LogicEngine.isExtendedSliderMode()) {
						menu.moveUp();
					}
					break;
				case -6:
					if (!LogicEngine.isExtendedSliderMode()) {
						menu.moveDown();
					}
					break;
				case -2:
					menu.moveLeft();
					break;
				case -5:
					menu.moveRight();
					break;
			}
		} else if (keyState == 2) {
			if (!LogicEngine.isMemoryCardAvailable()) return;

			switch (keyCode) {
				case -1:
					if (!LogicEngine.isExtendedSliderMode()) {
						handleMenuKey(57);
					}
					break;
				case -6:
					if (!LogicEngine.isExtendedSliderMode()) {
						handleMenuKey(58);
					}
					break;
				case -2:
					handleMenuKey(59);
					// Left and right repeats refresh the menu here; up and down leave refreshing
					// to whatever handleMenuKey reaches.
					menu.refresh();
					break;
				case -5:
					handleMenuKey(60);
					menu.refresh();
					break;
			}
		}
	}
	/**
	 * Runs the menu action with the given index.
	 * @param val
	 */
	private void runAction(byte val) {
		// Values with no case, such as 4, do nothing.
		switch (val) {
			case 0:
				LogicEngine.getApplication().exit();
				break;
			case 2:
				// Case 2 is skipped on screens 101 to 107, so the default action never leaves an
				// edit screen.
				if (!isListScreen()) {
					// Restarts the updater, moves the panel to row 0 and re-shows the same
					// operation, which rebuilds its header and mode.
					LogicEngine.getDefaultUpdater().start();
					LogicEngine.getControlPanel().setRow(0);
					showScreen(LogicEngine.getOnScreenOp());
				}
				break;
			case 1:
				LogicEngine.getControlPanel().setOutputPath(LogicEngine.getInstance().getOutputPath());
				break;
			case 3:
				// active is set before the transition starts and stays set until deactivate, even
				// for an operation that startTransition does not handle.
				setActive(true);
				startTransition();
				break;
			case 5:
				menu.showDialog(Strings.labelSaveTitle, Strings.labelSaveMessage, (byte) 1);
				break;
			default:
		}
	}
	
	/**
	 * For each group of screens, registers the follow-up Executable on the media editor first and
	 * only then calls the editor operation: onScreenApply for 0 and the list and slider screens,
	 * crop for 101 and 102, applyText for 103 and 104, and applyImage for 105 to 107. Any other
	 * code registers and starts nothing.
	 */
	private void startTransition() {
		switch (LogicEngine.getOnScreenOp()) {
		case 0:
			LogicEngine.getMediaEditor().setActionListener(new Executable() {
				public void execute() {
					// Only screen 0 rereads the media size before applyOnScreen; the other list
					// and slider screens skip that step.
					LogicEngine.getInstance().readMediaSize();
					LogicEngine.getInstance().applyOnScreen();
				}
			});
			LogicEngine.getMediaEditor().onScreenApply();
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 23:
		case 100:
		case 108:
			LogicEngine.getMediaEditor().setActionListener(new Executable() {
				public void execute() {
					LogicEngine.getInstance().applyOnScreen();
				}
			});
			LogicEngine.getMediaEditor().onScreenApply(); 
			break;
		case 101:
		case 102:
			LogicEngine.getMediaEditor().setActionListener(new Executable() {
				public void execute() {
					LogicEngine.getInstance().readMediaSize();
					// After a crop the region is released and the image size rechecked, then
					// initOnScreen(127) and updateMenuAndSoft reset the screen.
					LogicEngine.getMediaEditor().releaseROI();
					LogicEngine.getMediaEditor().refresh();
					LogicEngine.getInstance().applyScreen();
					LogicEngine.getInstance().checkImageSize();
					LogicEngine.getInstance().initOnScreen(127);
					LogicEngine.getInstance().updateMenuAndSoft();
				}
			});
			LogicEngine.getMediaEditor().crop(); 
			break;
		case 103:
		case 104:
			LogicEngine.getMediaEditor().setActionListener(new Executable() {
				public void execute() {
					LogicEngine.getMediaEditor().releaseROI();
					LogicEngine.getInstance().applyScreen();
					// The text and image follow-ups differ only in which EditSession collection
					// they clear: tabs here, sources for 105 to 107.
					EditSession.clearTabs();
					LogicEngine.getInstance().initOnScreen(127);
					LogicEngine.getControlPanel().update();
					LogicEngine.getInstance().updateMenuAndSoft();
				}
			});
			LogicEngine.getMediaEditor().applyText(); 
			break;
		case 105:
		case 106:
		case 107:
			LogicEngine.getMediaEditor().setActionListener(new Executable() {
				public void execute() {
					LogicEngine.getMediaEditor().releaseROI();
					LogicEngine.getInstance().applyScreen();
					EditSession.clearSources();
					LogicEngine.getInstance().initOnScreen(127);
					LogicEngine.getControlPanel().update();
					LogicEngine.getInstance().updateMenuAndSoft();
				}
			});
			LogicEngine.getMediaEditor().applyImage(); 
			break;
		default:
		}
	}
	
	/**
	 * Applies a direction code to the current screen; handleKey maps the keys as 57 up, 58 down,
	 * 59 left and 60 right. Outside screens 101 to 107 it then turns up and down into a screen
	 * change. Example: on slider screen 4, a released up key (57) is ignored by the slider and
	 * then shows getPrevOnScreenOp().
	 */
	private void handleMenuKey(int val) {
		switch (LogicEngine.getOnScreenOp()) {
		case 0:
		case 3:
		case 23:
		case 100:
		case 108:
			switch (val) {
				case 59:
				case 60:
					engine.performTextListAction(LogicEngine.getOnScreenOp(), val);
					break;
				default:
			}
			break;
		case 4:
		case 5:
		case 6:
			switch (val) {
				case 59:
				case 60:
					engine.moveSlider(val);
					break;
				default:
			}
			break;
		case 101:
			// Screen 101 passes all four directions to moveCropArea.
			LogicEngine.getMediaEditor().moveCropArea(val);					
			menu.refresh();
			break;
		case 102:
			// With the free crop ratio (40), every key is passed on; otherwise only up and down (57
			// and 58) are.
			if (LogicEngine.getCropRatio() == 40) {
				LogicEngine.getMediaEditor().resizeROI(val);							
			} else {
				switch (val) {
					case 57:
					case 58:
						LogicEngine.getMediaEditor().resizeROI(val);							
						break;
					default:
				}
			}
			menu.refresh();
			break;
		case 103:
		case 105:
			// Moving the overlay on 103 and 105 takes all four directions; rotating (104, 107)
			// takes only left and right, and resizing (106) only up and down.
			LogicEngine.getMediaEditor().moveFocusOverlay(val);							
			menu.refresh();
			break;
		case 104:
		case 107:
			switch (val) {
				case 59:
				case 60:
					LogicEngine.getMediaEditor().rotateFocusOverlay(val);							
					menu.refresh();
					break;
				default:
			}
			break;
		case 106:
			switch (val) {
				case 57:
				case 58:
					LogicEngine.getMediaEditor().resizeFocusOverlay(val);
					menu.refresh();
					break;
				default:
			}
			break;
		default:
		}
		
		// Runs after the per-screen handling, so on list and slider screens left and right change
		// values while up and down switch screens.
		if (!isListScreen()) {
			switch (val) {
				case 57:
					LogicEngine.getDefaultUpdater().start();
					showScreen(LogicEngine.getPrevOnScreenOp());
					break;
				case 58:
					LogicEngine.getDefaultUpdater().start();
					showScreen(LogicEngine.getNextOnScreenOp());
					break;
				default:
			}
		}
	}
	
	/**
	 * True for every code from 101 to 107; on those screens up and down edit the media instead of
	 * switching screens, and runAction case 2 does nothing.
	 */
	private static boolean isListScreen() {
		return (LogicEngine.getOnScreenOp() == 101
				|| LogicEngine.getOnScreenOp() == 102
				|| LogicEngine.getOnScreenOp() == 105
				|| LogicEngine.getOnScreenOp() == 106
				|| LogicEngine.getOnScreenOp() == 107
				|| LogicEngine.getOnScreenOp() == 103
				|| LogicEngine.getOnScreenOp() == 104);
	}
	
	/**
	 * Resets the ControlPanel and then reinitialises the slider operation; only the three slider
	 * screens call it.
	 */
	private static void resetMenus() {
		menu.reset();
		engine.initSliderOp();
	}
	
	/**
	 * Stores the code first; the screen index is set to 0 here, and only codes 4, 5 and 6 replace
	 * it with 1, 2 and 3.
	 */
	public void showScreen(int op) {
		//set opcode
		LogicEngine.setOnScreenOp(op);
		menu.setScreen((byte) 0);
		switch (op) {
		case 0:
		case 3:
		case 23:
		case 100:
		case 108:
			menu.showListMode();
			engine.initTextList(op);
			break;
		case 4:
			menu.setScreen((byte) 1);
			resetMenus();
			break;
		case 5:
			menu.setScreen((byte) 2);
			resetMenus();
			break;
		case 6:
			menu.setScreen((byte) 3);
			resetMenus();
			break;
		case 101:
			menu.setHeader(Strings.OP_101 + ' ' + ':' + ' ' + Strings.labelMove);
			menu.showListMode();
			break;
		case 102:
			menu.setHeader(Strings.OP_101 + ' ' + ':' + ' ' + Strings.labelResize);
			menu.showListMode();
			break;
		case 103:
			menu.setHeader(Strings.OP_103 + ' ' + ':' + ' ' + Strings.labelMove);
			menu.showTextMode();
			break;
		case 104:
			menu.setHeader(Strings.OP_103 + ' ' + ':' + ' ' + Strings.labelRotate);
			menu.showTextMode();
			break;
		case 105:
			menu.setHeader(Strings.OP_105 + ' ' + ':' + ' ' + Strings.labelMove);
			menu.showTextMode();
			break;
		case 106:
			menu.setHeader(Strings.OP_105 + ' ' + ':' + ' ' + Strings.labelResize);
			menu.showTextMode();
			break;
		case 107:
			menu.setHeader(Strings.OP_105 + ' ' + ':' + ' ' + Strings.labelRotate);
			menu.showTextMode();
			break;
		default:
			// Unknown codes are logged, but the code is already stored and the menu still
			// refreshes below.
			Log.log((byte) 0, "opCode not found!");
		}
		//refresh the menu to use values set above
		menu.refresh();
	}	
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Clears active and resets the on-screen state with 127, ending what runAction case 3 started.
	 */
	public void deactivate() {
		setActive(false);
		LogicEngine.getInstance().initOnScreen(127);
	}
}
