/*
 * Drives three settings forms held by this singleton: a main form for PIN, local phone and country
 * code, a connection form for server mode, proxy and update code, and a home page form. All three
 * are built once and reloaded from AppState on each fetch. getSettingsForm creates the shared Save
 * and Back commands and the country code field, so it must run before the other two forms are
 * built. Item changes rebuild form contents through updateAccessNumber and updateConnectionItems,
 * and Save validates input before writing to AppState and moving on.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * This class must be a singleton 
 */
public class SettingsScreen implements CommandListener, ItemStateListener {
    private static SettingsScreen instance = new SettingsScreen();
    
    private ReturnForm mainForm = null;
    
    private ReturnForm connectionForm = null;
    
    private ReturnForm homePageForm = null;
    
    private ChoiceGroup connectionModeChoice = null;
    
    /**
     * Added to the connection form only while mode 0 is selected and the update box is checked.
     */
    private TextField updateCodeField = null;
    
    private TextField countryCodeField = null;
    
    private ChoiceGroup updateChoice = null;
    
    private ChoiceGroup homePageChoice = null;
    
    private Command saveCommand = null;
    
    private Command backCommand = null;
    
    private Command helpCommand = null;
    
    private Command connectionCommand = null;
    
    private Command homePageCommand = null;
    
    /**
     * Shown on the main form only when the trimmed country code is exactly 1.
     */
    private StringItem accessNumberItem = null;
    
    private TextField pinField = null;
    
    private TextField proxyField = null;
    
    private TextField localPhoneField = null;
    
    /**
     * True when the main form was opened from first-time setup. It hides Back, and it makes Save
     * open the chosen home page instead of going back.
     */
    private boolean fromSetup = false;
    
    private SettingsScreen(){};
    
    /**
     * Get singleton of settings screen
     */
    public static SettingsScreen getInstance() {
        return instance;
    }
    
    /**
     * Get or create connection form
     */
    public ReturnForm getConnectionForm() {
        if (connectionForm == null) {
            connectionForm = new ReturnForm("Connection");
            connectionModeChoice = new ChoiceGroup("Connection mode:", ChoiceGroup.EXCLUSIVE, Config.SERVER_MODES, null);
            updateChoice = new ChoiceGroup("Connection update:", ChoiceGroup.MULTIPLE);
            updateChoice.append("update", null);
            updateCodeField = new TextField("Input update code:", "", Config.UPDATE_CODE_LENGTH, TextField.PHONENUMBER);
            connectionForm.append(connectionModeChoice);
            connectionForm.append(updateChoice);
            connectionForm.addCommand(saveCommand);
            connectionForm.addCommand(backCommand);
            connectionForm.setCommandListener(instance);
            connectionForm.setItemStateListener(instance);
        }
        // The stored mode and an unchecked update box are restored on every fetch, so unsaved
        // changes from an earlier visit are dropped before the items are rebuilt.
        connectionModeChoice.setSelectedIndex(AppState.getConnectionMode(), true);
        updateChoice.setSelectedIndex(0, false);
        updateConnectionItems(false);
        return connectionForm;
    }
    
    public ReturnForm getHomePageForm() {
        if (homePageForm == null) {
            homePageForm = new ReturnForm("Home page");
            homePageChoice = new ChoiceGroup("Start with home page", ChoiceGroup.EXCLUSIVE, Config.HOME_PAGE_TITLES, null);
            homePageForm.append(homePageChoice);
            homePageForm.addCommand(saveCommand);
            homePageForm.addCommand(backCommand);
            homePageForm.setCommandListener(instance);
        }
        // Each fetch selects the stored home page index, dropping any unsaved choice.
        homePageChoice.setSelectedIndex(AppState.getHomePage(), true);
        return homePageForm;
    }
    /**
     * Get or create setting form
     * @param fromSetup: indicate if form was called from setup screen
     */
    public ReturnForm getSettingsForm(boolean fromSetup) {
        // Stored on every call, before the lazy build, because Save reads it later to decide where
        // to go.
        this.fromSetup = fromSetup;
        if (mainForm == null) {
            // create item
            mainForm = new ReturnForm("Settings");
            saveCommand = new Command("Save", Command.SCREEN, 1);
            connectionCommand = new Command("Connection", Command.SCREEN, 2);
            homePageCommand = new Command("Home page", Command.SCREEN, 3);
            backCommand = new Command("Back", Command.BACK, 1);
            helpCommand = new Command("Help", Command.SCREEN, 4);
            mainForm.addCommand(saveCommand);
            mainForm.addCommand(connectionCommand);
            mainForm.addCommand(homePageCommand);
            mainForm.addCommand(backCommand);
            mainForm.addCommand(helpCommand);
            mainForm.setCommandListener(instance);
            mainForm.setItemStateListener(instance);
            countryCodeField = new TextField("Country code:", "", Config.COUNTRY_CODE_LENGTH, TextField.PHONENUMBER);
            pinField = new TextField("Your PIN number: ", "", Config.PIN_LENGTH, TextField.PHONENUMBER);
            accessNumberItem = new StringItem("VOXA access number: ", Config.defaultIpCard);
            proxyField = new TextField("Proxy IP address:", "", Config.URL_LENGTH, TextField.URL);
            localPhoneField = new TextField("Local phone number:", "", Config.MAX_DIGITS, TextField.PHONENUMBER);
            mainForm.append(pinField);
            mainForm.append(localPhoneField);
            mainForm.append(countryCodeField);
        }
        // set item value
        if (!TextUtil.isEmpty(AppState.getPin())) {
            pinField.setString(AppState.getPin());
        }
        localPhoneField.setString(AppState.getLocalPhone());
        countryCodeField.setString(Config.indexToCountryCode(AppState.getCountryIndex()));
        // Runs after the country code is filled in, because that field decides whether the access
        // number line appears.
        updateAccessNumber();
        // From setup Back is removed. Otherwise it is added again, which restores it on a form
        // last shown from setup.
        if (this.fromSetup) {
            mainForm.removeCommand(backCommand);
        }
        else {
            mainForm.addCommand(backCommand);
        }
        return mainForm;
    }
    
