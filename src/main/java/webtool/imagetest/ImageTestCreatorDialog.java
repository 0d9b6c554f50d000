/*
 * Provides an OK/Cancel dialog where the user picks images from a browser item for image checks.
 * Building the dialog starts a background thread that runs the browser item through an
 * ImageTestWindowCreator, which fills an ImageTestWindow, while a label reports loading progress.
 * On OK, the selected criteria go to the supplied ImageVerifierControl, or to the browser item's
 * ImageVerifier when there is no control. OK and Cancel both stop the window and interrupt the
 * loading thread.
 */
package webtool.imagetest;

import com.ellelia.gui.OkCancelDialog;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.imagetest.gui.ImageTestWindow;
import webtool.imagetest.gui.ImageVerifierControl;
import webtool.path.BrowserItem;

public class ImageTestCreatorDialog extends OkCancelDialog {
	private static final String STR_CREATE_IMAGE_CHECK = WebtoolConstants.get("create.image.check");
    private static final int WIDTH = 500;
    private static final int HEIGHT = 500;

    private BrowserItem browserItem;
    private ImageTestWindow window;
    private ImageVerifierControl control;
    private Thread spawn;

    public ImageTestCreatorDialog(BrowserItem browserItem) {
        // Uses the app console as the owner and passes no control, so on OK the selection goes to
        // the browser item's verifier.
        this(WebtoolApp.getAppConsole(), browserItem, null); 
    }

    public ImageTestCreatorDialog(Dialog owning, BrowserItem browserItem, 
            ImageVerifierControl control) {
        super(owning, STR_CREATE_IMAGE_CHECK);
	    this.browserItem = browserItem;
	    this.control = control;
	    // init must run before display so the content is in place when the dialog is shown.
	    init();
	    display();
	}  
	
	public ImageTestCreatorDialog(Frame owning, BrowserItem browserItem, 
            ImageVerifierControl control) {
        super(owning, STR_CREATE_IMAGE_CHECK);
	    this.browserItem = browserItem;
	    this.control = control;
	    init();
	    display();
	} 	
	
	public void init() {
		
		JPanel main = new JPanel();
		main.setLayout(new BorderLayout());
    	JPanel borderPanel = new JPanel(new GridLayout(1, 1));
		String STR_SELECT_IMAGES = WebtoolConstants.get("select.images");
		TitledBorder title = new TitledBorder(new EtchedBorder(), STR_SELECT_IMAGES);
		borderPanel.setBorder(title);    	

		final JLabel loading = new JLabel("");
		loading.setHorizontalAlignment(JLabel.RIGHT);
		
		main.add("North", loading);

		// This call also starts the loading thread, so the label and panel it updates must already
		// exist.
		window = getVerifierComponent(loading, main);
		if (window != null) {
		    borderPanel.add(window.createControl());
			main.add("Center", borderPanel);
			
			addContent(main);
		} else {
		    // Without a window, only the loading label is added to main, and main itself is never
		    // added to the dialog.
		    AppLogger.showMessage("Cannot create image tests");
		}
	}
	
	private void setLoading(boolean isLoading, JLabel loading, JPanel main) {
		if (isLoading) {
			String STR_LOADING_IMAGES = WebtoolConstants.get("loading.images");
    		loading.setText(STR_LOADING_IMAGES);
		} else {
			// Once loading ends, the label reports whether any images were collected.
			Vector images = window.getImages(true);
			if (images.size() > 0) {
				String STR_FINISHED_LOADING = WebtoolConstants.get("finished.loading");
				loading.setText(STR_FINISHED_LOADING);
			} else {
				String STR_FINISHED_LOADING_NO_IMAGES = WebtoolConstants.get("finished.loading.no.images");
				loading.setText(STR_FINISHED_LOADING_NO_IMAGES);
			}
    		main.revalidate();
		}
	}
	
	private ImageTestWindow getVerifierComponent(final JLabel loading, final JPanel main) {
		
		final ImageTestWindowCreator builder = new ImageTestWindowCreator();
		if (control != null) {
	    	// Existing criteria must be set before getResultWindow creates the window, because the
	    	// window receives them in its constructor.
	    	builder.setImages(control.getImageCriteria());
		}

		
		spawn = new Thread() {
			public void run() {
				try {
		    		setLoading(true, loading, main);
		    		// The batch is begun, iterated and ended in that order. An interrupt skips the
		    		// remaining steps and the final label update.
		    		BatchContext bc = builder.beginBatch(browserItem, false, 0, WebtoolApp.getAppContext(), null, TopBatchContext.create());
			        browserItem.iterate(builder, bc, WebtoolApp.getAppContext());
		            builder.endBatch(bc, WebtoolApp.getAppContext(), false);
		    		setLoading(false, loading, main);
		    	} catch (InterruptedException e) {
		    	}
			}
		};
	    // The window is created on the calling thread before the thread starts, so init can add it
	    // while loading continues.
	    window = (ImageTestWindow) builder.getResultWindow();
		spawn.start();

	    return window;
	}
  	
	protected void onOk() {
	    if (window != null) {
	        window.setRunning(false);
	    }
		spawn.interrupt();

		// An empty selection leaves the existing criteria unchanged.
		Vector images = window != null ? window.getSelectedImages() : new Vector();
		if (!images.isEmpty()) {
            if (control != null) {
                control.setImageCriteria(images);
            } else {
                ImageVerifier verifyMe = browserItem.getImageVerifier(true);
                verifyMe.setImageControls(images);
            }
        }

		super.onOk();
	}
	
	protected void onCancel() {
	    if (window != null) {
	        window.setRunning(false);
	    }
		spawn.interrupt();
		super.onCancel();
	}
	
	protected void adjustSize() {
	    // The dialog always uses a fixed 500 by 500 size.
	    setSize(WIDTH, HEIGHT);
	}
 }
