/*
 * Callbacks through which errors are reported with a message and a screen.
 */
import javax.microedition.lcdui.Displayable;

public interface CommErrorHandler {
    public void onCommError(String messageStr, Displayable screen);
    
    public void onCommFailure(String failureStr, Displayable screen);
}
