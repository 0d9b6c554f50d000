/*
 * A console text window that collects application messages, keeps its own size in check, and
 * offers a popup menu to hide it or open an error report. append counts each accepted message, and
 * after more than HOW_OFTEN_TO_CHECK of them it queues trimLog through SwingUtil. trimLog cuts the
 * text to about SHRINK_BUFFER_TO_SIZE characters on a line boundary. Visibility is a local flag
 * that is passed on to the console through makeMessageLogVisible. The error view set by
 * setErrorView is what the report menu item writes to a temporary HTML file and opens in the
 * browser; clear drops it.
 */
package webtool.gui;

import com.ellelia.file.WriteContext;
import com.ellelia.gui.Hideable;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorView;
import webtool.tfm.TempFile;

public class MessageLog extends TextResultWindow implements Hideable {
    /**
     * Number of appended messages between trim checks; it is public and not final, so other code
     * can change how often trimming is queued.
     */
    public static int HOW_OFTEN_TO_CHECK = 100;
    /**
     * Character limit trimLog keeps, not counting the "...\n" marker and less the partial line it
     * skips past.
     */
    public static int SHRINK_BUFFER_TO_SIZE = 65536;
    private static final String STR_MESSAGES = WebtoolConstants.get("messages");
    private static final String STR_VIEW_REPORT = WebtoolConstants.get("view.report");
    private static final String NL_HTML = ".html";
    
    private WebtoolConsole console;
    /**
     * Holds the shown or hidden state; setVisible only calls the console when this changes, and
     * isVisible answers from it alone.
     */
    boolean visible = false;
    /**
     * When true, append drops text entirely, so neither the log nor the trim counter changes.
     */
    boolean ignoreNewMessages = false;
    private ErrorView errorView;
    /**
     * Messages appended since the last trim was queued, not the total for the log.
     */
    private int messageCount = 0;
    
    private boolean disableHideable = false;    // show/hide option does not display in the menus

    public MessageLog(WebtoolConsole console, WebtoolApp app) {
        this(console, app, false);
    }
    
    public MessageLog(WebtoolConsole console, WebtoolApp app, boolean disableHideable) {
        super(STR_MESSAGES);
        this.disableHideable = disableHideable;

        this.console = console;
        
        allowDelete(false);
        attachMailingList(app.getMailingList());
        // Initial visibility is read from preference item 5, the same index getIndex returns.
        visible = app.getWebtoolPreferences().isItemVisible(5);
    }
    
    public void setIgnoreNewMessages(boolean ignore) {
        ignoreNewMessages = ignore;
    }
    
    public void setErrorView(ErrorView view) {
        errorView = view;
    }
    
    @Override
    public void clear() {
        super.clear();
        
        // Dropping the error view also drops the report item from every popup menu built
        // afterwards, until setErrorView is called again.
        errorView = null;
        messageCount = 0;
    }
    
