/*
 * Calls the app's parsing, formatting, settings and queueing rules directly and asserts on their
 * results, inside an app the harness starts once for the class. All tests share the app's static
 * state, so the test that switches the connection mode switches it back, and the queue test
 * empties the queue it filled. The decoding test builds its input with its own copy of the
 * server's line encoding, so a change to that encoding must be made in both places.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, called directly inside the running suite.
 */
public class RulesTest
{
	@BeforeClass
	public static void startSuite() throws Exception
	{
		Harness.start("http://localhost:9/");
	}

	/**
	 * Builds a reply line as the server sends it, minus the trailing newline: the writeUTF bytes,
	 * which start with a two-byte length, with every byte below 0x20, above 0x7e or equal to '~'
	 * written as '~' plus two lowercase hex digits. For "a~b" the bytes 00 03 61 7e 62 give
	 * "~00~03a~7eb".
	 */
	private static String escapedReply(String reply) throws Exception
	{
		ByteArrayOutputStream utf = new ByteArrayOutputStream();
		new DataOutputStream(utf).writeUTF(reply);
		StringBuilder line = new StringBuilder();
		for (byte b : utf.toByteArray()) {
			// Masking turns a negative byte, such as the 0xc3 that starts é, into 195; without it
			// the format would print ffffffc3 instead of two digits.
			int v = b & 0xff;
			line.append(v < 0x20 || v > 0x7e || v == '~' ? String.format("~%02x", v) : String.valueOf((char)v));
		}
		return line.toString();
	}

	@Test
	public void replyDecodingUndoesTheEscapes() throws Exception
	{
		// A plain success reply, a '~' that must itself be escaped, and a character whose two
		// UTF-8 bytes are both escaped.
		for (String reply : new String[] { "300,1234,1700000000000", "a~b", "caf\u00e9" }) {
			byte[] line = escapedReply(reply).getBytes("US-ASCII");
			// The decoder is given the buffer and the count of bytes to read, and it must drop the
			// length prefix along with the escapes.
			assertEquals(reply, new EscapedStringDecoder().decode(line, line.length));
		}
	}

	@Test
	public void splitKeepsEmptyFields()
	{
		// An empty field between two separators is kept, input without a separator gives one
		// field, and a trailing separator gives a trailing empty field.
		assertArrayEquals(new String[] { "a", "", "b" }, TextUtil.split("a,,b", ","));
		assertArrayEquals(new String[] { "504" }, TextUtil.split("504", ","));
		assertArrayEquals(new String[] { "1=x", "2=y", "" }, TextUtil.split("1=x;2=y;", ";"));
	}

	@Test
	public void amountsShowTwoCentDigits()
	{
		// The argument is in cents, so 105 splits into 1 dollar and 5 cents, and the cents are
		// padded to two digits.
		assertEquals("1.05", TextUtil.formatAmount(105));
		assertEquals("12.34", TextUtil.formatAmount(1234));
		assertEquals("0.00", TextUtil.formatAmount(0));
		assertEquals("-1.50", TextUtil.formatAmount(-150));
		// The whole-dollar part of -50 is 0, which has no sign, so "-0.50" is only produced if the
		// sign is written separately.
		assertEquals("-0.50", TextUtil.formatAmount(-50));
	}

	@Test
	public void countryCodesMapToIndexesAndBack()
	{
		assertEquals(0, Config.countryCodeToIndex("1"));
		assertEquals(4, Config.countryCodeToIndex("886"));
		assertEquals(5, Config.countryCodeToIndex("44"));
		assertEquals("82", Config.indexToCountryCode(2));
		// Index 5 maps back to the custom code, so that code has to be set before "44" can make
		// the round trip.
		AppState.setCustomCountryCode("44");
		assertEquals("44", Config.indexToCountryCode(5));
	}

	@Test
	public void requestsGoToTheServerOrTheCountrysProxy()
	{
		// Mode 0 uses the server URL that was given to Harness.start.
		AppState.setConnectionMode(0);
		assertEquals("http://localhost:9/", Config.getRequestUrl());
		// The proxy is stored for country index 1, which is made the current country, so mode 1
		// uses that proxy.
		AppState.setCountryIndex((byte)1);
		AppState.setProxyAddress("http://localhost:7/", 1);
		AppState.setConnectionMode(1);
		assertEquals("http://localhost:7/", Config.getRequestUrl());
		// Later tests share this state and expect mode 0.
		AppState.setConnectionMode(0);
	}

	@Test
	public void queueOrdersByPriority() throws Exception
	{
		HttpQueue queue = new HttpQueue();
		Field items = HttpQueue.class.getDeclaredField("queue");
		items.setAccessible(true);
		// Holding the queue's lock keeps its worker from taking the items.
		synchronized (queue) {
			queue.enqueue("low, kept as the queue is empty", Config.NORMAL_PRIORITY - 1);
			// The field is static, so get is passed null.
			Vector<?> pending = (Vector<?>)items.get(null);
			assertEquals(1, pending.size());
			queue.enqueue("back", Config.NORMAL_PRIORITY);
			queue.enqueue("front", Config.HIGH_PRIORITY);
			// Once the queue holds items, priority 0 is dropped.
			queue.enqueue("dropped", 0);
			// HIGH_PRIORITY goes to the front. NORMAL_PRIORITY goes after the earlier, lower
			// entry.
			assertEquals("[front, low, kept as the queue is empty, back]", pending.toString());
			// The vector is emptied before the lock is released, so the worker finds nothing to
			// take.
			pending.removeAllElements();
		}
	}

	@Test
	public void splashRepaintsInPlace() throws Exception
	{
		// Painting twice into fresh images of the canvas's size must give identical pixels, so the
		// second paint may not draw differently from the first.
		SplashCanvas splash = new SplashCanvas();
		int w = splash.getWidth(), h = splash.getHeight();
		int[][] pixels = new int[2][w * h];
		for (int i = 0; i < 2; i++) {
			Image image = Image.createImage(w, h);
			splash.paint(image.getGraphics());
			image.getRGB(pixels[i], 0, w, 0, 0, w, h);
		}
		assertArrayEquals(pixels[0], pixels[1]);
	}

	@Test
	public void repliesThatCantBeHandledReachCommFailure() throws Exception
	{
		ConnectionManager connection = ConnectionManager.getInstance();
		// The replies go to BalanceResponse. Null, non-numeric text and a success code with a
		// malformed balance must all end in the same alert.
		connection.setListener(BalanceResponse.getInstance());
		for (String reply : new String[] { null, "abc", "300,12x" }) {
			connection.onPairReceived(reply, "200");
			assertEquals("A communication error occured!", Harness.alertText());
			// The alert is dismissed so that each case reads its own alert.
			Harness.dismiss();
		}
	}
}
