/*
 * Starts the app, opens About and exits, in name order on one running app, so each test starts
 * from the screen the previous one left.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The start, About and Exit, in that order on one running suite.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
	private static Harness.Server server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new Harness.Server("1234=500");
	}

	@Test
	public void a_firstStartShowsSplashThenSetup() throws Exception
	{
		Displayable first = Harness.start(server.url);
		// After the splash, a first start opens the setup form, which is titled "Settings".
		assertEquals("Settings", first.getTitle());
	}

	@Test
	public void b_aboutShowsVersionAndBackReturns() throws Exception
	{
		Displayable menu = Harness.setUp("1234", "5551234", "1");
		assertEquals("Telvo", menu.getTitle());
		Harness.select(5);
		Displayable about = Harness.waitForTitle("About");
		assertTrue(Harness.text(about).contains("Telvo-Version: 1.0.0"));
		Harness.press("Back");
		// Back must return the same menu instance, not a new one.
		assertSame(menu, Harness.waitForTitle("Telvo"));
	}

	@Test
	public void c_exitEndsTheMidlet() throws Exception
	{
		MINO midlet = MINO.getInstance();
		Harness.press("Exit");
		// Polls every 20 ms, for up to TIMEOUT_MS, until MIDletBridge no longer reports this
		// midlet as current.
		long end = System.currentTimeMillis() + Harness.TIMEOUT_MS;
		while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) Thread.sleep(20);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
