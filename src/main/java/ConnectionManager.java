/**
 * Owns the one request queue and hands each reply to the handler of the class that sent the
 * request. A reply is one line of fields separated by ",", field 0 the status code.
 */
public class ConnectionManager implements PairListener
{
	private static ConnectionManager instance = new ConnectionManager();

	private HttpQueue queue = new HttpQueue();
	private CommErrorHandler listener = null;

	private ConnectionManager()
	{
		queue.setSuccessListener(this);
	}

	public static ConnectionManager getInstance()
	{
		return instance;
	}

	/**
	 * Remembers the requester; a transport error reaches its onCommError.
	 */
	public void setListener(CommErrorHandler handler)
	{
		listener = handler;
		queue.setErrorListener(handler);
	}

	public void send(String request, int priority)
	{
		queue.enqueue(request, priority);
	}

	public void cancel(String request)
	{
		queue.cancel(request);
	}

	public void onPairReceived(String result, String responseCode)
	{
		try
		{
			String[] fields = TextUtil.split(result, ",");
			int status = Integer.parseInt(fields[0].trim());
			if (listener instanceof CallHandler)
			{
				CallHandler.handleDialResult(status, field(fields, 1), field(fields, 2), field(fields, 3));
			}
			else if (listener instanceof BalanceResponse)
			{
				BalanceResponse.handleResponse(status, Integer.parseInt(responseCode), field(fields, 1));
			}
			else if (listener instanceof AddFundManager)
			{
				AddFundManager.handleResponse(status, field(fields, 1), field(fields, 2));
			}
		}
		catch (RuntimeException e)
		{
			// No line, a status that is not a number, or a field a handler can't parse.
			listener.onCommFailure(e.toString(), null);
		}
	}

	/**
	 * Fields that an error reply leaves out are "".
	 */
	private static String field(String[] fields, int index)
	{
		return index < fields.length ? fields[index] : "";
	}
}
