/*
 * Holds one parsed web-server log request and links such requests into a tree of page visits.
 * Entries are built either from explicit fields or from a parsed-line value array. isOk and
 * checkExt filter out errors, excluded IPs and embedded resources, while isSamePath decides
 * whether a request continues the previous one and records the time gap. setParent, called by
 * LogPath, wires parent and child lists together, and getNext then follows the main branch.
 * averageDelays merges timing from a matching tree, and recreateString rebuilds a log line.
 */
package webtool.path.log;

import com.ellelia.util.AppLogger;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class LogEntry implements LogFileConstants
{

	private static final String NL_TRYING_SET_ITSELF = "Trying to set itself as parent.";
	private static final String NL_CSS = ".css";
	private static final String NL_JS = ".js";
	private static final String NL_GIF = ".gif";
	private static final String NL_JPG = ".jpg";
	private static final String NL_JPEG = ".jpeg";
	private static final String NL_JPE = ".jpe";
	private static final String NL_PNG = ".png";
	private static final String NL_10_10 = "10.10.";
	private static final String NL_203_0_113 = "203.0.113.";
	private static final String NL_192_168 = "192.168.";
	private static final String NL_172_18_10 = "172.18.10.";
	private static final String NL_POST = "POST";
	private static final String NL_TRYING_ADD_ITSELF = "Trying to add itself as child.";
	private static final String NL_HTTP_1_1 = " HTTP/1.1\" ";
	
	// constants for determining if an item is an embedded item (image, script, etc.)
	// that appears in the log file when it is requested separately
	public static String[] subitemExt =
	{
		NL_CSS, NL_JS, NL_GIF, NL_JPG, NL_JPEG, NL_JPE, NL_PNG
	};
	
	// identify internal IPs for easy exclusion
	public static String[] parasoftIP =
	{
		NL_10_10, NL_203_0_113, NL_192_168, NL_172_18_10
	};
	/**
	 * When true, isOk rejects entries whose ip starts with any prefix in parasoftIP.
	 */
	public static boolean skipParasoftIPs = false;
	
	String ip;
	/**
	 * Request time in epoch milliseconds, taken from Date.getTime in the array constructor.
	 */
	long date;
	String method = null;
	String file;
	int code;
	long size;
	String referrer = null;
	String userAgent = null;
	/**
	 * Gap in milliseconds to the previous request of the same path, set by isSamePath and averaged
	 * by averageDelays.
	 */
	long delay = 0;
	/**
	 * Negative means unset; getMinDelay and getMaxDelay then take the current delay on first read.
	 */
	long minDelay = -1;
	long maxDelay = -1;
	
	LogEntry parent = null;
	/**
	 * Kept by setParent and addChild in insertion order without duplicates; getNext and
	 * averageDelays depend on that order.
	 */
	Vector children = new Vector();
	
	/**
	 * Supplies the IP filter, the log format and item creation; isOk and checkExt skip it when
	 * null.
	 */
	LogFileReader reader;
	
	int id;
	
	/**
	 * Target file recorded by a later request in isSamePath; getRedirect returns it only while the
	 * status is a redirect.
	 */
	String redirect;
	
	public LogEntry(String ip, long date, String method, String file,
			int code, long size, String referrer, String userAgent, LogFileReader reader, int id)
	{
		this.id = id;
		this.reader = reader;
		this.ip = ip;
		this.date = date;
		this.method = method;
		this.file = file;
		this.code = code;
		this.size = size;
		this.referrer = referrer;
		this.userAgent = userAgent;
	}
	
	/**
	 * Reads slot 0 as ip, 3 as Date, 4 as the request line, 5 as a Long status, 6 as size text,
	 * and optionally 7 and 8 as referrer and user agent; slots 1 and 2 are only null-checked.
	 * Fewer than seven slots or any null among them throws IllegalArgumentException.
	 */
	public LogEntry(Object[] values, LogFileReader reader, int id)
	{
		this.id = id;
		this.reader = reader;
		if (values == null || values.length < 7)
		{
			throw new IllegalArgumentException();
		}
		for (int i = 0; i < 7; i++)
		{
			if (values[i] == null)
			{
				throw new IllegalArgumentException();
			}
		}
		ip = ((String) values[0]).trim();
		date = ((Date) values[3]).getTime();
		// "GET /a.html HTTP/1.1" splits on spaces into method "GET" and file "/a.html"; with fewer
		// than two tokens both become empty.
		StringTokenizer st = new StringTokenizer((String) values[4], " ");
		try
		{
			method = st.nextToken();
			file = st.nextToken();
		}
		catch (NoSuchElementException nsee)
		{
			method = "";
			file = "";
		}
		code = ((Long) values[5]).intValue();
		try
		{
			// Unparsable size text such as "-" becomes 0, which recreateString writes back as "-".
			size = Long.parseLong(((String) values[6]).trim());
		}
		catch (NumberFormatException nfe)
		{
			size = 0;
		}
		if (values.length >= 9)
		{
			String s = (String) values[7];
			// A blank referrer or user agent stays null, so isSamePath and recreateString treat it
			// as absent.
			if (s != null && s.trim().length() > 0)
				referrer = s.trim();
			s = (String) values[8];
			if (s != null && s.trim().length() > 0)
				userAgent = s.trim();
		}
	}
	
	/**
	 * Checks in turn: status 400 or above, a parasoftIP prefix when skipParasoftIPs is set, then
	 * rejection by the reader's tool.
	 */
	public boolean isOk()
	{
		if (code >= 400)
			return false;
		if (skipParasoftIPs)
			for (int i = 0; i < parasoftIP.length; i++)
				if (ip.startsWith(parasoftIP[i]))
					return false;
		if (reader != null && reader.tool != null && !reader.tool.accept(ip))
			return false;
		return true;
	}

	public boolean isRedirect()
	{
		// 304 is excluded, so only 300-303 and 305-399 count as redirects.
		if (code >= 300 && code != 304 && code < 400)
			return true;
		else
			return false;
	}

	public void setRedirect(String s)
	{
		redirect = s;
	}
	
	public String getRedirect()
	{
		if (isRedirect())
			return redirect;
		else
			return null;
	}

	public boolean isPost()
	{
		if (method != null && method.equals(NL_POST))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns false for embedded files, matched by extension case-insensitively, after asking the
	 * reader for an item. Exceptions from that call leave the result false; an interrupt is kept.
	 */
	public boolean checkExt()
	{
		for (int i = 0; i < subitemExt.length; i++)
		{
			// Lower-casing lets "/LOGO.PNG" match ".png".
			if (file.toLowerCase().endsWith(subitemExt[i]))
			{
				// could be an image or css file on the server root
				try
				{
					if (reader != null)
						reader.createItemIfNecessary(id, file);
				}
				catch (MalformedURLException e)
				{
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				} 
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Same ip and a gap below LogFileReader.maxDelay are required. If both entries have referrers
	 * and this referrer does not end in last.file, with or without a trailing slash, the pair
	 * links only when both referrers are equal, not "-", and last is a redirect; last then records
	 * this file as its redirect target. Otherwise the pair links. Example: last "/a.html" at 1000
	 * ms and this entry referred from ".../a.html" at 4000 ms link with delay 3000.
	 */
	public boolean isSamePath(LogEntry last)
	{
		long d = last != null ? date - last.date : 0;
		boolean ret = false;
		if (last != null 
			&& ip.equals(last.ip)
			&& d < LogFileReader.maxDelay)
		{
			if (referrer != null && last.referrer != null
				&& !referrer.endsWith(last.file)
				&& !referrer.endsWith(last.file + "/"))
			{
				// if referrers are present, 
				// use those instead of the previous request data
				if (last.referrer.equals(referrer))
				{
					if (referrer.equals("-"))
					{
						// "-" means no referrer was logged
						ret = false;
					}
					else if (last.isRedirect())
					{
						last.setRedirect(file);
						ret = true;
					}
				}
			}
			else
			{
				ret = true;
			}
		}
		if (ret)
		{
			setDelay(d);
		}
		return ret;
	}
	
	public void setDelay(long d)
	{
		delay = d;
	}
	
	public long getDelay()
	{
		return delay;
	}

	public void setMinDelay(long d)
	{
		minDelay = d;
	}
	
	public long getMinDelay()
	{
		// The first read fixes the value, so a later setDelay no longer changes an unset minimum;
		// the same holds for the maximum.
		if (minDelay < 0)
			minDelay = delay;
		return minDelay;
	}
	
	public void setMaxDelay(long d)
	{
		maxDelay = d;
	}
	
	public long getMaxDelay()
	{
		if (maxDelay < 0)
			maxDelay = delay;
		return maxDelay;
	}
	
	public int[] getDelays()
	{
		// Order is minimum, current, maximum, each cast to int.
		return new int[] {(int)getMinDelay(), (int)delay, (int)getMaxDelay()};
	}
	
	/**
	 * Weights each side by its hit count in integer division: 100 ms over 3 hits here and 400 ms
	 * over 1 hit there give (400*1 + 100*3)/4 = 175 ms. hits + entryHits must not be zero.
	 */
	public void averageDelays(LogEntry entry, int hits, int entryHits)
	{
		// calculates weighted average from sample sizes backlogged and 
		// new delays. also sets min/max delays.
		setDelay((entry.getDelay() * entryHits 
				+ delay * hits) / (hits + entryHits));
		setMinDelay(Math.min(getMinDelay(), entry.getMinDelay()));
		setMaxDelay(Math.max(getMaxDelay(), entry.getMaxDelay()));
		
		Iterator it1 = children.iterator();
		Iterator it2 = entry.children.iterator();
		// Children are paired by position; extra children on the longer list keep their own
		// delays.
		while(it1.hasNext() && it2.hasNext())
		{
			LogEntry e1 = (LogEntry)it1.next();
			LogEntry e2 = (LogEntry)it2.next();
			e1.averageDelays(e2, hits, entryHits);
		}
	}
	
	public Enumeration getChildren()
	{
		return children.elements();
	}
	
	/**
	 * A leaf with at least one sibling is a subitem; an only child is not, so a plain chain of
	 * pages has no subitems.
	 */
	public boolean isSubitem()
	{
		if (children.size() == 0 && parent != null 
				&& parent.children.size() > 1)
			return true;
		else
			return false;
	}
	
	public int getDepth()
	{
		if (parent == null)
		{
			return 0;
		}
		else
		{
			// Counts parent links up to the root, which has depth 0.
			return parent.getDepth() + 1;
		}
	}
	
	/**
	 * Returns the first child in insertion order that is not a subitem, or null; LogPath follows
	 * this to build the main path.
	 */
	public LogEntry getNext()
	{
		if (children.size() > 0)
		{
			for (Iterator it = children.iterator(); it.hasNext(); )
			{
				LogEntry next = (LogEntry)it.next();
				if (!next.isSubitem())
				{
					return next;
				}
			}
		}
		return null;
	}
	
	public LogEntry getParent()
	{
		return parent;
	}
	
	/*package*/void setParent(LogEntry entry)
	{
		// Self-parenting is logged and ignored, so getDepth cannot recurse on the same entry.
		if (entry == this)
		{
			AppLogger.firewall(NL_TRYING_SET_ITSELF);
			return;
		}
		parent = entry;
		// Does not remove this from a previous parent's children; removeFromParent handles that.
		parent.addChild(this);
	}

	/*package*/void removeFromParent()
	{
		if (parent != null)
		{
			// Only the parent's list changes; the parent field still points to it.
			parent.children.remove(this);
		}
	}

	private void addChild(LogEntry entry)
	{
		if (entry == this)
		{
			AppLogger.firewall(NL_TRYING_ADD_ITSELF);
			return;
		}
		if (!children.contains(entry))
			children.addElement(entry);
	}

	public String recreateString()
	{
		// IIS logs yield just the file; other formats get a line with the date in the DATE
		// pattern, size 0 as "-", and referrer plus user agent only when a referrer exists.
		if (reader.getFormat() instanceof IISFormat)
		{
			return file;
		}
		else
		{
			StringBuffer sb = new StringBuffer();
			sb.append(ip)
					.append(" - - ")
					.append(new SimpleDateFormat("[dd/MMM/yyyy:HH:mm:ss z]")
							.format(new Date(date))).append(" \"").append(
							method).append(" ").append(file).append(
							NL_HTTP_1_1).append(code).append(" ").append(
							size == 0 ? "-" : String.valueOf(size));
			if (referrer != null)
			{
				sb.append(" \"").append(referrer).append("\" \"").append(
						userAgent).append("\"");
			}
			return sb.toString();
		}
	}
	
	public long getIp()
	{
		StringTokenizer st = new StringTokenizer(ip, ".");
		if (st.countTokens() == 4)
		{
			try
			{
				return (Long.parseLong(st.nextToken()) << 24)
						+ (Long.parseLong(st.nextToken()) << 16)
						+ (Long.parseLong(st.nextToken()) << 8)
						+ Long.parseLong(st.nextToken());
			}
			catch (NumberFormatException nfe)
			{
				// ip is not numeric.
				return -1;
			}
		}
		else
		{
			return -1;
		}
	}

}
