/*
 * Keeps the app's settings and account values in static fields and mirrors them to a single record
 * of a record store. reset fills the defaults and then calls load, which overwrites them from
 * record 1 when the store has one. Every setter, and applyUpdateCode, then calls save, which
 * writes all fields again. load and save share one field order, and the record holds nothing else.
 * String getters return null until reset has run, so reset must come before the getters are used.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The stored settings and account state. One RMS record holds all values, so they survive a
 * restart; each setter stores them again.
 */
public abstract class AppState
{
	private static final String STORE_NAME = "AppState";
	/**
	 * Length of proxyAddresses; load and save read and write exactly this many addresses, so
	 * getProxyAddress and setProxyAddress accept indexes 0 to 5 only.
	 */
	private static final int COUNTRY_COUNT = 6;

	private static String pin;
	private static String localPhone;
	private static String phoneNumber;
	private static byte countryIndex;
	private static String customCountryCode;
	private static int connectionMode;
	private static String[] proxyAddresses = new String[COUNTRY_COUNT];
	private static int homePage;
	private static long balance;
	private static long lastUpdated;
	private static String lastSourceNumber;
	private static String serverUrl;

	/**
	 * Sets the defaults, then loads what was stored.
	 */
	public static void reset()
	{
		pin = "";
		localPhone = "";
		phoneNumber = "";
		countryIndex = 0;
		customCountryCode = "";
		connectionMode = 0;
		for (int i = 0; i < COUNTRY_COUNT; i++)
		{
			proxyAddresses[i] = "http://";
		}
		homePage = 0;
		balance = 0;
		lastUpdated = 0;
		lastSourceNumber = "";
		serverUrl = Config.defaultUrl;
		// Defaults go first, so they are what remains when the store is empty or cannot be opened
		// or read.
		load();
	}

	private static void load()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			try
			{
				// A new, empty store keeps the defaults; the first save creates the record.
				if (store.getNumRecords() == 0)
					return;
				// Record 1 is the one save adds to an empty store, since a new record store gives
				// its first record the id 1.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				// Reads in exactly the order save writes; a field added, dropped or moved in one
				// method must change in the other, or every later field is misread.
				pin = in.readUTF();
				localPhone = in.readUTF();
				phoneNumber = in.readUTF();
				countryIndex = in.readByte();
				customCountryCode = in.readUTF();
				connectionMode = in.readInt();
				for (int i = 0; i < COUNTRY_COUNT; i++)
				{
					proxyAddresses[i] = in.readUTF();
				}
				homePage = in.readInt();
				balance = in.readLong();
				lastUpdated = in.readLong();
				lastSourceNumber = in.readUTF();
				serverUrl = in.readUTF();
			}
			finally
			{
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			// An unreadable store leaves the defaults.
		}
	}

	private static void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Same order as load; writeUTF throws on a null string, and the catch below then
			// swallows it, so nothing is stored.
			out.writeUTF(pin);
			out.writeUTF(localPhone);
			out.writeUTF(phoneNumber);
			out.writeByte(countryIndex);
			out.writeUTF(customCountryCode);
			out.writeInt(connectionMode);
			for (int i = 0; i < COUNTRY_COUNT; i++)
			{
				out.writeUTF(proxyAddresses[i]);
			}
			out.writeInt(homePage);
			out.writeLong(balance);
			out.writeLong(lastUpdated);
			out.writeUTF(lastSourceNumber);
			out.writeUTF(serverUrl);
			byte[] data = bytes.toByteArray();

			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			try
			{
				// The first save adds the record, which gets id 1; later saves overwrite that id
				// in place, so the store never holds a second record.
				if (store.getNumRecords() == 0)
					store.addRecord(data, 0, data.length);
				else
					store.setRecord(1, data, 0, data.length);
			}
			finally
			{
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			// The value stays in memory for this session.
		}
	}

	public static String getPin() { return pin; }
	/**
	 * Every setter writes the whole record again, not just its own field.
	 */
	public static void setPin(String value) { pin = value; save(); }

	public static String getLocalPhone() { return localPhone; }
	public static void setLocalPhone(String value) { localPhone = value; save(); }

	public static String getPhoneNumber() { return phoneNumber; }
	public static void setPhoneNumber(String value) { phoneNumber = value; save(); }

	public static byte getCountryIndex() { return countryIndex; }
	public static void setCountryIndex(byte value) { countryIndex = value; save(); }

	public static String getCustomCountryCode() { return customCountryCode; }
	public static void setCustomCountryCode(String value) { customCountryCode = value; save(); }

	public static int getConnectionMode() { return connectionMode; }
	public static void setConnectionMode(int value) { connectionMode = value; save(); }

	public static String getProxyAddress(int index) { return proxyAddresses[index]; }
	public static void setProxyAddress(String value, int index) { proxyAddresses[index] = value; save(); }

	public static int getHomePage() { return homePage; }
	public static void setHomePage(int value) { homePage = value; save(); }

	public static long getBalance() { return balance; }
	public static void setBalance(long value) { balance = value; save(); }

	public static long getLastUpdated() { return lastUpdated; }
	public static void setLastUpdated(long value) { lastUpdated = value; save(); }

	public static String getLastSourceNumber() { return lastSourceNumber; }
	public static void setLastSourceNumber(String value) { lastSourceNumber = value; save(); }

	/**
	 * The server URL used in connection mode 0.
	 */
	public static String getServerUrl() { return serverUrl; }

	/**
	 * UPDATE_CODES holds entries "code=URL" separated by ";".
	 */
	private static String[] updateCodes()
	{
		// The property is read again on every call, so findUpdateCode and applyUpdateCode see the
		// same list only while it does not change; an absent or empty property gives no entries.
		String codes = MINO.getInstance().getAppProperty("UPDATE_CODES");
		return TextUtil.isEmpty(codes) ? new String[0] : TextUtil.split(codes, ";");
	}

	/**
	 * @return the index of the code's entry, or -1 for an unknown code
	 */
	public static int findUpdateCode(String code)
	{
		// For UPDATE_CODES "A1=u1;B2 = u2", findUpdateCode("B2") reaches the second entry, takes
		// "B2 " before its first "=", trims it to "B2" and returns 1; codes compare exactly, case
		// included.
		String[] entries = updateCodes();
		for (int i = 0; i < entries.length; i++)
		{
			int separator = entries[i].indexOf('=');
			// separator > 0 skips entries with no "=" and entries with nothing before it.
			if (separator > 0 && entries[i].substring(0, separator).trim().equals(code))
				return i;
		}
		return -1;
	}

	/**
	 * Makes the entry's URL the stored server URL.
	 */
	public static void applyUpdateCode(int index)
	{
		// index should come from findUpdateCode; a value outside the list throws
		// ArrayIndexOutOfBoundsException. The URL is everything after the first "=", trimmed, so
		// entry 1 of the example gives "u2".
		String entry = updateCodes()[index];
		serverUrl = entry.substring(entry.indexOf('=') + 1).trim();
		save();
	}
}
