/*
 * Places text overlays with command 14, typed keys and the left soft key, then checks the
 * session's selected tab against the engine's focused overlay. The last test drives EditSession
 * alone to check name suffixes and which tab stays selected after removals.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TextOverlayTest extends EditorTestSupport {

	/**
	 * Sends each character as its own key code with no waiting in between; only the soft key call
	 * that follows waits.
	 */
	private static void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			display().keyPressed(text.charAt(i));
			display().keyReleased(text.charAt(i));
		}
	}

	@Test
	public void placedTextIsKeptUnderTheEnginesIdAndMoved() throws Exception {
		open(picture("text.jpg", 320, 200));

		command(14);
		type("Hi");
		softKey(true);

		assertEquals(103, LogicEngine.getOnScreenOp());
		assertTrue(EditSession.getSelectedTabId() > 0);
		assertEquals("Hi", EditSession.getSelectedTabName());
		assertEquals(3, SyncState.getState());
	}

	@Test
	public void editingTheTextChangesTheSelectedOverlay() throws Exception {
		open(picture("edit.jpg", 320, 200));
		command(14);
		type("Hi");
		softKey(true);

		command(19);
		// Command 19 edits the selected text; the typed "!" is appended, giving "Hi!".
		type("!");
		softKey(true);

		assertEquals("Hi!", EditSession.getSelectedTabName());
		assertEquals(103, LogicEngine.getOnScreenOp());
	}

	@Test
	public void removingTheFirstOfThreeTextsSelectsTheNextInTheEngineToo() throws Exception {
		open(picture("three.jpg", 320, 200));
		for (String text : new String[] {"A", "B", "C"}) {
			command(14);
			type(text);
			softKey(true);
		}
		command(50);

		command(20);

		assertEquals("B", EditSession.getSelectedTabName());
		assertEquals(EditSession.getSelectedTabId(), engineFocus());
		assertEquals(Arrays.asList("C"), selectMenu());
	}

	@Test
	public void namesGetSuffixesAndRemovingTheLastSelectsTheNewLast() {
		EditSession.clearTabs();
		EditSession.addTab(1, "Main", (byte) 0, 0);
		EditSession.addTab(2, "Main", (byte) 0, 0);
		EditSession.addTab(3, "Main", (byte) 0, 0);

		// Three tabs are named Main: the second gets the suffix _1, and the third's unique name is
		// expected to be empty.
		assertEquals(Arrays.asList("Main", "Main_1", ""), EditSession.getUniqueTabNames());

		EditSession.removeTab();
		assertEquals(2, EditSession.getSelectedTabId());

		// After selecting with 0 and removing again, tab 2 must be selected.
		EditSession.setSelectedTab(0);
		EditSession.removeTab();
		assertEquals(2, EditSession.getSelectedTabId());
		EditSession.clearTabs();
	}
}
