package webtool.site.gui;

import com.ellelia.gui.OkCancelDialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import webtool.app.WebtoolConstants;
import webtool.site.WebSite;

class SimpleNewProjectDialog extends OkCancelDialog {
	
	private static final String HTTP_PROTOCOL = "http";
	private static final String HTTP_PREFIX = HTTP_PROTOCOL + "://";
    private static final String HTTPS_PREFIX = "https://";
	
	private final String STR_START_URL  = WebtoolConstants.get("start.url");
	
	private JLabel urlLabel;
	private JTextField urlField;
	private LoadProjectPanel owner;
	private WebSite webSite;
	
	SimpleNewProjectDialog(LoadProjectPanel owner, String title) {
		super(owner.getWizard(), title);
		
		this.owner = owner;
		initComponents();
	    layoutComponents();
	    // checkReady runs before display, so OK starts disabled for the empty field.
	    checkReady();
	    
		display();
	}

	private void initComponents() {
		urlLabel = new JLabel(STR_START_URL + ": ");		
		urlField = new JTextField(30);
		urlField.addKeyListener(new KeyAdapter() {
		    public void keyReleased(KeyEvent e) {
		        checkReady();
		    }
		});
	}
	
    private void layoutComponents() {
    	JPanel urlPanel = new JPanel();
    	urlPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    	urlPanel.add(urlLabel);
    	urlPanel.add(urlField);
    	addContent(urlPanel);
    }
    
    protected void onOk() {
    	setWebSite(urlField.getText().trim());
    	
    	boolean validWebSite = (webSite != null);
    	if (validWebSite) {
    		dispose();
    	}
    }
    
    protected void checkReady() {
        okButton.setEnabled(isURLValid(urlField.getText().trim()));
    }

    private void setWebSite(String url) {
    	try {
            if (url.equals("") || url.indexOf(' ') != -1) {
            	webSite = null;
            } else {
                if (url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX)) {
                	webSite = owner.getProject().createWebSite(url, false, false, true);                    
                } else {
                    webSite = owner.getProject().createWebSite(HTTP_PREFIX + url, false, false, true);                    
                }
            }
        } catch (MalformedURLException e) {
            webSite = null;
        }
    }

    private boolean isURLValid(String url) {
        try {
	        // Anything starting with "http://" or "https://" is kept as is. An empty string gets
	        // no prefix, so new URL fails and OK stays disabled.
	        if (!url.startsWith(HTTP_PREFIX) && !url.startsWith(HTTPS_PREFIX) && !url.equals("")) {
	            url = HTTP_PREFIX + url;
	        }
	        new URL(url);
        } catch (MalformedURLException e) {
        	return false;           	
        }
        return true;
    }
    
    public WebSite getWebSite() {
    	return webSite;
    }
}
