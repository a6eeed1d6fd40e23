/*
 * MIDlet entry point that stores itself in a static field so getDisplay can reach the Display from
 * anywhere. paused is set by pauseApp and cleared in startApp; HttpQueue reads it to hold its
 * worker after a failed request.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MINO extends MIDlet
{
	private static MINO instance;
	private boolean firstStart = true;
	static public boolean paused = false;

	public MINO()
	{
		instance = this;
		Config.resetSession();
	}

	public void startApp() throws MIDletStateChangeException
	{
		if (MINO.paused) {
			MINO.paused = false;
		}
		
		// Only the first start shows the startup screen; a resume restores the screen that was
		// current.
		if (firstStart) {
			firstStart = false;
			Navigator.showStartupScreen();
		}
		else {
			Navigator.setScreen(getDisplay().getCurrent());
		}
	}

	public void pauseApp() 
	{ 
		MINO.paused = true;
	}
	
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		// No clean-up
	}

	public static Display getDisplay()
	{
		return Display.getDisplay(instance);
	}

	public static MINO getInstance()
	{
		return instance;
	}

	public void quit(boolean unconditional)
	{
		try {
			destroyApp(true);
			notifyDestroyed();
		}
		catch (MIDletStateChangeException e) {
			// Do nothing
		}
	}
	
}
