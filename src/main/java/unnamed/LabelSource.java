/*
 * Executable that also supplies a display label for list items.
 */
package unnamed;

public interface LabelSource extends Executable {
	public String getLabel();
}
