/*
 * Status indicator that shows an estimated time remaining. It holds a fixed caption and a label,
 * and show() replaces the label text. Times arrive in milliseconds and are formatted as m:ss, or
 * h:mm:ss from one hour on.
 */
package webtool.gui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JLabel;

import webtool.app.WebtoolConstants;

public class TimeIndicator implements StatusIndicator
{
	/////////////////////////////////////////////////////////////////
	// Native Language Strings
	//
	private static final String STR_ESTIMATED_TIME_REMAINING =
		WebtoolConstants.get("estimated.time.remaining");

	/**
	 * Padding strings for single-digit minute and second fields.
	 */
	private static final String NL_00 = "00";
	private static final String NL_0 = "0";
	/////////////////////////////////////////////////////////////////
	// Instance Data
	//
	Box component;
	JLabel label;

	/////////////////////////////////////////////////////////////////
	// Constructor
	//
	public TimeIndicator(long time)
	{
		// The caption and the time label sit side by side in a horizontal box, which getLabel
		// returns as the indicator's component.
		component = Box.createHorizontalBox();
		component.add(new JLabel(STR_ESTIMATED_TIME_REMAINING));
		label = new JLabel(getText(time));
		component.add(label);
	}

	/////////////////////////////////////////////////////////////////
	// StatusIndicator Interface
	//
	public Component getLabel() {return component;}
	public boolean isVisible() {return true;}

	/////////////////////////////////////////////////////////////////
	// Class Methods
	//
	public void show(long time)
	{
		label.setText(getText(time));
	}

	/////////////////////////////////////////////////////////////////
	// Handy Routines
	//
	String getText(long time)
	{
		// Integer division truncates to whole seconds. A result of zero is raised to one, so any
		// value under 1000 ms shows "0:01" rather than "0:00".
		time = time / 1000;
		if(time == 0)
			time = 1;
		int sec = (int)(time % 60);
		// Minutes are not capped here; below 60 they print without padding, so 65000 ms gives 1
		// min 5 s and "1:05".
		int min = (int)(time / 60);
		String left;
		// Hours are split out from 60 minutes on. For example, 3725000 ms gives 3725 s, which is
		// 62 min 5 s and shows "1:02:05".
		if(min >= 60)
		{
			int hr  = min / 60;
			min = min % 60;
			left = Integer.toString(hr) + ":";
			if(min == 0)
				left += NL_00;
			else if(min < 10)
				left += NL_0 + Integer.toString(min);
			else
				left += Integer.toString(min);
		}
		else
			left = Integer.toString(min);
		// The seconds field is always two digits: 7 s gives ":07" and 0 s gives ":00".
		left += ":";
		
		if(sec == 0)
			left += NL_00;
		else if(sec < 10)
			left += NL_0 + Integer.toString(sec);
		else
			left += Integer.toString(sec);
		return left;
	}
}
