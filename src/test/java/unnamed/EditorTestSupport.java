package unnamed;

import static org.junit.Assert.assertTrue;

import com.motorola.media.editor.ImageEditor;
import com.motorola.synerj.fw.event.EventManager;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;

import host.PhoneHost;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Starts the phone's stand-ins and the program once, the way the host does, and drives it as a
 * user would: edit requests, keys, soft keys and menu commands.
 */
public abstract class EditorTestSupport {
	protected static File root;
	private static boolean started;

	@BeforeClass
	public static void startPhone() throws IOException {
		// JUnit runs @BeforeClass once per test class, but the phone and the program start only
		// once per JVM, so later classes reuse them.
		if (started) return;
		root = Files.createTempDirectory("phone").toFile();
		PhoneHost.setUp(root);
		new Application();
		started = true;
	}

	@After
	public void closeSession() {
		// A test may leave the memory card out, so it is put back before the session closes and
		// the next test runs.
		PhoneHost.setCardPresent(true);
		if (LogicEngine.isActive()) LogicEngine.getApplication().exit();
		waitFor(() -> !LogicEngine.isActive());
		idle();
	}

	/**
	 * Writes a picture of that size into the phone's picture folder; returns its phone path.
	 */
	protected static String picture(String name, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(200, 60, 40));
		// Two colour halves let tests see how a picture was turned or cut. width - width / 2
		// covers odd widths: 175 gives 87 + 88.
		g.fillRect(0, 0, width / 2, height);
		g.setColor(new Color(40, 90, 200));
		g.fillRect(width / 2, 0, width - width / 2, height);
		g.dispose();
		ImageIO.write(image, "jpg", file("c/mobile/picture/" + name));
		return "c/mobile/picture/" + name;
	}

	protected static File file(String phonePath) {
		return new File(root, phonePath);
	}

	/**
	 * Sends the edit request and waits until the picture is shown with its first setting.
	 */
	protected static void open(String phonePath) {
		// -1 marks "not yet", so the wait below ends only when this request puts a setting on
		// screen.
		LogicEngine.setOnScreenOp(-1);
		EventManager.postEvent("IMED_EDIT", 0, phonePath);
		waitFor(() -> LogicEngine.getOnScreenOp() != -1);
		idle();
	}

	protected static PrimaryDisplay display() {
		return ControlPanel.getViewManager();
	}

	protected static void press(int key) {
		display().keyPressed(key);
		idle();
		display().keyReleased(key);
		idle();
	}

	protected static void command(int id) {
		display().command(id);
		idle();
	}

	protected static void softKey(boolean left) {
		display().softKey(left);
		idle();
	}

	/**
	 * The overlay the engine's stand-in acts on, read from its fields: the engine has no call for it.
	 */
	protected static int engineFocus() throws Exception {
		Field editor = MMECommunicator.class.getDeclaredField("editor");
		Field focus = ImageEditor.class.getDeclaredField("focus");
		editor.setAccessible(true);
		focus.setAccessible(true);
		// get(null) reads the editor field as a static.
		return focus.getInt(editor.get(null));
	}

	/**
	 * The labels of the menu's Select sub-menu.
	 */
	protected static Vector selectMenu() {
		Vector labels = new Vector();
		for (Object command : MainScreen.getInstance().getCommands(38)) labels.add(((PrimaryView.Command) command).label);
		return labels;
	}

	protected static int width() {
		return LogicEngine.getInstance().getMediaWidth();
	}

	protected static int height() {
		return LogicEngine.getInstance().getMediaHeight();
	}

	/**
	 * Waits until no key is being handled and the engine has answered, for a while in a row.
	 */
	protected static void idle() {
		// The busy flags can drop briefly between a key and the engine's answer, so 300 ms of
		// quiet in a row is required. After 20 s it returns without failing, unlike waitFor.
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 20000;
		while (System.currentTimeMillis() < end) {
			if (MainScreen.threadBusy || MMECommunicator.isPleaseWait()) quietSince = System.currentTimeMillis();
			else if (System.currentTimeMillis() - quietSince > 300) return;
			sleep(20);
		}
	}

	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			// Fails the test after 20 s instead of letting it hang.
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
