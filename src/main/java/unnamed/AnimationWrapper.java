/*
 * Wraps another Animation and forwards every call to it unchanged, except getDuration, which
 * reports the delegate's duration plus 1000, so a duration of 500 becomes 1500. The delegate must
 * be non-null, because no call checks it.
 */
package unnamed;

import com.motorola.synerj.ui.Animation;
import com.motorola.synerj.ui.UIGraphics;

public class AnimationWrapper implements Animation
{
	public Animation delegate;
	
	public AnimationWrapper(Animation animation)
	{
		delegate = animation;
	}
	public void paint(UIGraphics g, int x, int y, int time)
	{
		delegate.paint(g,x,y,time);
	}
	public int getWidth()
	{
		return delegate.getWidth();
	}
	public int getHeight()
	{
		return delegate.getHeight();
	}
	public int getDuration()
	{
		return delegate.getDuration()+1000;
	}
	public boolean getInfinite()
	{
		return delegate.getInfinite();
	}
	public void setInfinite(boolean infinite)
	{
		delegate.setInfinite(infinite);
	}
	public boolean isAnimated()
	{
		return delegate.isAnimated();
	}
	public void prepareNextFrame()
	{
		delegate.prepareNextFrame();
	}
	public void rewind()
	{
		delegate.rewind();
	}
}
