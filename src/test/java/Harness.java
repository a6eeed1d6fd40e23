import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.app.Headless;

/**
 * Starts the packaged suite in MicroEmulator against the stand-in server from stubs/, and works it
 * as a user does: it presses commands by their labels and reads what shows.
 */
public class Harness
{
	static final long TIMEOUT_MS = 10000;
	private static File home = null;

	/** The stand-in server, started in its own process. */
	static class Server
	{
		final String url;
		final List<String> lines = new CopyOnWriteArrayList<>();
		private final Process process;

		Server(String... accounts) throws IOException
		{
			String[] command = new String[accounts.length + 3];
			command[0] = System.getProperty("java.home") + "/bin/java";
			command[1] = "stubs/CallServer.java";
			command[2] = "0";
			System.arraycopy(accounts, 0, command, 3, accounts.length);
			process = new ProcessBuilder(command).redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String first = out.readLine();
			url = first.substring(first.indexOf("http://"));
			Thread drain = new Thread(() -> {
				try {
					for (String line; (line = out.readLine()) != null; ) lines.add(line);
				}
				catch (IOException e) { }
			});
			drain.setDaemon(true);
			drain.start();
		}

		/** Waits for a logged request that contains the text. */
		String request(String text) throws InterruptedException
		{
			long end = System.currentTimeMillis() + TIMEOUT_MS;
			while (System.currentTimeMillis() < end) {
				for (String line : lines) if (line.contains(text)) return line;
				Thread.sleep(50);
			}
			throw new AssertionError("no request with " + text + " in " + lines);
		}
	}

