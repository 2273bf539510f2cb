/*
 * Connects the editor to the phone's display. It owns the view stack whose bottom is MainScreen,
 * pushed once by showEditor, and stacks dialogs, progress panels, pick lists and three-field forms
 * on top of it. The screen methods pass engine state to MainScreen's controller, buttons and
 * slider, and then repaint. show() pops back down to the editor, and most lists return through
 * hide(). The instance keeps the most recent list and dialog, the three fields of the current
 * form, and the colour, style and folder chosen there, for the engine to read back through the
 * getters.
 */
package unnamed;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.widget.ListItem;

import java.util.Enumeration;

import javax.microedition.lcdui.Font;

/**
 * The screen glue: drives the controls drawn over the preview on MainScreen, and shows the
 * dialogs, lists and forms on the editor's display.
 */
public class ControlPanel implements UICommandListener, UIKeyboardListener {
	/**
	 * Menus by feature id: the menu of an operation opened from the menu, and the scene menus.
	 */
	public static final byte[] MENU_DISABLED = menu(new int[] {0, 15});
	/**
	 * Each array has one flag per feature id. For example, MENU_101 sets bytes 0, 15, 18 and 22 to
	 * 1 and leaves the other nineteen at 0.
	 */
	public static final byte[] MENU_101 = menu(new int[] {0, 15, 18, 22});
	public static final byte[] MENU_102 = menu(new int[] {0, 15, 17, 22});
	public static final byte[] MENU_103 = menu(new int[] {0, 14, 15, 19, 20, 22});
	public static final byte[] MENU_104 = menu(new int[] {0, 14, 15, 17, 19, 20});
	public static final byte[] MENU_105 = menu(new int[] {0, 13, 15, 16, 18, 22});
	public static final byte[] MENU_106 = menu(new int[] {0, 13, 15, 16, 17, 22});
	public static final byte[] MENU_107 = menu(new int[] {0, 13, 15, 16, 17, 18});

	/**
	 * These are the colours chooseColor offers, as 24-bit RGB; the first one is the colour of a
	 * new text overlay.
	 */
	private static final int[] COLORS = {0xFFFFFF, 0x000000, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00};

	private static ControlPanel instance;

	/**
	 * This is the phone's single primary display. Every view here is pushed onto and popped from
	 * its stack.
	 */
	private final PrimaryDisplay display = PrimaryDisplay.getPrimaryDisplay();
	/**
	 * This flag guards the one-time push of MainScreen and the listener setup, so calling
	 * showEditor again does not stack a second copy.
	 */
	private boolean screenShown;
	/**
	 * This is the panel pushed by showMessage(title, text) or resetSession. It stays null when no
	 * progress is being shown, which setProgress, getMenuState and finishProgress all rely on.
	 */
	private SavePanel progressPanel;
	/**
	 * These hold the list and dialog shown last, which getCurrentName, setTitle, getTitle and
	 * clear act on.
	 */
	private ActionList list;
	private ItemListDialog listDialog;
	private FieldGroup form;
	private MarqueeFormItem firstField, secondField, thirdField;
	/**
	 * This holds the chosen colour value itself (for example 0xFF0000), not a position in COLORS.
	 */
	private int colorIndex;
	private byte fontStyle;
	/**
	 * This is "b/" when the memory card is chosen, and otherwise the root folder from FileUtils.
	 */
	private String folder;

	public static synchronized ControlPanel getInstance() {
		if (instance == null) instance = new ControlPanel();
		return instance;
	}

	public static PrimaryDisplay getViewManager() {
		return getInstance().display;
	}

	/**
	 * Builds a 23-entry flag array with 1 at each listed id. Every id must be from 0 to 22, or the
	 * write throws ArrayIndexOutOfBoundsException.
	 */
	static byte[] menu(int[] features) {
		byte[] menu = new byte[23];
		for (int i = 0; i < features.length; i++) {
			menu[features[i]] = 1;
		}
		return menu;
	}

	// The editor's screen

	public void showEditor() {
		// Clearing the suspended flag lets Application.isRunning report true again, so keys reach
		// the editor.
		PleaseWaitDisplay.getInstance().stop();
		LogicEngine.getApplication().setSuspended(false);
		MainScreen screen = MainScreen.getInstance();
		if (!screenShown) {
			screen.setKeyboardListener(screen);
			screen.setCommandListener(screen);
			display.setListener(LogicEngine.getInstance());
			display.pushView(screen);
			screenShown = true;
		}
		// The menu is rebuilt before show() so that the screen it repaints carries the current
		// commands.
		MenuUpdater.update();
		show();
		display.start();
	}

