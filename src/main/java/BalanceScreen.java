/*
 * Builds and drives two forms for a prepaid balance: one shows the stored balance and its update
 * time, the other picks an amount to add. This singleton creates both forms lazily, keeps them and
 * acts as their command listener. Check balance goes to BalanceResponse and Add fund opens the
 * amount form. Ok on that form registers AddFundManager as the confirm dialog's callback before
 * prompting, so the purchase happens only after the user confirms.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

public class BalanceScreen implements CommandListener {
    private static BalanceScreen instance = new BalanceScreen();
    
    private AddFundManager fundManager = AddFundManager.getInstance();
    
    /**
     * amounts and amountLabels are parallel by index. The choice group is built from the labels,
     * so its selected index picks the dollar amount here; index 1 gives 20.
     */
    private static final int[] amounts = { 10, 20, 30, 40, 50 };
    private static final String[] amountLabels = { "$10 USD", "$20 USD", 
        "$30 USD", "$40 USD", "$50 USD" };
    
    /**
     * Created by getAddFundForm and read by getSelectedAmount and the Ok command, so that form
     * must be built first.
     */
    private ChoiceGroup amountChoice = null;
 
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    private Command backCommand = new Command("Back", Command.BACK, 1);
    private Command okCommand = new Command("Ok", Command.OK, 1);
    private Command checkBalanceCommand = new Command("Check balance", Command.SCREEN, 1);
    private Command addFundCommand = new Command("Add fund", Command.SCREEN, 2);
    private Command helpCommand = new Command("Help", Command.SCREEN, 3);
    
    private ReturnForm addFundForm = null;
    private ReturnForm balanceForm = null;

    private StringItem lastUpdatedItem = new StringItem("Last updated:", null);
    private StringItem balanceItem = new StringItem("Your balance:", null);
    private StringItem emptyItem = new StringItem("", 
            "There is no last data queried. " + "\n" +
            "Please click \"Check balance\" to check balance.");
    
    private BalanceScreen() {}
    
    public static BalanceScreen getInstance() {
        return instance;
    }
    
    /**
     * Every call refreshes the form from AppState, so returning to it after a balance change shows
     * the new values.
     */
    public ReturnForm getBalanceForm() {
        if (balanceForm != null) {
            refreshBalance();
            return balanceForm;
        }
        
        balanceForm = new ReturnForm("Balance");
        
        balanceForm.addCommand(backCommand);
        balanceForm.addCommand(checkBalanceCommand);
        balanceForm.addCommand(addFundCommand);
        balanceForm.addCommand(helpCommand);
        balanceForm.setCommandListener(this);
        refreshBalance();
        return balanceForm;
    }
    
    /**
     * If the form does not exist yet, getBalanceForm builds it and refreshes once, and the steps
     * below then clear and refill it again. A lastUpdated of 0 means nothing has been queried, and
     * SettingsScreen resets it to 0 on a PIN change. In that case only the hint text is shown.
     */
    public void refreshBalance() {
        if (balanceForm == null) {
            getBalanceForm();
        }
        // always removes the first entry until the form is empty
        for (int i = 0; i < balanceForm.size(); i++) {
            balanceForm.delete(0);
            i--;
        }
        if (AppState.getLastUpdated() == 0) {
            balanceForm.append(emptyItem);
        }
        else {
            // Both StringItems are reused and appended before their text is set, so the form
            // always lists the balance first, then the time.
            balanceForm.append(balanceItem);
            balanceForm.append(lastUpdatedItem);
            
            lastUpdatedItem.setText(TextUtil.formatDateTime(AppState.getLastUpdated()));
            balanceItem.setText(new StringBuffer("$").append(TextUtil.formatAmount(AppState.getBalance())).toString());
        }
    }

    /**
     * Unlike getBalanceForm, a repeat call returns the form untouched, so the last selected amount
     * stays selected.
     */
    public ReturnForm getAddFundForm() {
        if (addFundForm != null) {
            return addFundForm;
        }
        
        addFundForm = new ReturnForm("Balance");
        addFundForm.addCommand(cancelCommand);
        addFundForm.addCommand(okCommand);
        addFundForm.setCommandListener(this);

        amountChoice = new ChoiceGroup("Select amount to add:",
                                       ChoiceGroup.EXCLUSIVE, 
                                       amountLabels, 
                                       null);
        
        addFundForm.append(amountChoice);
        
        return addFundForm;
    }

    public void commandAction(Command cmd, Displayable disp) {
        if (disp == balanceForm) {
            if (cmd == checkBalanceCommand) {
            	BalanceResponse.getInstance().requestBalance();
            }
            else if (cmd == addFundCommand) {
                Navigator.showAddFundScreen(balanceForm);
            }
            else if (cmd == helpCommand) {
                Navigator.showInfoScreen(balanceForm, 
                        balanceForm.getTitle(), 
                        "  You can view your current pre-paid balance by selecting Check balance " +
                        "from the Options menu.\n" + 
                        "  You can also Add funds to your pre-paid balance by selecting Add funds from the Options menu.\n" +
                        "  A credit card will need to be saved on your account in order for this feature to work, " +
                        "please visit www.voxa.example and login to add a credit card.");
            }
            else if (cmd == backCommand) {
                Navigator.goBack(balanceForm);
            }
        }
        else if (disp == addFundForm) {
            if (cmd == cancelCommand) {
                Navigator.goBack(addFundForm);
            }
            else if (cmd == okCommand) {
                // The callback is set before the dialog opens so that Yes reaches
                // AddFundManager.onValueChanged. The prompt names the dollar figure; the third
                // choice gives "You will be charged $30".
                ConfirmDialog.getInstance().setCallback(fundManager);
                StringBuffer prompt = new StringBuffer();
                prompt.append(" You will be charged $");
                prompt.append(amounts[amountChoice.getSelectedIndex()]);
                prompt.append(" It will be credited to your account, ");
                prompt.append("Are you sure? ");
                Navigator.showConfirmDialog(LinkingForm.getForm(), 
                        addFundForm.getTitle(), 
                        prompt.toString());
            }
        }
    }
    
    /**
     * Returns whole dollars; AddFundManager multiplies by 100 when it builds the request.
     */
    public long getSelectedAmount() {
        return amounts[amountChoice.getSelectedIndex()];
    }
}
