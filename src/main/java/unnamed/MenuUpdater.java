package unnamed;

/**
 * Counts the applied edits and keeps the soft keys and the default menu in step with them.
 */
public class MenuUpdater implements StateListener {
	/**
	 * Edits applied since the picture was opened or last saved.
	 */
	public static int pendingCount;
	/**
	 * Set while a form holds a change that is not applied yet.
	 */
	public static boolean busy;

	/**
	 * An applied edit was undone: one fewer is left to save or undo.
	 */
	public void start() {
		// The count can drop below zero. getDefaultMenu treats zero or less as no edit to undo.
		pendingCount--;
		LogicEngine.removeLastPerformedEdit();
		SyncState.refreshState();
	}

	public void stop() {
		// Clears both the count and the busy flag.
		reset();
	}

	public void apply() {
		pendingCount++;
		LogicEngine.addPerformedEdit();
	}

	public static void reset() {
		pendingCount = 0;
		busy = false;
	}

	/**
	 * Rebuilds the menu and the soft-key labels for the current state.
	 */
	public static void update() {
		LogicEngine.getInstance().updateMenuAndSoft();
	}

	/**
	 * Every main command; undo only once an edit has been applied.
	 */
	public static byte[] getDefaultMenu() {
		byte[] menu = ControlPanel.menu(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15});
		// Feature 3 is undo, and it stays off until an edit has been counted.
		if (pendingCount <= 0) menu[3] = 0;
		return menu;
	}
}
