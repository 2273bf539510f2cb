/*
 * Checks the stamp browser. Stamps are written as 40x40 JPEG previews in c/mobile/system/stamps,
 * with or without an empty .svgz beside them. Command 13 then opens the browser and key -20
 * selects. The tests check which previews are listed, paging to later ones, and that removing a
 * stamp keeps the session's selection and the engine's focus in step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.motorola.synerj.ui.PrimaryView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class StampTest extends EditorTestSupport {

	private static void stamp(String name, boolean withSvgz) throws IOException {
		picture(name + ".jpg", 40, 40);
		File preview = file("c/mobile/picture/" + name + ".jpg");
		assertTrue(preview.renameTo(file("c/mobile/system/stamps/" + name + ".jpg")));
		// The .svgz is an empty file; only its presence matters here.
		if (withSvgz) new FileOutputStream(file("c/mobile/system/stamps/" + name + ".svgz")).close();
	}

	@After
	public void removeStamps() {
		// JUnit runs this before the inherited closeSession, so the stamp folder is emptied while
		// the session is still open.
		for (File f : file("c/mobile/system/stamps").listFiles()) f.delete();
		EditSession.clearSources();
	}

	private static PrimaryView browse() {
		command(13);
		PrimaryView browser = display().getTopView();
		assertTrue(browser instanceof ImageBrowserScreen);
		// Waits for the browser's keyboard listener so that the key presses that follow reach it.
		waitFor(() -> browser.getKeyboardListener() != null);
		return browser;
	}

	@Test
	public void onlyStampsWithAnSvgzAreListedAndSelectingOneAddsIt() throws Exception {
		stamp("star", true);
		stamp("heart", true);
		stamp("plain", false);
		open(picture("stamps.jpg", 320, 200));

		// Only the two stamps with an .svgz count; plain.jpg is left out.
		assertEquals(2, browse().getScrollbar().getSize());
		press(-20);

		assertEquals(105, LogicEngine.getOnScreenOp());
		assertTrue(EditSession.getSelectedSourceId() > 0);
		assertEquals(1, display().getViewCount());
	}

	@Test
	public void removingTheFirstOfThreeStampsSelectsTheNextInTheEngineToo() throws Exception {
		for (int i = 1; i <= 3; i++) stamp("s" + i, true);
		open(picture("three.jpg", 320, 200));
		for (int i = 0; i < 3; i++) {
			browse();
			// The i-th stamp is reached by i presses of -5 before -20 selects it.
			for (int step = 0; step < i; step++) press(-5);
			press(-20);
		}
		command(50);

		command(16);

		assertEquals(EditSession.getSelectedSourceId(), engineFocus());
		assertEquals(1, selectMenu().size());
	}

	@Test
	public void previewsOverTheSizeLimitAreDropped() throws Exception {
		stamp("small", true);
		new FileOutputStream(file("c/mobile/system/stamps/big.jpg")).write(new byte[100001]);
		new FileOutputStream(file("c/mobile/system/stamps/big.svgz")).close();
		open(picture("limit.jpg", 320, 200));

		assertEquals(1, browse().getScrollbar().getSize());
	}

	@Test
	public void downPagesToTheStampsBelow() throws Exception {
		for (int i = 1; i <= 5; i++) stamp("s" + i, true);
		Vector listed = new Vector();
		for (Enumeration e = FileUtils.listFilesWithExtension(FileUtils.getRootDir() + "mobile/system/stamps/", ".jpg"); e.hasMoreElements();) {
			listed.addElement(FileUtils.getFileName((String) e.nextElement()));
		}
		open(picture("pages.jpg", 320, 200));

		browse();
		press(-6);
		press(-6);
		press(-20);
		browse();
		press(-20);

		assertEquals(listed.elementAt(4), EditSession.getUniqueSourceNames().elementAt(0));
	}
}
