package unnamed;

/**
 * Names of the files the editor writes.
 */
public class FileNames {

	/**
	 * Escapes '%' as "%25", so a name put into a file URL stays the same name.
	 */
	public static String escapePercent(String name) {
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			if (name.charAt(i) == '%') escaped.append("%25");
			else escaped.append(name.charAt(i));
		}
		return escaped.toString();
	}

	/**
	 * Returns the name, or the name with the first free "_n" suffix, that no file in the folder
	 * has yet. For "photo" with photo.jpg and photo_1.jpg present it gives "photo_2".
	 */
	public static String makeUniqueName(String name, String suffix, String device, String folder) {
		String unique = name;
		// Each candidate is checked as the plain concatenation device + folder + name + suffix, so
		// device and folder must carry their own separators.
		for (int n = 1; FileUtils.fileExists(device + folder + unique + suffix); n++) {
			unique = name + "_" + n;
		}
		return unique;
	}
}
