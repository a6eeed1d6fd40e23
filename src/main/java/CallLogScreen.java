/*
 * Presents the logs held by CallLogStore as a list, with a detail form for each log, and deletes
 * logs after a yes/no confirmation. getListScreen builds the list and its commands once, then
 * rebuilds the rows from the store on every call. getDetailForm reuses those same commands, so the
 * list must be built first. commandAction maps the selected row index into the logs vector from
 * the last refresh, then opens the detail, prefills a contact, dials, or records a pending delete
 * and shows ConfirmDialog with this object as callback. onValueChanged performs that delete and
 * rebuilds the list.
 */
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

public class CallLogScreen implements CommandListener, BooleanListener
{
	/**
	 * Created eagerly; the list, the detail form and the confirm dialog all register this one
	 * object as their listener.
	 */
	private static CallLogScreen instance = new CallLogScreen();
	private BackableList listScreen;
	private Vector logs = null;
	/**
	 * Placeholder row shown when the store has no logs; it has no entry in logs, so commandAction
	 * returns before treating it as a log.
	 */
	private String emptyText = "(no call log)";
	/**
	 * The log picked in the last commandAction; onValueChanged deletes this one when the
	 * confirmation arrives.
	 */
	private AccountState selectedLog;
	private Command viewCommand = null;
	public ReturnForm detailForm;
    public StringItem detailText;
	private Command backCommand = null;
	private Command addContactCommand = null;
	private Command deleteCommand = null;
	private Command deleteAllCommand = null;
	private Command dialCommand = null;
	private Command helpCommand = null;
	/**
	 * 4 means delete the selected log and 5 means delete all; onValueChanged treats any value
	 * other than 4 as delete all.
	 */
	private byte pendingAction = 4;
	
	private CallLogScreen()
	{
	}
	
	static public CallLogScreen getInstance()
	{
		return instance;
	}
	
	public BackableList getListScreen()
	{
		// The screen and commands are created only on the first call; later calls only rebuild the
		// rows.
		if (listScreen == null) {
			listScreen = new BackableList("Call logs", List.IMPLICIT); 
			backCommand = new Command("Back", Command.BACK, 1);
			viewCommand = new Command("View", Command.SCREEN, 1);
			dialCommand = new Command("Dial", Command.SCREEN, 2);
			addContactCommand = new Command("Add to Contacts", Command.SCREEN, 3);
			deleteCommand = new Command("Delete", Command.SCREEN, 4);
			deleteAllCommand = new Command("Delete all", Command.SCREEN, 5);
			helpCommand = new Command("Help", Command.SCREEN, 6);
			
			listScreen.addCommand(backCommand);
			listScreen.addCommand(helpCommand);
			// Only Back and Help are added here; refreshList adds the log commands when there is
			// at least one log.
			listScreen.setCommandListener(instance);
		}
		refreshList();
		return listScreen;
	}
	
	public ReturnForm getDetailForm(AccountState log)
	{
		// The form is built once; later calls only rewrite its text for the given log.
		if (detailForm != null) {
			fillDetail(log);			
			return detailForm;
		}
		
		detailForm = new ReturnForm("Call log");
		detailText = new StringItem(null, "");
		detailForm.append(detailText);
		// backCommand and the other commands are created in getListScreen, which must have run
		// before the first call here.
		detailForm.addCommand(backCommand);
		detailForm.setCommandListener(this);
		fillDetail(log);
		return detailForm;
	}
	
	public void refreshList()
	{
		Contact ct = null;
		String entry = null;
		AccountState log = null;
		
		// i is decremented and then incremented on each pass, so it stays at 0 and row 0 is
		// deleted until the list is empty.
		for (int i = 0; i < listScreen.size(); i--, i++) {
			listScreen.delete(0);
		}
		// The log commands are re-added below only when logs exist, so an empty list offers just
		// Back and Help.
		listScreen.removeCommand(viewCommand);
		listScreen.removeCommand(dialCommand);
		listScreen.removeCommand(addContactCommand);
		listScreen.removeCommand(deleteCommand);
		listScreen.removeCommand(deleteAllCommand);
		
		// The vector is kept so commandAction can map a row index to the same log, since rows are
		// appended in vector order.
		logs = CallLogStore.getInstance().getLogs();
		
		if (logs != null && logs.size() > 0) {
			listScreen.addCommand(viewCommand);
			listScreen.addCommand(dialCommand);
			listScreen.addCommand(addContactCommand);
			listScreen.addCommand(deleteCommand);
			listScreen.addCommand(deleteAllCommand);
			int size = logs.size();
			for (int i = 0; i < size; i++) {
				log = (AccountState)logs.elementAt(i);
				// The row shows the matching contact's name when non-empty, otherwise the
				// log's destination number.
				ct = ContactBook.getInstance().findContact(log.getDestinationNumber());
				
				if(ct == null){
					entry = log.getDestinationNumber();
				} else {
					if(!TextUtil.isEmpty(ct.getName()))
						entry = ct.getName();
					else
						entry = log.getDestinationNumber();
				}
								
				// Logs already opened in the detail view get the "<R>" prefix; fillDetail sets
				// that flag.
				if (log.isViewed()) {
					// already viewed
					listScreen.append("<R>" + entry, null);	
				}
				else {
					listScreen.append(entry, null);
				}
			}
		}
		else {
			listScreen.append(emptyText, null);
		}
	}
	
