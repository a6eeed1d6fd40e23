/*
 * Drives the app through the emulator harness to check that contacts and call logs are added,
 * edited and deleted, both on screen and in their stores. The tests run in name order and share
 * one app start, one server process and the stores. Each test therefore begins on the screen, and
 * with the data, that the one before it left.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Contacts and call logs, kept in their record stores.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsTest
{
	private static Harness.Server server;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// One account for PIN 1111; setUp then enters that PIN with local number 5551234 and
		// country code 1.
		server = new Harness.Server("1111=500");
		Harness.start(server.url);
		Harness.setUp("1111", "5551234", "1");
	}

	private static void newContact(String name, String phone) throws Exception
	{
		Harness.press("New contact");
		// The list and the edit form are both titled Contacts, so the type tells them apart.
		Harness.waitFor(d -> d instanceof Form && "Contacts".equals(d.getTitle()));
		Harness.type("Name:", name);
		Harness.type("Phone number:", phone);
		Harness.press("Save");
	}

	/** Presses the command, then waits for the list to show these rows. */
	private static void pressAndWaitForRows(String command, String rows) throws Exception
	{
		Harness.press(command);
		// rows() throws while no list shows, which counts as not yet.
		Harness.waitFor(d -> {
			try { return d instanceof List && rows.equals(Harness.rows()); }
			catch (Exception e) { return false; }
		});
	}

	@Test
	public void a_contactsAreAddedEditedAndDeleted() throws Exception
	{
		// Row 1 of the main menu opens Contacts.
		Harness.select(1);
		Harness.waitForTitle("Contacts");
		assertEquals("(no contact)", Harness.rows());
		// An empty number is refused with an alert; after it is dismissed the form is still up, so
		// the number can be typed and saved.
		newContact("Ann", "");
		assertEquals("Phone number can't be null", Harness.alertText());
		Harness.dismiss();
		Harness.type("Phone number:", "15551111");
		Harness.press("Save");
		newContact("Bob", "15552222");
		assertEquals("Ann, Bob", Harness.rows());

		Harness.highlight(1);
		Harness.press("View & Edit");
		// Bob is row 1 because contacts keep the order they were added.
		assertEquals("15552222", Harness.field("Phone number:").getString());
		Harness.type("Name:", "Rob");
		Harness.press("Save");
		assertEquals("Ann, Rob", Harness.rows());

		Harness.highlight(0);
		Harness.press("Delete");
		// No keeps both rows; Yes removes only the highlighted one.
		pressAndWaitForRows("No", "Ann, Rob");
		Harness.highlight(0);
		Harness.press("Delete");
		pressAndWaitForRows("Yes", "Rob");
		Harness.press("Delete all");
		pressAndWaitForRows("No", "Rob");
		Harness.press("Delete all");
		pressAndWaitForRows("Yes", "(no contact)");
		assertEquals(0, ContactBook.getInstance().getContacts().size());
	}

	@Test
	public void b_dialOnAContactSendsTheCall() throws Exception
	{
		newContact("Carl", "15553333");
		Harness.highlight(0);
		Harness.press("Dial");
		// The request carries the PIN, the From number built from country code and local phone,
		// and the contact's number.
		server.request("<CB p=\"1111\" o=\"15551234\" d=\"15553333\"/>");
		Harness.menu();
	}

	@Test
	public void c_aRepeatedNewestCallRefreshesItsLog() throws Exception
	{
		// The log left by test b is the newest, at position 0.
		AccountState log = (AccountState)CallLogStore.getInstance().getLogs().elementAt(0);
		long first = log.getTime();
		Harness.select(1);
		Harness.highlight(0);
		Harness.press("Dial");
		Harness.menu();
		assertEquals(1, CallLogStore.getInstance().getLogs().size());
		// The same object's time grows while the count stays 1, so the repeated call updated the
		// newest log rather than adding another.
		assertTrue(log.getTime() > first);
		assertEquals("15553333", log.getDestinationNumber());
	}

	@Test
	public void d_callLogsAreViewedAddedToContactsAndDeleted() throws Exception
	{
		Harness.select(0);
		Harness.waitForTitle("Call");
		Harness.type("To:", "15554444");
		Harness.press("Dial");
		Harness.menu();
		Harness.select(2);
		Harness.waitForTitle("Call logs");
		// Newest first; the older log shows the contact name Carl in place of its number.
		assertEquals("15554444, Carl", Harness.rows());

		Harness.select(0);
		String detail = Harness.text(Harness.waitForTitle("Call log"));
		assertTrue(detail, detail.startsWith("Call from:\n   15551234\nCall to:\n   15554444\nTime: "));
		pressAndWaitForRows("Back", "<R>15554444, Carl");

		Harness.highlight(0);
		Harness.press("Add to Contacts");
		Harness.waitFor(d -> d instanceof Form && "Contacts".equals(d.getTitle()));
		// Add to Contacts opens the contact form with the log's number filled in; after Save, the
		// log row shows Dan.
		assertEquals("15554444", Harness.field("Phone number:").getString());
		Harness.type("Name:", "Dan");
		pressAndWaitForRows("Save", "<R>Dan, Carl");

		Harness.highlight(1);
		Harness.press("Delete");
		pressAndWaitForRows("Yes", "<R>Dan");
		Harness.press("Delete all");
		pressAndWaitForRows("Yes", "(no call log)");
		assertEquals(0, CallLogStore.getInstance().getLogs().size());
	}
}
