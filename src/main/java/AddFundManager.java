/*
 * Sends an add-funds request for the amount chosen on BalanceScreen and turns the server's status
 * code into an alert. BalanceScreen registers this singleton as the confirm dialog's callback, so
 * a confirmation reaches onValueChanged, which builds and sends the request. The static
 * handleResponse receives the result. The static lastBalance keeps the last balance parsed from a
 * response, and a successful response stores it in AppState and refreshes the balance screen.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

public class AddFundManager implements CommErrorHandler, BooleanListener {
    private static AddFundManager instance = new AddFundManager();
    
    private static ConnectionManager requestSender = ConnectionManager.getInstance();
    
    /**
     * Last balance parsed from any response, in the server's units. It is kept between calls, so a
     * response without a balance reuses the previous value.
     */
    private static long lastBalance = 0;
    
    private AddFundManager() {
        
    }

    public static AddFundManager getInstance() {
        return instance;
    }
    
    /**
     * Builds a one-element request with the PIN and the amount in cents, so a $20 choice gives
     * b="2000". It then shows the linking screen, registers this instance as the sender's listener
     * and sends at high priority. getAddFundForm must have run first, because the amount comes
     * from its choice group.
     */
    public String submitFundRequest() throws Exception {
        StringBuffer request = new StringBuffer();
        request.append("<F p=\"");
        request.append(AppState.getPin());
        request.append("\" b=\"");
        request.append(BalanceScreen.getInstance().getSelectedAmount() * 100);
        request.append("\"/>");
        
        String addFundRequest = request.toString();
        
        Navigator.showLinkingScreen(MainMenu.getInstance().getMenuList(), addFundRequest);
        requestSender.setListener(instance);
        requestSender.send(addFundRequest, Config.HIGH_PRIORITY);
        return addFundRequest;
    }
    
    /**
     * 300 is the only code that takes the success path. 504, 512 to 515 and 518 each set a message
     * and break out to the failure alert. Any other code shows a short server error and returns
     * without calling showResult.
     */
    public static void handleResponse(int statusCode, String availableBalance, String timeStamp) {

        AlertType alertType = AlertType.WARNING;
        
        if (!TextUtil.isEmpty(availableBalance)) {
            // Parsed before the status check, so a balance sent with an error code still updates
            // lastBalance. Non-numeric text throws NumberFormatException.
            lastBalance = Long.parseLong(availableBalance);
        }
        
        String errorMsg = "";
        switch (statusCode) {
            case 300:
                alertType = AlertType.INFO;
                showResult(alertType, lastBalance, "", true);
                return;
            case 504:
                errorMsg = "Invalid PIN number!";
                break;
            case 512:
                errorMsg = "Account value is not available!";
                break;
            case 513:
                errorMsg = "Add fund failed!";
                break;
            case 514:
                errorMsg = "Business user cann't add fund!";
                break;
            case 515:
                errorMsg = "Please submit original transation from www.voxa.example.";
                break;
            case 518:
                errorMsg = "  Operation is successful! Addfund will be finished in 30 mins! \n" +
                        "  If you have any problem, please contact us!";
                
                break;
            default:
                Navigator.showAlert("NOTE", 
                        "Server error!", 
                        null, 
                        AlertType.WARNING, 
                        Config.SHORT_TIMEOUT, 
                        MainMenu.getInstance().getMenuList());
                return;
        }
        
        showResult(alertType, lastBalance, errorMsg, false);
    }
    
    /**
     * On success it stores the balance and the device's current time in AppState before refreshing
     * BalanceScreen, so the form shows the new values. Both branches use NO_TIMEOUT alerts that
     * return to the main menu.
     */
    private static void showResult(AlertType alertType, 
            long availableBalance, 
            String errorMsg, 
            boolean succeeded) {
        StringBuffer alertStr = new StringBuffer();
        if (succeeded) {
            AppState.setBalance(availableBalance);
            AppState.setLastUpdated(System.currentTimeMillis());
            BalanceScreen.getInstance().refreshBalance();
            alertStr.append("Add funds succeed!\n");
            alertStr.append("Your balance is $");
            alertStr.append(TextUtil.formatAmount(availableBalance));
            
            Navigator.showAlert("NOTE", 
                    alertStr.toString(), 
                    null, 
                    alertType, 
                    Config.NO_TIMEOUT, 
                    MainMenu.getInstance().getMenuList());
        }
        else {
            alertStr.append(errorMsg).append("\n");
            alertStr.append("Add funds failed.....\n ");
            
            Navigator.showAlert("NOTE", 
                    alertStr.toString(), 
                    null, 
                    alertType, 
                    Config.NO_TIMEOUT, 
                    MainMenu.getInstance().getMenuList());
        }
    }

    /**
     * This is the confirm dialog callback. Yes submits the request, and any exception shows a
     * short alert that returns to the add-fund form. No only points the dialog's return screen at
     * the main menu.
     */
    public void onValueChanged(boolean confirmed) {
        if (confirmed) {
            try {
                submitFundRequest();
            }
            catch (Exception ex) {
                Navigator.showAlert("NOTE", 
                        "Add funds failed.....\n ", 
                        null, 
                        AlertType.WARNING, 
                        Config.SHORT_TIMEOUT, 
                        BalanceScreen.getInstance().getAddFundForm());
            }
        }
        else {
            ConfirmDialog.getInstance().setReturnScreen(
                    MainMenu.getInstance().getMenuList());
        }
    }

    /**
     * The message text follows a fixed prefix in the alert, which returns to the main menu after a
     * short timeout.
     */
    public void onCommError(String messageStr, Displayable screen) {
        Navigator.showAlert("NOTE", 
                new StringBuffer().append("A communication error occured!\n").append("Error: ").append(messageStr).toString(), 
                null, 
                AlertType.WARNING, 
                Config.SHORT_TIMEOUT, 
                MainMenu.getInstance().getMenuList());
    }

    public void onCommFailure(String failureStr, Displayable screen) {
        Navigator.showAlert("NOTE", 
                "A communication error occured!", 
                null, 
                AlertType.WARNING, 
                Config.SHORT_TIMEOUT, 
                MainMenu.getInstance().getMenuList());
    }
}
