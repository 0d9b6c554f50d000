/*
 * Applies wizard rules to the raw bytes of a web item or file. apply opens the input, and
 * check(InputStream) reads the whole stream into one array. check(byte[]) then runs, in order, the
 * enforcer for each enabled rule. While a rule runs, the data is kept in a thread-local so that
 * DirectionalNodeClient can reach neighbouring bytes through getCurrentData. Serialization writes
 * a version byte before the parent's fields.
 */
package webtool.wizard.binary;

import com.ellelia.tool.BatchContext;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.site.WebItem;
import webtool.wizard.Enforcer;
import webtool.wizard.Engine;
import webtool.wizard.GenericEnforcer;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.SingleEnforcer;

public class BinaryEnforcer extends GenericEnforcer
{
	private static final String STR_BINARY = WebtoolConstants.get("binary");
	private static final int version = 1;
	/**
	 * Holds the array being checked on this thread; it is set only while a rule's enforcer runs,
	 * and cleared afterwards.
	 */
	private final ThreadLocal threadLocalCurrentData = new ThreadLocal();
	
	public BinaryEnforcer(Engine engine, RuleEnforcer enforcer)
	{
		super(engine, enforcer);
		creator = new BinaryCreator(this);
	}
	
	public boolean accepts(ToolUsable usable, MIMEType type)
	{
		// Claims every input, whatever its MIME type.
		return true;
	}
	
	protected void readExternal(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		// Versions above 1 fail before any parent data is read; lower versions are rejected by the
		// switch after the parent's read.
		if (version > BinaryEnforcer.version)
			throw new IOException();
		super.readExternal(in);
		switch (version)
		{
			case 1:
				break;
			default:
				throw new IOException(WebtoolConstants.get("unsupported.binaryenforcer.version.compound", Integer.toString(version)));
		}
	}
	
	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(version);
		super.writeExternal(out);
	}
	
	public boolean apply(ToolUsable input, BatchContext bc) throws InterruptedException
	{
		Object item = input.getSpecific();
		if (item instanceof WebItem)
		{
			try
			{
				InputStreamConnection isc = ((WebItem)item).open(bc);
				try
				{
					// The connection is closed in the finally block whether check returns or
					// throws; an IOException is logged and turns into false.
					return check(isc.getStream());
				}
				finally
				{
					isc.close();
				}
			}
			catch (IOException e)
			{
				AppLogger.logException(e);
				return false;
			}
		}
		else if (item instanceof File)
		{
			File file = (File)item;
			FileInputStream in = null;
			try
			{
				in = new FileInputStream(file);
				return check(in);
			}
			catch (IOException e)
			{
				AppLogger.logException(e);
				return false;
			}
			finally
			{
				// A failure to close is only logged and does not change the result returned above.
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
						AppLogger.logException(e);
					}
				}
			}
		}
		else
			return true;
	}
	
	public boolean check(InputStream in) throws IOException, InterruptedException
	{
		int total = 0;
		Vector full = new Vector();
		// Reads in 4096-byte chunks until read returns -1. Example: a 5000-byte stream read as
		// 4096 and then 904 bytes stores one full chunk plus a 904-byte trimmed copy, and total is
		// 5000.
		for (;;)
		{
			byte[] data = new byte[4096];
			int len = in.read(data);
			if (len < 0)
				break;
			total += len;
			// Zero-length reads add nothing and the loop keeps reading.
			if (len == 0)
				continue;
			if (len < data.length)
			{
				byte[] trimmed = new byte[len];
				System.arraycopy(data, 0, trimmed, 0, len);
				full.add(trimmed);
			}
			else
				full.add(data);
		}
		// Concatenates the chunks in read order into one array of exactly total bytes.
		byte[] results = new byte[total];
		int pos = 0;
		Enumeration parts = full.elements();
		while (parts.hasMoreElements())
		{
			byte[] part = (byte[])parts.nextElement();
			System.arraycopy(part, 0, results, pos, part.length);
			pos += part.length;
		}
		full = null;
		return check(results);
	}
	
	public boolean check(byte[] data) throws InterruptedException
	{
		bootstrap();
				
		SingleEnforcer[] enforcers = getEnforcers();
		// rules and the array from getEnforcers are indexed in parallel, so enforcers[i] evaluates
		// rules[i]; null or disabled rules are skipped.
		for (int i = 0; i < rules.length; i++)
			if (rules[i] == null || !rules[i].isEnabled())
				continue;
			else
				try
				{
					threadLocalCurrentData.set(data);
					setCurrentRule(rules[i]);
					Enforcer enforcer = enforcers[i];
					// Each enforcer is reset before its search, so no state carries over from an
					// earlier input.
					enforcer.reset();
					enforcer.search(data);
					enforcer.doCollectors();
				}
				catch (InterruptedException ex)
				{
					// Interruption is rethrown so that cancelling stops the whole check; any other
					// exception is shown and logged, and the next rule still runs.
					throw ex;
				}
				//automatically catch all remaining exceptions
				catch (Exception ex)
				{
					AppLogger.showMessage(WebtoolConstants.get("exception.evaluating.rule.compound", getCurrentRule().getFile().getName(), ex));
					AppLogger.logException(ex);
				}
				finally
				{
					threadLocalCurrentData.set(null);
				}
		// Returns true once the rules have run, even if some of them threw.
		return true;
	}
	
	/**
	 * Returns null outside check(byte[]) or on another thread.
	 */
	byte[] getCurrentData()
	{
		return (byte[])threadLocalCurrentData.get();
	}

	public String getName()
	{
		return STR_BINARY;
	}
}
