package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.site.WebItemReference;

/**
 * Used to track specific regression run detail (or the root of the regression
 * run).
 */
public class RegressionDetail extends RegressionError
{

	//------------------------- Constants ----------------------------------
	private static final String STR_VIEW_DETAILS = WebtoolConstants
			.get("view.details");

	private static final String STR_REGRESSION_ERRORS = WebtoolConstants
			.get("regression.errors");

	private static final byte VERSION = 2;

	//------------------------- Instance Fields ----------------------------

	/**
	 * The message about this error.
	 */
	protected String msg;

	/**
	 * The detail about this error, if any (if null, no detail provided).
	 */
	protected String detail;

	//------------------------- Public Methods -----------------------------

	/**
	 * Used to construct an error context when reading.
	 */
	public RegressionDetail()
	{}

	/**
	 * Create a new regression detail error.
	 */
	public RegressionDetail(WebItemReference ref, int line, String msg)
	{
		this(ref, line, msg, null);
	}

	public RegressionDetail(WebItemReference ref, int line, String msg,
			String detail)
	{
		super(ref, line);
		this.msg = msg;
		this.detail = detail;
	}

	public String getMessage()
	{
		return msg;
	}

	/**
	 * Returns the label for this type of context in the position bar. For
	 * example: "snapshot errors" or "compound errors".
	 * 
	 * @return String the label for this context
	 */
	public String getLabel()
	{
		return STR_REGRESSION_ERRORS;
	}

	/**
	 * Compares this object with the specified object for order based on the
	 * error message.
	 */
	public int compareTo(ErrorContext e)
	{
		// Other error kinds compare as the other ID minus this one. Two details compare by
		// message, which must then be non-null.
		if (!(e instanceof RegressionDetail))
		{
			return e.getID() - getID(); // other kinds are ordered by ID
		}
		else
		{
			return msg.compareTo(((RegressionDetail) e).msg);
		}
	}

	//------------------------- Reading Mechanisms -------------------------

	/**
	 * Read a regression error from the serialization input.
	 * 
	 * @param loader
	 *            the <code>ErrorContextLoader</code>.
	 * @param in
	 *            the <code>SerializationInput</code>.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	protected void readExternal(ErrorContextLoader loader,
		SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		// The range check runs before super.readExternal, so nothing is consumed for an
		// unsupported version.
		if (version < 1 || version > VERSION)
		{
			throw new UnsupportedVersion(version);
		}

		super.readExternal(loader, in);

		// Version 2 stores detail before msg, matching writeExternal. Version 1 has no detail and
		// leaves the field as it was, which is null on a fresh instance.
		switch (version)
		{
		case 1:
			break;
		case 2:
			detail = loader.readUTF(in);
			break;
		default:
			throw new UnsupportedVersion(version);
		}

		msg = loader.readUTF(in);
	}

	//------------------------- Writing Mechanisms -------------------------

	/**
	 * Write this regression error to the serial output.
	 * 
	 * @param out
	 *            the <code>SerializationOutput</code>.
	 * @param scw
	 *            the <code>StringCacheWriter</code>.
	 * @throws IOException
	 */
	protected void writeExternal(SerializationOutput out, StrCacheWriter scw)
			throws IOException
	{
		// This always writes the current version, and detail is always passed to scw ahead of msg,
		// null included.
		int version = VERSION;
		out.writeByteVersion(version);

		super.writeExternal(out, scw);

		scw.write(out, detail);
		scw.write(out, msg);
	}

	//----------------------- Activating Mechanisms ------------------------

	/**
	 * Add in the view.details menu (if appropriate).
	 * 
	 * @param menu
	 *            the <code>JPopupMenu</code> that we are constructing.
	 */
	protected void addViewDetailsMenu(JPopupMenu menu)
	{
		// The menu entry exists only when there is detail, and it is disabled if the app is locked
		// when the menu is built.
		if (detail != null)
		{
			JMenuItem item = new JMenuItem(STR_VIEW_DETAILS);
			item.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					showRegressionDetails();
				}
			});
			item.setEnabled(!App.isAppLocked());
			menu.add(item);
		}
	}

	/**
	 * If there are some associated details, get them. If null, no details are
	 * assigned.
	 * 
	 * @return the details.
	 */
	protected String getDetails()
	{
		return detail;
	}

	/**
	 * Activate this regression detail, showing the details (if they exist).
	 */
	public void doActivate()
	{
		// Activation does nothing without detail or while the app is locked.
		if (detail != null && !App.isAppLocked())
		{
			showRegressionDetails();
		}
	}

	protected void showRegressionDetails()
	{
		AppLogger.showMessage(detail, -1);
	}
	
	@Override
	public void copyFrom(ErrorContext error) 
	{
		// The cast throws ClassCastException unless error is a RegressionDetail.
		super.copyFrom(error);
		msg = ((RegressionDetail) error).msg;
		detail = ((RegressionDetail) error).detail;
	}
}
