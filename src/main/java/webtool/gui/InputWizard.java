/*
 * Modal dialog asking for a tool's input as a file, directory or URL, with a Browse button whose
 * chooser is filtered by what the tool provides. The constructor ends by calling display(), and
 * getInput() reads usable right after construction. onOk() sets usable and closes the dialog, so a
 * null usable means no input was accepted. lastDirectory is static, so the chooser opens in the
 * directory last picked by any instance, and that directory is also saved to the preferences.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.file.FileFiltersProvider;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.swing.StickyFileChooser;
import com.ellelia.tool.DirCache;
import com.ellelia.tool.FileUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.URLUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.mime.DefaultMIMETypeProvider;
import webtool.mime.MIMEType;

public class InputWizard extends OkCancelDialog {

	private static final String STR_PLEASE_SPECIFY_URL = WebtoolConstants.get("please.specify.a.url");
	private static final String STR_INPUT_WIZARD = WebtoolConstants.get("input.wizard");
	private static final String STR_BROWSE = WebtoolConstants.get("browse");
	private static final String STR_CHOOSE_INPUT = WebtoolConstants.get("choose.input");
	private static final String STR_PLEASE_ENTER_VALID = WebtoolConstants.get("please.enter.a.valid");
	private static final String NL_EAST = "East";
	/**
	 * Prefix added to input text that has no scheme.
	 */
	private static final String NL_HTTP = "http://";

	JButton browse;
	JTextField filename;
	
	/**
	 * Stays null until onOk() accepts an input.
	 */
	ToolUsable usable = null;
	
  public static String lastDirectory = null;	
	
	public InputWizard(Tool tool) {
		this(tool, STR_PLEASE_SPECIFY_URL);
	}

	public InputWizard(final Tool tool, String msg) {
		// The title names the tool when one is given.
		super(App.getAppConsole(), tool == null ? STR_INPUT_WIZARD : WebtoolConstants.get("input.wizard.compound", tool), true);
		App.enableHelp(getRootPane(), "toolrun.htm");
		((JComponent) getContentPane()).setBorder(new EmptyBorder(4, 4, 4, 4));
		((BorderLayout) getContentPane().getLayout()).setVgap(10);
		getContentPane().add(new JLabel(msg), "North");

		JPanel p = new JPanel(new BorderLayout(2, 0));

		filename = new JTextField(40);
		// Pressing Enter in the field acts like OK.
		filename.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOk();
			}
		});
		p.add(filename, "Center");

		browse = new JButton(STR_BROWSE);
		browse.setMnemonic('B');
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				StickyFileChooser fileChooser = new StickyFileChooser(InputWizard.lastDirectory);
				fileChooser.setDialogTitle(InputWizard.STR_CHOOSE_INPUT);
				fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				// A tool providing filters gets all of them, none made the default; otherwise a
				// tool with a default MIME type gets one default filter for that type's
				// extensions; any other tool gets none.
				if (tool instanceof FileFiltersProvider)
				{
					Iterator<FileFilter> iter = ((FileFiltersProvider) tool).getFileFilters();
					while (iter.hasNext()) 
					{
						FileFilter foo = null;
						// An element that is not a FileFilter is logged and skipped, and the
						// remaining elements are still added.
						try
						{
							foo = iter.next();
						}
						catch (ClassCastException e)
						{
							AppLogger.logException(e);
						}
						if (foo != null)					
							fileChooser.addChoosableFileFilter(foo);
					}
				}
				else if (tool instanceof DefaultMIMETypeProvider)
				{
					MIMEType type = ((DefaultMIMETypeProvider) tool).getDefaultMIMEType();
					if (type != null) {
						String[] ext = type.getExtensions();
						if ((ext != null) && (ext.length > 0)) {
							FileFilter foo = new ExtensionFileFilter(ext, type.toString());
							fileChooser.addChoosableFileFilter(foo);
							fileChooser.setFileFilter(foo);
						}
					}
				}
				if (fileChooser.showOpenDialog(InputWizard.this) == JFileChooser.APPROVE_OPTION)
				{
					File file = fileChooser.getSelectedFile();
					// For a selected directory this stores the directory above it.
					InputWizard.this.lastDirectory = file.getParent();
					WebtoolApp.getWebtoolApp().getWebtoolPreferences().setLastInputWizardDirectory(InputWizard.this.lastDirectory);						
					filename.setText(file.toString());

				}
			}
		});
    // The two-argument add with a constraint name places Browse on the east side of the
    // BorderLayout.
    p.add(NL_EAST, browse);
    
    getContentPane().add(p, "Center");

    // Gives the text field focus whenever the dialog gains it.
    addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				filename.grabFocus();
			}

			public void focusLost(FocusEvent e) {
			}
		});

		display();
	}

	protected void onOk() {
		// Whitespace-only text counts as empty and keeps the dialog open.
		String text = filename.getText().trim();
		if (text.length() == 0) {
			AppLogger.showMessage(STR_PLEASE_ENTER_VALID, 0);
			return;
		}		
		// An existing file is used as a file, a directory as the batch of what it holds. Any other
		// text is treated as a URL.
		File file = new File(text);
		if (file.exists()) {
			usable = file.isDirectory() ? new DirCache(file) : new FileUsable(file);
		} else {
			try {
				String url = text;
				if (url.indexOf("://") < 0) {
					url = NL_HTTP + url;
				}
				URL theURL = new URL(url);
				usable = new URLUsable(theURL);
			} catch (MalformedURLException e) {
				// The dialog stays open so the user can correct the text.
				AppLogger.showMessage(WebtoolConstants.get("the.input.is.not.valid", text), 0);
				return;
			}
		}

		// Reached only when usable has been set; closing the modal dialog ends the constructor's
		// display() call.
		dispose();
	}

	/**
	 * Returns null unless onOk() accepted an input; without a console nothing is asked.
	 */
	public static ToolUsable getInput(Tool tool) {
		return getInput(tool, STR_PLEASE_SPECIFY_URL);
	}
	
	public static ToolUsable getInput(Tool tool, String msg) {
		// Without a console there is no owner for the dialog, so no input is requested.
		if (App.getAppConsole() == null) {
			return null;
		}
		InputWizard wizard = new InputWizard(tool, msg);	
		return wizard.usable;
	}
}
