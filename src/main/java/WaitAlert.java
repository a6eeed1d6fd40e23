/*
 * A single wait alert animated by six frames that are loaded from resources on the first show.
 * show restarts the timeout clock and starts the animation thread if none is running. The thread
 * changes the frame every 80 ms and, once more than timeout ms have passed since the last show,
 * resets itself and opens the main menu.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

public class WaitAlert implements Runnable {
	private Alert alert = null;
	private static WaitAlert instance = new WaitAlert();
    
    private Image[] frames;
    private  int index = 0;
    private long timeout = 5000;
    private long t0;
    private Thread animation = null;
    
	private WaitAlert() {
        frames = new Image[6];
	}
	
	static public WaitAlert getInstance()
	{
		return instance;
	}
	
	public Alert show() {
		if (alert == null) {
			alert = new Alert ("MINO",
							   null,
							   null,
							   AlertType.INFO);

            // The alert stays up 2000 ms longer than the animation runs, which is 7000 ms with the
            // default timeout.
            alert.setTimeout((int)timeout  + 2000);
            
            // A frame that fails to load stays null, and the loop passes that null to setImage
            // when its turn comes.
            try {
            frames[0] = Image.createImage("/1.png");
            frames[1] = Image.createImage("/2.png");
            frames[2] = Image.createImage("/3.png");
            frames[3] = Image.createImage("/4.png");
            frames[4] = Image.createImage("/5.png");
            frames[5] = Image.createImage("/6.png");
            } catch (Exception e) {
            	
            }

            alert.setString("Please wait while we connect your call...");    
		}
        
        // One animation thread at a time: a call while it runs only restarts its timeout.
        t0 = System.currentTimeMillis();
        if (animation == null) {
        	animation = new Thread(instance);
        	animation.start();
        }
		
        return alert; 	
	}
	
	public void run() {
    	while (true) {
    		try {
    			alert.setImage(frames[index]);
    			Thread.sleep(80);
    			
    			if (index < 5) {
    				index++;
    			}
    			else {
    				index = 0;
    			}
    			
    			if ((System.currentTimeMillis() - t0) > timeout)	{
    				index = 0;
    				// Clearing the thread reference lets the next show start a new animation
    				// thread.
    				animation = null;
    				Navigator.showMainMenu();
    				return;
    			}
    			    			
    		} catch(Exception e){}
    	} 
	}
}
