package webtool.security;

import com.ellelia.app.App;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;

public class SSLWaitDialog extends JDialog {
    
    /** "Please wait" dialog title */
    private static final String PLEASE_WAIT_TITLE 
    		= WebtoolConstants.get("please.wait");
    
    /** SSL initializing message */
    private static final String SSL_INITIALIZING_MESSAGE
			= WebtoolConstants.get("ssl.initializing.please.wait");	

    
    /**
     * Creates modal dialog that remains active until the supplied Runnable
     *	completes.
     * @param task work to run on a background thread
     * @param parent component the dialog is positioned relative to
     */
    public SSLWaitDialog(Runnable task, Component parent) {
    	
    	super(App.getAppConsole(), PLEASE_WAIT_TITLE, true);
    	
    	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    	
    	JPanel panel = new JPanel();
    	panel.add(new JLabel(SSL_INITIALIZING_MESSAGE));
    	getContentPane().add(panel);
    	pack();
		setLocationRelativeTo(parent);
		
		final Thread th = new Thread(task);
		
		th.start();
		new Thread(new Runnable() {
			public void run() {
				try {
					th.join();
				} catch (InterruptedException ex) {
				}
				dispose();
			}
		}).start();
		
    	setVisible(true);
    }
}
