/*
 * Saves edited pictures and reads the written files back with ImageIO. Each test rotates and
 * applies, then goes through the save dialogs. The tests check the file's size, the replace
 * question, the state after a cancel, and the card error.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.PhoneHost;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;

public class SaveTest extends EditorTestSupport {

	private static void rotateAndApply() {
		press(-5);
		softKey(false);
	}

	private static BufferedImage saved(String phonePath) throws Exception {
		// An existing file is not enough: the test also waits until only one view is left and no
		// menu update is pending.
		waitFor(() -> file(phonePath).exists() && display().getViewCount() == 1 && MenuUpdater.pendingCount == 0);
		return ImageIO.read(file(phonePath));
	}

	@Test
	public void saveAsWritesTheEditedPictureUnderAFreeName() throws Exception {
		open(picture("save.jpg", 320, 200));
		rotateAndApply();

		softKey(false);
		assertTrue(display().getTopView() instanceof ItemListDialog);
		// The left soft key takes the offered name; save.jpg already exists, so the file must be
		// save_1.jpg.
		softKey(true);

		BufferedImage written = saved("c/mobile/picture/save_1.jpg");
		assertEquals(200, written.getWidth());
		assertEquals(320, written.getHeight());
	}

	@Test
	public void anExistingNameAsksBeforeItIsReplaced() throws Exception {
		open(picture("replace.jpg", 320, 200));
		rotateAndApply();
		softKey(false);

		// After two key-8 presses the chosen name must already exist, so a MenuView asks before
		// replace.jpg is overwritten.
		display().keyPressed(8);
		display().keyPressed(8);
		softKey(true);
		assertTrue(display().getTopView() instanceof MenuView);
		softKey(true);

		assertEquals(200, saved("c/mobile/picture/replace.jpg").getWidth());
	}

	@Test
	public void afterACancelledSaveTheNextEditIsAppliedWithOneOk() throws Exception {
		open(picture("cancel.jpg", 640, 480));
		rotateAndApply();
		command(2);
		// Both soft keys are sent without waiting in between; afterwards exactly one view must be
		// left.
		display().softKey(true);
		display().softKey(true);
		idle();
		assertEquals(1, display().getViewCount());

		press(-6);
		press(-6);
		rotateAndApply();

		assertEquals(2, MenuUpdater.pendingCount);
		assertEquals(1, SyncState.getState());
	}

	@Test
	public void theMemoryCardIsRefusedWhileItIsOut() throws Exception {
		open(picture("card.jpg", 320, 200));
		rotateAndApply();
		softKey(false);
		PhoneHost.setCardPresent(false);

		press(-6);
		press(-20);
		softKey(true);

		assertTrue(display().getTopView() instanceof MessageDialog);
		assertEquals(Strings.DEVICE_ERROR_TITLE, display().getTopView().getTitleText());
	}

	@Test
	public void uniqueNamesSkipTheNamesInUseAndPercentIsEscaped() throws Exception {
		picture("name.jpg", 20, 20);
		picture("name_1.jpg", 20, 20);

		assertEquals("name_2", FileNames.makeUniqueName("name", ".jpg", "c/", "mobile/picture/"));
		assertEquals("50%25 off%25", FileNames.escapePercent("50% off%"));
	}
}
