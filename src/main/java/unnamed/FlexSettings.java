package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Which operations the engine offers, which of them are on-screen settings that the up and down
 * keys step through (enabledMap, true), and the entries of the on-screen list operations
 * (textLists).
 */
public class FlexSettings {
	/**
	 * supported[i] answers for OPERATIONS[i], so this array and the engine's answer must keep the
	 * same order.
	 */
	private static final int[] OPERATIONS = {0, 1, 2, 3, 4, 5, 6, 23, 24, 25, 100, 108};
	/**
	 * This order is the order in which the up and down keys step through the settings.
	 */
	private static final int[] ON_SCREEN_OPERATIONS = {0, 3, 4, 5, 6, 23, 100};
	private static final int[] EFFECTS_23 = {1, 2, 3};
	private static final int[] EFFECTS_108 = {4, 5, 6};

	public static Hashtable textLists = new Hashtable();
	public static Hashtable enabledMap = new Hashtable();
	private static boolean[] supported = new boolean[OPERATIONS.length];

	static {
		// reload must run before clearAll, because clearAll reads the size of the frame list.
		// Until init runs, nothing counts as supported, so every setting starts false.
		reload();
		clearAll();
	}

	/**
	 * Asks the engine which operations it supports and what its slider ranges are.
	 */
	public static void init() {
		MMECommunicator editor = LogicEngine.getMediaEditor();
		supported = editor.getSupportedOperations(OPERATIONS);

		int[] range = editor.getSliderRange(4);
		LogicEngine.setBrightnessMin(range[0]);
		LogicEngine.setBrightnessMax(range[1]);
		// The start value is the middle of the range, rounded toward zero. A range of -100 to 100
		// starts at 0, and 0 to 15 starts at 7.
		LogicEngine.setBrightnessInitial((range[0] + range[1]) / 2);
		range = editor.getSliderRange(5);
		LogicEngine.setContrastMin(range[0]);
		LogicEngine.setContrastMax(range[1]);
		LogicEngine.setContrastInitial((range[0] + range[1]) / 2);
		range = editor.getSliderRange(6);
		LogicEngine.setSharpnessMin(range[0]);
		LogicEngine.setSharpnessMax(range[1]);
		LogicEngine.setSharpnessInitial((range[0] + range[1]) / 2);

		// The lists are rebuilt after the engine answers, so clearAll sees the supported
		// operations and the frames present now.
		reload();
		clearAll();
	}

	public static boolean isEnabled(int operation) {
		for (int i = 0; i < OPERATIONS.length; i++) {
			if (OPERATIONS[i] == operation) return supported[i];
		}
		// An operation that is not in OPERATIONS is never enabled.
		return false;
	}

	/**
	 * Every supported on-screen operation is a setting again; the frame list only with a frame to
	 * choose. Resize is never one.
	 */
	public static void clearAll() {
		for (int i = 0; i < ON_SCREEN_OPERATIONS.length; i++) {
			int op = ON_SCREEN_OPERATIONS[i];
			// The frame list always holds the "none" entry, so a size above one means at least one
			// frame file was found.
			boolean setting = isEnabled(op) && (op != 100 || getEntry(100).getItems().size() > 1);
			enabledMap.put(new Integer(op), new Boolean(setting));
		}
		enabledMap.put(new Integer(1), Boolean.FALSE);
	}

	/**
	 * Takes every operation off the on-screen settings, which leaves them to the menu.
	 */
	public static void reset() {
		for (Enumeration keys = enabledMap.keys(); keys.hasMoreElements();) {
			enabledMap.put(keys.nextElement(), Boolean.FALSE);
		}
	}

	/**
	 * The on-screen settings in key order; operation 108 has no menu command, so it is always one.
	 */
	public static int[] getActiveOps() {
		Vector ops = new Vector();
		for (int i = 0; i < ON_SCREEN_OPERATIONS.length; i++) {
			// Every on-screen operation has a key once clearAll has run. reset keeps those keys
			// and only sets their values false.
			if (((Boolean) enabledMap.get(new Integer(ON_SCREEN_OPERATIONS[i]))).booleanValue()) {
				ops.addElement(new Integer(ON_SCREEN_OPERATIONS[i]));
			}
		}
		// 108 is added last and does not depend on enabledMap.
		if (isEnabled(108)) ops.addElement(new Integer(108));

		int[] active = new int[ops.size()];
		for (int i = 0; i < active.length; i++) {
			active[i] = ((Integer) ops.elementAt(i)).intValue();
		}
		return active;
	}

	/**
	 * Builds the list entries again, in the current language and with the frames found now.
	 */
	public static void reload() {
		Vector rotations = list();
		// Gives the angles 90, 180 and 270.
		for (int angle = 90; angle < 360; angle += 90) {
			rotations.addElement(rotation(angle));
		}
		textLists.put(new Integer(0), new TextListEntry(rotations));

		Vector flips = list();
		flips.addElement(flip(1, Strings.flipHorizontal));
		flips.addElement(flip(2, Strings.flipVertical));
		textLists.put(new Integer(3), new TextListEntry(flips));

		textLists.put(new Integer(23), new TextListEntry(effects(EFFECTS_23, Strings.OP_23)));
		textLists.put(new Integer(108), new TextListEntry(effects(EFFECTS_108, Strings.OP_108)));

		Vector frames = list();
		String folder = FileUtils.getRootDir() + "mobile/system/borders/";
		Enumeration files = FileUtils.listFilesWithExtension(folder, ".svgz");
		// When there is no enumeration, the list keeps only its "none" entry.
		while (files != null && files.hasMoreElements()) {
			String file = (String) files.nextElement();
			frames.addElement(frame("file:///" + folder + file, FileUtils.getFileName(file)));
		}
		textLists.put(new Integer(100), new TextListEntry(frames));
	}

	private static TextListEntry getEntry(int operation) {
		return (TextListEntry) textLists.get(new Integer(operation));
	}

	/**
	 * A new list whose first entry changes nothing.
	 */
	private static Vector list() {
		Vector items = new Vector();
		items.addElement(new LabeledAction() {
			public void execute() {
			}

			public String getLabel() {
				return Strings.labelNone;
			}
		});
		return items;
	}

	private static Vector effects(int[] ids, String name) {
		Vector items = list();
		for (int i = 0; i < ids.length; i++) {
			final int id = ids[i];
			// The labels are numbered from 1: for EFFECTS_23 they are OP_23 + " 1" to " 3", and
			// they send effects 1, 2 and 3.
			final String label = name + " " + (i + 1);
			items.addElement(new LabeledAction() {
				public void execute() {
					LogicEngine.getMediaEditor().setEffect(id);
				}

				public String getLabel() {
					return label;
				}
			});
		}
		return items;
	}

	private static LabeledAction rotation(final int angle) {
		return new LabeledAction() {
			public void execute() {
				LogicEngine.getMediaEditor().rotate(angle);
			}

			public String getLabel() {
				return angle + "\u00b0";
			}
		};
	}

	private static LabeledAction flip(final int mode, final String label) {
		return new LabeledAction() {
			public void execute() {
				LogicEngine.getMediaEditor().flip(mode);
			}

			public String getLabel() {
				return label;
			}
		};
	}

	private static LabeledAction frame(final String url, final String label) {
		return new LabeledAction() {
			public void execute() {
				LogicEngine.getMediaEditor().addOverlayBorder(url);
			}

			public String getLabel() {
				return label;
			}
		};
	}
}
