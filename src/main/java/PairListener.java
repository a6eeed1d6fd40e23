/**
 * PairListener.java
 * 
 */

public interface PairListener
{
	/**
	 * Receives two strings together in one call, as first and second.
	 */
	public void onPairReceived(String first, String second);
}
