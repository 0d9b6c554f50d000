package webtool.html.extract;

import com.ellelia.app.App;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;

import webtool.app.WebtoolConstants;

/**
 * Abstract setting group used to configure an extraction.
 * 
 * 
 */
public abstract class SpecificSettingsControl extends javax.swing.JPanel
		implements com.ellelia.gui.Applyable,
		com.ellelia.gui.ApplyableConfiguration
{
	protected Extraction extraction;

	/** Implementation of {@link ApplyableConfiguration#getApplyableConfigurations()} */
	public java.util.Vector getApplyableConfigurations()
	{
		return null;
	}

	/**
	 * @param parent
	 * @return this control, enabled only if there is an extraction and the
	 *         application is not locked
	 */
	public java.awt.Component createControl(Branch parent)
	{
		// While the application is locked the control stays disabled.
		setEnabled(extraction != null && !App.isAppLocked());
		return this;
	}

	public void update(Extraction extraction)
	{
		// update() runs only for a different extraction or for null, so passing the same one again
		// keeps unapplied edits.
		if (extraction == null || this.extraction != extraction) {
			this.extraction = extraction;
			update();
		}
		// a null extraction disables the control
		setEnabled(extraction != null);
	}

	/** Updates the control with extraction descendant. */
	protected abstract void update();

	/**
	 * @param name
	 *            of object
	 * @param on -
	 *            on or off?
	 * @return proper string describing the current on or off state
	 */
	protected final String getOnOffName(String name, boolean on)
	{
		// The name is passed as the argument of the "on2" or "off2" message.
		Object obj[] = { name };
		String ret = null;
		if (on) {
			ret = WebtoolConstants.get("on2", obj);
		}
		else {
			ret = WebtoolConstants.get("off2", obj);
		}
		return ret;
	}

	/**
	 * This control has no externalizable children. Return null.
	 * 
	 * @return java.util.List of children externalizable objects
	 */
	public java.util.List<ParasoftExternalizable> getExternalizables()
	{
		return null;
	}
}
