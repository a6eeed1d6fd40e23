/*
 * Shows a progress gauge while a request is in progress and lets the user cancel it. showLinking
 * clears and rebuilds a single shared form, stores the request key, and resets the gauge.
 * updateProgress moves the gauge forward. Cancel passes the stored key to ConnectionManager and
 * returns to the screen recorded as previous.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;

/**
 * LinkingForm.java
 * 
 */

public class LinkingForm implements CommandListener
{
	//=========================================================================
	// Fields
	//=========================================================================
	
	private static ReturnForm linkingForm = new ReturnForm("Telvo");
	private static Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
	public static Gauge linkingGauge = new Gauge("Linking...", false, 10, 0);
	/**
	 * Only one key is kept, so a new showLinking call replaces it, and Cancel then names only the
	 * newest request.
	 */
	private static String pendingKey;
	
	private static LinkingForm INSTANCE = new LinkingForm();
	
	//=========================================================================
	// Methods
	//=========================================================================
	
	/**
	 * showLinking
	 * @param key
	 * @return ReturnForm
	 */
	public static ReturnForm showLinking(String key)
	{
		pendingKey = key;
		
		// The loop leaves i at 0 each time and deletes item 0 until the form is empty, so nothing
		// is appended twice.
		for (int i = 0; i < linkingForm.size(); i--, i++)
		{
			linkingForm.delete(0);
		}
		linkingForm.append(linkingGauge);
		linkingForm.addCommand(cancelCommand);
		linkingForm.setCommandListener(INSTANCE);
		// Every showLinking call sets the linking-shown flag to true.
		Config.setLinkingShown(true);
		// The gauge counts from 0 to its maximum of 10.
		linkingGauge.setValue(0);
		
		return linkingForm;
	}
	
	/**
	 * getForm
	 * @return ReturnForm
	 */
	public static ReturnForm getForm()
	{
		return linkingForm;
	}
	
	/**
	 * commandAction
	 * @param command
	 * @param displayable
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if (command == cancelCommand)
		{
			// Cancel the pending request and go back.
			ConnectionManager.getInstance().cancel(pendingKey);
			
			Navigator.goBack(linkingForm);
		}
	}
	
	/**
	 * updateProgress
	 * @param value
	 */
	public static void updateProgress(int value)
	{
		// Once the gauge is full, later updates are ignored. MIDP sets any value above 10 to 10.
		if (linkingGauge.getValue() != linkingGauge.getMaxValue())
		{
			linkingGauge.setValue(value);
		}
	}
}
