/*
 * Walks the Settings screens of a set-up app in name order. The server holds 500 cents for PIN
 * 1234 and the proxy holds 700, so the balance alert shows which of them answered. b_ leaves proxy
 * mode on, and c_ first checks that a rejected update code changes nothing and then applies one
 * that turns proxy mode off.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Settings from the main menu: the access number, the proxy mode and the update codes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest
{
	private static Harness.Server server;
	private static Harness.Server proxy;

	@BeforeClass
	public static void setUp() throws Exception
	{
		server = new Harness.Server("1234=500");
		proxy = new Harness.Server("1234=700");
		Harness.start(server.url);
		Harness.setUp("1234", "5551234", "1");
	}

	private static void openConnection() throws Exception
	{
		// Settings is main menu item 4, and connection settings are a screen of their own.
		Harness.select(4);
		Harness.waitForTitle("Settings");
		Harness.press("Connection");
		Harness.waitForTitle("Connection");
	}

	@Test
	public void a_accessNumberShowsOnlyForCountryCodeOne() throws Exception
	{
		Harness.select(4);
		Harness.waitForTitle("Settings");
		// The label shows only while the country code is "1", and editing the field shows or hides
		// it straight away.
		assertTrue(Harness.shows("VOXA access number: "));
		Harness.edit("Country code:", "86");
		assertFalse(Harness.shows("VOXA access number: "));
		Harness.edit("Country code:", "1");
		assertTrue(Harness.shows("VOXA access number: "));
		Harness.press("Back");
		Harness.waitForTitle("Telvo");
	}

	@Test
	public void b_proxyModeSendsTheNextRequestToTheProxy() throws Exception
	{
		openConnection();
		Harness.choose("Connection mode:", 1, true);
		Harness.type("Proxy IP address:", proxy.url);
		Harness.press("Save");
		Harness.waitForTitle("Settings");
		Harness.press("Back");
		Harness.waitForTitle("Telvo");
		Harness.select(3);
		Harness.waitForTitle("Balance");
		Harness.press("Check balance");
		// The request reached the proxy, and the line it logged shows the mfilter header set to
		// mino.
		assertTrue(proxy.request("<B p=\"1234\"/>").contains("mfilter=mino"));
		// 700 cents comes from the proxy, not from the server's 500.
		assertEquals("Your balance is $7.00", Harness.alertText());
		Harness.dismiss();
	}

	@Test
	public void c_updateCodeSwitchesTheServerUrl() throws Exception
	{
		openConnection();
		Harness.choose("Connection mode:", 0, true);
		Harness.choose("Connection update:", 0, true);
		Harness.type("Input update code:", "9999");
		Harness.press("Save");
		assertEquals("Update code is not available!", Harness.alertText());
		Harness.dismiss();
		// The rejected code keeps mode 1 from b_ and the original server URL.
		assertEquals(1, AppState.getConnectionMode());
		assertEquals(server.url, AppState.getServerUrl());

		Harness.type("Input update code:", "1002");
		Harness.press("Save");
		assertEquals("Connection updated successfully!", Harness.alertText());
		Harness.menu();
		assertEquals(0, AppState.getConnectionMode());
		// Code 1002 turns off proxy mode and sets a URL given by the code rather than server.url,
		// so later requests would not reach this test's server.
		assertEquals("http://localhost:8081/", Config.getRequestUrl());
	}
}
