/*
 * Describes one suppression rule for wizard errors, matching an error by one of four fields: rule,
 * message, header or severity. The field is chosen by type, and rule holds the text to compare
 * against. A candidate error must first pass the parent class's own test. Then the error's
 * suppression string for the same type must equal rule. Descriptions are built from localized
 * compound strings, and the state is saved with a byte version ahead of the parent's data.
 */
package webtool.wizard;

import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.SuppressFile;

public class WizardSuppression extends SuppressFile
{
	private static final String STR_INVALID_SUPPRESSION_TYPE = WebtoolConstants.get("invalid.suppression.type");
	private static final int version = 2;
	public static final int NUMBER_OF_TYPES = 4;
	public static final int BY_RULE = 0;
	public static final int BY_MESSAGE = 1;
	public static final int BY_HEADER = 2;
	public static final int BY_SEVERITY = 3;
	protected String rule;
	/**
	 * Selects which suppression string of a WizardError is compared. It is one of the BY_
	 * constants 0 to 3.
	 */
	protected int type;
	
	public WizardSuppression()
	{
		rule = null;
	}
	
	public WizardSuppression(WizardError error, int type)
	{
		this.type = type;
		if (error != null)
		{
			// Captures the error's current text for this type, so later errors match only if they
			// produce the same string.
			rule = error.getSuppressionString(type);
			// A negative type also ties the suppression to the error's referring page.
			if (type < 0)
				setPage(error.getReferringPage());
		}
	}
	
	public WizardSuppression(String rule, int type)
	{
		this.type = type;
		this.rule = rule;
	}
	
	public boolean _suppress(ErrorContext e)
	{
		if (!(e instanceof WizardError))
			return false;
		// The parent's check must pass before the type-specific string comparison is made.
		if (super._suppress(e))
		{
			String comparison = ((WizardError)e).getSuppressionString(type);
			return Util.equals(rule, comparison);
		}
		else
			return false;
	}
	
	public String getBaseDescription(int type)
	{
		return getBaseDescription(type, rule);
	}
	
	public static String getBaseDescription(int type, String name)
	{
		String description = null;
		// An unknown type yields an empty description and is reported through AppLogger.firewall,
		// not thrown.
		switch (type)
		{
			case BY_RULE:
				description = WebtoolConstants.get("violations.from.compound", name);
				break;
			case BY_MESSAGE:
				description = WebtoolConstants.get("violations.with.message.compound", name);
				break;
			case BY_HEADER:
				description = WebtoolConstants.get("violations.with.header.compound", name);
				break;
			case BY_SEVERITY:
				description = WebtoolConstants.get("violations.with.severity.compound", name);
				break;
			default:
				description = "";
				AppLogger.firewall(STR_INVALID_SUPPRESSION_TYPE);
		}
		return description;
	}

	public String getDescription()
	{
		return WebtoolConstants.get("suppress.all.compound2", getBaseDescription(type));
	}
		
	protected void readExternal(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		// Versions 1 and 2 are accepted; anything else raises UnsupportedVersion.
		if (version <= WizardSuppression.version && version >= 1)
		{
			super.readExternal(in);

			switch (version)
			{
				// Version 1 data stored no type, so type keeps its current value.
				case 1:
					break;
				case 2:
					type = in.readInt("type");
					break;
				default:
					throw new IOException();
			}
			rule = in.readUTF("rule");
		}
		else
			throw new UnsupportedVersion(version);
	}
	
	protected void writeExternal(SerializationOutput out)
		throws IOException
	{
		// Write order must mirror readExternal: version byte, parent fields, type, then rule.
		out.writeByteVersion(version);
		super.writeExternal(out);
		out.writeInt(type, "type");
		out.writeUTF(rule, "rule");
	}
}
