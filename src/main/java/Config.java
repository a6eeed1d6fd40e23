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
	public static boolean proxyEnabled = true;
	public static boolean serverEnabled = true;
	public static boolean directDial = false;
	
	/**
	 * -2 equals Alert.FOREVER; the other timeouts are milliseconds.
	 */
	public static int NO_TIMEOUT = -2;
	public static int SHORT_TIMEOUT = 3000;
	public static int LONG_TIMEOUT = 10000;
	public static byte MAX_DIGITS = 21;
	public static byte MIN_DIGITS = 14;
	public static byte SESSION_LIMIT = 60;
	public static byte RETRY_COUNT = 10;
	public static byte MAX_RETRIES = 4;
	public static byte PAGE_SIZE = 12;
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
	public static final String[] SUB_MENU_TITLES =
	{
		"Main menu",
		"Call",
		"Contacts",
	};
	
	public static int ITEM_SPACING = 10;
	public static int ITEM_GAP = 5;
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
	
	private static boolean loggedIn = false;
	
	// When set, a non-dial request shows the last call info instead of the main menu
	public static boolean hasCallInfo = false;
	//=========================================================================
	// Methods
	//=========================================================================

	
	public static void resetSession()
	{
		// Resetting the session clears AppState only; loggedIn is left unchanged.
		AppState.reset();
	}
	
	public static void setLoggedIn(boolean isLoggedIn)
	{
		loggedIn = isLoggedIn;
	}
	
	public static boolean isLoggedIn()
	{
		return loggedIn;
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
