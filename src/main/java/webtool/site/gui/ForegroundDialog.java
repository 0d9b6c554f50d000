package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ModalDialog;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ThreadUtil;

import java.lang.reflect.InvocationTargetException;

// ********************************************************************
//
// Manages the process of displaying a dialog sent to the background.
// Normally, this is because it was invoked from a background thread.
// In this case, it waits until the user has responded to the dialog
// so that it can work in a modal fashion.
//
// ********************************************************************

public class ForegroundDialog extends Object implements Runnable {
	final private static String SWING_MESSAGE = "Swing!";

	private ModalDialog				dialog;

	// ====================================================================
	//
	//   F O R E G R O U N D  D I A L O G  C O N S T R U C T O R
	//
	// ====================================================================
	private ForegroundDialog( ModalDialog d ) {
		super();
		dialog = d;
	}

	// ====================================================================
	//
	//   S H O W
	//
	// ====================================================================
	static public void show( ModalDialog d ) {
		// On the event dispatch thread the dialog is never shown; only SWING_MESSAGE is logged.
		// Any other thread hands run to the Swing thread and then blocks.
		if ( SwingUtil.isEventDispatchThread() ) {
			AppLogger.firewall( SWING_MESSAGE );
		}
		else {
			ForegroundDialog fd = new ForegroundDialog( d );
			
			try {
				// Exceptions from the handoff are logged, and the call still goes on to wait.
				SwingUtil.invokeAndWait(fd);
			} catch (InvocationTargetException e) {
				AppLogger.logException(e);
			} catch (InterruptedException e) {
				AppLogger.logException(e);
			}
			
            //
            // Block your own thread until the invoked code is done.
            //
            fd.waitUntilDone();
		}
	}

	// ====================================================================
	//
	//   R U N
	//
	//   This runs on the swing thread associated with App.
	//
	// ====================================================================
	public void run() {
		dialog.pack();
		App.centerDialog( dialog );
		dialog.setVisible( true );
	}
    
    //
    // Wait until dialog is done.
    //
    private void waitUntilDone()
    {
        // Polls every 100 ms. Returns once the dialog is hidden, and never returns while it stays
        // visible.
        while ( dialog.isVisible() ) {
            ThreadUtil.sleep( 100 );
        }
    }
};
