package unnamed;

/**
 * A list item that takes the keys its list passes on (left and right, and typed characters).
 */
public interface ScrollableItem {
	/**
	 * Negative codes are navigation keys, and the other codes are characters.
	 */
	public void handleKeyEvent(int keyCode);
}
