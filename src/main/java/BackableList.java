import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * BackableList.java
 * 
 */

public class BackableList extends List implements Backable
{
	//=========================================================================
	// Fields
	//=========================================================================

	private Displayable previous;
	
	//=========================================================================
	// Constructors
	//=========================================================================
	
	/**
	 * BackableList
	 * @param title
	 * @param listType
	 */
	public BackableList(String title, int listType)
	{
		// previous stays null until setPrevious is called, so going back before that has no screen
		// to show.
		super(title, listType);
	}
	
	/**
	 * BackableList
	 * @param title
	 * @param listType
	 * @param stringElements
	 * @param imageElements
	 */
	public BackableList(String title, int listType, String[] stringElements, Image[] imageElements)
	{
		super(title, listType, stringElements, imageElements);
	}

	/**
	 * getPrevious
	 * @return Displayable
	 */
	public Displayable getPrevious()
	{
		return previous;
	}

	/**
	 * setPrevious
	 * @param previous
	 */
	public void setPrevious(Displayable previous)
	{
		// Navigator.showScreen calls this only with a non-null back screen, so a null back screen
		// keeps the old value.
		this.previous = previous;
	}
}
