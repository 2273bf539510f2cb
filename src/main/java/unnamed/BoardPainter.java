/*
 * Draws a cross of up to four 15-pixel cells over a translucent background, picking each cell's
 * image from a 20-entry table. paint reads two bit masks from grid[currentRow]. Set bits in the
 * first mask pick table rows, and set bits in the second pick cell positions; the row drawn at
 * each position is kept in lastRows. paintStack then uses lastRows to draw the following row's
 * image at one position. initSkinProperties must run before the constructor, which reads the
 * static backgroundImage, and setCurrentRow and setVariant change what later paints draw.
 */
package unnamed;

import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;

import javax.microedition.lcdui.Image;

public class BoardPainter {
	private static int clipWidth = 15;
	private static int clipHeight = 15;
	
	/**
	 * Top-left corners of the four cells relative to the origin: 0 top, 1 left, 2 right, 3 bottom,
	 * each one cell width apart.
	 */
	private static int[][] cellOffsets = new int[][] {
		{clipWidth, 0},
		{0, clipWidth},
		{2*clipWidth, clipWidth},
		{clipWidth, 2*clipWidth}
	};

	private int[][] grid;
	private boolean active;
	private int currentRow;
	/**
	 * Row last painted at each position by paint, indexed by position and read back by paintStack.
	 */
	private int[] lastRows = new int[4];


	private byte variant;
	
	private static int columns = 20;
	private static final Image[] pieceImages = new Image[columns];
	private static Image backgroundImage;
	public int originX, originY;
	
	public BoardPainter(int[][] grid, int x, int y) throws Exception
	{
		Log.log((byte) 0, "Controller constructor");

		// Throws NullPointerException unless initSkinProperties has already loaded the image. The
		// mask caps alpha at 0xB2, so applying it again in a later construction leaves the pixels
		// unchanged.
		backgroundImage = Image.createRGBImage(getTransparentImage(backgroundImage, 0xB2FFFFFF), backgroundImage.getWidth(), backgroundImage.getHeight(), true);
		
		this.grid = grid;
		this.originX = x;
		this.originY = y;
	}

	public static void initSkinProperties() {
		Log.log((byte) 0, "Controller.initSkinProperties()");

		pieceImages[0] = Skin.getImageProperty(212);
		pieceImages[1] = Skin.getImageProperty(211);
		pieceImages[2] = Skin.getImageProperty(210);
		pieceImages[3] = Skin.getImageProperty(209);

		pieceImages[4] = Skin.getImageProperty(203);		
		pieceImages[5] = Skin.getImageProperty(204);
		pieceImages[6] = Skin.getImageProperty(205);
		pieceImages[7] = Skin.getImageProperty(206);
		
		pieceImages[8] = Skin.getImageProperty(205);
		pieceImages[9] = Skin.getImageProperty(206);
		pieceImages[10] = Skin.getImageProperty(208);
		pieceImages[11] = Skin.getImageProperty(207);
				
		pieceImages[12] = Skin.getImageProperty(205);
		pieceImages[13] = Skin.getImageProperty(206);
		pieceImages[14] = Skin.getImageProperty(203);
		pieceImages[15] = Skin.getImageProperty(204);
		
		pieceImages[16] = Skin.getImageProperty(203);
		pieceImages[17] = Skin.getImageProperty(204);
		pieceImages[18] = Skin.getImageProperty(214);
		pieceImages[19] = Skin.getImageProperty(213);

		backgroundImage = Skin.getImageProperty(202);
	}

	public void paint(UIGraphics g) {
		g.drawImage(backgroundImage, originX, originY, g.LEFT | g.TOP);
		
		int currentFractOfPiece = 0;
		for (int i = 0; i < columns; i++)
			{
			// The i-th set bit of the first mask pairs with the i-th set bit of the second. Bit i
			// gives row 19 - i, and the paired bit b gives position 3 - b. Example: first mask
			// 0b100 and second 0b0010 give position 2 and row 17.
			if ((grid[currentRow][0] & 1 << i) != 0)
				{
				// find piece
				while ((grid[currentRow][1] & 1 << currentFractOfPiece) == 0)
					currentFractOfPiece++;
				paintPiece(g, 3 - currentFractOfPiece, columns - i - 1);
				// we need this row to delete piece in stack paint
				lastRows[3 - currentFractOfPiece] = columns - i - 1;
				currentFractOfPiece++;
				}
			}
	}

	private int getLastRow(int fractPosition) {
		// Position p maps back to bit 3 - p, the inverse of paint's mapping; -1 means the current
		// row has nothing at that position.
		if ((grid[currentRow][1] & 1 << ((3 - fractPosition))) != 0)
			return lastRows[fractPosition];
		else
			return -1;
	}

	public void paintStack(UIGraphics g, int currentFractOfPiece)
	{
		int lastRow = getLastRow(currentFractOfPiece);
		
		if (lastRow != -1)
			paintPiece(g, currentFractOfPiece, lastRow + 1);
	}

	private void paintPiece(UIGraphics g, int position, int row)
	{
		if (position >= 0 && position < 4)
		{
			g.setClip(
				originX + cellOffsets[position][0],
				originY + cellOffsets[position][1],
				clipWidth,
				clipHeight);
			
			// Row 20 is one past the end of pieceImages and only arrives from paintStack after the
			// last row, so nothing is drawn.
			if (row != columns)
			{
				// The side cells 1 and 2 shift two entries per variant step: row 4 with variant 2
				// uses entry 8.
				if ((variant != 0) && ((position == 1) || (position == 2)))
					g.drawImage(pieceImages[row + 2 * variant],
						originX + cellOffsets[position][0],
						originY + cellOffsets[position][1],
						g.LEFT | g.TOP);
				else 
					g.drawImage(pieceImages[row], 
							originX + cellOffsets[position][0], 
							originY + cellOffsets[position][1], 
							g.LEFT | g.TOP);
			}
			
			// Restores the full drawing area so later painting is not confined to this cell.
			g.setClip(0,0,176,179);
		}
	}

	private int[] getTransparentImage(Image image, int alphaMask)
	{
		Log.log((byte) 0, "Controller.getTransparentImage()");

		int i, j;

		int width = image.getWidth();
		int height = image.getHeight();

		int imgBuffer[];
		imgBuffer = new int[width * height];
		image.getRGB(imgBuffer, 0, width, 0, 0, width, height);
		
		// Pixels with zero alpha become fully zero. Other pixels keep their RGB and have their
		// alpha ANDed with the mask, e.g. 0xFF123456 with 0xB2FFFFFF gives 0xB2123456.
		for (i = 0; i < height; i++)
			for (j = 0; j < width; j++)
				if ((imgBuffer[i * width + j] & 0xFF000000) == 0)
					imgBuffer[i * width + j] = 0;
				else
					imgBuffer[i * width + j] = imgBuffer[i * width + j] & alphaMask;
		
		return imgBuffer;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean getActive()
	{
		return active;
	}

	public void setVariant(byte variant)
	{
		this.variant = variant;
	}

	public void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
	}
}
