package webtool.gui;

import com.ellelia.gui.AbstractApplyableConfiguration;
import com.ellelia.scripting.UserMethod;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;

import webtool.app.WebtoolConstants;

public class ApplyableMethodConfiguration extends AbstractApplyableConfiguration
{
	private static final int VERSION = 1;
	private static final String STR_ADD_MQ_HOOK = WebtoolConstants.get("add.mq.hook");

	private UserMethod _method;

	/**
	 * Creates an instance of this class.
	 * @deprecated Only to be used for deserialization.
	 */
	@Deprecated
	public ApplyableMethodConfiguration()
	{
		// No UserMethod is made here; readExternal assigns it, so getMethod returns null until
		// then.
		init(STR_ADD_MQ_HOOK);
	}

	/**
	 * Creates an instance of this class.
	 * @param parentBranch The parent for this configuration.
	 */
	public ApplyableMethodConfiguration(Branch parentBranch)
	{
		super(parentBranch);
		init(STR_ADD_MQ_HOOK);
		_method = new UserMethod(this);
	}

	/**
	 * Gets a Component for this ApplyableConfiguration.
	 * @param parentBranch The parent of the old branch associated with this configuration.
	 * @return The configuration control for this configuration.
	 */
	public Component createControl(Branch parentBranch)
	{
		return new MethodConfigurationControl (this, parentBranch);
	}

	public UserMethod getMethod()
	{
		return _method;
	}
	public void setMethod(UserMethod method)
	{
		_method = method;
		// The method is re-parented to this configuration; a null method throws
		// NullPointerException.
		_method.setParentBranch(this);
	}

	/**
	 * Writes this object to <code>SerializationOutput</code> out.  The
	 * following order is followed:
	 * <ol>
	 * <li>Parasoft Serializable version</li>
	 * <li>Superclass object (call its method).</li>
	 * <li>User method.</li>
	 * </ol>
	 */
	public void writeExternal(SerializationOutput out) throws IOException
	{
		// The version byte precedes the superclass data, in the order readExternal consumes it.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		_method.writeOn(out);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		// Only version 1 is accepted. The check runs before superclass data is read, so on a
		// mismatch nothing more is consumed.
		if (version > VERSION || version < VERSION)
		{
			throw new UnsupportedVersion(version);
		}
		super.readExternal(in);
		switch (version)
		{
			case VERSION:
				_method = UserMethod.readFrom(in, this);
				break;
			default:
				throw new UnsupportedVersion(version);
		}
	}
}