    /**
     * Removes every occurrence of the item, stepping i back after each delete so the next item is
     * not skipped. It then appends the item only when the trimmed code is "1"; " 1 " shows it and
     * "44" hides it.
     */
    private void updateAccessNumber() {
        for (int i = 0; i < mainForm.size(); i++) {
            if (mainForm.get(i) == accessNumberItem) {
                mainForm.delete(i);
                i--;
            }
        }
        if (countryCodeField.getString().trim().equals("1")) {
            mainForm.append(accessNumberItem);
        }
    }
    
    /**
     * reset is false when the form is fetched or the mode changes, and true when only the update
     * box was toggled. The proxy field, code field and access number are always removed. The
     * update box is removed only when reset is false, so a toggle keeps it in place and just adds
     * or drops the code field below it.
     */
    public void updateConnectionItems(boolean reset) {
        for (int i = 0; i < connectionForm.size(); i++) {
            if (connectionForm.get(i) == proxyField || 
                    (!reset && connectionForm.get(i) == updateChoice) ||
                    connectionForm.get(i) == updateCodeField ||
                    connectionForm.get(i) == accessNumberItem) {
                connectionForm.delete(i);
                i--;
            }
        }
        if (connectionModeChoice.getSelectedIndex() == 1) {
            connectionForm.append(proxyField);
            updateChoice.setSelectedIndex(0, false); 
            int countryIndex = Config.countryCodeToIndex(countryCodeField.getString());
            if (countryIndex == 5) {
                if (countryCodeField.getString().equals(AppState.getCustomCountryCode())) {
                    proxyField.setString(AppState.getProxyAddress(countryIndex));
                }
                else {
                    proxyField.setString("http://");
                }
            }
            else {
                proxyField.setString(AppState.getProxyAddress(countryIndex));
            }
        }
        // Mode 0 re-adds the update box after a full rebuild. After a toggle with the box checked
        // it appends an empty code field, and unchecking leaves that field removed.
        if (connectionModeChoice.getSelectedIndex() == 0) {
            if (!reset) {
                connectionForm.append(updateChoice);
            }
            if (reset && updateChoice.isSelected(0)) {
                connectionForm.append(updateCodeField);
                updateCodeField.setString("");
            }
        }
            
    }

