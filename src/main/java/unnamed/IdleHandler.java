package unnamed;

/**
 * The default updater: before another on-screen operation is shown, or the current one is set
 * back, an edit that is still only previewed is undone.
 */
public class IdleHandler implements StateListener {

	public void start() {
		// Acts only once the sync state reports finished. It stops the updater from
		// getRskUpdater() before the value is restored.
		if (SyncState.isFinished()) {
			LogicEngine.getRskUpdater().stop();
			LogicEngine.getInstance().restoreValue();
		}
	}

	public void stop() {
	}
}
