package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UndoTest extends EditorTestSupport {

	@Test
	public void undoGivesTheAppliedEditBack() throws Exception {
		open(picture("undo.jpg", 320, 200));
		press(-5);
		softKey(false);
		assertEquals(200, width());

		command(3);

		assertEquals(320, width());
		assertEquals(200, height());
	}

	@Test
	public void resetDropsThePreviewedEdit() throws Exception {
		open(picture("reset.jpg", 320, 200));
		press(-5);

		command(15);

		assertEquals(320, LogicEngine.getMediaEditor().getWidth2());
		assertEquals(0, SyncState.getState());
	}
}
