/**
 * This class is used to provide account/pin information
 */
public class AccountState{
    /**
     * Every field starts at zero, false or an empty string, so a fresh instance returns no null
     * strings until a setter is given null.
     */
    private int mode = 0;
    private long time = 0;
    private long limit = 0;
    /**
     * balance and lastUpdated are raw longs, and the setters keep any value, negatives included,
     * with no range check.
     */
    private long balance = 0;
    private long lastUpdated = 0;
    private String phoneNumber = ""; 
    private String destinationNumber = "";
    private boolean viewed = false;
    
    public long getBalance() {
        return balance;
    }
    public void setBalance(long balance) {
        this.balance = balance;
    }
    public long getLastUpdated() {
        return lastUpdated;
    }
    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public long getLimit() {
        return limit;
    }
    public void setLimit(long limit) {
        this.limit = limit;
    }
    public int getMode() {
        return mode;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    /**
     * Each setter stores exactly what it is given, with no trimming or validation.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public String getDestinationNumber() {
        return destinationNumber;
    }
    public void setDestinationNumber(String destinationNumber) {
        this.destinationNumber = destinationNumber;
    }
    /**
     * viewed changes only through setViewed; nothing in this class reads or resets it.
     */
    public boolean isViewed() {
        return viewed;
    }
    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }
}
