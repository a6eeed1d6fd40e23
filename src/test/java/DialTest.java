/*
 * Checks the Call screen both as the home page and when opened from the main menu, against one
 * server process. The tests run in name order, and only a_ starts the app, so b_ to d_ rely on the
 * screen and the stores it leaves.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The Call screen, as the home page and from the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DialTest
{
	private static Harness.Server server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new Harness.Server("1111=500");
	}

	@Test
	public void a_callHomePageOffersMainMenu() throws Exception
	{
		// Home page 1 is chosen on the settings form before setUp saves it, so the Call screen
		// opens first, with Main menu in place of Back.
		Harness.start(server.url);
		Harness.chooseHomePage(1);
		Displayable call = Harness.setUp("1111", "5551234", "1");
		assertEquals("Call", call.getTitle());
		assertTrue(Harness.has(call, "Main menu"));
		assertFalse(Harness.has(call, "Back"));
		assertEquals("15551234", Harness.field("From:").getString());
	}

	@Test
	public void b_dialSendsTheCallLogsItAndKeepsFrom() throws Exception
	{
		Harness.press("Main menu");
		Harness.select(0);
		Harness.waitForTitle("Call");
		// A typed From becomes the last source number, which the reopened form shows in place of
		// the built 15551234.
		Harness.type("From:", "15550000");
		Harness.type("To:", "15559876");
		Harness.press("Dial");
		server.request("<CB p=\"1111\" o=\"15550000\" d=\"15559876\"/>");
		AccountState log = (AccountState)CallLogStore.getInstance().getLogs().elementAt(0);
		assertEquals("15550000", log.getPhoneNumber());
		assertEquals("15559876", log.getDestinationNumber());
		Harness.menu();
		Harness.select(0);
		Harness.waitForTitle("Call");
		assertEquals("15550000", Harness.field("From:").getString());
	}

	@Test
	public void c_emptyToShowsAnAlertAndSendsNothing() throws Exception
	{
		// Counts the server's logged lines, so the check below proves that no request was sent.
		int sent = server.lines.size();
		Harness.type("To:", "");
		Harness.press("Dial");
		assertEquals("Phone number can't be null", Harness.alertText());
		Harness.dismiss();
		assertEquals(sent, server.lines.size());
	}

	@Test
	public void d_contactsThenSelectFillsTo() throws Exception
	{
		// Added straight to the store; the contact list then shows it at row 0.
		ContactBook.getInstance().addContact(new Contact("15557777", "Bob"));
		Harness.press("Contacts");
		Harness.waitForTitle("Contacts");
		Harness.highlight(0);
		Harness.press("Select");
		Harness.waitForTitle("Call");
		assertEquals("15557777", Harness.field("To:").getString());
	}
}
