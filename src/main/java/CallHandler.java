/*
 * Places call-back requests and reports the server's answer to the user. dial records the call in
 * CallLogStore, builds the request, shows the linking screen, and sends the request through the
 * shared ConnectionManager with this instance as error listener. The reply code arrives through
 * the static handleDialResult. On success it builds the rate and time text and keeps it in
 * callTimeInfo; on any other code it shows an alert. The static fields keep the details of the
 * latest dial between these calls.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

/**
 * CallHandler.java
 *
 */

public class CallHandler implements CommErrorHandler
{
	//=========================================================================
	// Fields
	//=========================================================================

	private static CallHandler INSTANCE = new CallHandler();
	private static ConnectionManager session = ConnectionManager.getInstance();
	
	/**
	 * The static fields are overwritten by each dial call, so they always describe the latest
	 * request.
	 */
	private static String sourceNumber = null;
	private static String destinationNumber = null;
	private static boolean skipSave = false;
	/**
	 * Holds the rate and time text from the latest successful dial. dial shows it again when
	 * Config.lastRequestSucceeded is set and the request type is not 3004.
	 */
	private static String callTimeInfo = "";
	
	//=========================================================================
	// Constructors
	//=========================================================================

	private CallHandler()
	{
		
	}
	
	/**
	 * getInstance
	 * @return CallHandler
	 */
	public static CallHandler getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * dial
	 * @param from
	 * @param to
	 * @param requestType
	 * @param nextDisplay
	 * @param fromRecentList
	 */
	public void dial(String from, String to, int requestType, Displayable nextDisplay, boolean fromRecentList)
	{
		sourceNumber = from;
		destinationNumber = to;
		skipSave = fromRecentList;
		StringBuffer messageData = new StringBuffer();
		
		//Add recent calls
		try
		{
			CallLogStore callLogStore = CallLogStore.getInstance();
			// Only the newest log entry, at index 0, is compared. For example, after a call from
			// 555 to 777, dialing 555 to 777 again refreshes that entry's time instead of adding a
			// second one.
			Vector callLogs = callLogStore.getLogs();
			if (callLogs.size() > 0)
			{
				AccountState latest = (AccountState)callLogs.elementAt(0);
				if (CallHandler.sourceNumber.equals(latest.getPhoneNumber()) && 
						CallHandler.destinationNumber.equals(latest.getDestinationNumber()))
				{
					//Same call as the latest entry: refresh its time
					latest.setTime(System.currentTimeMillis());
					// The refreshed entry is also marked not viewed instead of adding a duplicate.
					latest.setViewed(false);
					CallLogStore.getInstance().update(latest);
				}
				else
				{
					// A new entry is added when the newest log has a different source or
					// destination.
					AccountState record = new AccountState();
					record.setPhoneNumber(CallHandler.sourceNumber);
					record.setDestinationNumber(CallHandler.destinationNumber);
					record.setTime(System.currentTimeMillis());
					callLogStore.add(record);
				}
			}
			else
			{
				AccountState record = new AccountState();
				record.setPhoneNumber(CallHandler.sourceNumber);
				record.setDestinationNumber(CallHandler.destinationNumber);
				record.setTime(System.currentTimeMillis());
				callLogStore.add(record);
			}
		}
		catch (Exception e)
		{
		}
		
		// A call started from the recent list does not overwrite the stored last source number.
		if (!skipSave)
			AppState.setLastSourceNumber(from);
			
		switch (requestType)
		{
		// Call-back request
		case 3004:
			// For PIN 1234, from 555 and to 777, this builds <CB p="1234" o="555" d="777"/>.
			messageData.append("<CB p=\"");
			messageData.append(AppState.getPin());
			messageData.append("\" o=\"");
			messageData.append(from);
			messageData.append("\" d=\"");
			messageData.append(to);
			messageData.append("\"/>");
			break;
		
		default:
		}
		String requestData = messageData.toString();
		
		// Only a call-back request shows the linking screen, which takes the request string as its
		// cancel key.
		if (requestType == 3004)
		{
			Navigator.showLinkingScreen(nextDisplay, requestData);
		}
		else
		{
			if (Config.lastRequestSucceeded)
			{
				Navigator.showAlert("NOTE", callTimeInfo, null, AlertType.INFO, Config.LONG_TIMEOUT, 
						MainMenu.getInstance().getMenuList());
			}
			else
			{
				Navigator.showMainMenu();
			}
		}

		// The listener is registered before the send, so communication errors for this request
		// come back to this handler.
		session.setListener(INSTANCE);
		session.send(requestData, Config.HIGH_PRIORITY);
	}

