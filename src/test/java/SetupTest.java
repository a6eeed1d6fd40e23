/*
 * Runs setup on a first start, then starts the app again over the record stores it saved. The
 * tests run in name order, and c_ depends on the settings and home page that b_ saved.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The setup form on a first start, and a later start with the same record stores.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SetupTest
{
	private static Harness.Server server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new Harness.Server("1234=500");
	}

	@Test
	public void a_savingSetupWithAnEmptyFieldShowsItsAlert() throws Exception
	{
		Displayable setup = Harness.start(server.url);
		// A first-start setup form offers no Back command.
		assertFalse(Harness.has(setup, "Back"));
		// With the country code cleared, each Save reports one empty field at a time: the PIN,
		// then the local number, then the country code.
		Harness.type("Country code:", "");
		Harness.press("Save");
		assertEquals("PIN cann't be null!", Harness.alertText());
		Harness.dismiss();
		Harness.type("Your PIN number: ", "1234");
		Harness.press("Save");
		assertEquals("Local phone number cann't be null!", Harness.alertText());
		Harness.dismiss();
		Harness.type("Local phone number:", "5551234");
		Harness.press("Save");
		assertEquals("Country code cann't be null!", Harness.alertText());
		Harness.dismiss();
	}

	@Test
	public void b_savingSetupWholeOpensTheChosenHomePage() throws Exception
	{
		// Home page choice 2 is Contacts. Contacts carries a "Main menu" command so the menu can
		// still be reached.
		Harness.chooseHomePage(2);
		Displayable contacts = Harness.setUp("1234", "5551234", "1");
		assertEquals("Contacts", contacts.getTitle());
		assertTrue(Harness.has(contacts, "Main menu"));
	}

	@Test
	public void c_aLaterStartSkipsSetupAndOpensTheSavedHomePage() throws Exception
	{
		assertEquals("Contacts", Harness.start(server.url).getTitle());
		// The stored phone number is country code 1 followed by 5551234.
		assertEquals("15551234", AppState.getPhoneNumber());
	}
}
