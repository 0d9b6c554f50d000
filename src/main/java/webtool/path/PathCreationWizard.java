/*
 * Dialog that hosts PathCreationPanel and, on OK, runs path creation with the options entered.
 * Construction gathers the project's sites that have an HTTP connection (or every site when local
 * paths are enabled), builds the panel around a new PathCreationConfigs, and calls display. The
 * static createPaths methods must be called off the Swing event thread: they show the dialog
 * through invokeLater and then block, polling done every 500 ms. getAnchors and getAnchorsVector
 * collect anchor names for the panel's URL combo.
 */
package webtool.path;

import com.ellelia.app.App;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.ThreadUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.WebtoolConsole;
import webtool.project.WebProject;
import webtool.site.AuxDataVector;
import webtool.site.ScriptItem;
import webtool.site.WebItem;
import webtool.site.WebSite;

public
class PathCreationWizard extends OkCancelDialog
{
	private static final String STR_PATH_CREATION_WIZARD = WebtoolConstants.get("path.creation.wizard");
	/**
	 * It is written on the Swing thread in onCancel and read by the polling loop in startWizard on
	 * another thread, so it is volatile.
	 */
	volatile boolean done = false;
	WebtoolApp app;
	WebProject project;
	WebSite site;
	Vector sites;
	PathCreationPanel mainPanel;
	
	//
	//	dlg
	//
	public PathCreationWizard() {
		this(App.getAppConsole());
	}
	
	public PathCreationWizard(Dialog owner)
	{
		super(owner, STR_PATH_CREATION_WIZARD);
		initComponents();
	}
	
	public PathCreationWizard(Frame owner)
	{
		super(owner, STR_PATH_CREATION_WIZARD);
		initComponents();
	}
		
	private void initComponents()
	{
		app = WebtoolApp.getWebtoolApp();
		project = app.getProject();
		sites = new Vector();
		Iterator it = project.getSites();
		while (it.hasNext()) {
			WebSite site = (WebSite)it.next();
			if (site.getSource().hasHTTPConnection() ||
				WebtoolConsole.enableLocalPaths) {
				
				sites.add(site);
			}
		}
		mainPanel = new PathCreationPanel(sites,
			new PathCreationConfigs());
		getContentPane().add("Center", mainPanel);
		display();
	}
	
	protected void doit()
	{
		pack();
		adjustSize();
		App.centerDialog(this);
	}
	
	protected void onOk()
	{
		// apply must run first, because the configs hold the widget values only after it copies
		// them.
		mainPanel.apply();
		PathCreationConfigs.runPathCreation(mainPanel.getConfigs(), this);
		super.onOk();
	}
	
	protected void onCancel()
	{
		done = true;
		super.onCancel();
	}
	
	//
	//	static call
	//
	public static void createPaths()
	{
		SwingUtil.assertNotSwingThread();

		final PathCreationWizard wizard = new PathCreationWizard();
		startWizard(wizard);

	}
	
	public static void createPaths(Dialog owner)
	{
		SwingUtil.assertNotSwingThread();
		final PathCreationWizard wizard = new PathCreationWizard(owner);
		startWizard(wizard);
	}
	
	private static void startWizard(final PathCreationWizard wizard) {
		// A wizard already marked done is not shown, and the caller returns at once.
		if (wizard.done) return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				wizard.setVisible(true);
			}
		});
		// this isn't used from the Swing event thread
		while(!wizard.done) {
			ThreadUtil.sleep(500);
		}
	}
	
	public static DefaultComboBoxModel getAnchors(WebSite site) {
		return new DefaultComboBoxModel(getAnchorsVector(site));
	}
	
	/**
	 * Walks every element of the site and its script arguments, keeping the display string of each
	 * item with anchor data. A leading "./" is stripped, so "./index.html" becomes "index.html".
	 * Repeated strings are all kept.
	 */
	public static Vector getAnchorsVector(WebSite site) {
		Vector vect = new Vector();
		Enumeration elems = site.allElements();
		while(elems.hasMoreElements()) {
			WebItem item = (WebItem)elems.nextElement();
			if (item.getData("anchor") != null) {
				String str = item.displayString();
				if (str.startsWith("./")) {
					str = str.substring("./".length());
				}
				vect.addElement(str);
			}
			AuxDataVector scriptArgs = item.getScriptArgs();
			if (scriptArgs != null) {
				Iterator it = scriptArgs.iterator();
				while(it.hasNext()) {
					ScriptItem item2 = (ScriptItem)it.next();
					if (item2.getData("anchor") != null) {
						String str = item2.displayString();
						if (str.startsWith("./")) {
							str = str.substring("./".length());
						}
						vect.addElement(str);
					}
				}
			}
		}
		return vect;
	}
}
