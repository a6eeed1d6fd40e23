/*
 * Shows a title and text below a centered logo on one reusable form that has a Back command.
 * getInstance loads the logo image, and getInfoForm builds the form on its first call. Later calls
 * only change the title and the text.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

/**
 * InfoForm.java
 *
 */

public class InfoForm implements CommandListener
{
	//=========================================================================
	// Fields
	//=========================================================================

	private static InfoForm INSTANCE = new InfoForm();
	
	private ReturnForm form;
	private StringItem infoText;
	private static ImageItem logoItem = null;
	private Command backCommand = new Command("Back", Command.BACK, 1);

	//=========================================================================
	// Constructors
	//=========================================================================
	
	private InfoForm()
	{

	}
	
	/**
	 * getInstance
	 * @return InfoForm
	 */
	public static InfoForm getInstance()
	{
		// The logo is loaded again on every getInstance call. A load failure is ignored and leaves
		// the earlier value in place.
		try {
			logoItem = new ImageItem("", Image.createImage("/mino.png"),
					ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_AFTER, "");
		} catch (Exception e) {
			
		}
		
		return INSTANCE;
	}
	
	/**
	 * getInfoForm
	 * @return ReturnForm
	 */
	public ReturnForm getInfoForm(String label, String text)
	{
		// The form and its items are created only once. After that, each call updates the same
		// StringItem.
		if (form == null)
		{
			form = new ReturnForm("");
			infoText = new StringItem("", "");
			
			form.append(logoItem);
			form.append(infoText);
			form.addCommand(backCommand);
			form.setCommandListener(INSTANCE);
		}
		form.setTitle(label);
		infoText.setText(text);
		
		return form;
	}

	/**
	 * commandAction
	 * @param command
	 * @param displayable
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if (command == backCommand)
		{
			// The cast needs the form to implement Backable, because goBack reads the screen
			// recorded as previous.
			Navigator.goBack((Backable)displayable);
		}
	}
}
