import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the splash screen, then opens the first screen after a short delay.
 */
public class Scheduler
{
	private static Scheduler instance = new Scheduler();
	private int intervalMs = 2000;
	private Timer timer = new Timer();

	private Scheduler() { }
	
	public static Scheduler getInstance()
	{
		return instance;
	}

	public void start()
	{
		Navigator.showSplash(new SplashCanvas());		
		// Fires once after intervalMs (2000 ms) on the timer thread, so the first screen replaces
		// the splash.
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				refresh();
			}
		}, intervalMs);
	}

	private void refresh()
	{
		// open the first screen depending on the stored settings
		if (TextUtil.isEmpty(AppState.getPhoneNumber()) ||
			TextUtil.isEmpty(AppState.getPin()))
		{
			Navigator.showSettingsScreen(null, true);
		}
		else
		{
			switch (AppState.getHomePage())
			{
				case 0:
					Navigator.showMainMenu();
					break;
				case 1:
					Navigator.showDialScreen(null, true, false);
					break;
				case 2:					
					Navigator.showContactScreen(null, true);
					break;
					
			}
		}
	}
}
