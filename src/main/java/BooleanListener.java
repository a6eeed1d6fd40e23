/**
 * BooleanListener.java
 *
 */

public interface BooleanListener
{
	/**
	 * Receives a changed boolean; isEnabled holds the new value.
	 */
	public void onValueChanged(boolean isEnabled);
}
