import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * SplashCanvas.java
 *
 */

public class SplashCanvas extends Canvas
{
	//=========================================================================
	// Fields
	//=========================================================================

	private Image logo = null;
	private String welcomeText = "Welcome to Telvo!";
	private String websiteText = "www.telvo.example";
	private String copyrightText = "Copyright \u00a9 2005-2006 ";
	private String companyText = "Telvo Ltd.";
	private String rightsText = "All Rights Reserved";
	private int canvasWidth;
	private int canvasHeight;
	private int smallLineHeight;
	private int mediumLineHeight;
	private int largeLineHeight;
	private int logoHeight;
	private int logoY = 0;
	private Font smallFont;
	private Font mediumFont;
	private Font largeFont;
	
	private boolean showFooter = true;
	
	//=========================================================================
	// Constructors
	//=========================================================================

	/**
	 * SplashCanvas
	 */
	public SplashCanvas()
	{
		canvasWidth = getWidth();
		canvasHeight = getHeight();
		
		try {
			logo = Image.createImage("/mino.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Heights are cached here because paint uses them on every repaint.
		logoHeight = logo.getHeight();
		
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		smallLineHeight = smallFont.getHeight();
		mediumLineHeight = mediumFont.getHeight();
		largeLineHeight = largeFont.getHeight();
		
		// Center logo and text vertically; hide the footer if it does not fit.
		if ((logo.getHeight() + (5 * smallLineHeight)) > canvasHeight)
		{
			logoY = 0;
			showFooter = false;
		}
		else
		{
			logoY = (canvasHeight - logo.getHeight() - (5 * smallLineHeight))/2;
			showFooter = true;
		}
	}

	/**
	 * paint
	 * @param graphics
	 */
	public void paint(Graphics graphics)
	{
		graphics.setColor(0xFFFFFF);
		// The fill starts outside the canvas so the whole visible area becomes white.
		graphics.fillRect(-100, -100, canvasWidth + 100, canvasHeight + 100);
		
		// Paints from a copy, so every repaint starts at logoY.
		int y = logoY;
		graphics.drawImage(logo, canvasWidth/2 - logo.getWidth()/2, y, Graphics.TOP | Graphics.LEFT);
		// Each draw moves y down, so the next line starts right below the item just drawn.
		y += logoHeight;
		graphics.setColor(0x000000);
		graphics.setFont(smallFont);
		// Each line is centered with x = width/2 - textWidth/2; a 100-pixel string on a 176-pixel
		// canvas starts at 38.
		graphics.drawString(welcomeText, canvasWidth/2 - smallFont.stringWidth(welcomeText)/2, y, Graphics.TOP | Graphics.LEFT);
		y += smallLineHeight;
		graphics.drawString(websiteText, canvasWidth/2 - smallFont.stringWidth(websiteText)/2, y, Graphics.TOP | Graphics.LEFT);
		
		if (showFooter)
		{
			if (smallFont.stringWidth(copyrightText + companyText + rightsText) > canvasWidth)
			{
				if (smallFont.stringWidth(copyrightText + companyText) > canvasWidth)
				{
					graphics.drawString(copyrightText, 
							canvasWidth/2 - smallFont.stringWidth(copyrightText)/2, 
							canvasHeight - smallLineHeight * 3, Graphics.TOP | Graphics.LEFT);
					graphics.drawString(companyText, 
							canvasWidth/2 - smallFont.stringWidth(companyText)/2,
							canvasHeight - smallLineHeight * 2, Graphics.TOP | Graphics.LEFT);
					graphics.drawString(rightsText, 
							canvasWidth/2 - smallFont.stringWidth(rightsText)/2,
							canvasHeight - smallLineHeight * 1, Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					graphics.drawString(copyrightText + companyText, 
							canvasWidth/2 - smallFont.stringWidth(copyrightText + companyText)/2, 
							canvasHeight - smallLineHeight * 2, Graphics.TOP | Graphics.LEFT);
					graphics.drawString(rightsText, 
							canvasWidth/2 - smallFont.stringWidth(rightsText)/2, 
							canvasHeight - smallLineHeight * 1, Graphics.TOP | Graphics.LEFT);
				}
			}
			else
			{
				graphics.drawString(copyrightText + companyText + rightsText, 
						canvasWidth/2 - smallFont.stringWidth(copyrightText + companyText + rightsText)/2, 
						canvasHeight - smallLineHeight * 1, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
