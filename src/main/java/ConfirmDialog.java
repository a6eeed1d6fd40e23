/*
 * Shared yes/no form. show sets the title, the message and the screen to return to, and the caller
 * registers a BooleanListener through setCallback before the user answers. Either command passes
 * the answer to that listener, and then the form goes back to the return screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

public class ConfirmDialog implements CommandListener
{
	private static ConfirmDialog instance = new ConfirmDialog();

	private ReturnForm form = null;
	private Command yesCommand = new Command("Yes", Command.OK, 1);
	private Command noCommand = new Command("No", Command.BACK, 1);
	private StringItem message = new StringItem("", "");
	private BooleanListener callback;
	private Displayable returnScreen;
	
	private ConfirmDialog() { }
	
	static public ConfirmDialog getInstance()
	{
		return instance;
	}

	public ReturnForm show(Displayable returnTarget, String title, String messageText)
	{
		returnScreen = returnTarget;
		if (form == null) {
			form = new ReturnForm("MINO");
			form.append(message);
			form.addCommand(yesCommand);
			form.addCommand(noCommand);
			form.setCommandListener(instance);
		}

		// A null title falls back to "MINO", and the message is prefixed with a newline.
		if (title == null) form.setTitle("MINO");
		else form.setTitle(title);
		message.setText("\n" + messageText);
		
		return form;
	}

	public void setCallback(BooleanListener newCallback)
	{
		callback = newCallback;
	}
	
	public void setReturnScreen(Displayable newReturnScreen)
	{
		returnScreen = newReturnScreen;
	}

	public void commandAction(Command c, Displayable d)
	{
		// The callback runs before navigating back and gets true only for Yes; No, the BACK
		// command, gives false.
		callback.onValueChanged(c == yesCommand);
		if (returnScreen != null) {
			form.setPrevious(returnScreen);
		}
		Navigator.goBack(form);
	}
}