	/**
	 * Writes a descriptor beside the jar with DEF_URL set to serverUrl, and starts the suite from
	 * it. Waits for the first screen after the splash.
	 */
	static Displayable start(String serverUrl) throws Exception
	{
		File jad = new File("target/telvo.jad");
		StringBuilder text = new StringBuilder();
		for (String line : Files.readAllLines(jad.toPath())) {
			if (line.startsWith("DEF_URL:")) line = "DEF_URL: " + serverUrl;
			text.append(line).append('\n');
		}
		File testJad = File.createTempFile("telvo", ".jad", new File("target"));
		try (Writer w = new FileWriter(testJad)) { w.write(text.toString()); }
		// The class name with --appclassloader system shares this classpath, which holds the packaged
		// jar, so the tests reach the suite's singletons; the properties come from the descriptor.
		// The record stores are files under a fresh user.home, so a second start finds them.
		if (home == null) {
			home = Files.createTempDirectory("telvo-home").toFile();
			System.setProperty("user.home", home.getPath());
		}
		MINO previous = MINO.getInstance();
		Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "MINO", "--propertiesjad", testJad.getPath() });
		waitFor(d -> MINO.getInstance() != previous && d instanceof SplashCanvas);
		return waitFor(d -> d != null && !(d instanceof SplashCanvas));
	}

	static Displayable current()
	{
		return MINO.getInstance() == null ? null : MINO.getDisplay().getCurrent();
	}

	static Displayable waitFor(Predicate<Displayable> condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			Displayable d = current();
			if (condition.test(d)) return d;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out; showing " + describe(current()));
	}

	static Displayable waitForTitle(String title) throws InterruptedException
	{
		return waitFor(d -> d != null && title.equals(d.getTitle()));
	}

	static Displayable menu() throws InterruptedException
	{
		return waitFor(d -> d == MainMenu.getInstance().getMenuList());
	}

	/** Waits for an alert and returns its text. */
	static String alertText() throws InterruptedException
	{
		return ((Alert)waitFor(d -> d instanceof Alert)).getString();
	}

	/** Waits for an alert and dismisses it, as its Done key does. */
	static void dismiss() throws Exception
	{
		waitFor(d -> d instanceof Alert);
		press(Alert.DISMISS_COMMAND.getLabel());
		waitFor(d -> !(d instanceof Alert));
	}

	static String describe(Displayable d)
	{
		if (d == null) return "nothing";
		if (d instanceof Alert) return "alert " + ((Alert)d).getString();
		return d.getClass().getName() + " " + d.getTitle();
	}

	/** Presses the command with this label, once a screen that has it shows. */
	static void press(String label) throws Exception
	{
		Displayable d = waitFor(shown -> command(shown, label) != null);
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		listener.setAccessible(true);
		((CommandListener)listener.invoke(d)).commandAction(command(d, label), d);
	}

	static boolean has(Displayable d, String label)
	{
		return command(d, label) != null;
	}

	private static Command command(Displayable d, String label)
	{
		if (d == null) return null;
		try {
			Method commands = Displayable.class.getDeclaredMethod("getCommands");
			commands.setAccessible(true);
			for (Object c : (Vector<?>)commands.invoke(d)) if (((Command)c).getLabel().equals(label)) return (Command)c;
			return null;
		}
		catch (ReflectiveOperationException e) { throw new AssertionError(e); }
	}

	/** Highlights a row of the list showing now. */
	static javax.microedition.lcdui.List highlight(int index) throws Exception
	{
		javax.microedition.lcdui.List list = (javax.microedition.lcdui.List)waitFor(d -> d instanceof javax.microedition.lcdui.List);
		list.setSelectedIndex(index, true);
		return list;
	}

	/** Chooses a row of the list showing now, as the select key does. */
	static void select(int index) throws Exception
	{
		javax.microedition.lcdui.List list = highlight(index);
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		listener.setAccessible(true);
		((CommandListener)listener.invoke(list)).commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, list);
	}

	/** The rows of the list showing now. */
	static String rows() throws Exception
	{
		javax.microedition.lcdui.List list = (javax.microedition.lcdui.List)waitFor(d -> d instanceof javax.microedition.lcdui.List);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) sb.append(i == 0 ? "" : ", ").append(list.getString(i));
		return sb.toString();
	}

	/** Types into the text field with this label on the form showing now. */
	static void type(String label, String text) throws InterruptedException
	{
		field(label).setString(text);
	}

	/** Types into the field and tells the form, as an edit does. */
	static void edit(String label, String text) throws Exception
	{
		type(label, text);
		changed(item(label));
	}

	/** Chooses an entry of the choice group with this label, and tells the form. */
	static void choose(String label, int index, boolean selected) throws Exception
	{
		((ChoiceGroup)item(label)).setSelectedIndex(index, selected);
		changed(item(label));
	}

	private static void changed(Item item) throws Exception
	{
		Method fire = Form.class.getDeclaredMethod("fireItemStateListener", Item.class);
		fire.setAccessible(true);
		fire.invoke(current(), item);
	}

	static boolean shows(String label)
	{
		return find((Form)current(), label) != null;
	}

	static TextField field(String label) throws InterruptedException
	{
		return (TextField)item(label);
	}

	/** The item with this label, once a form that has it shows. */
	static Item item(String label) throws InterruptedException
	{
		return find((Form)waitFor(d -> d instanceof Form && find((Form)d, label) != null), label);
	}

	private static Item find(Form form, String label)
	{
		for (int i = 0; i < form.size(); i++) {
			if (label.equals(form.get(i).getLabel())) return form.get(i);
		}
		return null;
	}

	/** The texts of the form's string items, one a line. */
	static String text(Displayable d)
	{
		StringBuilder sb = new StringBuilder();
		Form form = (Form)d;
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) instanceof StringItem) sb.append(((StringItem)form.get(i)).getText()).append('\n');
		}
		return sb.toString();
	}

	/** Chooses the home page from the settings form, and comes back to it. */
	static void chooseHomePage(int index) throws Exception
	{
		press("Home page");
		waitForTitle("Home page");
		choose("Start with home page", index, true);
		press("Save");
		waitForTitle("Settings");
	}

	/** Fills the setup form and saves it; the saved home page opens. */
	static Displayable setUp(String pin, String localPhone, String countryCode) throws Exception
	{
		waitForTitle("Settings");
		type("Your PIN number: ", pin);
		type("Local phone number:", localPhone);
		type("Country code:", countryCode);
		press("Save");
		return waitFor(d -> d != null && !"Settings".equals(d.getTitle()));
	}
}
