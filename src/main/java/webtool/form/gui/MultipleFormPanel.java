/*
 * Shows a combo box of a page's forms, a list of the chosen form's tests, and buttons to add,
 * delete, edit, import and export those tests. The combo box listener calls switchTo, which
 * replaces currentForm and origin and rebuilds the list. Every button handler then works on
 * whichever form is current, so currentForm is state shared by all handlers. After the add, delete
 * and import handlers change tests, the list model is rebuilt from the form by getNameList rather
 * than edited in place. Button enablement comes from setButtonState, switchTo and setEnabled,
 * which combine the list selection with the form's allowTests and getFlagDontAddTests; lock and
 * unlock both go through setEnabled.
 */
package webtool.form.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.swing.StickyFileChooser;
import com.ellelia.swing.SwingWorker;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.form.Form;
import webtool.form.FormTest;
import webtool.form.FormTestReader;
import webtool.path.PathItem;
import webtool.site.SiteLookupResult;
import webtool.site.StaticItem;
import webtool.site.WebItem;

/*
 * Allows user to manage tests for multiple forms per page.
 */
public class MultipleFormPanel
	extends JPanel
	implements Lockable
{
	/**
	 * The STR_ labels are looked up once, through WebtoolConstants, when the class loads.
	 */
	private final static String STR_FORM = 
			WebtoolConstants.get("form3"); //NON-NLS-1
	private final static String STR_ADD =   
			WebtoolConstants.get("add2"); //NON-NLS-1
	private final static String STR_VIEW =  
			WebtoolConstants.get("view"); //NON-NLS-1
	private final static String STR_DELETE = 
			WebtoolConstants.get("delete"); //NON-NLS-1
	private final static String STR_EDIT = 
			WebtoolConstants.get("edit"); //NON-NLS-1
	private final static String STR_IMPORT =  
			WebtoolConstants.get("import"); //NON-NLS-1
	private final static String STR_EXPORT = 
			WebtoolConstants.get("export"); //NON-NLS-1
	private final static String STR_IMPORT_FORM_TEST = 
			WebtoolConstants.get("import.form.test"); //NON-NLS-1
	private final static String STR_EXPORT_FORM_TEST  = 
			WebtoolConstants.get("export.form.test.as"); //NON-NLS-1
	private final static String STR_EXPORT_FORM_TEST2 = 
			WebtoolConstants.get("export.form.test.as2"); //NON-NLS-1
	private final static String STR_COMMA_SEPARATED_VALUES = 
			WebtoolConstants.get("comma.separated.values"); //NON-NLS-1
	private final static String STR_XML_FILES = 
			WebtoolConstants.get("xml.files"); //NON-NLS-1
	private final static String STR_ERROR_IMPORTING_FILE = 
			WebtoolConstants.get("error.importing.file"); //NON-NLS-1
	/**
	 * The NL_ strings are fixed, non-translated values: the key, the BorderLayout positions and
	 * the two file extensions.
	 */
	private static final String NL_MFPREFRESH = "MFPREFRESH"; //$NON-NLS-1$
	private static final String NL_WEST = "West"; //$NON-NLS-1$
	private static final String NL_CENTER = "Center"; //$NON-NLS-1$
	private static final String NL_NORTH = "North"; //$NON-NLS-1$
	private static final String NL_SOUTH = "South"; //$NON-NLS-1$
	private static final String NL_CSV = "csv"; //$NON-NLS-1$
	private static final String NL_XML = "xml"; //$NON-NLS-1$
	
	public static final String MFPREFRESH = NL_MFPREFRESH;
	
	
	
	
	/**
	 * The add, import and edit paths all return early when origin is null.
	 */
	WebItem defaultOrigin;
	WebItem origin;
	// defaultOrigin is the owner of this panel and conveyed in constructor.
	// origin is set through getOrigin(), which currently returns defaultOrigin.
	Form currentForm;
	
	/**
	 * Holds the current form's FormTest objects, with list index i matching test index i in the
	 * form; delete and export rely on that match.
	 */
	JList list;
	JButton del, edit, importTest, exportTest;
	JButton add;

	/**
	 * someForms must hold at least one Form, since elementAt(0) throws on an empty Vector; that
	 * first form matches the combo box's initial selection.
	 */
	public MultipleFormPanel(Window parent, WebItem someItem, Vector someForms) {
		super(new BorderLayout());
		defaultOrigin = someItem;
		currentForm = (Form) someForms.elementAt(0);
		// Currently always returns defaultOrigin
		origin = getOrigin(currentForm); 
		// Form selection display
		JPanel p = new JPanel(new BorderLayout());
		p.add(NL_WEST, new JLabel(STR_FORM));
		JComboBox box = new JComboBox(someForms);
		// The following controls change in current form as user chooses another
		box.addItemListener(new ItemListener() {
			// A change of choice fires a DESELECTED event for the old form and a SELECTED event
			// for the new one; the old form equals currentForm, so switchTo ignores it.
			public void itemStateChanged(ItemEvent e) {
				Form f = (Form) e.getItem();
				switchTo(f);
			}
		});
		p.add(NL_CENTER, box);
		add(NL_NORTH, p);
		
		// Add list of existing tests
		list = new JList(getNameList(currentForm));
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// Skips the interim events fired while a selection is still being dragged.
				if (!event.getValueIsAdjusting()) 
					setButtonState();
			}
		});
		list.addMouseListener(new MouseAdapter() { // <Double-left-click> 
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// locationToIndex returns -1 for an empty list, and otherwise the nearest row,
					// so a double-click below the last row edits the last test.
					int loc = list.locationToIndex(e.getPoint());
					if (loc >= 0) {
						ListModel model = list.getModel();
						editTest((FormTest) model.getElementAt(loc));
					}
				}
			}
		});
		JScrollPane scroll = new JScrollPane(list);
		add(NL_CENTER, scroll);
		
		// Add operation buttons for tests list
		
		p = new JPanel();
		// Add new test button
		if (defaultOrigin.getSource().hasHTTPConnection()) {
			add = new JButton(STR_ADD);
			add.setMnemonic('a');
		}
		else {
			add = new JButton(STR_VIEW);
			add.setMnemonic('v');
		}
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					
				boolean flagLimitExceeded = false;
				if (origin == null)
					return;

				// Look up the item targeted by the form action to check
				// the script item limit
				SiteLookupResult siteLookupResult = new SiteLookupResult(origin);
				// A null or empty action skips the lookup, and a malformed URL is only logged, so
				// the handler continues with whatever item the result already holds.
				try	{
					String formAction = currentForm.getAction();
					if ((formAction != null) && (formAction.length() > 0)) {
						siteLookupResult.lookup(origin, 
								origin.getSite().getRoot(), formAction);
					}
				}
				catch (MalformedURLException exception)	{
					AppLogger.logException(exception);
				}

				StaticItem staticItemTarget = siteLookupResult.getItem();
				if (staticItemTarget != null) {
					/*
					 * Reject invocation if maximum test limit exceeded
					 */
					if (staticItemTarget.checkLimitOfScriptItems()) {
						flagLimitExceeded = true;
					}
				}
				// When the limit is hit, the message shows the configured total in place of
				// opening the dialog.
				if (flagLimitExceeded) {
					int limitValue = AppPreferenceProvider.getScanningPreferenceProvider().getTotalScriptItemsLimit();
					AppLogger.showMessage(WebtoolConstants.get( "cant.add.another.compound", String.valueOf(limitValue) ), 1); // NON-NLS
				}
				else if (FormDialog.addNewTest(origin, currentForm) != null) {
					list.setModel(getNameList(currentForm));
				}
			}
		});
		// Same rule as in switchTo and setEnabled: add is on only when the form allows tests and
		// does not carry the don't-add flag.
		if (currentForm.getFlagDontAddTests()) {
			add.setEnabled(false); // Always disabled.
		}
		else {
			add.setEnabled(currentForm.allowTests());
		}
		p.add(add);
		
		
		// Add delete button
		del = new JButton(STR_DELETE);
		del.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				// Removes from the highest index down so that earlier removals do not shift rows
				// still to be visited; with rows 1 and 3 of 5 selected, row 3 goes first, then row
				// 1.
				for (int i = currentForm.getNumTests() - 1; i >= 0; i--) {
					if (list.isSelectedIndex(i)) {
						currentForm.removeSingleTest(i);
					}
				}
				// Replacing the model also drops the selection, so setButtonState then turns
				// delete, edit and export off.
				list.setModel(getNameList(currentForm));
				setButtonState();
			}
		});
		del.setEnabled(false);
		p.add(del);

		// Add "edit test" button
		edit = new JButton(STR_EDIT);
		edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				// getSelectedValue gives the first selected test; the button is only enabled when
				// exactly one row is selected.
				if (currentForm.allowTests()) {
					editTest((FormTest) list.getSelectedValue());
				}
			}
		});
		edit.setEnabled(false);
		p.add(edit);

		// A path item is not expected as origin here
		if (origin instanceof PathItem) {
			AppLogger.firewall("");
		}

		// Add "import tests" button
		importTest = new JButton(STR_IMPORT);
		importTest.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				WebtoolPreferences pref = 
						WebtoolApp.getWebtoolApp().getWebtoolPreferences();
				// The stored export preference picks the filter the chooser starts with, and
				// getFile stores the filter the user ends up choosing.
				int type = pref.getExportPreference();
				File f = getFile(MultipleFormPanel.this, true, type);
				if (f != null) {
					importFormTests(f);
				}
			}
		});
		importTest.setEnabled(currentForm.allowTests());
		p.add(importTest);
		
		// Add "export tests" button
		exportTest = new JButton(STR_EXPORT);
		exportTest.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				// Collects the selected tests in ascending index order, and does nothing when no
				// row is selected.
				int ids[] = list.getSelectedIndices();
				if ((ids == null) || (ids.length <= 0)) {
					return;
				}
				Vector tests = new Vector();
				for (int i = 0; i < ids.length; i++) {
					tests.add(currentForm.getFormTest(ids[i]));
				}
				
				JDialog dlg;
				// The dialog is attached to the parent only when that parent is a JDialog;
				// otherwise the constructor without an owner is used.
				if (parent instanceof JDialog) {
					dlg = new ExportSelectionDialog((JDialog)parent, currentForm, tests);
				}
				else {
					dlg = new ExportSelectionDialog(currentForm, tests);
				}
				dlg.setVisible(true);
				
			}
		});
		exportTest.setEnabled(false);
		p.add(exportTest);
				
		add(NL_SOUTH, p);
	}
	

	// type: 0 = XML, 1 = CSV
	static File getFile(Component parent, boolean open, int type) {
		// Any type other than 0 or 1 is reset to 0, so the rest of the method only has to handle
		// those two values.
		if ((type!= 1) &&
		(type!= 0)) {
			AppLogger.firewall("");
			type = 0; //NON-NLS-1
		}
		JFileChooser fc = new StickyFileChooser();
		String title = null;
		// An open dialog always uses the import title, whatever the type; a save dialog uses the
		// title for that type.
		if (open) {
			title = STR_IMPORT_FORM_TEST;
		} else {
			switch (type) {
				case 0:
					title = STR_EXPORT_FORM_TEST2;
					break;
				case 1:
					title = STR_EXPORT_FORM_TEST;
					break;
				default:	//do nothing
			}
		}
		fc.setDialogTitle(title);
		FileFilter csv = new ExtensionFileFilter( NL_CSV,
				STR_COMMA_SEPARATED_VALUES );
		FileFilter xml = new ExtensionFileFilter( NL_XML,
				STR_XML_FILES );
		// An open dialog offers both filters, while a save dialog offers only the one for the
		// type; either way the type's filter is preselected, e.g. saving with type 1 shows only
		// the CSV filter.
		if (open || (type == 1)) {
			fc.addChoosableFileFilter( csv );
		}
		if (open || (type == 0)) {
			fc.addChoosableFileFilter( xml );
		}
		switch (type) {
			case 0: 
				fc.setFileFilter( xml );
				break;
			case 1: 
				fc.setFileFilter( csv );
				break;
			default:	// do nothing
		}
		int ret;
		if (open) {
			ret = fc.showOpenDialog(parent);
		}
		else {
			ret = fc.showSaveDialog(parent);
		}
		if (ret == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			if (open) {
				FileFilter ff = fc.getFileFilter();
				WebtoolPreferences pref = 
						WebtoolApp.getWebtoolApp().getWebtoolPreferences();
				// Compares by identity with the two filters built in this call, so choosing any
				// other filter leaves the preference unchanged.
				if (ff == csv) {
					pref.setExportPreference(
							1);
				}
				else if (ff == xml) {
					pref.setExportPreference(
							0);
				}
			}
			else {
				// A saved name gets the type's extension added when it lacks one.
				switch (type) {
					case 0: // NON-NLS-1
						file = FileUtil.addMissingExtension(file, NL_XML, false);
						break;
					case 1: // NON-NLS-1
						file = FileUtil.addMissingExtension(file, NL_CSV, true);
						break;
					default: // do nothing
				}
			}
			// Returns null when the dialog is cancelled or closed.
			return file;
		} else {
			return null;
		}
	}

	void importFormTests(final File file) {
		if (file == null) {
			return;
		}
		TestImportProgressDialog tipd = 
				new TestImportProgressDialog(file.getName());
				// construct parses the file on the worker while the progress dialog is shown;
				// finished then closes the dialog and rebuilds the list from currentForm, and it
				// also runs after the early return for a null origin.
				SwingWorker worker = new SwingWorker() {
			public Object construct() {
				tipd.attachWorker(this);
				if (origin == null) {
					return null;
				}
				FormTestReader ftr = 
						new FormTestReader(origin.getProject(), null, 
								origin, currentForm);
				Vector tests = null;
				try {
					tests = ftr.parse(file);
				}
				catch (IOException ioe) {
					// An IOException without a message gets the generic error text; otherwise the
					// message is included in the compound text.
					if (ioe.getMessage() == null) {
						AppLogger.showMessage(STR_ERROR_IMPORTING_FILE, 
								0);
					}
					else {
						AppLogger.showMessage(
						WebtoolConstants.get("error.importing.file.compound", 
						ioe.getMessage()), 0);
					}
				}
				if (tests == null) {
					return null;
				}
				return null;
			}

			public void finished() {
				tipd.close();
				list.setModel(getNameList(currentForm));
			}
		};
		worker.start();
	}
	
	private void switchTo(Form f) {
		// Works by identity, so choosing the form already shown does nothing.
		if (f != currentForm) {
			currentForm = f;
			origin = getOrigin(currentForm);
			list.setModel(getNameList(f));
			// While the application is locked the buttons are left disabled; the new form's
			// settings are applied by setEnabled on unlock.
			if ( ! App.isAppLocked() ) {
				// The new model has no selection, so delete and edit start off.
				del.setEnabled(false);
				edit.setEnabled(false);
				add.setEnabled(!currentForm.getFlagDontAddTests() &&
						currentForm.allowTests());
				importTest.setEnabled(currentForm.allowTests());
			}
		}
	}
	
	void setButtonState() {
		// Any selection enables delete, and export if the form allows tests; edit needs exactly
		// one row, e.g. two selected rows leave delete and export on but edit off.
		int[] items = list.getSelectedIndices();
		if (items.length > 0) {
			del.setEnabled(true);
			exportTest.setEnabled(currentForm.allowTests());
		}
		else {
			del.setEnabled(false);
			exportTest.setEnabled(false);
		}
		if (items.length == 1) {
			edit.setEnabled(currentForm.allowTests());
		}
		else {
			edit.setEnabled(false);
		}
	}

	DefaultListModel getNameList(Form f) {
		// Each call builds a new model from the form's tests in index order, and the list shows
		// each test through its toString.
		DefaultListModel dlm = new DefaultListModel();
		for (int i = 0; i < f.getNumTests(); i++) {
			dlm.addElement(f.getFormTest(i));
		}
		return dlm;
	}


	public void cleanup() {
	}

	public void apply() {
	}

	private WebItem getOrigin(Form form)
	{
		return defaultOrigin;
	}
	
	void refresh() {
		// The selection is cleared first, so the model is rebuilt from the current form with no
		// row selected.
		list.clearSelection();
		list.setModel(getNameList(currentForm));
	}
	
	void editTest(FormTest test) {
		if (origin == null) {
			return;
		}
		Console console = App.getAppConsole();
		// isOk is read right after setVisible returns. On OK the list is only revalidated, keeping
		// the same FormTest objects in the model.
		FormDialog fd = new FormDialog(console, null, 
				null, origin, currentForm, test.getName(), test, 
				3);
		fd.setVisible(true);
		if (fd.isOk()) {
			list.revalidate();
		}
	}

	public void lock() {
		setEnabled(false);
	}
	

	public void unlock() {
		setEnabled(true);
	}
	

	
	
	/**
	 * Enabling does not turn everything on: add, import and the selection-based buttons are
	 * recomputed from the form's flags and the selection. Disabling turns all five buttons and the
	 * list off.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		list.setEnabled(b);
		if (b) {
			add.setEnabled(!currentForm.getFlagDontAddTests() &&
					currentForm.allowTests());
			importTest.setEnabled(currentForm.allowTests());
			setButtonState();
		}
		else {
			add.setEnabled(b);
			importTest.setEnabled(b);
			del.setEnabled(b);
			edit.setEnabled(b);
			exportTest.setEnabled(b);
		}
	}
	
}