    public void commandAction(Command cmd, Displayable disp) {
        if (cmd ==  saveCommand) {
            if (disp == mainForm) {
                // Checks run in the order PIN, local phone, country code, and each failure returns
                // with the form still open. The PIN is saved before the later checks, so a later
                // failure still leaves the new PIN stored.
                if (TextUtil.isEmpty(pinField.getString().trim())) {
                    Navigator.showAlert("NOTE", "PIN cann't be null!", 
                            null, 
                            AlertType.WARNING, Config.SHORT_TIMEOUT, mainForm);
                    return;
                }
                // A different PIN clears the balance and sets lastUpdated to 0, which makes
                // BalanceScreen show its no-data hint until the balance is queried again.
                if (!pinField.getString().trim().equals(AppState.getPin())) {
                    AppState.setBalance(0L);
                    AppState.setLastUpdated(0L);
                }
                AppState.setPin(pinField.getString().trim());
                if (TextUtil.isEmpty(localPhoneField.getString().trim())) {
                    Navigator.showAlert("NOTE", "Local phone number cann't be null!", 
                            null, 
                            AlertType.WARNING, Config.SHORT_TIMEOUT, mainForm);
                    return;
                }
                AppState.setLocalPhone(localPhoneField.getString());
                if (TextUtil.isEmpty(countryCodeField.getString().trim())) {
                    Navigator.showAlert("NOTE", "Country code cann't be null!", 
                            null, 
                            AlertType.WARNING, Config.SHORT_TIMEOUT, mainForm);
                    return;
                }
                if (fromSetup) {
                    // During setup the full phone number is the trimmed country code plus the
                    // local number, so 44 and 7700900 give 447700900.
                    AppState.setPhoneNumber(new StringBuffer().append(countryCodeField.getString().trim()).append(localPhoneField.getString()).toString());
                }
                // Index 5 also stores the typed code as the custom country code, which
                // ContactManager reads when the index is 5.
                byte countryIndex = (byte) Config.countryCodeToIndex(countryCodeField.getString().trim());
                AppState.setCountryIndex(countryIndex);
                if (countryIndex == 5) {
                    AppState.setCustomCountryCode(countryCodeField.getString().trim());
                }
                if (fromSetup) {
                    // Setup ends by setting Config.dialAsHomePage and opening the screen for
                    // stored home page index 0, 1 or 2. Any other index opens nothing.
                    Config.dialAsHomePage = true;
                    switch (AppState.getHomePage()) {
                        case 0:
                            Navigator.showMainMenu();
                            break;
                        case 1:
                            Navigator.showDialScreen(null, true, false);
                            break;
                        case 2:
                            Navigator.showContactScreen(null, true);
                            break;
                        default:
                            break;
                    }
                }
                else {
                    Navigator.goBack(mainForm);
                }
            }
            else if (disp == connectionForm) {
                // An unknown update code, where findUpdateCode returns -1, stops the save before
                // the mode is written.
                if (updateChoice.isSelected(0) 
                        && AppState.findUpdateCode(updateCodeField.getString().trim()) == -1) {
                    Navigator.showAlert("NOTE", "Update code is not available!", 
                            null, 
                            AlertType.WARNING, Config.SHORT_TIMEOUT, connectionForm);
                    return;
                }
                switch (connectionModeChoice.getSelectedIndex()) {
                    case 0:
                        AppState.setConnectionMode(0);
                        if (updateChoice.isSelected(0)) {
                            AppState.applyUpdateCode(AppState.findUpdateCode(updateCodeField.getString().trim()));
                        }
                        break;
                    case 1:
                        AppState.setConnectionMode(1);
                        // Mode 1 saves the country index and proxy using the main form's country
                        // code field, so the proxy is stored under that index.
                        AppState.setCountryIndex((byte) Config.countryCodeToIndex(countryCodeField.getString().trim()));
                        AppState.setProxyAddress(proxyField.getString().trim(), Config.countryCodeToIndex(countryCodeField.getString().trim()));
                        break;
                    default:
                        break;
                }
                // The success alert leads on to the dial screen during setup and to the main menu
                // otherwise; without an update the form goes back.
                if (updateChoice.isSelected(0)) {
                    if (fromSetup) {
                        Navigator.showAlert("NOTE", "Connection updated successfully!", 
                                null, 
                                AlertType.WARNING, Config.SHORT_TIMEOUT, DialScreen.getInstance().getDialForm(false));
                    }
                    else {
                        Navigator.showAlert("NOTE", "Connection updated successfully!", 
                                null, 
                                AlertType.WARNING, Config.SHORT_TIMEOUT, MainMenu.getInstance().getMenuList());
                    }
                }
                else {
                    Navigator.goBack(connectionForm);
                }
                // The update box is unchecked after each save that passes the update code check,
                // so the next visit starts unchecked.
                updateChoice.setSelectedIndex(0, false);
            }
            else if (disp == homePageForm) {
                // Stores the selected index, which setup later uses to pick 0 main menu, 1 dial
                // screen or 2 contacts.
                AppState.setHomePage(homePageChoice.getSelectedIndex());
                Navigator.goBack(homePageForm);
            }
        }
        else if (cmd == connectionCommand) {
            Navigator.showConnectionScreen(mainForm);
        }
        else if (cmd == homePageCommand) {
            Navigator.showHomePageScreen(mainForm);
        }
        else if (cmd == backCommand) {
            Navigator.goBack((Backable)disp);
        }
        else if (cmd == helpCommand) {
            Navigator.showInfoScreen(mainForm, 
                    mainForm.getTitle(), 
                    "  You have already set this screen upon first launching the VOXA application. " +
                    "Here you can change your PIN number or local phone number. " +
                    "When you travel to another country and buy a new SIM card, you can change " +
                    "this menu to reflect your new country code and local phone number to continue " +
                    "enjoy the benefit of VOXA in each local country worldwide.");
        }
    }

    /**
     * One listener serves the main and connection forms. A mode change rebuilds the connection
     * items, an update box toggle rebuilds them with reset, and a country code edit updates the
     * access number line.
     */
    public void itemStateChanged(Item changed) {
        if (changed == connectionModeChoice) {
            updateConnectionItems(false);
        }
        if (changed == updateChoice) {
            updateConnectionItems(true);
        }
        if (changed == countryCodeField) {
            updateAccessNumber();
        }
    }
}
