/*
 * Keeps contacts as one record each, mirrored in two parallel Vectors that load lazily on first
 * use. getContacts reads live records from the lowest id up, so the list keeps the order of
 * addContact, which appends to both Vectors. updateContact and deleteContact find a contact's
 * record by its position in the list, and findContact searches the list by number. Each operation
 * opens and closes the store itself.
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
 * The stored contacts, one RMS record each, in the order they were added. A store failure throws.
 */
public class ContactBook
{
	private static ContactBook instance = new ContactBook();
	private static final String STORE_NAME = "Contacts";

	/**
	 * Loaded once; recordIds holds each contact's record id at the same position.
	 */
	private Vector contacts = null;
	private Vector recordIds = null;

	private ContactBook()
	{
	}

	public static ContactBook getInstance()
	{
		return instance;
	}

	public Vector getContacts()
	{
		if (contacts == null)
		{
			Vector loaded = new Vector();
			Vector ids = new Vector();
			try
			{
				RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
				try
				{
					// Ids freed by deleteContact throw InvalidRecordIDException and are skipped,
					// so ids 1 and 3, with 2 deleted, load as two contacts in that order.
					for (int id = 1; id < store.getNextRecordID(); id++)
					{
						byte[] data;
						try { data = store.getRecord(id); }
						catch (InvalidRecordIDException deleted) { continue; }
						DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
						// Arguments are evaluated left to right, so the first string read, which
						// toBytes wrote as the number, becomes the constructor's first argument.
						loaded.addElement(new Contact(in.readUTF(), in.readUTF()));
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
				// contacts stays null after a failure, so the next call loads again.
				throw new RuntimeException(e.toString());
			}
			contacts = loaded;
			recordIds = ids;
		}
		return contacts;
	}

	public void addContact(Contact contact) throws RecordStoreException, IOException
	{
		// Loads first, since contacts and recordIds are null until then.
		getContacts();
		byte[] data = toBytes(contact);
		RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
		try
		{
			// addRecord runs before either Vector changes, so a failure leaves the list as it was.
			recordIds.addElement(new Integer(store.addRecord(data, 0, data.length)));
			contacts.addElement(contact);
		}
		finally
		{
			store.closeRecordStore();
		}
	}

	public void updateContact(Contact contact) throws RecordStoreException, IOException
	{
		byte[] data = toBytes(contact);
		RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
		try
		{
			// The contact keeps its place and id; only its stored number and name change. A
			// contact not in the list throws from recordId before anything is written.
			store.setRecord(recordId(contact), data, 0, data.length);
		}
		finally
		{
			store.closeRecordStore();
		}
	}

	public void deleteContact(Contact contact) throws RecordStoreException
	{
		RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
		try
		{
			store.deleteRecord(recordId(contact));
			// The index is read before the contact is removed, so both Vectors lose the same
			// position.
			recordIds.removeElementAt(contacts.indexOf(contact));
			contacts.removeElement(contact);
		}
		finally
		{
			store.closeRecordStore();
		}
	}

	public void deleteAll() throws RecordStoreException
	{
		getContacts();
		while (contacts.size() > 0)
		{
			// Removes from the front until the list is empty; a failing delete throws and leaves
			// the rest.
			deleteContact((Contact)contacts.elementAt(0));
		}
	}

	public Contact findContact(String number)
	{
		Vector all = getContacts();
		for (int i = 0; i < all.size(); i++)
		{
			Contact contact = (Contact)all.elementAt(i);
			// Exact string match on the number; the first match in list order wins, and null means
			// no contact has it.
			if (contact.getNumber().equals(number))
				return contact;
		}
		return null;
	}

	private int recordId(Contact contact) throws RecordStoreException
	{
		int index = getContacts().indexOf(contact);
		if (index < 0)
			throw new InvalidRecordIDException();
		return ((Integer)recordIds.elementAt(index)).intValue();
	}

	private static byte[] toBytes(Contact contact) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(contact.getNumber());
		out.writeUTF(contact.getName());
		return bytes.toByteArray();
	}
}
