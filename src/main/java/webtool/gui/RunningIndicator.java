/*
 * Blinks a label between a bright and a dim icon while work runs, and reports the elapsed time to
 * the watcher. The constructor starts a thread that flips the icon every delay milliseconds and
 * calls showTime after each sleep. stop() interrupts that thread, which ends the loop either at
 * the interrupted check or through the sleep's InterruptedException.
 */
package webtool.gui;

import com.ellelia.app.App;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;

public class RunningIndicator implements StatusIndicator
{
  private static final String NL_BLINKON = "blinkon";
  private static final String NL_BLINKOFF = "blinkoff";
  
  Icon bright;
  Icon dim;
  int delay = 400;
  JLabel label;
  Thread blinkThread;
  long start;

  public RunningIndicator(final WebtoolLockWatcher watcher)
  {
    bright = App.getAppIcon(NL_BLINKON);
    dim = App.getAppIcon(NL_BLINKOFF);
    
  	label = new JLabel(bright);
  	blinkThread = new Thread()
  	{
  	  public void run()
  	  {
  	    boolean on = true;
  	    start = System.currentTimeMillis();
  	    try
  	    {
    	  	while (!Thread.interrupted())
    	  	{
    	  	  // The label starts bright and on starts true, so the first flip shows dim; with
    	  	  // delay 400, one bright-then-dim cycle takes 800 ms.
    	  	  on = !on;
    	  	  if (on)
    	  	    label.setIcon(bright);
    	  	  else
    	  	    label.setIcon(dim);
    	  	  
    	  	  Thread.sleep(delay);
    	  	  
            watcher.showTime(System.currentTimeMillis() - start);
    	  	}
  	    }
  	    catch (InterruptedException e)
  	    {
  	    }
  	  }
  	};
  	blinkThread.start();
  }
  
  public Component getLabel()
  {
    return label;
  }
  
  public boolean isVisible()
  {
    return true;
  }
  
  public void stop()
  {
    blinkThread.interrupt();
  }
}
