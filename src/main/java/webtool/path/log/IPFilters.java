package webtool.path.log;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Multiple IP Filters for tables.
 * Part of AnalyzeServerLog.
 * @see IPFilter
 * @see AnalyzeServerLogTool
 * @see FiltersPanel
 */
public class IPFilters {

	/** 
	 * Serialization version.
	 * 
	 * <dl>
	 * <dt>1</dt>
	 * <dd>Initial implementation of serialization.</dd>
	 * </dl>
	 */
	private static final int VERSION = 1;
	
	Vector filters=new Vector();
	boolean matchAll=true;

	public IPFilters() {}
	
	public void addFilter(IPFilter f) {
		filters.add(f);
	}
	public boolean removeFilter(IPFilter f) {
		return filters.remove(f);
	}
	public Iterator getFilters() {
		return filters.iterator();
	}
	public void clear() {
		filters.clear();
	}
	public void setMatchAll(boolean b) {
		matchAll=b;
	}
	public boolean getMatchAll() {
		return matchAll;
	}
	public boolean accept(String ip) {
		// With no filters, every address is accepted.
		if (filters.size() == 0)
			return true;
		long ipAddr;
		try {
			ipAddr=IPFilter.parseIP(ip);
		} catch (NumberFormatException e) {
			ipAddr=0;
		}
		for (Iterator it=filters.iterator(); it.hasNext(); ) {
			boolean b=((IPFilter)it.next()).accept(ipAddr);
			// In "all" mode the first failing filter rejects the address; in "any" mode the first
			// passing filter accepts it.
			if (matchAll) {
				if (!b)
					return false;
			}
			else if (b)
				return true;
		}
		// Reaching here means every filter passed in "all" mode (true) or none passed in "any"
		// mode (false).
		return matchAll;
	}

	/**
	 * Write this {@link IPFilters} object on a {@link SerializationOutput}.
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
	 * Read an {@link IPFilters} object from a {@link SerializationInput} stream. 
	 * 
	 * @param in the input stream.
	 * @return the {@link IPFilters}.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static IPFilters readFrom(SerializationInput in)
	throws IOException, ClassNotFoundException {
		IPFilters rslt = new IPFilters();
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
				// The count comes before the filters, matching writeExternal, and each filter is
				// read with its own class header.
				int filtersSize = in.readInt("filtersSize"); //$NON-NLS-1$
				while (0 < filtersSize--)
					this.filters.add(IPFilter.readFrom(in));
				// matchAll falls back to true, the same default it is written with.
				this.matchAll = in.readBoolean("matchAll", true); //$NON-NLS-1$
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
		out.writeByteVersion(IPFilters.VERSION);
		
		// The count must be written before the filters so readExternal knows how many to read.
		out.writeInt(this.filters.size(), "filtersSize"); //$NON-NLS-1$
		for (Iterator i = this.filters.iterator(); i.hasNext(); ) {
			IPFilter filter = (IPFilter)i.next();
			filter.writeOn(out);
		}
		out.writeBoolean(this.matchAll, "matchAll", true); //$NON-NLS-1$
	}
}
