/*
 * A Form that also stores a Displayable to return to, set with setPrevious and read with
 * getPrevious.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class ReturnForm extends Form implements Backable
{
	private Displayable previous;

	public ReturnForm(String title)
	{
		super(title);
	}
	
	public void setPrevious(Displayable p) { previous = p; }
	public Displayable getPrevious() { return previous; }
}