	/**
	 * The picture is open: its first on-screen setting is shown.
	 */
	public void openEditor() {
		// The engine picks and shows its first on-screen operation; the menu and soft keys are
		// then rebuilt to match it.
		LogicEngine.getInstance().initOnScreen(127);
		LogicEngine.getInstance().updateMenuAndSoft();
		refresh();
	}

	public void close() {
		// Any dialogs still stacked are popped first, and then the display stops.
		show();
		display.stop();
	}

	public void setMenu(byte[] menu) {
		LogicEngine.labelTable.createMenuPanel(MainScreen.getInstance(), menu);
	}

	/**
	 * The menu is a pop-up that a chosen command closes, so none is open while the engine works;
	 * its commands stay for when the engine answers.
	 */
	public void hideMenu() {
		refresh();
	}

	/**
	 * The right soft key shows what it does in the sync state; the left one sets the current
	 * operation back.
	 */
	public void setSelection(byte state) {
		// Any state other than 1, 3 or 5 keeps the Back label. The left command, -103, is always
		// Reset.
		String label = Strings.labelBack;
		switch (state) {
			case 1:
				label = Strings.labelSaveAs;
				break;
			case 3:
				label = Strings.labelOk;
				break;
			case 5:
				label = Strings.labelClose;
				break;
		}
		MainScreen.getInstance().addMenuCommand(-103, Strings.labelReset, 1000, 0);
		MainScreen.getInstance().addMenuCommand(-104, label, 1001, 0);
	}

	public void setMenuTitle(String title) {
		MainScreen.getInstance().setTitle(title, 2);
	}

	public void setMode(byte mode) {
		MainScreen.getController().setVariant(mode);
	}

	public void setKeyMode(int mode) {
		MainScreen.getController().setCurrentRow(mode);
		refresh();
	}

	public void setRow(int row) {
		setKeyMode(row);
	}

	public void moveUp() {
		MainScreen.getInstance().setState((byte) 0);
	}

	public void moveLeft() {
		MainScreen.getInstance().setState((byte) 1);
	}

	public void moveRight() {
		MainScreen.getInstance().setState((byte) 2);
	}

	public void moveDown() {
		MainScreen.getInstance().setState((byte) 3);
	}

	public void stopUp() {
		MainScreen.getInstance().resetState((byte) 0);
	}

	public void stopLeft() {
		MainScreen.getInstance().resetState((byte) 1);
	}

	public void stopRight() {
		MainScreen.getInstance().resetState((byte) 2);
	}

	public void stopDown() {
		MainScreen.getInstance().resetState((byte) 3);
	}

	/**
	 * Screen 0 shows the arrows and two labels, screens 1 to 3 (the sliders) a label over the bar.
	 */
	public void setScreen(byte screen) {
		// On screen 0 the right button is selected. On screens 1 to 3 the slider element is
		// selected instead, while the left button stays selected on every screen.
		MainScreen.getController().setActive(true);
		MainScreen.getLeftButton().setSelected(true);
		MainScreen.getRightButton().setSelected(screen == 0);
		MainScreen.getPreviewElement().setSelected(screen != 0);
	}

	public void showListMode() {
		MainScreen.getRightButton().setSelected(true);
	}

	public void showTextMode() {
		MainScreen.getRightButton().setSelected(false);
	}

	public void setHeader(String header) {
		MainScreen.getLeftButton().setText(header);
		MainScreen.getRightButton().setText("");
	}

	public void reset() {
		setMode((byte) 0);
		LogicEngine.restoreController();
	}

	public void setSliderRange(int notches) {
		MainScreen.getPreviewElement().setRange(notches);
	}

	public void setSliderValue(int value) {
		MainScreen.getPreviewElement().setValue(value);
		refresh();
	}

	public void setSliderLabels(String[] labels) {
		// Joins the labels with single spaces; {"-", "0", "+"} becomes "- 0 +". An empty array
		// throws on labels[0].
		String text = labels[0];
		for (int i = 1; i < labels.length; i++) {
			text += " " + labels[i];
		}
		MainScreen.getLeftButton().setText(text);
	}

	public void setSliderLabel(String label) {
		MainScreen.getRightButton().setText(label);
	}

