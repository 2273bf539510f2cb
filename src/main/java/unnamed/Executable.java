/*
 * A single no-argument action, run by calling execute().
 */
package unnamed;

public interface Executable { 
	public abstract void execute();
}
