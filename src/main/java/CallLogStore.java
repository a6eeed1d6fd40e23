/*
 * Keeps the call logs as one record each and mirrors them in two parallel Vectors that load lazily
 * on first use. getLogs reads every live record from the highest id down, so the newest entry
 * comes first. add puts a new entry at position 0. update, deleteLog and recordId find an entry's
 * record by its position in logs. Each operation opens and closes the store itself.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The stored call logs, one RMS record each, newest first. An entry keeps phoneNumber (from),
 * destinationNumber (to), time (in ms) and viewed. A store failure throws.
 */
public class CallLogStore
{
	private static CallLogStore instance = new CallLogStore();
	private static final String STORE_NAME = "CallLogs";

	/**
	 * Loaded once; recordIds holds each entry's record id at the same position.
	 */
	private Vector logs = null;
	private Vector recordIds = null;

	private CallLogStore()
	{
	}

	public static CallLogStore getInstance()
	{
		return instance;
	}

	public Vector getLogs()
	{
		if (logs == null)
		{
			Vector loaded = new Vector();
			Vector ids = new Vector();
			try
			{
				RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
				try
				{
					// A later record id is a newer entry.
					for (int id = store.getNextRecordID() - 1; id > 0; id--)
					{
						// Ids freed by deleteLog are skipped: with ids 1, 2 and 3 and 2 deleted,
						// the next id is 4, and the loop reads 3, skips 2 and reads 1.
						byte[] data;
						try { data = store.getRecord(id); }
						catch (InvalidRecordIDException deleted) { continue; }
						// Fields come back in the order toBytes writes them.
						DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
						AccountState log = new AccountState();
						log.setPhoneNumber(in.readUTF());
						log.setDestinationNumber(in.readUTF());
						log.setTime(in.readLong());
						log.setViewed(in.readBoolean());
						loaded.addElement(log);
						ids.addElement(new Integer(id));
					}
				}
				finally
				{
					store.closeRecordStore();
				}
			}
			catch (Exception e)
			{
				// A failure leaves logs null, so the next call tries the whole load again.
				throw new RuntimeException(e.toString());
			}
			logs = loaded;
			recordIds = ids;
		}
		return logs;
	}

	public void add(AccountState log) throws RecordStoreException, IOException
	{
		// Loads the list first, since logs and recordIds are null until then.
		getLogs();
		byte[] data = toBytes(log);
		RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
		try
		{
			// The record is added before either Vector changes, so a failing addRecord leaves both
			// untouched; inserting both at 0 keeps the newest first.
			recordIds.insertElementAt(new Integer(store.addRecord(data, 0, data.length)), 0);
			logs.insertElementAt(log, 0);
		}
		finally
		{
			store.closeRecordStore();
		}
	}

	public void update(AccountState log)
	{
		try
		{
			byte[] data = toBytes(log);
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			try
			{
				// The entry keeps its position and record id; only its stored bytes change.
				store.setRecord(recordId(log), data, 0, data.length);
			}
			finally
			{
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	public void deleteLog(AccountState log) throws RecordStoreException
	{
		RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
		try
		{
			// The record goes first, then both Vectors; the index is taken while log is still in
			// logs, so both lose the same position.
			store.deleteRecord(recordId(log));
			recordIds.removeElementAt(logs.indexOf(log));
			logs.removeElement(log);
		}
		finally
		{
			store.closeRecordStore();
		}
	}

	public void deleteAll() throws RecordStoreException
	{
		getLogs();
		while (logs.size() > 0)
		{
			// Deletes the front entry until none is left; a failing delete stops the loop and
			// throws, leaving the remaining entries.
			deleteLog((AccountState)logs.elementAt(0));
		}
	}

	private int recordId(AccountState log) throws RecordStoreException
	{
		int index = getLogs().indexOf(log);
		// An entry that Vector.indexOf does not find in logs throws InvalidRecordIDException
		// before the store is touched.
		if (index < 0)
			throw new InvalidRecordIDException();
		return ((Integer)recordIds.elementAt(index)).intValue();
	}

	private static byte[] toBytes(AccountState log) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(log.getPhoneNumber());
		out.writeUTF(log.getDestinationNumber());
		out.writeLong(log.getTime());
		out.writeBoolean(log.isViewed());
		return bytes.toByteArray();
	}
}