	public void setTextList(String label, int index) {
		// The left button names the engine's current on-screen operation, so the index argument is
		// not needed for the text.
		MainScreen.getLeftButton().setText(LogicEngine.getOperationName(LogicEngine.getOnScreenOp()));
		MainScreen.getRightButton().setText(label);
	}

	public void refresh() {
		MainScreen.getInstance().repaint();
	}

	public void refreshLabels() {
		refresh();
	}

	public void refreshScreen() {
		refresh();
	}

	public void update() {
		refresh();
	}

	public void clearScreen() {
		refresh();
	}

	public void showWaitIcon() {
		refresh();
	}

	public void onStorageChanged() {
		// The availability check runs only while a session is open; the screen is repainted in
		// either case.
		if (LogicEngine.isActive()) LogicEngine.isMemoryCardAvailable();
		refresh();
	}

	// Views over the editor's screen

	/**
	 * Back to the editor's screen.
	 */
	public void show() {
		// This pops everything above the bottom view, which is MainScreen once showEditor has run,
		// so any stack of dialogs and lists returns to the editor in one call.
		while (display.getViewCount() > 1) {
			display.popView();
		}
		refresh();
	}

	public void hide() {
		display.popView();
	}

	/**
	 * Leaves the view over the editor's screen; a message stays until the user dismisses it.
	 */
	public synchronized void goBack() {
		// Both this method and the three-argument showMessage lock the same instance. Because of
		// that, the check of the top view and the push of a message cannot interleave.
		if (!(display.getTopView() instanceof MessageDialog)) display.popView();
	}

	public void showDialog(String title, String message, byte kind) {
		MenuView view = new MenuView(title, message);
		// The OK target runs the mode action for the kind, and cancel runs its notify action.
		view.setOkTarget(LogicEngine.labelTable.createModeAction(kind));
		view.setCancelTarget(LogicEngine.labelTable.createNotifyAction(kind));
		display.pushView(view);
	}

	public void showSizeDialog(String title, String message, byte kind, int width, int height, boolean small) {
		MenuView view = new MenuView(title, message);
		view.setOkTarget(LogicEngine.labelTable.createSizedModeAction(kind, width, height));
		view.setCancelTarget(LogicEngine.labelTable.createNotifyAction(kind));
		display.pushView(view);
	}

	public void showMessage(String title, String text, boolean error, boolean wait) {
		showMessage(title, text, error);
	}

	public void showError(String title, String text, boolean error, boolean wait) {
		showMessage(title, text, error);
	}

	/**
	 * A message that stays until OK is pressed.
	 */
	public synchronized void showMessage(String title, String text, boolean error) {
		// The OK command comes back through onCommand, which pops this dialog. That is the only
		// path that removes it, since goBack leaves it in place.
		MessageDialog dialog = new MessageDialog(title, text, 3, -1, error);
		dialog.addMenuCommand(-103, Strings.labelOk, 1000, 0);
		dialog.setCommandListener(this);
		display.pushView(dialog);
	}

	public void onCommand(int command) {
		// Every command that reaches this listener, which here means a message's OK, pops the top
		// view.
		hide();
	}

	/**
	 * A notice with a progress bar while the engine works; the engine's answer takes it away.
	 */
	public void showMessage(String title, String text) {
		progressPanel = new SavePanel(title, text, "", (byte) 0, true);
		display.pushView(progressPanel);
	}

	/**
	 * The save's progress panel, whose soft key cancels the save.
	 */
	public void resetSession() {
		// Dialogs are cleared first so that the save panel sits directly over the editor and
		// finishProgress can find it on top.
		show();
		String name = FileUtils.getFileName(LogicEngine.getInstance().getEditorUri());
		progressPanel = new SavePanel(Strings.labelSaveTitle, name, null, (byte) 0, false);
		LabelSource cancel = LogicEngine.labelTable.createReturnAction();
		progressPanel.setTarget(cancel);
		// The soft key's text comes from the cancel action. The panel is its own command listener,
		// so pressing the key runs that target.
		progressPanel.addMenuCommand(-103, cancel.getLabel(), 1000, 0);
		progressPanel.setCommandListener(progressPanel);
		display.pushView(progressPanel);
	}

	public void setProgress(int percent) {
		if (progressPanel != null) progressPanel.setProgress(percent);
	}

	public int getMenuState() {
		// This returns -1 while no progress panel is showing.
		return progressPanel != null ? progressPanel.getKind() : -1;
	}

