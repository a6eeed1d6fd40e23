/*
 * Switches screens on the shared Display and keeps back navigation working. showScreen records the
 * screen being left in any Backable screen it shows, and goBack shows that recorded screen again.
 * showAlert and setScreen avoid putting one alert over another. The showXxxScreen helpers get each
 * screen from its singleton and pass it through showScreen.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Navigator.java
 * 
 */

public class Navigator
{
	//=========================================================================
	// Fields
	//=========================================================================
	
	private static Alert currentAlert = null;
	
	//=========================================================================
	// Methods
	//=========================================================================

	public static void showStartupScreen()
	{
		Scheduler.getInstance().start();
	}

	public static void showSplash(SplashCanvas canvas)
	{
		MINO.getDisplay().setCurrent(canvas);
	}
	
	/**
	 * showLinkingScreen
	 * @param backScreen
	 * @param request
	 */
	public static void showLinkingScreen(Displayable backScreen, String request)
	{
		// The request also becomes the key that the linking form's Cancel passes to
		// ConnectionManager.cancel.
		showScreen(backScreen, LinkingForm.showLinking(request));
	}
	
	/**
	 * showWaitAlert
	 * @param callInfo the rate and times of the call, shown in the wait alert
	 */
	public static void showWaitAlert(String callInfo)
	{
		Alert waitAlert = WaitAlert.getInstance().show();
		waitAlert.setString(callInfo);
		MINO.getDisplay().setCurrent(waitAlert);
	}

	/**
	 * showScreen
	 * @param backScreen
	 * @param nextScreen
	 */
	public static void showScreen(Displayable backScreen, Displayable nextScreen)
	{
		// The back screen is recorded only when both are usable. A null back screen keeps whatever
		// previous screen was stored before.
		if (nextScreen instanceof Backable && backScreen != null)
			((Backable)nextScreen).setPrevious(backScreen);

		MINO.getDisplay().setCurrent(nextScreen);
	}

	/**
	 * goBack
	 * @param backable
	 */
	public static void goBack(Backable backable)
	{
		try
		{
			// Any exception is ignored, and the display then stays where it was.
			MINO.getDisplay().setCurrent(backable.getPrevious());
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * showAlert
	 * @param title
	 * @param msg
	 * @param image
	 * @param type
	 * @param timeout
	 * @param nextDisplay
	 * @return true if an alert was shown
	 */
	public synchronized static boolean showAlert(String title, String msg, Image image, 
			AlertType type, int timeout, Displayable nextDisplay)
	{
		boolean alertShown = false;
		
		// Screen won't change if alert already exists.
		try 
		{
			// When an alert is already showing, no new alert is created. Only nextDisplay, if
			// given, becomes current, and the method returns false.
			if (!(MINO.getDisplay().getCurrent() instanceof Alert))
			{
				// When Config.IS_NOKIA6600 is set, the alert is shown on its own instead of
				// chaining to the next screen.
				if (Config.IS_NOKIA6600)
				{
					// No next screen: show the alert on its own.
					if (nextDisplay == null)
					{
						// The timeout is applied only when it is not NO_TIMEOUT; otherwise the new
						// Alert keeps its default timeout.
						currentAlert = new Alert(title, msg, image, type);
						if (timeout != Config.NO_TIMEOUT)
							currentAlert.setTimeout(timeout);
						MINO.getDisplay().setCurrent(currentAlert);
						alertShown = true;
					}
					else
					{
						// Show the alert only if the next screen is already current.
						if (MINO.getDisplay().getCurrent().equals(nextDisplay))
						{
							// No timeout is set here, so the Alert keeps its default.
							currentAlert = new Alert(title, msg, image, type);
							MINO.getDisplay().setCurrent(currentAlert);
							alertShown = true;
						} else {
							// The alert is dropped and the next screen is shown instead, so the
							// method returns false.
							MINO.getDisplay().setCurrent(nextDisplay);
						}
					}
				}
				else
				{
					currentAlert = new Alert(title, msg, image, type);
					currentAlert.setTimeout(timeout);
					if (nextDisplay == null)
					{
						MINO.getDisplay().setCurrent(currentAlert);
					} else {
						// The two-argument setCurrent shows the alert and then moves to
						// nextDisplay when it is dismissed or times out.
						MINO.getDisplay().setCurrent(currentAlert, nextDisplay);
					}
					alertShown = true;
				}
			}
			else if (nextDisplay != null)
			{
				MINO.getDisplay().setCurrent(nextDisplay);
			}
		} catch (Exception e)
		{
		}
		
		// The result is true only where an Alert was made current. An exception ends the method
		// with the value set before it.
		return alertShown;
	}
	
	/**
	 * setScreen
	 * @param nextScreen
	 */
	public synchronized static void setScreen(Displayable nextScreen)
	{
		// An alert never replaces an alert already shown.
		if (!((MINO.getDisplay().getCurrent() instanceof Alert) && (nextScreen instanceof Alert)))
		{
			MINO.getDisplay().setCurrent(nextScreen);
		}
	}
	
	//=========================================================================
	// Screen navigation
	//=========================================================================
	
	public static void showDialScreen(Displayable backScreen, boolean asHomePage, boolean fromRecentList)
	{
		// The home-page flag is stored before the dial form is fetched.
		Config.dialAsHomePage = asHomePage;
		showScreen(backScreen, DialScreen.getInstance().getDialForm(fromRecentList));
	}

	public static void showCallLogScreen(BackableList backScreen)
	{
		showScreen(backScreen, CallLogScreen.getInstance().getListScreen());
	}

	public static void showContactScreen(Displayable backScreen, boolean asHomePage)
	{
		Config.contactsAsHomePage = asHomePage;
		showScreen(backScreen, ContactManager.getInstance().getContactList());
	}

	public static void showContactEditScreen(byte editMode, Displayable backScreen)
	{
		showScreen(backScreen, ContactManager.getInstance().getEditForm(editMode));
	}

	public static void showBalanceScreen(BackableList backScreen)
	{
		showScreen(backScreen, BalanceScreen.getInstance().getBalanceForm());
	}

	public static void showAddFundScreen(Displayable backScreen)
	{
		showScreen(backScreen, BalanceScreen.getInstance().getAddFundForm());
	}

	public static void showSettingsScreen(Displayable backScreen, boolean fromSetup)
	{
		showScreen(backScreen, SettingsScreen.getInstance().getSettingsForm(fromSetup));
	}

	public static void showInfoScreen(Displayable backScreen, String title, String info)
	{
		showScreen(backScreen, InfoForm.getInstance().getInfoForm(title, info));
	}

	public static void showMainMenu()
	{
		MINO.getDisplay().setCurrent(MainMenu.getInstance().getMenuList());
	}

	public static void showCallLogDetailScreen(Displayable backScreen, AccountState log)
	{
		showScreen(backScreen, CallLogScreen.getInstance().getDetailForm(log));
	}

	public static void showConfirmDialog(Displayable backScreen, String title, String message)
	{
		showScreen(backScreen, ConfirmDialog.getInstance().show(backScreen, title, message));
	}
	
	public static void showConnectionScreen(Displayable backScreen)
	{
		showScreen(backScreen, SettingsScreen.getInstance().getConnectionForm());
	}

	public static void showHomePageScreen(Displayable backScreen)
	{
		showScreen(backScreen, SettingsScreen.getInstance().getHomePageForm());
	}
}
