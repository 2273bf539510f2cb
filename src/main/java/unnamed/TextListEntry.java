package unnamed;

import java.util.Vector;

/**
 * The entries of one on-screen list operation. Stepping left or right moves the index, wrapping at
 * the ends, and hands out the entry reached; entry 0 leaves the picture as it is.
 */
public class TextListEntry {
	private Vector items;
	private int index;

	public TextListEntry(Vector items) {
		this.items = items;
	}

	public Vector getItems() {
		return items;
	}

	public String[] getLabels() {
		String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = ((LabeledAction) items.elementAt(i)).getLabel();
		}
		return labels;
	}

	/**
	 * Returns the current index, the same value as getIndex().
	 */
	public int getStartIndex() {
		return index;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public LabeledAction getLeftAction() {
		// Adding size - 1 keeps the index non-negative: from 0 with 4 entries it wraps to 3. An
		// empty list divides by zero, but the lists built by FlexSettings always hold the "none"
		// entry.
		index = (index + items.size() - 1) % items.size();
		return (LabeledAction) items.elementAt(index);
	}

	public LabeledAction getRightAction() {
		index = (index + 1) % items.size();
		return (LabeledAction) items.elementAt(index);
	}

	public String getValue() {
		return ((LabeledAction) items.elementAt(index)).getLabel();
	}
}
