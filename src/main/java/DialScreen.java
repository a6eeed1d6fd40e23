/*
 * Builds the Call form once and reuses it, refilling From and swapping in Back or Main menu on
 * each getDialForm call. commandAction checks both numbers and hands them to CallHandler.dial, or
 * opens the contact screen, the main menu or the previous screen. setNumber writes To and works
 * only after getDialForm has built the form.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * The Call screen: a call-back request from one number to another.
 */
public class DialScreen implements CommandListener
{
	private static DialScreen instance = new DialScreen();

	private ReturnForm dialForm = null;
	private TextField fromField = null;
	private TextField toField = null;
	private Command dialCommand = null;
	private Command contactsCommand = null;
	private Command backCommand = null;
	private Command mainMenuCommand = null;
	/**
	 * Passed on to CallHandler.dial with each dial from this form.
	 */
	private boolean fromRecentList = false;

	private DialScreen()
	{
	}

	public static DialScreen getInstance()
	{
		return instance;
	}

	/**
	 * Built once. Each call fills From again; Config.dialAsHomePage, set by
	 * Navigator.showDialScreen, is consumed here to offer Main menu in place of Back.
	 */
	public ReturnForm getDialForm(boolean fromRecentList)
	{
		this.fromRecentList = fromRecentList;
		if (dialForm == null)
		{
			dialForm = new ReturnForm(Config.HOME_PAGE_TITLES[1]);
			fromField = new TextField("From:", "", Config.MAX_DIGITS, TextField.PHONENUMBER);
			toField = new TextField("To:", "", Config.MAX_DIGITS, TextField.PHONENUMBER);
			dialCommand = new Command("Dial", Command.SCREEN, 1);
			contactsCommand = new Command("Contacts", Command.SCREEN, 2);
			mainMenuCommand = new Command("Main menu", Command.SCREEN, 3);
			backCommand = new Command("Back", Command.BACK, 1);
			dialForm.append(fromField);
			dialForm.append(toField);
			dialForm.addCommand(dialCommand);
			dialForm.addCommand(contactsCommand);
			// instance is the only DialScreen, since the constructor is private.
			dialForm.setCommandListener(instance);
		}

		// A stored last source number wins; only when it is empty does From fall back to the
		// country code plus the local phone, so country code 1 and 5551234 give 15551234, as
		// DialTest expects.
		String from = AppState.getLastSourceNumber();
		if (TextUtil.isEmpty(from))
		{
			// Index 5 gives the typed country code.
			from = Config.indexToCountryCode(AppState.getCountryIndex()) + AppState.getLocalPhone();
		}
		fromField.setString(from);

		if (Config.dialAsHomePage)
		{
			// removeCommand does nothing for a command not on the form, so both branches also work
			// on the first call, when neither command has been added.
			dialForm.removeCommand(backCommand);
			dialForm.addCommand(mainMenuCommand);
			Config.dialAsHomePage = false;
		}
		else
		{
			dialForm.removeCommand(mainMenuCommand);
			dialForm.addCommand(backCommand);
		}
		return dialForm;
	}

	/**
	 * Puts a number into To.
	 */
	public void setNumber(String number)
	{
		toField.setString(number);
	}

	public void commandAction(Command cmd, Displayable dis)
	{
		if (cmd == dialCommand)
		{
			// Both numbers are trimmed before the check, so spaces alone count as no number.
			String from = fromField.getString().trim();
			String to = toField.getString().trim();
			if (TextUtil.isEmpty(from) || TextUtil.isEmpty(to))
			{
				Navigator.showAlert("NOTE", "Phone number can't be null", 
						null, AlertType.INFO, Config.SHORT_TIMEOUT, dialForm);
			}
			else
			{
				CallHandler.getInstance().dial(from, to, 3004, dialForm, fromRecentList);
			}
		}
		else if (cmd == contactsCommand)
		{
			// The flag is set before the contact screen opens; DialTest shows that Select there
			// then fills To.
			Config.selectForDial = true;
			Navigator.showContactScreen(dialForm, false);
		}
		else if (cmd == mainMenuCommand)
		{
			Navigator.showMainMenu();
		}
		else if (cmd == backCommand)
		{
			Navigator.goBack(dialForm);
		}
	}
}
