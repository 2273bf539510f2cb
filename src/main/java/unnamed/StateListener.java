/*
 * Start and stop callbacks; defaultKind is fixed from LogicEngine.getSliderMode().
 */
package unnamed;

public interface StateListener {
	public final static byte defaultKind = LogicEngine.getSliderMode();

	
	public abstract void start();
	
	public abstract void stop();

}
