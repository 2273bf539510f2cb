/*
 * Fills every public static String field with the text stored under its own name. The English file
 * is loaded first, and then the file for the phone's current language replaces any keys it also
 * defines. The static initializer runs this once, and reload can be called again to switch to
 * another language. A key found in neither file leaves its field as an empty string rather than
 * null.
 */
package unnamed;

import com.motorola.synerj.svc.user.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * The editor's texts. Each field takes the text of the same name from strings.properties (English)
 * and, over it, from strings_<language>.properties for the phone's current language.
 */
public class Strings {
	public static String OP_0, OP_1, OP_3, OP_4, OP_5, OP_6,
		OP_6_LABEL, OP_13, OP_14, OP_15, OP_23, OP_100,
		OP_101, OP_103, OP_105, OP_108, LABEL_1, LABEL_2,
		LABEL_3, LABEL_4, LABEL_5, LABEL_6, SIZE_WARNING_TITLE, SIZE_WARNING_TEXT,
		MEMORY_CARD_TITLE, MEMORY_CARD_TEXT, DEVICE_ERROR_TITLE, OPEN_ERROR_TEXT, RESIZE_QUESTION_TITLE, RESIZE_QUESTION,
		ERROR_TITLE, ERROR_TEXT, RESIZING_TITLE, labelReset, labelBack, labelSaveAs,
		labelClose, labelUndo, labelMove, labelResize, labelRotate, labelBrightness,
		labelContrast, labelSharpness, labelFlip, labelEffects, labelFrame, labelCrop,
		labelCropRatio, labelAdd, labelStamp, labelAddStamp, labelRemoveStamp, labelText,
		labelAddText, labelEditText, labelRemoveText, labelSelect, labelSaveTitle, labelSaveMessage,
		labelAll, labelAllSelected, labelSelectAll, labelSave, labelOk, labelInfo,
		labelSize, labelEnter, labelSizeTitle, labelSizePrefix, labelSizeSuffix, labelYes,
		labelNo, imageBrowserTitle, selectLabel, backLabel, waitText, flipHorizontal,
		flipVertical, labelNone, labelName, labelPlace, labelPhone, labelColor,
		labelStyle, labelPlain, labelBold, labelItalic;

	static {
		reload();
	}

	public static void reload() {
		Properties texts = new Properties();
		load(texts, "strings.properties");
		// Properties.load overwrites keys that already exist, so the language file wins wherever
		// it defines a text. Keys it leaves out keep their English text.
		load(texts, "strings_" + Settings.getInstance().getLanguage() + ".properties");

		// getFields returns only public fields, and here all of them are static Strings. That is
		// why set(null, ...) needs no instance.
		Field[] fields = Strings.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				// The "" default ensures no text is left null, even when a key is missing from
				// both files.
				fields[i].set(null, texts.getProperty(fields[i].getName(), ""));
			} catch (IllegalAccessException e) {
				Log.log((byte) 7, "Strings.reload(): " + e);
			}
		}
	}

	private static void load(Properties texts, String name) {
		InputStream in = Strings.class.getResourceAsStream(name);
		// A missing language file is skipped, and the English texts remain.
		if (in == null) return;
		try {
			// The files are read as UTF-8, so texts in any script load as written.
			texts.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			Log.log((byte) 7, "Strings.load(" + name + "): " + e);
		}
	}
}
