/*
 * Shows a modal dialog where the user creates or edits one test for a form found on a web item.
 * The constructor builds a FormPanel, either for a new named test or for an existing one. It then
 * adds a row of buttons that depends on the mode, on whether a browser item was given, and on
 * whether the item's source can be submitted to. The Add/OK button runs addTest. That method may
 * first register a new site for the form's action URL, then creates a unique test, applies the
 * panel and closes the dialog. The static addNewTest helpers open the dialog in AUTO mode and wait
 * for it, since it is modal. They then either submit the chosen test with FormRunner, or move it
 * into a new BrowserItem. The skip buttons pass the user's choice to the FormUser.
 */
package webtool.form.gui;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.swing.SwingWorker;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.form.Form;
import webtool.form.FormData;
import webtool.form.FormRunner;
import webtool.form.FormTest;
import webtool.form.FormTestReader;
import webtool.gui.WebtoolConsole;
import webtool.path.BrowserItem;
import webtool.path.PathItem;
import webtool.path.PathUtil;
import webtool.site.DynamicItem;
import webtool.site.Location;
import webtool.site.ScanningEngineUser;
import webtool.site.ScriptItem;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebSite;
import webtool.site.gui.NewSiteUtil;

public class FormDialog extends JDialog
  implements FormPanelContainer
{
	private static final String STR_OK = WebtoolConstants.get ("ok");

	private static final String STR_ADD = WebtoolConstants.get ("add2");

	private static final String STR_COPY = WebtoolConstants.get ("copy");

	private static final String STR_IMPORT = WebtoolConstants.get ("import");

	private static final String STR_VIEW_PAGE =
		WebtoolConstants.get ("view.page");

	private static final String STR_SKIP = WebtoolConstants.get ("skip");

	private static final String STR_CANCEL = WebtoolConstants.get ("cancel");

	private static final String STR_CLOSE = WebtoolConstants.get ("close");

	private static final String STR_SKIP_FORM = WebtoolConstants.get ("skip.form");

	private static final String STR_SKIP_ALL = WebtoolConstants.get ("skip.all");

	private static final String STR_STOP_TRAINING = WebtoolConstants.get ("stop.training");

	private static final String STR_ERROR_IMPORTING_FILE =
		WebtoolConstants.get ("error.importing.file");

	private static final String NL_CENTER = "Center";

	private static final String NL_SOURCE_NULL = "Source is null!";

	private static final String NL_SOUTH = "South";

	private static final String NL_MAILTO = "mailto:";

	private static final String NL_ORIGIN_NULL = "Origin is null!";

	/**
	 * Dialog modes: EDIT labels the confirm button OK and hides Copy, while AUTO and TRAIN add
	 * Skip, Skip form and a skip-all or stop-training button.
	 */
	public static final int ADD = 1;

	public static final int AUTO = 2;

	public static final int EDIT = 3;

	public static final int TRAIN = 4;

	protected FormUser formUser;

	protected Form form;

	protected FormPanel panel;

	/**
	 * Set to true only after addTest has applied the panel; the static helpers read it through
	 * isOk to tell a confirmed dialog from a skipped one.
	 */
	protected boolean ok = false;

	protected WebItem item;

	/**
	 * addTest switches this to EDIT once it has created a test, so a second click after a failed
	 * apply reuses that test instead of creating another.
	 */
	protected int mode;

	protected String testName;

	protected JButton okButton;

	protected JButton browseButton;

	protected JButton skipButton;

	protected JButton skipThisFormButton;

	protected JButton doneButton;

	/**
	 * May be null; the import worker passes it to FormTestReader and refreshes its tree
	 * afterwards.
	 */
	protected BrowserItem browser;

	protected FormDialog (Console console, FormUser user,
		BrowserItem browserItem, WebItem origin, Form targetForm,
		String name, FormTest test, int dialogMode)
	{
		super (console, WebtoolConstants.get ("form.compound",
			targetForm.getName()), true);

		browser = browserItem; //may be null

		// With no test the panel starts a new test under the given name; otherwise it edits the
		// given test.
		if (test == null)
		{
			panel = new FormPanel (this, browserItem, origin, targetForm,
				name);
		}
		else
		{
			//Create a dialog to act as an edit test window
			if (browserItem != null)
			{
				AppLogger.firewall ("");
			}

			panel = new FormPanel (this, origin, targetForm, test);
		}

		formUser = user;
		mode = dialogMode;
		this.item = origin;
		this.form = targetForm;
		this.testName = name;

		getContentPane().add (panel, FormDialog.NL_CENTER);

		final JPanel buttonPanel = new JPanel();

		if (mode == FormDialog.EDIT)
		{
			okButton = new JButton (FormDialog.STR_OK);
			okButton.setMnemonic ('o');
		}
		else
		{
			okButton = new JButton (FormDialog.STR_ADD);
			okButton.setMnemonic ('a');
		}

		// Add the OK button only if WebTester was loaded from the web
		//the initial location may be null
		okButton.addActionListener (new ActionListener()
		{
			public void actionPerformed (final ActionEvent e)
			{
				addTest();
			}
		});

		// The source decides two things: whether Add/OK is shown at all, and whether the dismiss
		// button reads Skip/Cancel or Close. Submitting is offered only for an HTTP source or when
		// local paths are enabled.
		final Location source = item.getSource();

		if (source == null)
		{
			AppLogger.firewall (FormDialog.NL_SOURCE_NULL);
		}
		else if (source.hasHTTPConnection()
			|| WebtoolConsole.enableLocalPaths)
		{
			buttonPanel.add (okButton);
		}

		// Copy is offered only for a browser item outside EDIT mode. It is enabled only when a
		// matching static form with at least one test exists.
		if (browserItem != null && mode != FormDialog.EDIT)
		{
			final JButton copy = new JButton (FormDialog.STR_COPY);
			copy.addActionListener (new ActionListener()
			{
				public void actionPerformed (final ActionEvent e)
				{
					copyFormTests();
				}
			});

			buttonPanel.add (copy);

			final Form staticForm = findStaticForm();

			if (staticForm != null && staticForm.getNumTests() > 0)
			{
				copy.setEnabled (true);
			}
			else
			{
				copy.setEnabled (false);
			}

			// the import button is created but not added to the panel
			final JButton importButton = new JButton (FormDialog.STR_IMPORT);
			importButton.addActionListener (new ActionListener()
			{
				public void actionPerformed (final ActionEvent e)
				{
					importFormTests();
				}
			});
		}

		// View Page appears only for static or script items, or for path items whose browser item
		// is not path dependent.
		if (
			(item instanceof StaticItem)
			|| (item instanceof ScriptItem)
			|| (
				(
				(item instanceof PathItem)
				&& !((PathItem)item).getBrowserItem().isPathDependent()
				)
			)
		)

		{
			browseButton = new JButton (FormDialog.STR_VIEW_PAGE);
			browseButton.addActionListener (new ActionListener()
			{
				public void actionPerformed (final ActionEvent e)
				{
					item.browse();
				}
			});
			browseButton.setMnemonic ('v');

			buttonPanel.add (browseButton);
		}

		// The dismiss label is Skip in AUTO or TRAIN and Cancel in the other modes when the source
		// is submittable. It is Close when the source is null or cannot be submitted.
		if (source != null && (source.hasHTTPConnection()
			|| WebtoolConsole.enableLocalPaths))
		{
			if (mode == FormDialog.AUTO || mode == FormDialog.TRAIN)
			{
				skipButton = new JButton (FormDialog.STR_SKIP);
				skipButton.setMnemonic ('s');
			}
			else
			{
				skipButton = new JButton (FormDialog.STR_CANCEL);
				skipButton.setMnemonic ('c');
			}
		}
		else
		{
			skipButton = new JButton (FormDialog.STR_CLOSE);
			skipButton.setMnemonic ('c');
		}

		skipButton.addActionListener (new ActionListener()
		{
			public void actionPerformed (final ActionEvent e)
			{
				skip();
			}
		});

		buttonPanel.add (skipButton);

		// add Train buttons
		if ((mode == FormDialog.AUTO || mode == FormDialog.TRAIN)
			&& formUser != null)
		{
			skipThisFormButton = new JButton (FormDialog.STR_SKIP_FORM);
			skipThisFormButton.addActionListener (new ActionListener()
			{
				public void actionPerformed (final ActionEvent e)
				{
					skipThisForm();
				}
			});
			skipThisFormButton.setMnemonic ('f');

			buttonPanel.add (skipThisFormButton);

			if (mode == FormDialog.AUTO)
			{
				doneButton = new JButton (FormDialog.STR_SKIP_ALL);
				doneButton.setMnemonic ('l');
			}
			else
			{
				doneButton = new JButton (FormDialog.STR_STOP_TRAINING);
				doneButton.setMnemonic ('t');
			}

			doneButton.addActionListener (new ActionListener()
			{
				public void actionPerformed (final ActionEvent e)
				{
					skipAll();
				}
			});

			buttonPanel.add (doneButton);
		}

		// Hook for subclasses to append buttons before the panel is placed and the dialog is
		// packed.
		addExtraButtons (buttonPanel);

		getContentPane().add (buttonPanel, FormDialog.NL_SOUTH);

		// Packing first gives the preferred size; reduceSize then clamps it before the dialog is
		// centred.
		pack();

		reduceSize();

		WebtoolApp.centerDialog (this);
	}

	protected void addExtraButtons (final JPanel p)
	{
		// do nothing
	}

	/**
	 * Keeps each dimension at least 100 pixels smaller than the screen. For example, on a 1280x800
	 * screen a packed size of 1300x600 becomes 1180x600.
	 */
	protected void reduceSize()
	{
		final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		final int sw = screen.width;
		final int sh = screen.height;
		int w = getSize().width;
		int h = getSize().height;

		if (w > sw - 100)
		{
			w = sw - 100;
		}

		if (h > sh - 100)
		{
			h = sh - 100;
		}

		setSize (new Dimension (w, h));
	}

	/* adds test with a name if it is possible, then applies the
	* panel and closes the dialog on success.*/
	protected void addTest()
	{
		boolean okToAdd = true;

		// Only new tests need an action check and a fresh test; in EDIT mode the panel already
		// holds its test.
		if (mode != FormDialog.EDIT)
		{
			final String action = form.getAction();

			if (action != null)
			{
				try
				{
					final ScanningEngineUser user = item.getScanningEngineUser();
					final URL url = new URL (new URL (item.getURL()), action);

					// mailto actions are allowed without any site lookup.
					if (StringUtil.startsWithIgnoreCase (url.toString(),
							FormDialog.NL_MAILTO))
					{
						okToAdd = true;
					}
					else if (user != null && user.lookup (url) == null)
					{
						okToAdd = false;
						final WebSite site =
							NewSiteUtil.createNewSite (url.toString(), true,
								user);

						if (site != null)
						{
							// A loading depth of -1 on the item's site carries over. Otherwise the
							// new site loads one level less than the item's depth, so depth 3
							// gives 2.
							if (item.getSite().getLoadingDepth() == -1)
							{
								site.setLoadingDepth (-1);
							}
							else
							{
								site.setLoadingDepth (item.getDepth() - 1);
							}

							okToAdd = true;
							form.updateType();
						}
					}
				}
				catch (final MalformedURLException mue)
				{
					AppLogger.logException (mue);
				}
			}

			if (okToAdd)
			{
				// The panel is pointed at the stored test that lookupId returns for the new one.
				// The mode becomes EDIT so this step runs at most once.
				final FormTest ft = form.createUniqueTest (testName);
				panel.test = form.lookupId (ft);
				mode = FormDialog.EDIT;
			}
		}

		// If apply fails the dialog stays open, and ok stays false.
		if (okToAdd && panel.apply (true))
		{
			ok = true;
			close();
		}
	}

	//in the context of adding new tests
	//returns a test for the purposes of submitting
	//OR null if no test was requested
	public FormTest getFormTest()
	{
		return panel.getTest();
	}

	protected void skip()
	{
		close();
	}

	protected void skipThisForm()
	{
		// formUser is non-null here because this button is only built when a FormUser was given.
		formUser.addFormToSkip (form);
		close();
	}

	protected void skipAll()
	{
		formUser.setSkipAllForms();
		close();
	}

	public void close()
	{
		setVisible (false);
		dispose();
	}

	public boolean isOk()
	{
		return ok;
	}

	/**
	 * FormPanelContainer callback; it behaves exactly like pressing Add/OK.
	 */
	public void submit()
	{
		addTest();
	}

	/**
	 * Passing a null user means the dialog shows no Skip form or skip-all buttons.
	 */
	public static WebItem[] addNewTest (final WebItem item, final Form form)
	{
		return addNewTest (null, item, form);
	}

	public static BrowserItem addNewTest (final BrowserItem bi,
		final Form form)
	{
		return addNewTest (null, bi, form);
	}

	public static WebItem[] addNewTest (final FormUser user, final WebItem origin,
		final Form form)
	{
		// setVisible blocks until the modal dialog closes, so the result here is final. It is null
		// for a null origin, a skipped dialog, a missing test or a submit error.
		final FormDialog dialog = addNewTest (user, null, origin, form);

		if(dialog!=null && dialog.isOk()){
			final FormTest test = dialog.panel.getTest();

			if (test == null)
			{
				AppLogger.firewall ("");

				return null;
			}
			else
			{
				try
				{
					final FormRunner runner = new FormRunner();
					final WebItem[] items = runner.submit (origin, form, test);

					if (items != null)
					{
						// Dynamic items update the console themselves; any other item refreshes
						// its parent's path in the application console.
						for (int i = 0; i < items.length; i++)
						{
							if (items[i] instanceof DynamicItem)
							{
								((DynamicItem)items[i]).updateConsole();
							}
							else
							{
								items[i].getParent().refreshPath (WebtoolApp
									.getWebtoolApp().getWebtoolConsole());
							}
						}

						return items;
					}

					return items;
				}
				catch (final IOException e)
				{
					AppLogger.logException (e);
				}
				catch (final InterruptedException e)
				{
					AppLogger.logException (e);
				}

				return null;
			}
		}

		return null;
	}

	public static BrowserItem addNewTest (final FormUser user,
		final BrowserItem base, final Form form)
	{
		// The origin comes from base.getOrigin(form). On OK, the chosen test is moved into a new
		// BrowserItem built from base, and that item is returned.
		final FormDialog dialog =
			addNewTest (user, base, base.getOrigin (form), form);

		if (dialog != null && dialog.isOk())
		{
			final FormTest test = dialog.panel.getTest();
			final BrowserItem bi = new BrowserItem (base);
			bi.stealTest (form, test);

			return bi;
		}

		return null;
	}

	public static FormDialog addNewTest (final FormUser user, final BrowserItem base,
		final WebItem origin, final Form form)
	{
		// A null origin is reported and no dialog is shown.
		if (origin == null)
		{
			AppLogger.firewall (FormDialog.NL_ORIGIN_NULL);

			return null;
		}
		else
		{
			final Console console = App.getApp().getConsole();
			// The unique name is derived from base, which may be null in the WebItem overloads.
			final String name = form
				.getUniqueTestName (base);
			final FormDialog dialog =
				new FormDialog (console, user,
					base, origin, form, name, null, FormDialog.AUTO);
			dialog.setVisible (true);

			return dialog;
		}
	}

	/**
	 * Only path items qualify. The method searches the "formdata" of the path item's closest item
	 * for a form with the same name that this form matches. It returns the first such form, or
	 * null.
	 */
	private Form findStaticForm()
	{
		if (item instanceof PathItem)
		{
			final WebItem closest = ((PathItem)item).getClosestItem();

			if (closest != null)
			{
				final FormData fd = (FormData)closest.getData ("formdata");

				if (fd != null)
				{
					for (final Iterator it = fd.iterator(); it.hasNext();)
					{
						final Form f = (Form)it.next();

						if (
							StringUtil.equals (f.getName(), form.getName())
							&& form.matches (f)
						)
						{
							return f;
						}
					}
				}
			}
		}

		return null;
	}

	private void copyFormTests()
	{
		final Form f = findStaticForm();

		// The check is repeated because the Copy button's enabled state was computed once, in the
		// constructor.
		if (f == null || f.getNumTests() == 0)
		{
			return;
		}

		//do the actual copying
		new CopyTestDialog (this, f);
	}

	/**
	 * Asks for a file in the preferred export format; a null file ends the import. The dialog
	 * closes before parsing starts, and a progress dialog tracks the worker. The progress dialog
	 * is closed in finished, whatever the outcome.
	 */
	private void importFormTests()
	{
		final WebtoolPreferences pref =
			WebtoolApp.getWebtoolApp().getWebtoolPreferences();
		final int type = pref.getExportPreference();
		final File file = MultipleFormPanel.getFile (this, true, type);

		if (file == null)
		{
			return;
		}

		close();

		final TestImportProgressDialog tipd =
			new TestImportProgressDialog (file.getName());
		final SwingWorker worker = new SwingWorker()
		{
			public Object construct()
			{
				tipd.attachWorker (this);

				if (item == null)
				{
					return null;
				}

				final FormTestReader ftr =
					new FormTestReader (item.getProject(), browser, item,
						form);
				Vector tests = null;

				try
				{
					tests = ftr.parse (file);
				}
				catch (final IOException ioe)
				{
					// Some IOExceptions carry no message, so the generic error text is used for
					// those.
					if (ioe.getMessage() == null)
					{
						AppLogger.showMessage (FormDialog.STR_ERROR_IMPORTING_FILE,
							0);
					}
					else
					{
						AppLogger.showMessage (WebtoolConstants.get
							("error.importing.file.compound",
								ioe.getMessage()),
							0);
					}
				}

				// After a parse failure tests is null and the tree is left untouched.
				if (tests == null)
				{
					return null;
				}

				// The tree refresh is posted with invokeLater so it runs on the event dispatch
				// thread.
				SwingUtilities.invokeLater (new Runnable()
				{
					public void run()
					{
						PathUtil.updateTree (browser);
					}
				});

				return null;
			}

			public void finished()
			{
				tipd.close();
			}
		};

		worker.start();
	}
}
