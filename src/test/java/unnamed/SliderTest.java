/*
 * Tests the brightness slider: key -5 steps it, key -2 steps back and softKey(false) applies.
 * Preview pixels and slider state are read directly, some through reflection on private members.
 * updateParam is also called on its own to check the step arithmetic.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.motorola.media.editor.ImageEditor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

public class SliderTest extends EditorTestSupport {

	private static int greenAtLeftQuarter() {
		int[] preview = ImageEditor.getPreviewPixels(LogicEngine.getMediaEditor().getPreviewBuffer());
		// Green of the preview pixel at column 44, row 90 of a buffer 176 wide; the picture's left
		// half is filled with green 60.
		return (preview[90 * 176 + 44] >> 8) & 0xFF;
	}

	private static void showBrightness() {
		while (LogicEngine.getOnScreenOp() != 4) press(-6);
	}

	@Test
	public void twoStepsRightBrightenByTwoNotchesAndTheSoftKeyAppliesThem() throws Exception {
		open(picture("bright.jpg", 176, 120));
		int green = greenAtLeftQuarter();
		showBrightness();

		press(-5);
		press(-5);
		// Two notches of 85, a sixth of -255..255: 60 + 170 = 230, within 6 for JPEG loss.
		assertEquals(Math.min(255, green + 170), greenAtLeftQuarter(), 6);
		assertEquals(3, SyncState.getState());

		softKey(false);
		assertEquals(1, MenuUpdater.pendingCount);
		assertEquals(Math.min(255, green + 170), greenAtLeftQuarter(), 6);
	}

	@Test
	public void backAtTheInitialValueNothingIsPending() throws Exception {
		open(picture("initial.jpg", 176, 120));
		showBrightness();

		press(-5);
		press(-2);

		assertEquals(0, SyncState.getState());
	}

	private static int updateParam(int param, int key, int min, int max) throws Exception {
		Method m = LogicEngine.class.getDeclaredMethod("updateParam", int.class, int.class, int.class, int.class);
		m.setAccessible(true);
		return ((Integer) m.invoke(LogicEngine.getInstance(), param, key, min, max)).intValue();
	}

	@Test
	public void stepsAreASixthOfTheRangeAndTheEndsAreHitExactly() throws Exception {
		// Key 60 steps up and 59 steps down, by a sixth of the range. 100 drops to 66, 66 climbs
		// to exactly 100, and the negative side mirrors this.
		assertEquals(85, updateParam(0, 60, -255, 255));
		assertEquals(66, updateParam(100, 59, -100, 100));
		assertEquals(100, updateParam(66, 60, -100, 100));
		assertEquals(-100, updateParam(-66, 59, -100, 100));
		assertEquals(-66, updateParam(-100, 60, -100, 100));
	}

	private static int keyMode() throws Exception {
		Field row = BoardPainter.class.getDeclaredField("currentRow");
		row.setAccessible(true);
		return row.getInt(MainScreen.getController());
	}

	@Test
	public void arrowsStopAtTheSliderEnds() throws Exception {
		open(picture("ends.jpg", 176, 120));
		showBrightness();
		// The starting row depends on the extended slider mode. After three steps it must be 3 or
		// 5, and a fourth step leaves the position at 3.
		assertEquals(LogicEngine.isExtendedSliderMode() ? 2 : 0, keyMode());

		press(-5);
		press(-5);
		press(-5);
		assertTrue(keyMode() == 3 || keyMode() == 5);
		press(-5);
		Field position = LogicEngine.class.getDeclaredField("sliderPosition");
		position.setAccessible(true);
		assertEquals(3, position.getInt(LogicEngine.getInstance()));

		press(-2);
		assertEquals(LogicEngine.isExtendedSliderMode() ? 2 : 0, keyMode());
	}
}
