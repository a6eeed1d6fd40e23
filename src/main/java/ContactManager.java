/*
 * Manages the contacts screen: a singleton that lazily builds a list of stored contacts, refills
 * it from ContactBook on each fetch, and handles its commands along with those of a shared
 * add/edit form. Selecting a contact dials it, or, when Config.selectForDial is set, hands its
 * number back to DialScreen. The chosen entry is held in the static selectedContact, which the
 * edit form, the delete prompt and the dial command all read. editMode records whether the form
 * adds or updates. Delete requests go to ContactDeleter, set as the confirm dialog's callback.
 */
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class ContactManager implements CommandListener {
	private static ContactManager instance = new ContactManager();
	
	private BackableList contactList;
	
	private Command newContactCommand;
	
	private Command viewEditCommand;
	
	private Command deleteCommand;
	
	private Command deleteAllCommand;
	
	private Command newCallCommand;
	
	private Command selectCommand;
    
    private Command helpCommand;
	
	private Command mainMenuCommand;
	
	/**
	 * Snapshot of ContactBook.getContacts() taken by refreshContacts. List indexes map straight to
	 * its elements, so it must be retaken whenever the list is rebuilt.
	 */
	private Vector contacts = null;
	
	private String noContactText = "(no contact)";
	
	private TextField nameField = new TextField("Name:", "", 128, TextField.ANY);
	private TextField phoneField = new TextField("Phone number:", "", Config.MAX_DIGITS, TextField.PHONENUMBER);

	private ReturnForm editForm;
	private Command saveCommand;
	private Command dialCommand;
	
	/**
	 * 0 adds a new contact. 1 adds one after prefill and also refreshes the call log. 2 updates
	 * selectedContact. applyEditMode sets it and saveContact reads it.
	 */
	private byte editMode = 0;
    
    private ContactDeleter deleteAction = ContactDeleter.getInstance();
    
    /**
     * Set to 4 before a single-contact delete prompt and to 5 before Delete all, and exposed
     * through getPendingDeleteType.
     */
    private static byte pendingDeleteType = 4;
    
	private String[] sourceLabels = {"From Contacts", "From SIM"};

	private Command backCommand = new Command("Back", Command.BACK, 1);
	
	/**
	 * Static, so it outlives the screens. Commands other than Back set it from the list's current
	 * selection whenever a row is selected and contacts exist.
	 */
	private static Contact selectedContact;
    
    private StringItem formatHintItem = null;
    private StringItem exampleItem = null;
	
	private ContactManager() {
	}
	public static ContactManager getInstance() {
		return instance;
	}
	
	/**
	 * The commands are created only on the first call, before refreshContacts runs, because it
	 * needs them. Every call rebuilds the entries and chooses between Back and Main menu.
	 */
	public BackableList getContactList() {
		if (contactList == null) {
			contactList = new BackableList("Contacts", List.IMPLICIT);
			newContactCommand = new Command("New contact", Command.SCREEN, 5);
			viewEditCommand = new Command("View & Edit", Command.SCREEN, 4);
			deleteCommand = new Command("Delete", Command.SCREEN, 6);
			deleteAllCommand = new Command("Delete all", Command.SCREEN, 7);
            helpCommand = new Command("Help", Command.SCREEN, 8);
			dialCommand = new Command("Dial", Command.SCREEN, 1);
			newCallCommand = new Command("New Call", Command.SCREEN, 2);
			selectCommand = new Command("Select", Command.SCREEN, 1);
			mainMenuCommand = new Command("Main menu", Command.SCREEN, 3);
            contactList.addCommand(helpCommand);
		}
		refreshContacts();
		contactList.setCommandListener(instance);
		
		// contactsAsHomePage is consumed here. The first call after it is set shows Main menu
		// instead of Back, then the flag is cleared so later calls show Back.
		if (Config.contactsAsHomePage) {
			contactList.removeCommand(backCommand);
			contactList.addCommand(mainMenuCommand);
			Config.contactsAsHomePage = false;
		}
		else {
			contactList.removeCommand(mainMenuCommand);
			contactList.addCommand(backCommand);
		}
		
		return contactList;
	}
	
	
	/**
	 * The form is built once and reused. Each call only applies the mode, so mode 1 keeps whatever
	 * prefill wrote into the fields.
	 */
	public ReturnForm getEditForm(byte mode) {
		if (editForm == null) {
			editForm = new ReturnForm("Contacts");
			saveCommand = new Command("Save", Command.OK, 1);
            
            formatHintItem = new StringItem(null, "\"country code\" + \"phone number\"");
            exampleItem = new StringItem("Example:\n", 
                    "  Phone: 15551234567\n" + 
                    "  1: Country code of USA\n" +
                    "  555: Area code\n" +
                    "  1234567: Local phone number");
            
			editForm.addCommand(backCommand);
			editForm.addCommand(saveCommand);	
			
			editForm.append(nameField);
			editForm.append(phoneField);
            editForm.append(formatHintItem);
            editForm.append(exampleItem);
			editForm.setCommandListener(instance);
		}
		applyEditMode(mode);
		
		return editForm;
	}
	
	/**
	 * Needs contactList to exist, so it runs only after getContactList has created it. Every
	 * contact command is removed first and the matching set re-added, because which commands apply
	 * depends on whether contacts exist and on Config.selectForDial.
	 */
	public void refreshContacts() {
		ContactBook cb = ContactBook.getInstance();
		Contact contact = null;
		contacts = cb.getContacts();
		int size = contacts.size();

		// always removes the first entry until the list is empty
		for (int i = 0; i < contactList.size(); i++) {
			contactList.delete(0);
			i--;
		}

		contactList.removeCommand(newContactCommand);
		contactList.removeCommand(newCallCommand);
		contactList.removeCommand(viewEditCommand);
		contactList.removeCommand(deleteCommand);
		contactList.removeCommand(deleteAllCommand);
		contactList.removeCommand(dialCommand);
		contactList.removeCommand(selectCommand);
		
		if ((contacts != null) && (contacts.size() > 0) ) {

			// Opened from the dial screen, the list offers Select, which hands the number back,
			// instead of Dial and New Call.
			if (!Config.selectForDial) {
				contactList.addCommand(dialCommand);
				contactList.addCommand(viewEditCommand);
				contactList.addCommand(newContactCommand);
				contactList.addCommand(deleteCommand);
				contactList.addCommand(deleteAllCommand);
				contactList.addCommand(newCallCommand);
			}
			else {
				contactList.addCommand(selectCommand);
				contactList.addCommand(viewEditCommand);
				contactList.addCommand(newContactCommand);
				contactList.addCommand(deleteCommand);
				contactList.addCommand(deleteAllCommand);
			}
			
			for (int i = 0; i < size; i++) {
				contact = (Contact) contacts.elementAt(i);
				// Shows the name, falling back to the number when the name is empty. The delete
				// prompt uses the same rule.
				if (TextUtil.isEmpty(contact.getName())) {
					contactList.append(contact.getNumber(), null);
				}
				else {
					contactList.append(contact.getName(), null);	
				}
			}
		}
		else {
			// With no contacts the placeholder row is the only entry, and the select handler
			// ignores it because contacts is empty.
			contactList.append(noContactText, null);
			contactList.addCommand(newContactCommand);
			if (!Config.selectForDial) {
				contactList.addCommand(newCallCommand);
			}
		}
	}
	
	/**
	 * 0 clears both fields and 2 loads the selected contact. Any other mode, such as 1 after
	 * prefill, leaves the fields as they are.
	 */
	private void applyEditMode(byte mode) {		
        editMode = mode;
		switch (mode) {
			case 0:
				phoneField.setString("");
				nameField.setString("");
				break;
			case 2:
				phoneField.setString(selectedContact.getNumber());
				nameField.setString(selectedContact.getName());
				break;
		}
	}
	
	public void commandAction(Command cmd, Displayable dis) {
		if (cmd == backCommand) {
			// The list is refreshed before leaving a screen that sits on top of it, so edits show
			// when it reappears.
			if (((Backable)dis).getPrevious() == contactList) {
				refreshContacts();
			}
			Navigator.goBack((Backable)dis);
		}
		else if ((cmd == List.SELECT_COMMAND || cmd == selectCommand) && dis == contactList)  {
			// Guards against no selection and against the placeholder row, which has an index but
			// no matching contact.
			if ((contactList.getSelectedIndex() < 0) || (contacts.size() == 0)) {
				return;
			}
			selectedContact = (Contact) contacts.elementAt(contactList.getSelectedIndex());
			
			if (Config.selectForDial) {
				DialScreen.getInstance().setNumber(selectedContact.getNumber());
				Navigator.goBack((Backable)dis);
			}
			else {
				// The caller number is the country code followed by the local phone, so code 1 and
				// local 5551234 give 15551234. Index 5 takes the custom code stored in AppState.
				byte countryCodeIndex = AppState.getCountryIndex();
				String countryCode = "";
				if (AppState.getCountryIndex() == 5) {
					countryCode = AppState.getCustomCountryCode();
				} 
				else {
					countryCode = Config.indexToCountryCode(countryCodeIndex);
				}
				CallHandler.getInstance().dial(
						new StringBuffer().append(countryCode).append(AppState.getLocalPhone()).toString(), 
						selectedContact.getNumber(), 
						3004, 
						contactList,
						true);	
			}
		}
		else if (contactList != null 
				&& contactList.getSelectedIndex() > -1 
				&& contacts.size() > 0) {
			// For other commands, including those from the edit form, the highlighted row becomes
			// selectedContact. The delete prompt, View & Edit and Dial below then act on that row.
			selectedContact = (Contact) contacts.elementAt(contactList.getSelectedIndex());
		}
		
		if (dis == contactList) {
			if (cmd == newContactCommand) {
				Navigator.showContactEditScreen((byte) 0, dis);
			}
			else if (cmd == viewEditCommand) {
				Navigator.showContactEditScreen((byte) 2, dis);
			}
			else if (cmd == deleteCommand) {
				// The type and callback are set before the dialog opens, because the dialog's
				// answer goes to ContactDeleter.
				pendingDeleteType = 4;
				ConfirmDialog.getInstance().setCallback(deleteAction);
                String shown = TextUtil.isEmpty(selectedContact.getName()) ? 
                        selectedContact.getNumber() : selectedContact.getName();
				Navigator.showConfirmDialog(contactList, 
						contactList.getTitle(), 
						new StringBuffer()
                            .append("Delete: ")
                            .append(shown)
                            .append(" ?")
                            .toString());
			}
			else if (cmd == deleteAllCommand) {
				pendingDeleteType = 5;
				ConfirmDialog.getInstance().setCallback(deleteAction);
				Navigator.showConfirmDialog(contactList, 
						contactList.getTitle(), 
						"Delete all ?");				
			}
			else if (cmd == newCallCommand) {
				Navigator.showDialScreen(dis, false, true);
			}
			else if (cmd == helpCommand) {
				Navigator.showInfoScreen(contactList, 
						contactList.getTitle(), 
						"  You can store all your international contacts " +
						"in this useful utility that is included in VOXA.");
			}
		}
		else if (dis == editForm) {
			if ( cmd == saveCommand) {
				// Only the phone number is required. An empty or whitespace-only one keeps the
				// form open with an info alert, while an empty name is accepted.
				if (TextUtil.isEmpty(phoneField.getString().trim())) {
					Navigator.showAlert("NOTE", "Phone number can't be null", 
							null, AlertType.INFO, Config.SHORT_TIMEOUT, editForm);		
				}
				else {
                    saveContact((Backable) dis);
				}
			}
		}
		
		// Checked outside the per-form dispatch, after selectedContact has been taken from the
		// list selection above.
		if (cmd == dialCommand) {
			byte countryCodeIndex = AppState.getCountryIndex();
			String countryCode = "";
			if (AppState.getCountryIndex() == 5) {
				countryCode = AppState.getCustomCountryCode();
			} 
			else {
				countryCode = Config.indexToCountryCode(countryCodeIndex);
			}
			CallHandler.getInstance().dial(
					new StringBuffer().append(countryCode).append(AppState.getLocalPhone()).toString(), 
					selectedContact.getNumber(), 
					3004, 
					contactList,
					true);
		}
		else if (cmd == mainMenuCommand) {
			Navigator.showMainMenu();
		}
	}
	
	/**
	 * Mode 0 or 1 adds a new contact, and mode 2 edits selectedContact in place and writes it
	 * back. Failures show an error alert. After either path the list is refreshed if it is the
	 * previous screen, and the form is left.
	 */
	private void saveContact(Backable dis) {
        if ((editMode == 0) || (editMode == 1)) {
            Contact newContact;
            try {
                newContact = new Contact(phoneField.getString(), nameField.getString());
                ContactBook.getInstance().addContact(newContact);
                if (editMode == 1) {
                    CallLogScreen.getInstance().refreshList();
                }
            }
            catch (Exception ex) {
                Navigator.showAlert("NOTE", "Contact can't be added!", 
                        null, AlertType.ERROR, Config.SHORT_TIMEOUT, editForm);
            }
        }
        if (editMode == 2) {
            try {
                selectedContact.setName(nameField.getString());
                selectedContact.setNumber(phoneField.getString());
                ContactBook.getInstance().updateContact(selectedContact);
            }
            catch (Exception ex) {
                Navigator.showAlert("NOTE", "Contact can't be updated!", 
                        null, AlertType.ERROR, Config.SHORT_TIMEOUT, editForm);
            }
        }
        if (dis.getPrevious() == contactList) {
            refreshContacts();
        }
        Navigator.goBack(dis);
    }
	
	public static Contact getSelectedContact() {
		return selectedContact;
	}
	public static byte getPendingDeleteType() {
		return pendingDeleteType;
	}
	
	/**
	 * Blanks the name and fills the phone field. Edit mode 1 leaves these values in place, so the
	 * form opens showing them.
	 */
	public void prefill(String number) {
		nameField.setString("");
		phoneField.setString(number);
	}
}
