/*
 * Sends queued request strings to Config's request URL one at a time on a worker thread and passes
 * each reply to the registered listeners. enqueue places items by priority and notifies the
 * worker, which waits in run while the shared static queue is empty. For each item, send posts the
 * string with writeUTF, checks for HTTP 200, reads one reply line and decodes its escapes, then
 * calls the success or the error listener. cancel drops a queued item and closes any open streams
 * and connection, and the result of a cancelled request is not delivered.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpQueue extends Thread
{
	private static Vector queue = new Vector();
	private boolean stopped = false;
	private String current = null;
	private String cancelled = null;
	private PairListener successListener = null;
	private CommErrorHandler errorListener = null;
	/**
	 * The loop runs on this separate thread; run waits and enqueue notifies on the HttpQueue
	 * object, so both use the same monitor.
	 */
	private Thread worker = null;
	
	private HttpConnection connection = null;
	private DataInputStream input = null;
	private DataOutputStream output = null;
	
	/**
	 * Set by any cancel and cleared at the start of each send; while it is set, no listener is
	 * called for the current request.
	 */
	private static boolean cancelling = false;
	
	public HttpQueue()
	{
		worker = new Thread(this);
		worker.start();
	}

	// Main thread loop
	public void run()
	{
		while (!stopped)
		{
			synchronized (this)
			{
				if (queue.size() == 0)
				{
					try { this.wait(); }
					catch (InterruptedException e) { }
					if (stopped)
						break;
					// Loops back to check the queue again, since waking up does not guarantee that
					// an item is there.
					continue;
				}
				current = (String)queue.elementAt(0);
				queue.removeElementAt(0);
				// A cancel made from here on names this request; an older one no longer counts.
				cancelled = null;
			}

			// Sent outside the lock so enqueue and cancel are not blocked during network I/O.
			send(current);
		}
	}
	
	private void send(String data)
	{
		current = null;
		
		if(data == null)
			return;
		
		String result = null;
		String responseCode = null;
		boolean error = false;
		String errorMessage = "null";
		
		cancelling = false;
		
		try
		{
			connection = (HttpConnection)Connector.open(Config.getRequestUrl(), Connector.READ_WRITE, true);
			
			// Progress steps 1 to 10 mark each stage and are reported only once the linking form has
			// shown.
			reportProgress(1);
			
			//set request property
			connection.setRequestMethod(HttpConnection.POST);
			if (AppState.getConnectionMode() == 1)
				connection.setRequestProperty("mfilter", "mino");			
			connection.setRequestProperty("Content-Type", "application/xml");
			connection.setRequestProperty("Pragma", "No-cache");
			connection.setRequestProperty("Connection", "close");
			
			reportProgress(2);
				
			// write request
			output = connection.openDataOutputStream();
			reportProgress(3);
			
			// writeUTF sends a two-byte length followed by the modified UTF-8 bytes of the
			// request.
			output.writeUTF(data);
			reportProgress(4);
			
			responseCode = String.valueOf(connection.getResponseCode());
			reportProgress(5);

			output.close();
			output = null;
			reportProgress(6);

			// read response if successful
			if (Integer.parseInt(responseCode) == HttpConnection.HTTP_OK)
			{
				input = connection.openDataInputStream();
				reportProgress(7);
				
				result = readLine(input);
				reportProgress(8);

				input.close();
				input = null;
				reportProgress(9);

				connection.close();
				connection = null;
				
				reportProgress(10);

			}
			else
			{
				// Any status other than 200 is reported as an error, and the body is not read.
				error = true;
				errorMessage = "Read inputStream error!";
				connection.close();
				connection = null;
			}
		}
        catch (IOException e)
		{
        	error = true;
        	errorMessage = e.getMessage();
        	
        	if (input != null)
			{
				try { input.close(); input = null; }
				catch (IOException e1) { }
			}
        	
			if (output != null)
			{
				try { output.close(); output = null; }
				catch (IOException e1) { }
			}
			if (connection != null)
			{
				try { connection.close(); connection = null; }
				catch (IOException e1) { }
			}
			
			// while paused, block until notified
			if (MINO.paused) {
				synchronized (this) {

					try { this.wait(); }
					catch (InterruptedException e1) { }
				}
			}
			
		}
        catch (Exception e)
		{
        	error = true;
        	errorMessage = e.getMessage();
        	
        	if (input != null)
			{
				try { input.close(); input = null; }
				catch (IOException e1) { }
			}
			
        	if (output != null)
			{
				try { output.close(); output = null; }
				catch (IOException e1) { }
			}
			if (connection != null)
			{
				try { connection.close(); connection = null; }
				catch (IOException e1) { }
			}
			
		}

        // Nothing is reported, not even lastRequestSucceeded, when this request is the one last
        // cancelled. For example, cancel("B") during a send of "A" sets cancelling, so A's outcome
        // updates lastRequestSucceeded but reaches no listener.
        if (cancelled == null ||
			cancelled != null && !cancelled.equals(data))
        {
			if(error)
			{
				Config.lastRequestSucceeded = false;
				if (errorListener != null && !cancelling)
					errorListener.onCommError(errorMessage, null);		
			}
			else
			{
				Config.lastRequestSucceeded = true;
				if (successListener != null  && !cancelling)
					successListener.onPairReceived(result, responseCode);
			}			
        }
	}
	
	private void reportProgress(int i)
	{
		if(Config.isLinkingShown())
			LinkingForm.updateProgress(i);
	}

	/**
	 * Priority at or above HIGH_PRIORITY jumps to the front, and at or above NORMAL_PRIORITY goes to the
	 * back. Lower priorities are kept only when the queue is empty and are otherwise dropped. The
	 * worker is always notified.
	 */
	public synchronized void enqueue(String item, int priority)
	{
		if (priority >= Config.HIGH_PRIORITY)
		{
			queue.insertElementAt(item, 0);
		}
		else if (priority >= Config.NORMAL_PRIORITY)
		{
			queue.addElement(item);
		}
		else
		{
			if (queue.size() == 0)
				queue.addElement(item);
		}
		notify();
	}

	public synchronized void cancel(String item)
	{
		cancelling = true;
		
		cancelled = item;
		// removeElement drops only the first queued string equal to item.
		queue.removeElement(item);
		
		if (input != null)
		{
			try { input.close(); input = null; }
			catch (IOException e1) { }
		}
			if (output != null)
			{
				try { output.close(); output = null; }
				catch (IOException e1) { }
			}
			if (connection != null)
			{
				try { connection.close(); connection = null; }
				catch (IOException e1) { }
			}
	}

	public synchronized void setSuccessListener(PairListener l)
	{
		successListener = l;
	}

	public synchronized void setErrorListener(CommErrorHandler h)
	{
		errorListener = h;		
	}

	private String readLine(InputStream stream) throws IOException
	{
		byte[] buf = new byte[Config.BUFFER_SIZE];
		int len = 0;
		
		int b = stream.read();
		byte b1 = (byte)b;
		// Stops at LF, CR, end of stream or Config.BUFFER_SIZE bytes, and the line ending is not
		// kept.
		while (len < Config.BUFFER_SIZE && b1 != 10 && b1 != 13) {
			buf[len++] = b1;
			b = stream.read();	
			if (b == -1) {
				break;
			}
			b1 = (byte)b;
		}
		
		EscapedStringDecoder d = new EscapedStringDecoder();
		return d.decode(buf, len);
	}
}
