/*
 * Checks how the open editor reacts to phone events: softKey(false) exiting when nothing is to be
 * saved, a language change that reloads the texts, and a memory card taken out and put back under
 * the opened picture.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.motorola.synerj.svc.user.Settings;
import com.motorola.synerj.ui.PrimaryDisplay;

import host.PhoneHost;

import java.io.File;

import org.junit.Test;

public class PhoneEventsTest extends EditorTestSupport {

	@Test
	public void rightSoftKeyWithNothingToSaveExits() throws Exception {
		open(picture("exit.jpg", 200, 160));

		softKey(false);

		assertFalse(LogicEngine.isActive());
		assertTrue(PrimaryDisplay.getForeground() != display());
	}

	@Test
	public void languageChangeReloadsTheTexts() throws Exception {
		open(picture("language.jpg", 200, 160));
		try {
			Settings.getInstance().changeLanguage("xx");
			command(40);

			assertEquals("Libre", MainScreen.getInstance().getTitleText());
		} finally {
			Settings.getInstance().changeLanguage("en");
		}
		// Switching back to "en" must bring the English label back as well.
		assertEquals("Free", Strings.LABEL_1);
	}

	@Test
	public void keysAreRefusedWhileThePicturesMemoryCardIsOut() throws Exception {
		new File(root, "b/mobile/picture").mkdirs();
		// The picture is moved from c/ to b/, so that the opened picture sits on the card that
		// setCardPresent(false) takes away.
		assertTrue(new File(root, picture("card.jpg", 200, 160)).renameTo(new File(root, "b/mobile/picture/card.jpg")));
		open("b/mobile/picture/card.jpg");

		PhoneHost.setCardPresent(false);
		waitFor(() -> Strings.MEMORY_CARD_TITLE.equals(display().getTopView().getTitleText()));
		softKey(true);
		press(-5);
		assertEquals(Strings.labelNone, LogicEngine.getStringCurrentOperationValue());

		PhoneHost.setCardPresent(true);
		while (display().getTopView() instanceof MessageDialog) softKey(true);
		press(-5);
		assertEquals("90\u00b0", LogicEngine.getStringCurrentOperationValue());
	}
}
