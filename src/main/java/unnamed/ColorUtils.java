/*
 * Splits a packed 0xRRGGBB int into its red, green and blue channels, each 0 to 255.
 */
package unnamed;

public class ColorUtils
{
	public static int getRed(int color)
	{
		return (color&0xff0000)>>16;
	}
	public static int getGreen(int color)
	{
		return (color&0x00ff00)>>8;
	}
	public static int getBlue(int color)
	{
		return (color&0x0000ff);
	}
}
