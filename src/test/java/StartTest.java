import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class StartTest
{
	@Test
	public void firstStartShowsSplashThenSetup() throws Exception
	{
		Harness.Server server = new Harness.Server("1234=500");
		Displayable first = Harness.start(server.url);
		assertEquals("Settings", first.getTitle());
		Displayable menu = Harness.setUp("1234", "5551234", "1");
		assertEquals("Telvo", menu.getTitle());
	}
}
