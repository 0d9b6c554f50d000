package webtool.path.log;

import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.StringTokenizer;

import webtool.app.WebtoolConstants;

/**
 * IP Filter for tables.
 * Part of AnalyzeServerLog.
 * @see FilterPanel
 * @see FiltersPanel
 * @see IPFilters
 * @see AnalyzeServerLogTool
 */
public class IPFilter {
	
	// error message string.
	private static final String STR_NULL_IP_ADDRESS=WebtoolConstants.get("null.ip.address");

	/** 
	 * Serialization version.
	 * 
	 * <dl>
	 * <dt>1</dt>
	 * <dd>Initial implementation of serialization.</dd>
	 * </dl>
	 */
	private static final int VERSION = 1;

	public static final int MATCH=0;
	public static final int MASK=1;
	public static final int RANGE=2;
	private static final long DEFAULT_IP2=0xFFFFFFFFL;
	
	int type=RANGE;
	long ip1=0, ip2=DEFAULT_IP2;
	boolean negate=false;
	
	public IPFilter() {}
	
	public void setValues(int type, String s1[], String s2[], boolean negate)
		throws NumberFormatException
	{
		setValues(type, parseIP(s1), parseIP(s2), negate);
	}
	public void setValues(int type, long ip1, long ip2, boolean negate) {
		// An out-of-range type is logged and replaced by MATCH, so accept() never sees an unknown
		// type.
		if (type > RANGE || type < 0) {
			AppLogger.firewall("Attempting to set to unexpected type: " + type);
			type=MATCH;
		}
		this.type=type;
		this.ip1=ip1;
		this.ip2=ip2;
		this.negate=negate;
	}
	public boolean accept(String ipStr)	throws NumberFormatException {
		return accept(parseIP(ipStr));
	}
	public boolean accept(long ip) {
		boolean ret;
		switch (type) {
			case MASK:
				ret=(ip & ip2) == (ip1 & ip2);
				break;
			case RANGE:
				// The range is inclusive, and its ends may be given in either order.
				ret=ip <= Math.max(ip1, ip2) && ip >= Math.min(ip1, ip2);
				break;
			default:
				ret=ip == ip1;
				break;
		}
		// The XOR inverts the result when negate is set.
		return ret ^ negate;
	}
	/** Tells whether the filter should negate the result of matching the IP. */
	public boolean doNegate() {
		return negate;
	}
	/** Gets the filter type index (MATCH, MASK, or RANGE). */
	public int getType() {
		return type;
	}
	public String[] getIP1() {
		return getIPStrings(ip1);
	}
	public String[] getIP2() {
		return getIPStrings(ip2);
	}
	public static String[] getIPStrings(long ip) {
		String s[]=new String[4];
		// Masking with ~0xFFFFFF keeps bit 24 and up, which for a 32-bit address is the first
		// part, e.g. 0xC0A80001 gives "192", "168", "0", "1".
		s[0]=String.valueOf((ip & ~0xFFFFFFL) >> 24);
		s[1]=String.valueOf((ip & 0x00FF0000) >> 16);
		s[2]=String.valueOf((ip & 0x0000FF00) >> 8);
		s[3]=String.valueOf(ip & 0xFF);
		return s;
	}
	public static long parseIP(String ipStr[]) throws NumberFormatException {
		if (ipStr == null)
			throw new NumberFormatException(STR_NULL_IP_ADDRESS);
		StringBuffer ip=new StringBuffer();
		for (int i=0; i < ipStr.length; i++) {
			if (i > 0)
				ip.append(".");
			ip.append(ipStr[i]);
		}
		if (ipStr.length != 4)
			throw new NumberFormatException(WebtoolConstants.get("is.not.a.valid.compound2", ip));
		long nums[]=new long[4];
		for (int i=0; i < 4; i++) {
			// An empty part counts as 0, so an all-blank row parses as 0.0.0.0. A non-numeric part
			// throws from Long.parseLong.
			nums[i] = ipStr[i].length() == 0 ? 0 : Long.parseLong(ipStr[i]);
			if (nums[i] < 0 || nums[i] > 255)
				throw new NumberFormatException(WebtoolConstants.get("is.not.a.valid.compound2", ip));
		}
		return (nums[0] << 24) + (nums[1] << 16) + (nums[2] << 8) + nums[3];
	}
	public static long parseIP(String ip) throws NumberFormatException {
		if (ip == null)
			throw new NumberFormatException(STR_NULL_IP_ADDRESS);
		// The string form must have exactly four dot-separated parts, each 0 to 255.
		StringTokenizer st=new StringTokenizer(ip, ".");
		if (st.countTokens() != 4)
			throw new NumberFormatException(WebtoolConstants.get("is.not.a.valid.compound2", ip));
		long nums[]=new long[4];
		for (int i=0; i < 4; i++) {
			nums[i]=Long.parseLong(st.nextToken());
			if (nums[i] < 0 || nums[i] > 255)
				throw new NumberFormatException(WebtoolConstants.get("is.not.a.valid.compound2", ip));
		}
		return (nums[0] << 24) + (nums[1] << 16) + (nums[2] << 8) + nums[3];
	}

	/**
	 * Write this {@link IPFilter} object on a {@link SerializationOutput}.
	 * 
	 * @param out the output stream to write on.
	 * @throws IOException when an error occurs writing data.
	 */
	public void writeOn(SerializationOutput out)
	throws IOException {
		out.startClass(this); {
			out.writeClassName();
			this.writeExternal(out);
		}
		out.endClass();
	}

	/**
	 * Read an {@link IPFilter} object from a {@link SerializationInput} stream. 
	 * 
	 * @param in the input stream.
	 * @return the {@link IPFilter}.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static IPFilter readFrom(SerializationInput in)
	throws IOException, ClassNotFoundException {
		IPFilter rslt = new IPFilter();
		in.startClass(); {
			String className = in.readClassName();
			if (!className.equals(rslt.getClass().getName()))
				throw new ClassNotFoundException(className);
			rslt.readExternal(in);
		}
		in.endClass();
		return rslt;
	}

	/**
	 * By-pass method for reading the object data off the {@link SerializationInput}.
	 * 
	 * @param in the input stream.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	protected void readExternal(SerializationInput in)
	throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		switch (version) {
			case 1: {
				// Fields are read in the same order writeExternal writes them.
				this.type = in.readInt("type"); //$NON-NLS-1$
				this.ip1 = in.readLong("ip1"); //$NON-NLS-1$
				this.ip2 = in.readLong("ip2", DEFAULT_IP2); //$NON-NLS-1$
				this.negate = in.readBoolean("negate"); //$NON-NLS-1$
				break;
			}
			default: {
				throw new UnsupportedVersion(version);
			}
		}
	}

	/**
	 * By-pass method for writing the object data to the {@link SerializationOutput}.
	 * 
	 * @param out the output stream to write to.
	 * @throws IOException when an error occurs writing data.
	 */
	protected void writeExternal(SerializationOutput out)
	throws IOException {
		// The version byte comes first, and readExternal rejects any version other than 1.
		out.writeByteVersion(IPFilter.VERSION);
		
		out.writeInt(this.type, "type"); //$NON-NLS-1$
		out.writeLong(this.ip1, "ip1"); //$NON-NLS-1$
		out.writeLong(this.ip2, "ip2", DEFAULT_IP2); //$NON-NLS-1$
		out.writeBoolean(this.negate, "negate"); //$NON-NLS-1$
	}
}
