/*
 * Callback for confirming a contact deletion: on Yes it deletes either the contact selected in
 * ContactManager or every contact, then refreshes the contact list; on No it does nothing.
 */
import javax.microedition.lcdui.AlertType;

public class ContactDeleter implements BooleanListener
{
	private static ContactDeleter instance = new ContactDeleter();
	
	private ContactDeleter()
	{
	}
	
	static public ContactDeleter getInstance()
	{
		return instance;
	}
	
	public void onValueChanged(boolean confirmed)
	{
		if (confirmed) {
			// Pending type 4 deletes the single selected contact, and any other value deletes all
			// contacts.
			if (ContactManager.getPendingDeleteType() == 4) {
				try {
					ContactBook.getInstance().deleteContact(ContactManager.getSelectedContact());
				}
				catch (Exception e) {
					// A failed delete shows an alert over the contact list that names the selected
					// contact's number.
					Navigator.showAlert("NOTE",
										"Can't delete contact!\n" + ContactManager.getSelectedContact().getNumber(), 
										null,
										AlertType.WARNING,
										Config.SHORT_TIMEOUT,
										ContactManager.getInstance().getContactList());
				}
			}
			else {
				try {
					ContactBook.getInstance().deleteAll();
				}
				catch (Exception e) {
					Navigator.showAlert("NOTE",
										"Can't delete contact!\n" + ContactManager.getSelectedContact().getNumber(), 
										null,
										AlertType.ERROR,
										Config.SHORT_TIMEOUT,
										ContactManager.getInstance().getContactList());
				}
			}
			ContactManager.getInstance().refreshContacts();
		}
	}
}
