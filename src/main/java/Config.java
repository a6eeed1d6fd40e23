import javax.microedition.lcdui.Alert;

/**
 * Config.java
 * 
 */

public abstract class Config
{
	//=========================================================================
	// Fields
	//=========================================================================
	
	public static String defaultIpCard = MINO.getInstance().getAppProperty("DEFAULT_IPCARD");
	public static boolean dialAsHomePage = true;
	public static boolean contactsAsHomePage = true;
	public static boolean selectForDial = false;
	
	/**
	 * NO_TIMEOUT keeps an alert until it is dismissed; the other timeouts are milliseconds.
	 */
	public static int NO_TIMEOUT = Alert.FOREVER;
	public static int SHORT_TIMEOUT = 3000;
	public static int LONG_TIMEOUT = 10000;
	public static byte MAX_DIGITS = 21;
	public static byte PIN_LENGTH = 14;
	public static byte URL_LENGTH = 60;
	public static byte RETRY_COUNT = 10;
	public static byte COUNTRY_CODE_LENGTH = 4;
	public static byte UPDATE_CODE_LENGTH = 12;
	public static final String[] SERVER_MODES =
	{
		"Server",
		"Proxy",
	};
	/**
	 * This order fixes the indexes used by countryCodeToIndex and indexToCountryCode.
	 */
	public static final String[] COUNTRY_CODES =
	{
		"1",
		"86",
		"82",
		"81",
		"886",
	};
	public static final String[] HOME_PAGE_TITLES =
	{
		"Main menu",
		"Call",
		"Contacts",
	};
	
	public static int HIGH_PRIORITY = 10;
	public static int NORMAL_PRIORITY = 5;
	public static int DEFAULT_OFFSET = 0;
	public static int BUFFER_SIZE = 4096;

	/**
	 * Checks for null first, since the platform property may be undefined.
	 */
	public static final boolean IS_NOKIA6600 = System.getProperty("microedition.platform") != null &&
			(System.getProperty("microedition.platform").startsWith("Nokia6600"));
	
	public static String userName = "";
	public static String pendingPin = "";
	
	/**
	 * getAppProperty returns null when the descriptor lacks the key.
	 */
	public static String minoVersion = MINO.getInstance().getAppProperty("MINO-Version");
	public static String midletVersion = MINO.getInstance().getAppProperty("MIDlet-Version");
	public static String microEditionProfile = MINO.getInstance().getAppProperty("MicroEdition-Profile");
	public static String defaultUrl = MINO.getInstance().getAppProperty("DEF_URL");
	
	private static boolean linkingShown = false;
	
	// When set, a non-dial request shows the last call info instead of the main menu
	public static boolean lastRequestSucceeded = false;
	//=========================================================================
	// Methods
	//=========================================================================

	
	public static void resetSession()
	{
		// Resetting the session clears AppState only; linkingShown is left unchanged.
		AppState.reset();
	}
	
	public static void setLinkingShown(boolean shown)
	{
		linkingShown = shown;
	}
	
	public static boolean isLinkingShown()
	{
		return linkingShown;
	}
	
	/**
	 * getRequestUrl
	 * @return String
	 */
	public static String getRequestUrl()
	{
		byte countryIndex = AppState.getCountryIndex();
		// Mode 1 (Proxy) uses the proxy address stored for the country index; any other mode uses the
		// server URL.
		if (AppState.getConnectionMode() == 1)
		{
			return AppState.getProxyAddress(countryIndex);
		}
		return AppState.getServerUrl();
	}
	
	public static String getDefaultIpCard(int type)
	{
		return defaultIpCard;
	}
	
	/**
	 * countryCodeToIndex
	 * @param phoneCode
	 * @return index of the country code, 5 if not listed
	 */
	public static int countryCodeToIndex(String phoneCode)
	{
		// A null phoneCode throws NullPointerException; an unlisted code returns 5.
		if (phoneCode.equals(COUNTRY_CODES[0]))
		{
			return 0;
		} else if (phoneCode.equals(COUNTRY_CODES[1]))
		{
			return 1;
		} else if (phoneCode.equals(COUNTRY_CODES[2]))
		{
			return 2;
		} else if (phoneCode.equals(COUNTRY_CODES[3]))
		{
			return 3;
		} else if (phoneCode.equals(COUNTRY_CODES[4]))
		{
			return 4;
		}
		
		return 5;
	}
	
	/**
	 * indexToCountryCode
	 * @param index
	 * @return country code for the index
	 */
	public static String indexToCountryCode(int index)
	{
		// Any index outside 0 to 4, including 5 for an unlisted code, gives the stored other code.
		switch (index) {
		case 0:
			return COUNTRY_CODES[0];
		case 1:
			return COUNTRY_CODES[1];
		case 2:
			return COUNTRY_CODES[2];
		case 3:
			return COUNTRY_CODES[3];
		case 4:
			return COUNTRY_CODES[4];
		default:
			return AppState.getCustomCountryCode();
		}
	}
}
