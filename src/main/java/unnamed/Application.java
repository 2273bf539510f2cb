package unnamed;

/**
 * The program's start, which the phone's framework creates: it sets the editor up and waits for
 * the framework's edit request.
 */
public class Application {
	private boolean suspended;

	public Application() {
		Log.log((byte) 0, "Application()");

		// The skin images come first: MainScreen's controls are built from them.
		BoardPainter.initSkinProperties();
		SavePanel.initSkinProperties();

		// The largest picture edited as it is, the smallest one every edit is offered for, and the
		// longest file name.
		LogicEngine.updateMaximumPixels();
		LogicEngine.setMinimumImageWidth(80);
		LogicEngine.setMinimumImageHeight(60);
		LogicEngine.setNameLengthLimit(32);
		LabelTable.setVisible(true);
		LabelTable.setSoftKeysEnabled(true);

		new FileUtils();
		FileUtils.selectRootDevice();

		// The engine is handed this application before it starts, so LogicEngine.getApplication()
		// already finds it from the engine's first call.
		LogicEngine.setApplication(this);
		LogicEngine.getInstance().start();
	}

	public ControlPanel getControlPanel() {
		return ControlPanel.getInstance();
	}

	/**
	 * Keys count only while a session is open and the framework has not suspended it.
	 */
	public boolean isRunning() {
		return LogicEngine.isActive() && !suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public void exit() {
		LogicEngine.exit();
		close();
	}

	/**
	 * Ends the session, and then wakes an edit request that waits for it.
	 */
	public void close() {
		Log.log((byte) 0, "Application.close()");

		// The session is closed before the media editor is released, and both steps are skipped
		// when no editor is held.
		if (LogicEngine.getMediaEditor() != null) {
			LogicEngine.getMediaEditor().closeSession();
			LogicEngine.releaseMediaEditor();
		}
		FileUtils.removeFile(FileUtils.getTempFileUrl());
		getControlPanel().close();

		// The flag is cleared and the waiters are woken under the same lock, so a thread that
		// checks the flag under that lock cannot miss the wake-up.
		synchronized (LogicEngine.appActiveLock) {
			LogicEngine.setApplicationActive(false);
			LogicEngine.appActiveLock.notifyAll();
		}
	}

	/**
	 * The engine has written the picture: nothing is left unsaved.
	 */
	public void save() {
		// The counters are zeroed before SyncState.refreshState() runs, so the refreshed state
		// sees no edits left to save.
		MenuUpdater.reset();
		LogicEngine.resetPerformedEdits();
		SyncState.refreshState();
		getControlPanel().show();
		LogicEngine.getInstance().updateMenuAndSoft();
	}
}
