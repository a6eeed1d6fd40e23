/*
 * Lets a screen record and return the Displayable to show when going back.
 */
import javax.microedition.lcdui.Displayable;

/**
 * Backable.java
 * 
 */

public interface Backable
{
	public void setPrevious(Displayable current);
	public Displayable getPrevious();
}
