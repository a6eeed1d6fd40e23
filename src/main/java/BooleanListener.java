/**
 * BooleanListener.java
 *
 */

public interface BooleanListener
{
	/**
	 * Receives a changed boolean; value holds the new value.
	 */
	public void onValueChanged(boolean value);
}