	private void fillDetail(AccountState log)
	{
		// The log is marked and saved as viewed before it is shown, so the next refreshList gives
		// its row the viewed prefix.
		log.setViewed(true);
		CallLogStore.getInstance().update(log);
		Contact c = null;
		StringBuffer sb = new StringBuffer();
		
		// Each command is removed and then added again so it ends up on the form once, whatever
		// the form held before.
		detailForm.removeCommand(addContactCommand);
		detailForm.removeCommand(deleteCommand);
		detailForm.removeCommand(deleteAllCommand);
		detailForm.removeCommand(dialCommand);
		detailForm.addCommand(addContactCommand);
		detailForm.addCommand(deleteCommand);
		detailForm.addCommand(deleteAllCommand);
		detailForm.addCommand(dialCommand);
				
		sb.append("Call from:\n");
		
		c  = ContactBook.getInstance().findContact(log.getPhoneNumber());
		
		// The name line is added only when a contact matches and its name is non-empty; the number
		// line always follows.
		if (c != null && !TextUtil.isEmpty(c.getName())) {
			sb.append("   ");
			sb.append(c.getName());
			sb.append("\n");
		}
			
		sb.append("   ");
		sb.append(log.getPhoneNumber());
		
		sb.append("\nCall to:\n");
		
		c = ContactBook.getInstance().findContact(log.getDestinationNumber());
		
		if (c != null && !TextUtil.isEmpty(c.getName())) {
			sb.append("   ");
			sb.append(c.getName());
			sb.append("\n");
		}
			
		sb.append("   ");
		sb.append(log.getDestinationNumber());
		
		sb.append("\nTime: ");
		sb.append(TextUtil.formatDateTime(log.getTime()));
		
		detailText.setText(sb.toString());
	}
	
	public void commandAction(Command c, Displayable s)
	{
		if (c == backCommand) {
			if (s == listScreen)
				Navigator.goBack(listScreen);
			else if (s == detailForm) { 
				// The list is rebuilt before leaving the detail so it shows the viewed prefix that
				// fillDetail just set.
				refreshList();
				Navigator.goBack(detailForm);
			}
		}
		else if ( c == helpCommand ){
			Navigator.showInfoScreen(listScreen, listScreen.getTitle(), "  You can view all of the logs for the calls you have made using MINO.\n  From the Options menu you can view, dial, add to Contacts, Delete, or Delete all call logs.");
		}
		
		// Back and Help also reach this point but match none of the branches below. With no logs
		// the only row is the placeholder, and the size check keeps it from being read as a log.
		if ( listScreen.getSelectedIndex() < 0 || this.logs.size() == 0 ) return;
		
		selectedLog = (AccountState)this.logs.elementAt(listScreen.getSelectedIndex());
		
		if (c == List.SELECT_COMMAND || c == viewCommand) {
			Navigator.showCallLogDetailScreen(listScreen, selectedLog);
		}
		else if (c == addContactCommand) {						
			ContactManager.getInstance().prefill(selectedLog.getDestinationNumber());
			Navigator.showContactEditScreen((byte) 1, listScreen);
		}
		else if (c == deleteCommand) {
			// The choice is stored because ConfirmDialog answers later through onValueChanged,
			// which needs to know which delete was asked for.
			pendingAction = 4;
			ConfirmDialog.getInstance().setCallback(instance);
			Navigator.showConfirmDialog(listScreen, listScreen.getTitle(), "Delete this call log?");
		}
		else if (c == deleteAllCommand) {
			pendingAction = 5;
			ConfirmDialog.getInstance().setCallback(instance);
			Navigator.showConfirmDialog(listScreen, listScreen.getTitle(), "Delete all call logs?");
		}
		else if (c == dialCommand) {
			CallHandler.getInstance().dial(selectedLog.getPhoneNumber(),
										   selectedLog.getDestinationNumber(),
										   3004, 
										   listScreen,										   
										   true);
		}
	}

	public void onValueChanged(boolean confirmed)
	{
		if (confirmed) {
			if (pendingAction == 4) {
				try {
					CallLogStore.getInstance().deleteLog(selectedLog);
				}
				catch (Exception e) {
					// On failure the alert returns to the list screen, and getListScreen refreshes
					// that screen as it returns it.
					Navigator.showAlert("NOTE",
										"Can't delete this call log \n",
										null,
										AlertType.WARNING,
										Config.SHORT_TIMEOUT,
										getListScreen());
				}
			}
			else {
				try {
					CallLogStore.getInstance().deleteAll();				
				}
				catch (Exception e) {
					Navigator.showAlert("NOTE",
										"These call logs can't be deleted \n",
										null,
										AlertType.WARNING,
										Config.SHORT_TIMEOUT,
										getListScreen());
				}
			}
		}
		// The list is rebuilt whether or not the user confirmed.
		refreshList();
	}
}