	protected JPopupMenu getPopupMenu(MouseEvent e) {
	    JPopupMenu menu = super.getPopupMenu(e);

	    JMenuItem item = new JMenuItem(WebtoolConstants.get("hide.compound", getName()));
	    item.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            // The console decides how hiding is done; this item is added to every popup
	            // whatever disableHideable says.
	            console.toggle(MessageLog.this);
	        }
	    });
	    menu.add(item);
	    
	    if (errorView != null) {
	        item = new JMenuItem(STR_VIEW_REPORT);
	        item.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent event) {
	                FileWriter out = null;
	                
	                try {
	                    WebtoolApp app = WebtoolApp.getWebtoolApp();
	                    
	                    // The report goes to a temporary file named after the error view, with an
	                    // .html suffix.
	                    TempFile file = app.getTempFilename(errorView.getName(), NL_HTML);
	                    File realFile = file.getFile();
	                    
	                    out = new FileWriter(realFile);
	                    
	                    WriteContext writeContext = new WriteContext();
	                    writeContext.setTransformedReportFile(realFile);
	                    
	                    errorView.writeHTML(out, writeContext);
	                    // Flushed before the browser is asked to show the file, so the file is
	                    // complete on disk; the writer is closed in the finally block.
	                    out.flush();
	                    
	                    WebtoolApp.getBrowser().show(realFile);
	                }
	                catch (IOException e) {
	                    AppLogger.showMessage(WebtoolConstants.get("error.creating.report.compound", Util.getMessage(e)));
	                }
	                catch (InterruptedException e) {
	                }
	                finally {
	                    if (out != null) {
	                        try {
	                            out.close();
	                        }
	                        catch (IOException e) {
	                            AppLogger.logException(e);
	                        }
	                    }
	                }
	            }
	        });
	        // Inserted at index 0 so the report item sits above the inherited items and the Hide
	        // item.
	        menu.insert(item, 0);
	    }
	    return menu;
	}
	
    protected JScrollPane createScrollPane(JComponent textArea) {
        return new JScrollPane(textArea,
        		   JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }
    
    @Override
    public int getIndex() {
        return 5;
    }
    
    public String getName() {
        // The name is the window title, which also fills the Hide menu item's text.
        return getTitle();
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public void setVisible(boolean b) {
        // Acts only on a real change, so repeated calls with the same value never reach the
        // console.
        if (b != visible) {
            visible = b;

            console.makeMessageLogVisible(b);
        }
    }

    public boolean disableHideable() {
        return disableHideable;
    }
    
	/**
	 * Show the last line in the log.
	 */
    public void showLastLine() {
        SwingUtil.invokeSoonest(new Runnable() {
            public void run() {
                JScrollBar bar = component.getVerticalScrollBar();
                // Setting the value to the maximum scrolls to the bottom; the scroll bar's model
                // clamps it to the maximum minus the visible extent.
                bar.setValue(bar.getMaximum());
            }
        });
    }

    /* (non-Javadoc)
     * @see com.ellelia.gui.TextResultWindow#append(java.lang.String)
     */
    public void append(String text) {
        if (ignoreNewMessages) return;
        
        super.append(text);
        
        // count messages
        ++messageCount;
        
        /*
         * POTENTIAL ISSUE:  Might want to use a lock so more than one thread doesn't
         * execute this code (crash on exit).  Wait to see if it actually happens.
         */
        if (messageCount > HOW_OFTEN_TO_CHECK) {
            // The counter is reset before the trim is queued. With the default of 100, the 101st
            // append queues a trim and the count starts again from zero.
            messageCount = 0;
            SwingUtil.invokeSoonest(new Runnable() {
                public void run() {
                    trimLog();
                }
            });
        }
    }
    
    public void postMessage(String message) {
        // Each message gets its own line, which lets trimLog cut at a line boundary.
        append(message + "\n"); //$NON-NLS-1$
        showLastLine();
    }

    /**
     * If there are more than SHRINK_BUFFER_TO_SIZE characters in the text of the log,
     * discard everything before the next line change that follows the excess.
     */
    public synchronized void trimLog() {
        // Being synchronized, concurrent calls on this log cannot interleave reading the text and
        // replacing it.
        final String text = textArea.getText();
        
        if (text.length() > SHRINK_BUFFER_TO_SIZE) {
            // if it has grown too big, strip off some
            int x = text.length() - SHRINK_BUFFER_TO_SIZE;

            // skip to the end of the line
            for(; x < text.length(); x++) {
                int c = text.charAt(x);
                // Stops at the first CR or LF at or after x; if there is none, x reaches the end
                // and only the marker is kept.
                if (c=='\n' || c=='\r') break;
            }
            // skip the line break
            for(; x < text.length(); x++) {
                int c = text.charAt(x);
                // Skips every consecutive CR or LF, so "\r\n" pairs and blank lines are consumed
                // too.
                if (c=='\n' || c=='\r') continue;
                else break;
            }
            // The "...\n" prefix marks that earlier text was discarded; the kept text starts with
            // the first whole line after the excess.
            textArea.setText("...\n" + text.substring(x)); //$NON-NLS-1$
        }
    }
}
