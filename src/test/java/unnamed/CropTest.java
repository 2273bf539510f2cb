/*
 * Runs crop scenes on generated pictures: a crop command is chosen, keys act on the area,
 * softKey(false) applies it and the picture size is read back. Expected sizes are shown-preview
 * pixels scaled by picture size over shown size, with a pixel or two of slack for rounding.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.motorola.synerj.ui.PrimaryView;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class CropTest extends EditorTestSupport {

	@Test
	public void squareCropGivesAPictureOfTheAreasSize() throws Exception {
		open(picture("crop.jpg", 320, 200));

		command(41);
		assertEquals(101, LogicEngine.getOnScreenOp());
		press(-5);
		softKey(false);

		// the area is half the shown height (55 of 110 pixels), square: 100 picture pixels
		assertEquals(100, width(), 1);
		assertEquals(100, height(), 1);
	}

	@Test
	public void portraitSelectionIsHalfTheShownWidth() throws Exception {
		open(picture("portrait.jpg", 200, 320));

		command(40);
		softKey(false);

		// shown at 111x179: the area is 55x88 of those pixels
		assertEquals(55 * 320 / 179, width(), 2);
		// Worked: 55 * 320 / 179 = 98 wide, 88 * 320 / 179 = 157 high.
		assertEquals(88 * 320 / 179, height(), 2);
	}

	@Test
	public void onlyTheFreeRatioResizesTheAreaSideways() throws Exception {
		open(picture("free.jpg", 320, 200));
		command(40);
		command(18);
		assertEquals(102, LogicEngine.getOnScreenOp());
		press(-5);
		softKey(false);
		// Half the 176 shown pixels plus 10, scaled back: 98 * 320 / 176 = 178.
		assertEquals((88 + 10) * 320 / 176, width(), 2);

		// Command 3 takes the crop back, then the same step under ratio 41 must leave the width at
		// 100.
		command(3);
		command(41);
		command(18);
		press(-5);
		softKey(false);
		assertEquals(100, width(), 1);
	}

	private static Vector menu() {
		Vector ids = new Vector();
		for (Object command : MainScreen.getInstance().getCommands(13134)) ids.add(((PrimaryView.Command) command).id);
		return ids;
	}

	@Test
	public void rotatingTheAreaKeepsTheScenesMenu() throws Exception {
		open(picture("turn.jpg", 400, 300));
		command(42);

		command(22);
		assertTrue(menu().containsAll(Arrays.asList(0, 15, 18, 22)));
		// Command 18 must swap 18 for 17 in that menu, keeping 0, 15 and 22.
		command(18);
		command(22);
		assertTrue(menu().containsAll(Arrays.asList(0, 15, 17, 22)));
	}

	@Test
	public void resetInTheCropScenesReleasesTheArea() throws Exception {
		open(picture("release.jpg", 320, 200));
		command(41);

		command(15);

		assertEquals(0, LogicEngine.getOnScreenOp());
		assertEquals(0, SyncState.getState());
		assertEquals(320, LogicEngine.getMediaEditor().getWidth());
	}
}
