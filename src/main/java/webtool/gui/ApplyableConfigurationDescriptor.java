package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.app.Preferences;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.LockableScroll;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import webtool.app.TabDescriptor;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

/**
 * Adapts a TabDescriptor; name and key are both the descriptor's string form. It has no child
 * configurations and nothing to externalize.
 */
public class ApplyableConfigurationDescriptor implements ApplyableConfiguration
{
	/**#loc-disable*/
	private static final String NL_PREFERENCES_PANEL_NEEDS_BE = "PreferencesPanel needs to be lockable for Groupware: ";
	/**#loc-disable*/
	private static final String NL_CANNOT_CREATE_PANEL = "Cannot create panel for ";

	protected static final String STR_REFRESH = WebtoolConstants.get ("refresh");
	protected static final String STR_SAVE = WebtoolConstants.get ("save");


	private TabDescriptor descriptor;

	public ApplyableConfigurationDescriptor (TabDescriptor descriptor)
	{
		this.descriptor = descriptor;
	}

	public String getName ()
	{
		return descriptor.toString ();
	}

	public Object getKey()
	{
		return descriptor.toString();
	}

	public Vector getApplyableConfigurations()
	{
		return null;
	}


	/**
	 * Creates a Component (typically, a panel containing Swing objects)
	 * that graphically represents this ApplyableConfiguration.
	 * Since a branch contains an ApplyableConfiguration which, in turn,
	 * wraps a Branch, both share a common ancestor that is a Branch.
	 * @param parent  The Branch's common ancestor and source of documentation.
	 */
	public Component createControl(Branch parent)
	{
		Class cl = descriptor.getDescribedClass();

		// A class that is not Lockable is only reported; panel creation still goes ahead.
		if (!Lockable.class.isAssignableFrom (cl))
		{
			AppLogger.firewall (NL_PREFERENCES_PANEL_NEEDS_BE + cl.getName ());
		}

		// webtool panels use webtool preferences
		// super classes of webtool panels use preferences
		Class[] parms = { WebtoolPreferences.class };
		// A constructor taking WebtoolPreferences is tried first, then one taking Preferences.
		// getDeclaredConstructor matches parameter types exactly, and either may be non-public in
		// the class.
		Constructor c = null;
		try
		{
			c = descriptor.getDescribedClass ().getDeclaredConstructor (parms);
		}
		catch (NoSuchMethodException e)
		{
			// ignored
		}
		if (c == null)
		{
			// webtool panels use webtool preferences
			// super classes of webtool panels use preferences
			parms = new Class[] { Preferences.class };
			try
			{
				c = descriptor.getDescribedClass ().getDeclaredConstructor (parms);
			}
			catch (NoSuchMethodException e)
			{
				// ignored
			}
		}
		if (c != null)
		{
			try
			{
				WebtoolPreferences prefs = WebtoolApp.getWebtoolAppPreferences ();
				Object[] args = {prefs};
				// The same WebtoolPreferences object is passed whichever constructor matched. The
				// described class must be a PreferencesPanel; it is shown in a scroll pane unless it
				// scrolls itself.
				PreferencesPanel panel = (PreferencesPanel) c.newInstance (args);
				return panel.embedInScrollPane () ? (Component) new LockableScroll (panel) : panel;
			}
			catch (InvocationTargetException e)
			{
				AppLogger.logException (e);
			}
			catch (IllegalAccessException e)
			{
				AppLogger.logException (e);
			}
			catch (InstantiationException e)
			{
				AppLogger.logException (e);
			}
		}
		// Reached when no constructor matched or construction threw. An empty panel is returned so
		// the caller always gets a component.
		AppLogger.firewall (NL_CANNOT_CREATE_PANEL + descriptor);
		return new JPanel ();
	}


	/**
	 * Returns a list of <code>ParasoftExternalizable</code> objects if they
	 * are to be externalized.  Custom properties are necessarily stored
	 * differently than Parasoft properties.
	 *
	 * @return A list of <code>ParasoftExternalizable</code> objects if
	 * externalizable, otherwise null.
	 */
	public List<ParasoftExternalizable> getExternalizables()
	{
		return null;
	}
}
