/*
 * Pairs an action to run with the label shown for it.
 */
package unnamed;

public interface LabeledAction
{
	public void execute();

	public String getLabel();
}