	public void finishProgress() {
		// The panel is popped only when it is the top view, so a message pushed over it is not
		// removed. The field is cleared either way, so later setProgress calls do nothing.
		if (progressPanel != null && display.getTopView() == progressPanel) hide();
		progressPanel = null;
	}

	// Lists and forms

	private void showList(ActionList items, LabelSource left, LabelSource right, boolean typing) {
		items.setLeftAction(left);
		items.setRightAction(right);
		items.refreshItems();
		list = items;
		listDialog = new ItemListDialog();
		listDialog.setItemList(items);
		listDialog.setCommandListener(listDialog);
		// When typing is true, ControlPanel takes the keys and routes typed characters to the
		// form's first field. Plain lists handle their own keys.
		listDialog.setKeyboardListener(typing ? (UIKeyboardListener) this : listDialog);
		display.pushView(listDialog);
	}

	/**
	 * A left action that stands for the select key: the list runs its focused item.
	 */
	private LabelSource select(final Executable action) {
		return new LabelSource() {
			public void execute() {
				action.execute();
			}

			public String getLabel() {
				return Strings.selectLabel;
			}
		};
	}

	public void showSizeOptions() {
		ActionList sizes = new ActionList();
		sizes.setTitle(Strings.labelSizeTitle);
		for (Enumeration e = LogicEngine.labelTable.getSizeOptions().elements(); e.hasMoreElements();) {
			sizes.addAction((LabelSource) e.nextElement());
		}
		showList(sizes, select(new Executable() {
			public void execute() {
			}
		}), LogicEngine.labelTable.createBackAction(), false);
	}

	private void showForm(String title, MarqueeFormItem first, MarqueeFormItem second, MarqueeFormItem third,
			String name, LabelSource left) {
		// The fields are stored before showing because setColor, setStyle and setPath write values
		// into secondField and thirdField once the form is up.
		firstField = first;
		secondField = second;
		thirdField = third;
		form = new FieldGroup(first, second, third, name);
		form.setTitle(title);
		showList(form, left, LogicEngine.labelTable.createBackAction(), true);
	}

	/**
	 * A new text overlay: its text, colour and style.
	 */
	public void showPicker() {
		showTextForm(Strings.labelAddText, "", COLORS[0], (byte) Font.STYLE_PLAIN,
				LogicEngine.labelTable.createPlaceTextAction());
	}

	/**
	 * The selected text overlay, to change when editable.
	 */
	public void showInfo(String text, int color, byte style, boolean editable) {
		showTextForm(Strings.labelEditText, text, color, style, editable
				? LogicEngine.labelTable.createCommitTextAction() : LogicEngine.labelTable.createDismissAction());
	}

	private void showTextForm(String title, String text, int color, byte style, LabelSource left) {
		MarqueeFormItem colorField = new MarqueeFormItem(Strings.labelColor, new Executable() {
			public void execute() {
				chooseColor();
			}
		});
		MarqueeFormItem styleField = new MarqueeFormItem(Strings.labelStyle, new Executable() {
			public void execute() {
				chooseStyle();
			}
		});
		// The first field is the text itself, with no action, so selecting it does nothing and
		// keys type into it.
		showForm(title, new MarqueeFormItem(Strings.OP_14, null), colorField, styleField, text, left);
		// These run after showForm because they fill the colour and style fields that showForm has
		// just stored.
		setColor(color);
		setStyle(style);
	}

	private void setColor(int color) {
		colorIndex = color;
		secondField.setValue(colorName(color));
	}

	private void setStyle(byte style) {
		fontStyle = style;
		thirdField.setValue(style == Font.STYLE_BOLD ? Strings.labelBold
				: style == Font.STYLE_ITALIC ? Strings.labelItalic : Strings.labelPlain);
	}

	private static String colorName(int color) {
		// Setting bit 24 forces seven hex digits, and substring(1) drops the extra leading digit.
		// For example, 0x0000FF gives "10000ff", then "0000ff", then "#0000FF".
		return "#" + Integer.toHexString(0x1000000 | color).substring(1).toUpperCase();
	}

	private void chooseColor() {
		final ActionList colors = new ActionList();
		colors.setTitle(Strings.labelColor);
		for (int i = 0; i < COLORS.length; i++) {
			// Each item's index is the colour value itself, which is what getIndex later hands to
			// setColor.
			colors.addActionItem(colorName(COLORS[i]), COLORS[i]);
		}
		// The current colour is ticked by matching its name against the item labels.
		colors.setItemChecked(colorName(colorIndex), true);
		showList(colors, select(new Executable() {
			public void execute() {
				// The chosen colour updates the form's colour field, and hide() pops the colour
				// list to return to the form.
				setColor(((CheckableListItem) colors.getCurrentItem()).getIndex());
				hide();
			}
		}), LogicEngine.labelTable.createBackAction(), false);
	}

