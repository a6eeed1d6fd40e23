/*
 * Requests the account balance from the server and turns the reply into alerts. requestBalance
 * sends the request over the shared ConnectionManager and registers the single instance as its
 * error listener. The server's reply code and balance then arrive through the static
 * handleResponse. showBalance saves the balance and update time in AppState and refreshes
 * BalanceScreen before alerting. handleResponse must set balanceMessage before showBalance runs,
 * because showBalance reads it.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

/**
 * BalanceResponse.java
 * 
 */

public class BalanceResponse implements CommErrorHandler
{
	//=========================================================================
	// Fields
	//=========================================================================
	private static BalanceResponse INSTANCE = new BalanceResponse();
	/**
	 * The ConnectionManager singleton is shared with the other request handlers, so setListener
	 * decides which handler gets the next communication error.
	 */
	private static ConnectionManager session = ConnectionManager.getInstance();
	private static String balanceMessage = null;

	//=========================================================================
	// Constructors
	//=========================================================================

	private BalanceResponse()
	{
		
	}
	
	/**
	 * getInstance
	 * @return BalanceResponse
	 */
	public static BalanceResponse getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * requestBalance
	 */
	public void requestBalance()
	{
		// Builds a self-closing element that carries the PIN; a PIN of 1234 gives <B p="1234"/>.
		StringBuffer content = new StringBuffer();
		content.append("<B p=\"");
		content.append(AppState.getPin());
		content.append("\"/>");
		String messageData = content.toString();
		
		// The request string is also passed as the linking form's key, so Cancel can name this
		// request to ConnectionManager.cancel.
		Navigator.showLinkingScreen(MainMenu.getInstance().getMenuList(), messageData);
		// The listener is set before sending, so an error during the send reaches this handler's
		// onCommError or onCommFailure.
		session.setListener(INSTANCE);
		session.send(messageData, Config.HIGH_PRIORITY);
	}
	
	/**
	 * handleResponse
	 * @param responseCode
	 * @param httpCode
	 * @param balanceString
	 */
	public static void handleResponse(int responseCode, int httpCode, String balanceString)
	{		
		String msg = null;

		switch (responseCode)
		{
		// Success
		case 300:
			if (!TextUtil.isEmpty(balanceString))
			{
				StringBuffer message = new StringBuffer();
				// The balance string must hold only digits (an optional sign allowed); otherwise
				// parseLong throws and no alert is shown.
				long balanceValue = Long.parseLong(balanceString);
				message.append("Your balance is $");
				message.append(TextUtil.formatAmount(balanceValue));
				balanceMessage = message.toString();
				showBalance(balanceValue);
			}
			break;
			
		case 504:
			msg = "Invalid PIN number!";
			if (!TextUtil.isEmpty(msg))
			{
				Navigator.showAlert("NOTE", msg, null, AlertType.WARNING, Config.NO_TIMEOUT, 
						MainMenu.getInstance().getMenuList());
			}
			else
			{
				Navigator.showMainMenu();
			}
			break;
			
		default:
			Navigator.showAlert("NOTE", "Server error!", null, AlertType.WARNING, 
					Config.NO_TIMEOUT, MainMenu.getInstance().getMenuList());
		}
	}
	
	/**
	 * showBalance
	 * @param balance
	 */
	private static void showBalance(long balance)
	{
		AppState.setBalance(balance);
		AppState.setLastUpdated(System.currentTimeMillis());
		BalanceScreen.getInstance().refreshBalance();
		// A positive balance alerts and then returns to the main menu. Zero or below alerts and
		// then opens the add-fund form, whose Back leads to the balance form.
		if (balance > 0)
		{
			Navigator.showAlert("NOTE", balanceMessage, null, AlertType.INFO, 
					Config.NO_TIMEOUT, MainMenu.getInstance().getMenuList());
		}
		else
		{
			BalanceScreen.getInstance().getAddFundForm().setPrevious(BalanceScreen.getInstance().getBalanceForm());
			Navigator.showAlert("NOTE", balanceMessage +"\nPlease add fund!", null, AlertType.INFO, 
					Config.NO_TIMEOUT, BalanceScreen.getInstance().getAddFundForm());
		}
	}

	/**
	 * Includes the error text, while onCommFailure shows only the generic message; both return to
	 * the main menu after the short timeout.
	 */
	public void onCommError(String errString, Displayable comingFrom)
	{
		Navigator.showAlert("NOTE", "A communication error occured!\nError: " + errString, null, 
				AlertType.WARNING, Config.SHORT_TIMEOUT, MainMenu.getInstance().getMenuList());
	}

	public void onCommFailure(String errString, Displayable comingFrom)
	{
		Navigator.showAlert("NOTE", "A communication error occured!", null, 
				AlertType.WARNING, Config.SHORT_TIMEOUT, MainMenu.getInstance().getMenuList());
	}
}
