/*
 * Holds one grid cell for ImageBrowserScreen: its image, label, top-left position and highlight
 * flag. A new slot starts with the download icon, so it counts as waiting for the loader. The
 * static helpers take the slot as their first argument, and each setter returns the value it just
 * stored.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageSlot
{
	private Image image;
	private String label;
	private int x,y;
	private boolean highlighted;

	private final ImageBrowserScreen owner;

	public ImageSlot(ImageBrowserScreen owner, int x,int y)
	{
		super();
		this.owner = owner;
		this.image = MainScreen.getDownloadIcon();
		this.x = x;
		this.y = y;
	}
	public Image getImage()
	{
		return image;
	}
	public void setImage(Image im)
	{
		image = im;
	}

	public static boolean setHighlighted(ImageSlot instance, boolean highlighted) {
		instance.highlighted = highlighted;
		return instance.highlighted;
	}

	public static Image imageOf(ImageSlot instance) {
		return instance.image;
	}

	public static boolean isHighlighted(ImageSlot instance) {
		return instance.highlighted;
	}

	public static int xOf(ImageSlot instance) {
		return instance.x;
	}

	public static int yOf(ImageSlot instance) {
		return instance.y;
	}

	public static Image setImageOf(ImageSlot instance, Image im) {
		instance.image = im;
		return instance.image;
	}

	public static String setLabelOf(ImageSlot instance, String label) {
		instance.label = label;
		return instance.label;
	}

	public static String labelOf(ImageSlot instance) {
		return instance.label;
	}
}
