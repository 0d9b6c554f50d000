package webtool.loadtest;

import com.ellelia.file.RecentFilesProvider;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.ThreadUtil;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.FileCreator;
import webtool.gui.PrepareWizard;
import webtool.project.ProjectCreator;
import webtool.test.TestCreator;
import webtool.test.TestPlugIn;

/**
 * Prepares or creates Load Test Config (SITE) files.
 */
public class LoadTestWizard extends PrepareWizard
{
	private static final String STR_LOAD_TEST_WIZARD = WebtoolConstants.get ("load.test.wizard");
	private static final String STR_WHAT_DO_YOU = WebtoolConstants.get ("what.do.you.want2");
	private static final String STR_PROJECTS = WebtoolConstants.get("projects");
	private static final String STR_SITE_PROJECT_FILES = WebtoolConstants.get("site.project.files");
	
	/**
	 * Default constructor.
	 */
	public LoadTestWizard()
	{
		super(STR_LOAD_TEST_WIZARD, STR_WHAT_DO_YOU);
	}
	
	
	/**
	 * Get the Recent File Providers relevant to this application.
	 * @return A <code>Vector</code> of <code>RecentFilesProvider</code>s.
	 */
	public Vector getRecentFileProviders()
	{
		// Keeps only providers whose category equals the localized projects label.
		Vector providers = new Vector();
		Iterator it = app.getFeatures ();
		while (it.hasNext ())
		{
			Object o = it.next ();
			if (o instanceof RecentFilesProvider)
			{
				RecentFilesProvider provider = (RecentFilesProvider)o;
				if (provider.getRecentCategory(true).equals(STR_PROJECTS))
				{
					providers.add (provider);
				}
			}
		}
		return providers;
	}
	
	
	/**
	 * Answers a vector of file filters for recent files, this includes filedialog filters.
	 * @return vector of file filters
	 */
	public Vector getFileFilters()
	{
		Vector filters = new Vector();
		// The site/project filter is added first, and only when the application name differs from
		// the one checked here.
		if (!app.getName().equals("SOAtest"))
			filters.add(new ExtensionFileFilter(new String[] {"wkj", "site"}, STR_SITE_PROJECT_FILES));
		Iterator it = app.getFeatures ();
		while (it.hasNext ())
		{
			Object obj = it.next();
			if (obj instanceof TestPlugIn)
			{
				TestPlugIn o = (TestPlugIn)obj;
				Vector v = o.getFileFilters();
				if (v != null)
				{
					Iterator it2 = v.iterator();
					while (it2.hasNext())
					{
						// Plug-in filter vectors must hold only ExtensionFileFilter instances, or
						// the cast throws.
						ExtensionFileFilter f = (ExtensionFileFilter) it2.next();
						filters.add(f);
					}
				}
			}
		}
		return filters;
	}
	
	
	/**
	 * Answers a vector of PlugIn instances that are FileCreators.
	 * @return vector of PlugIn instances that create project files.
	 */
	public Vector getFileCreators()
	{
		Vector creators = new Vector();
		Iterator it = app.getFeatures ();
		while (it.hasNext ())
		{
			Object o = it.next ();
			// A feature must be a FileCreator and also a project or test creator.
			if (o instanceof FileCreator && (o instanceof ProjectCreator || o instanceof TestCreator))
			{
				creators.add(o);
			}
		}
		return creators;
	}


	/**
	 * Polls every 500 ms until the wizard is done. It must not run on the event thread: the wizard
	 * is shown by invokeLater there, so the loop would never end.
	 */
	public static Object getTarget() throws InterruptedException
	{		
		final LoadTestWizard wizard = new LoadTestWizard();
		
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				wizard.setVisible(true);
			}
		});
				
		while(!wizard.isDone())
		{
			ThreadUtil.sleep(500);
		}
		return wizard.target;
	}
	
	/**
	 * When isMelriRix() is false, the project creator wizard runs on its own thread, so this
	 * returns at once.
	 */
	protected void doNewWithoutURL()
	{
		if (WebtoolApp.isMelriRix ())
		{
			super.doNewWithoutURL();
		}
		else
		{
			// Start the wizard on an independent thread.
			new Thread()
			{
				public void run ()
				{
					new LoadTestProjectCreator().doWizard();
				}
			}.start ();
		}
	}
}
