/*
 * Builds the application's main menu list and sends each choice to its screen. getMenuList creates
 * the list and its Exit command on the first call. commandAction maps the selected index to a
 * Navigator call and passes the menu as the back screen. Exit asks MINO to quit.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * MainMenu.java
 *
 */

public class MainMenu implements CommandListener
{
	//=========================================================================
	// Fields
	//=========================================================================

	private static MainMenu INSTANCE = new MainMenu();
	/**
	 * The list is created only by getMenuList. commandAction reads it, which works because only
	 * that list has this listener.
	 */
	private BackableList menuList = null;
	
	/**
	 * The order of these labels must match the case numbers in commandAction.
	 */
	private static final String[] MENU_ITEMS =
	{
		"Call",
		"Contacts",
		"Call logs",
		"Balance",
		"Settings",
		"About",
	};
	
	private Command exitCommand;
	
	//=========================================================================
	// Constructors
	//=========================================================================
	
	private MainMenu()
	{
		
	}
	
	/**
	 * getInstance
	 * @return MainMenu
	 */
	public static MainMenu getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * getMenuList
	 * @return List
	 */
	public List getMenuList()
	{
		// Later calls return the same list, so the Exit command and listener are added only once.
		if (menuList != null)
		{
			return menuList;
		}

		menuList = new BackableList("Telvo", List.IMPLICIT, MENU_ITEMS, null);
		exitCommand = new Command("Exit", Command.EXIT, 1);
		
		menuList.addCommand(exitCommand);
		menuList.setCommandListener(this);
		return menuList;
	}

	/**
	 * commandAction
	 * @param command
	 * @param displayable
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if (command == List.SELECT_COMMAND)
		{
			// Each screen opened here gets menuList as its previous screen, so its Back returns to
			// the menu.
			switch (menuList.getSelectedIndex())
			{
			case 0:
				Navigator.showDialScreen(menuList, false, false);
				break;

			case 1:
				// Contacts always opens with selectForDial cleared.
				Config.selectForDial = false;
				Navigator.showContactScreen(menuList, false);
				break;
			
			case 2:
				Navigator.showCallLogScreen(menuList);
				break;

			case 3:
				Navigator.showBalanceScreen(menuList);
				break;

			case 4:
				Navigator.showSettingsScreen(menuList, false);
				break;
				
			case 5:
				String copyrightSign = String.valueOf('\u00a9');
				StringBuffer appInfo = new StringBuffer();
				appInfo.append("Telvo-Version: ").append(Config.midletVersion).append("\n");
				Navigator.showInfoScreen(menuList, "About", appInfo.toString() 
						+"Phone: 15550100123\n"
						+"Email: support@telvo.example\n"
						+"http://www.telvo.example\n"
						+"Copyright "+ copyrightSign +" 2005-2006 Telvo Ltd. All Rights Reserved");
				break;
			}
		}
		else if (command == exitCommand)
		{
			MINO.getInstance().quit(false);
		}
	}
}