	private void chooseStyle() {
		final ActionList styles = new ActionList();
		styles.setTitle(Strings.labelStyle);
		styles.addIndexItem(Strings.labelPlain, Font.STYLE_PLAIN);
		styles.addIndexItem(Strings.labelBold, Font.STYLE_BOLD);
		styles.addIndexItem(Strings.labelItalic, Font.STYLE_ITALIC);
		showList(styles, select(new Executable() {
			public void execute() {
				setStyle((byte) ((SelectableListItem) styles.getCurrentItem()).getValue());
				hide();
			}
		}), LogicEngine.labelTable.createBackAction(), false);
	}

	public String getText() {
		return firstField.getValue();
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public byte getFontStyle() {
		return fontStyle;
	}

	/**
	 * The save-as form: the file name, and the place, phone or memory card.
	 */
	public void setPath(String name) {
		folder = LogicEngine.getInstance().getDevice();
		MarqueeFormItem place = new MarqueeFormItem(Strings.labelPlace, new Executable() {
			public void execute() {
				// Each press toggles the folder between the memory card "b/" and the phone's root
				// folder, then redraws the form with the new place name.
				folder = "b/".equals(folder) ? FileUtils.getRootDir() : "b/";
				secondField.setValue(placeName());
				listDialog.repaint();
			}
		});
		MarqueeFormItem size = new MarqueeFormItem(Strings.labelSize, null);
		showForm(Strings.labelSaveAs, new MarqueeFormItem(Strings.labelName, null), place, size, name,
				LogicEngine.labelTable.getEnterFileNameLeftSoftAction());
		// These values are set after showForm for the same reason as in showTextForm.
		place.setValue(placeName());
		size.setValue(getSizeText());
	}

	public void setOutputPath(String name) {
		setPath(name);
	}

	private String placeName() {
		return "b/".equals(folder) ? Strings.MEMORY_CARD_TITLE : Strings.labelPhone;
	}

	public String getFileName() {
		// The typed text is handed to the form, and the name is then read back from the form
		// rather than from the field.
		form.setName(firstField.getValue());
		return form.getName();
	}

	public String getFolder() {
		return folder;
	}

	public String getSizeText() {
		return LogicEngine.getInstance().getMediaWidth() + "x" + LogicEngine.getInstance().getMediaHeight();
	}

	public String getCurrentName() {
		ListItem item = list.getCurrentItem();
		// Items that are not LabelSource, such as form fields, give an empty name.
		return item instanceof LabelSource ? ((LabelSource) item).getLabel() : "";
	}

	public void setTitle(String title) {
		list.setTitle(title);
		listDialog.setTitle(title, 2);
	}

	public String getTitle() {
		return list.getTitle();
	}

	public void clear() {
		list.clearItems();
		list.refreshItems();
	}

	public void markDirty() {
		MenuUpdater.busy = true;
	}

	public void unmarkDirty() {
		MenuUpdater.busy = false;
	}

	// Keys of the forms: typed characters go to the focused field, the rest to the list.

	private ItemListDialog topDialog() {
		return (ItemListDialog) display.getTopView();
	}

	public void onKeyDown(int keyCode) {
		ItemListDialog dialog = topDialog();
		ListItem item = ((ActionList) dialog.getList()).getCurrentItem();
		// Positive codes are typed characters, and they edit the text field only while it has the
		// focus. Negative codes such as soft keys and arrows, and any key on another item, go to
		// the dialog.
		if (keyCode > 0 && item == firstField) {
			firstField.handleKeyEvent(keyCode);
			dialog.repaint();
		} else {
			dialog.onKeyDown(keyCode);
		}
	}

	public void onKeyReleased(int keyCode) {
		// Only negative codes are forwarded on release. Typed characters have already been handled
		// on press.
		if (keyCode < 0) topDialog().onKeyReleased(keyCode);
	}

	public void onKeyRepeated(int keyCode) {
		// A held key repeats as fresh presses, so holding a character types it again and holding
		// code 8 keeps deleting.
		onKeyDown(keyCode);
	}

	public void onKeyLongPress(int keyCode) {
	}

	public void onKeyShortPress(int keyCode) {
	}
}
