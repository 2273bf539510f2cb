/*
 * Checks resizing on generated pictures: the size list offered, choosing its second entry to halve
 * a 640x480 picture, and a pending preview being dropped when a resize is asked for.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class ResizeTest extends EditorTestSupport {

	@Test
	public void choosingTheFirstHalvedSizeHalvesThePicture() throws Exception {
		open(picture("resize.jpg", 640, 480));

		command(12);
		assertTrue(display().getTopView() instanceof ItemListDialog);
		// Key -6 moves to the second entry and -20 selects it; a MenuView then asks, and the left
		// soft key confirms.
		press(-6);
		press(-20);
		assertTrue(display().getTopView() instanceof MenuView);
		softKey(true);

		assertEquals(320, width());
		assertEquals(240, height());
		assertEquals(1, display().getViewCount());
	}

	@Test
	public void resizeDropsAPendingPreviewFirst() throws Exception {
		open(picture("pending.jpg", 400, 300));
		press(-5);

		command(12);

		// The rotation previewed by -5 must be gone: the picture is still 400 wide and the sync
		// state is 0.
		assertEquals(400, LogicEngine.getMediaEditor().getWidth());
		assertEquals(0, SyncState.getState());
	}

	@Test
	public void sizesHalveWhileTheyStayAtLeastTwiceTheMinimum() throws Exception {
		open(picture("sizes.jpg", 640, 480));

		Vector options = LogicEngine.labelTable.getSizeOptions();

		String[] labels = new String[options.size()];
		for (int i = 0; i < labels.length; i++) labels[i] = ((LabelSource) options.elementAt(i)).getLabel();
		assertEquals("[640x480, 320x240, 160x120, 80x60]", java.util.Arrays.toString(labels));
	}
}
