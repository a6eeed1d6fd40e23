/*
 * Drives the running app through its screens against a server that holds 1234 cents for PIN 1111,
 * 0 for PIN 2222 and a rate of 105 cents. Each test checks the alerts, the requests the server
 * receives and the screens that follow. The methods run in name order and share one app, one
 * server and one set of record stores, so each leaves the app where the next expects it. g_ onward
 * point the request URL at local sockets that fail, stay silent or answer with an error, and they
 * leave connection mode 1 on.
 */
import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Calls, balance and add funds against the stand-in server, and a server that fails.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerTest
{
	private static Harness.Server server;

	@BeforeClass
	public static void setUp() throws Exception
	{
		server = new Harness.Server("1111=1234", "2222=0", "--rate=105");
		Harness.start(server.url);
		Harness.setUp("1111", "5551234", "1");
	}

	/**
	 * Sets the PIN directly rather than through settings, dials from main menu item 0, then waits
	 * for the call-back request. That request carries the origin as country code 1 followed by
	 * 5551234.
	 */
	private static void call(String pin) throws Exception
	{
		AppState.setPin(pin);
		Harness.select(0);
		Harness.waitForTitle("Call");
		Harness.type("To:", "15559876");
		Harness.press("Dial");
		server.request("<CB p=\"" + pin + "\" o=\"15551234\" d=\"15559876\"/>");
	}

	/**
	 * Opens main menu item 3 and asks for the balance. The answer shows as an alert.
	 */
	private static void checkBalance(String pin) throws Exception
	{
		AppState.setPin(pin);
		Harness.select(3);
		Harness.waitForTitle("Balance");
		Harness.press("Check balance");
	}

	@Test
	public void a_callAnsweredShowsTheWaitAlertWithTheRateThenTheMainMenu() throws Exception
	{
		call("1111");
		// The rate of 105 cents is shown as $1.05.
		assertTrue(Harness.alertText().startsWith("Rate : $1.05\n"));
		Harness.menu();
	}

	@Test
	public void b_callWithAnUnknownPinShowsItsAlert() throws Exception
	{
		// 3333 is not one of the server's accounts.
		call("3333");
		assertEquals("Invalid PIN number!", Harness.alertText());
		Harness.dismiss();
		Harness.menu();
	}

	@Test
	public void c_callWithoutBalanceLeadsToAddFunds() throws Exception
	{
		// PIN 2222 holds 0 cents, so the call is refused, and the add fund form follows the alert.
		call("2222");
		assertEquals("No enough balance!\nPlease add fund!", Harness.alertText());
		Harness.dismiss();
		assertSame(BalanceScreen.getInstance().getAddFundForm(), Harness.current());
		Harness.press("Cancel");
		Harness.menu();
	}

	@Test
	public void d_checkBalanceShowsAndStoresIt() throws Exception
	{
		checkBalance("1111");
		assertEquals("Your balance is $12.34", Harness.alertText());
		Harness.dismiss();
		Harness.menu();
		// A successful check stores the balance with its time. Reopening Balance shows the stored
		// amount and that time without a new request.
		assertTrue(AppState.getLastUpdated() > 0);
		Harness.select(3);
		String shown = Harness.text(Harness.waitForTitle("Balance"));
		assertTrue(shown, shown.startsWith("$12.34\n" + TextUtil.formatDateTime(AppState.getLastUpdated())));
	}

	@Test
	public void e_zeroBalanceLeadsToAddFundsAndYesAddsThem() throws Exception
	{
		// d_ left the Balance screen open.
		Harness.press("Back");
		Harness.menu();
		checkBalance("2222");
		assertEquals("Your balance is $0.00\nPlease add fund!", Harness.alertText());
		Harness.dismiss();
		assertSame(BalanceScreen.getInstance().getAddFundForm(), Harness.current());
		// Amount choice 1 sends b="2000", that is 2000 cents, so the balance goes from $0.00 to
		// $20.00.
		Harness.choose("Select amount to add:", 1, true);
		Harness.press("Ok");
		Harness.press("Yes");
		server.request("<F p=\"2222\" b=\"2000\"/>");
		assertEquals("Add funds succeed!\nYour balance is $20.00", Harness.alertText());
		Harness.dismiss();
		Harness.menu();
	}

	@Test
	public void f_addFundsAnsweredNoSendsNothing() throws Exception
	{
		Harness.select(3);
		Harness.waitForTitle("Balance");
		Harness.press("Add fund");
		Harness.press("Ok");
		// Lines are counted before "No" is pressed; after a second the count must be unchanged,
		// which shows no request went out.
		int sent = server.lines.size();
		Harness.press("No");
		Harness.menu();
		Thread.sleep(1000);
		assertEquals(sent, server.lines.size());
	}

	@Test
	public void g_aServerThatCantBeReachedShowsACommunicationError() throws Exception
	{
		ServerSocket failing = new ServerSocket(0);
		// The proxy is set for country index 0, the index of code 1 given at setup, so mode 1
		// sends there.
		AppState.setProxyAddress("http://localhost:" + failing.getLocalPort() + "/", 0);
		AppState.setConnectionMode(1);
		checkBalance("1111");
		// It fails once the linking form shows: a quicker failure races the form onto the display.
		Socket request = failing.accept();
		Harness.waitFor(d -> d == LinkingForm.getForm());
		// Closing without a reply makes the request fail.
		request.close();
		failing.close();
		assertTrue(Harness.alertText().startsWith("A communication error occured!\nError: "));
		Harness.dismiss();
		Harness.menu();
	}

	@Test
	public void h_cancelOnTheLinkingFormGoesBackAndShowsNoResult() throws Exception
	{
		// This socket never answers. Mode 1 is still on from g_.
		try (ServerSocket silent = new ServerSocket(0)) {
			AppState.setProxyAddress("http://localhost:" + silent.getLocalPort() + "/", 0);
			checkBalance("1111");
			try (Socket request = silent.accept()) {
				Harness.waitFor(d -> d == LinkingForm.getForm());
				Harness.press("Cancel");
				Harness.menu();
				Thread.sleep(1500);
				// After 1.5 s the menu must still be showing, so no late result or alert has
				// replaced it.
				assertSame(MainMenu.getInstance().getMenuList(), Harness.current());
			}
		}
	}

	@Test
	public void i_anErrorStatusShowsACommunicationErrorAndClosesTheConnection() throws Exception
	{
		try (ServerSocket failing = new ServerSocket(0)) {
			AppState.setProxyAddress("http://localhost:" + failing.getLocalPort() + "/", 0);
			checkBalance("1111");
			try (Socket request = failing.accept()) {
				Harness.waitFor(d -> d == LinkingForm.getForm());
				// An error status with a body must still end in the read error alert.
				request.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 5\r\n\r\nerror".getBytes());
				assertEquals("A communication error occured!\nError: Read inputStream error!", Harness.alertText());
				// Reading until end of stream shows that the app closed its side. The timeout
				// makes the test fail with an exception instead of hanging if the app keeps the
				// connection open.
				request.setSoTimeout(3000);
				InputStream in = request.getInputStream();
				while (in.read() != -1);
			}
			// The alert leads to the main menu; MicroEmulator's timer of an earlier alert may
			// already have dismissed it.
			Harness.menu();
		}
	}
}
