/*
 * Checks command 3 (undo), reset and stepping back. Each test applies a rotation with key -5 and
 * softKey(false) on a generated picture, then undoes, resets or steps back and reads the picture
 * size and sync state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class UndoTest extends EditorTestSupport {

	@Test
	public void undoGivesTheAppliedEditBackAndLeavesNothingToSaveOrUndo() throws Exception {
		open(picture("undo.jpg", 320, 200));
		press(-5);
		softKey(false);
		assertEquals(200, width());

		command(3);

		assertEquals(320, width());
		assertEquals(200, height());
		assertEquals(0, SyncState.getState());
		// Entry 3 of the default menu must be 0 once nothing is left to undo.
		assertEquals(0, MenuUpdater.getDefaultMenu()[3]);
	}

	@Test
	public void undoingASmallCropPutsTheSettingsBackOnScreen() throws Exception {
		open(picture("small.jpg", 160, 100));
		int settings = FlexSettings.getActiveOps().length;
		press(-5);
		softKey(false);
		command(41);
		softKey(false);
		softKey(true);
		assertEquals(1, FlexSettings.getActiveOps().length);
		command(8);
		press(-5);
		softKey(false);

		// Two undos take back the edit made after command 8 and the crop. That returns the rotated
		// 100-wide picture with all settings active again.
		command(3);
		command(3);

		assertEquals(100, width());
		assertEquals(settings, FlexSettings.getActiveOps().length);
	}

	@Test
	public void steppingBackToNoneKeepsTheAppliedEdit() throws Exception {
		open(picture("none.jpg", 320, 200));
		press(-5);
		softKey(false);
		press(-6);
		press(-6);
		assertEquals(3, LogicEngine.getOnScreenOp());
		press(-5);
		press(-2);
		assertFalse(SyncState.isFinished());

		press(-6);

		assertEquals(200, LogicEngine.getMediaEditor().getWidth());
	}

	@Test
	public void resetDropsThePreviewedEdit() throws Exception {
		open(picture("reset.jpg", 320, 200));
		press(-5);

		command(15);

		assertEquals(320, LogicEngine.getMediaEditor().getWidth());
		assertEquals(0, SyncState.getState());
	}
}