	/**
	 * handleDialResult
	 * @param responseCode
	 * @param rateString
	 * @param sourceTimeString
	 * @param destinationTimeString
	 */
	public static void handleDialResult(int responseCode, String rateString, 
			String sourceTimeString, String destinationTimeString)
	{
		String msg = "";
		switch (responseCode)
		{
		// Success
		case 300:
			if (responseCode == 300)
			{
				StringBuffer infoText = new StringBuffer();
				Date sysTime = new Date();
				Calendar sysCalendar = Calendar.getInstance();
				// The rate string is formatted by TextUtil.parseAndFormat before it is shown after
				// the dollar sign.
				infoText.append("Rate : $").append(TextUtil.parseAndFormat(rateString));
				infoText.append("\nLocal time : ");
				sysTime.setTime(System.currentTimeMillis());
				sysCalendar.setTime(sysTime);
				infoText.append(sysCalendar.getTime());
				infoText.append("\nDest time : ");
				// The destination time string is read as milliseconds since the epoch and then
				// printed in the device's Date text form.
				sysTime.setTime(Long.parseLong(destinationTimeString));
				sysCalendar = Calendar.getInstance();
				sysCalendar.setTime(sysTime);
				infoText.append(sysCalendar.getTime());

				infoText.append("\n\nPlease wait while we connect your call...");
				callTimeInfo = infoText.toString();
				
				Navigator.showWaitAlert(callTimeInfo);
			}
			// Returning here skips the error-alert code below, so the wait alert stays on screen.
			return;
			
		case 504:
			msg = "Invalid PIN number!";
			break;

		case 506:
			msg = "Src number is not available!";
			break;

		case 507:
			msg = "Dest number is not available!";
			break;

		case 509:
			msg = "No enough balance!";
			break;
			
		case 510:
			msg = "Could not use Telvo to dial out!";
			break;

		// Any code not listed gets a generic server error, then returns to the main menu.
		default:
			Navigator.showAlert("NOTE", "Server error!", null, AlertType.WARNING, 
					Config.SHORT_TIMEOUT, MainMenu.getInstance().getMenuList());
			return;
		}
		
		if (!TextUtil.isEmpty(msg))
		{
			// Not enough balance: offer to add funds
			if (responseCode == 509)
			{
				// Not enough balance sends the user to the add-fund form after the alert. The
				// form's Back returns to the main menu.
				BalanceScreen.getInstance().getAddFundForm().setPrevious(MainMenu.getInstance().getMenuList());
				Navigator.showAlert("NOTE", msg +"\nPlease add fund!", null, AlertType.WARNING, 
						Config.NO_TIMEOUT, BalanceScreen.getInstance().getAddFundForm());
			}
			else
			{
				Navigator.showAlert("NOTE", msg, null, AlertType.WARNING, 
						Config.SHORT_TIMEOUT, MainMenu.getInstance().getMenuList());
			}
		}
		else
		{
			Navigator.showMainMenu();
		}
	}

	public void onCommError(String errString, Displayable comingFrom)
	{
		showCommError(errString, comingFrom);
	}

	public void onCommFailure(String errString, Displayable comingFrom)
	{
		showCommError(errString, comingFrom);
	}
	
	/**
	 * showCommError
	 * @param errString
	 * @param comingFrom
	 */
	private void showCommError(String errString, Displayable comingFrom)
	{
		Navigator.showAlert("NOTE", "A communication error occured!\nError: "+ errString, null, 
				AlertType.WARNING, Config.SHORT_TIMEOUT, MainMenu.getInstance().getMenuList());
	}
}
