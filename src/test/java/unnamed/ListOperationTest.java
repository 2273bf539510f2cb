/*
 * Checks the on-screen operation list on a 320x200 picture. Key -5 previews a rotation, and
 * softKey(false) applies it, swapping width and height. Key -2 steps back to none and restores the
 * width. Keys -1 and -6 move through FlexSettings.getActiveOps() with wrap-around.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ListOperationTest extends EditorTestSupport {

	@Test
	public void appliedRotationSwapsWidthAndHeight() throws Exception {
		open(picture("list.jpg", 320, 200));
		assertEquals(0, LogicEngine.getOnScreenOp());

		press(-5);
		softKey(false);

		assertEquals(200, width());
		assertEquals(320, height());
		assertEquals(1, MenuUpdater.pendingCount);
	}

	@Test
	public void steppingBackToTheFirstEntryUndoesThePreview() throws Exception {
		open(picture("back.jpg", 320, 200));

		press(-5);
		assertEquals(200, LogicEngine.getMediaEditor().getWidth());
		press(-2);

		assertEquals(Strings.labelNone, LogicEngine.getStringCurrentOperationValue());
		assertEquals(320, LogicEngine.getMediaEditor().getWidth());
	}

	@Test
	public void upAndDownWrapAroundTheOnScreenOperations() throws Exception {
		open(picture("wrap.jpg", 320, 200));
		int[] ops = FlexSettings.getActiveOps();

		press(-1);
		// From the first entry, -1 wraps to the last and -6 then wraps back to the first.
		assertEquals(ops[ops.length - 1], LogicEngine.getOnScreenOp());
		press(-6);
		assertEquals(ops[0], LogicEngine.getOnScreenOp());
		press(-6);
		assertEquals(ops[1], LogicEngine.getOnScreenOp());
	}
}
