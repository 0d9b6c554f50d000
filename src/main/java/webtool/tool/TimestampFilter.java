/*
 * Filters file items by timestamp before passing them on to a set of output tools. accepts first
 * rejects a File whose time is earlier than the stored cutoff, taking that time from the file's
 * last-modified date or from a user method. It then accepts the item only if at least one output
 * tool does. doApply runs every output tool on the item, each with its own sub-context from the
 * OutputProviderBatchContext that createBatchContext builds, and endBatch closes those
 * sub-batches. Type, cutoff, outputs and, in method mode, the user method are serialized in that
 * order, and readExternal reads them back in the same order.
 */
package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.gui.ToolControl;
import com.ellelia.reporting.Test;
import com.ellelia.scripting.SingleObjectUserCodeArguments;
import com.ellelia.scripting.UserMethod;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.NamedToolOutputProvider;
import com.ellelia.tool.OutputProviderBatchContext;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SingleIterator;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import webtool.app.WebtoolConstants;

public class TimestampFilter extends WebTool implements OutputProviderProvider {

	private static final String STR_TIME_STAMP_FILTER = WebtoolConstants.get("timestamp.filter");
	private static final String NL_TIME_STAMP_FILTER = "TimestampFilter";
	private static final String NL_FILES = "Files";
	
	/**
	 * Format version written by writeExternal; readExternal accepts 1 up to this value, and
	 * version 1 data also has its icon reset to DEFAULT_ICON.
	 */
	private static final int VERSION = 2;

	public static final String DEFAULT_ICON = NL_TIME_STAMP_FILTER;
	
	/**
	 * Use file timestamp.
	 */	
	public static final int FILETIME = 0;
	
	/**
	 * Use a user method to calculate timestamp.
	 */	
	public static final int METHODTIME = 1;

	private static final int DEFAULT_TYPE = FILETIME;
	
	private ToolOutputProvider outputs;	
	
	/**
	 * Files with an earlier timestamp than this are rejected.
	 */	
	private long timestamp = System.currentTimeMillis();
		
	/**
	 * Holds FILETIME or METHODTIME; these values double as the combo box indices in
	 * TimestampFilterControl.
	 */
	private int type = DEFAULT_TYPE;

	/**
	 * Kept only while type is METHODTIME; setType and readExternal clear it otherwise.
	 */
	private UserMethod method = null;
	
	public TimestampFilter() {
		super(STR_TIME_STAMP_FILTER, DEFAULT_ICON);
		// All outputs sit in one named provider, which getOutputProviders exposes as a one-element
		// iterator.
		outputs = new NamedToolOutputProvider(NL_FILES, this);
	}

	public boolean isReady() {
		if (!super.isReady()) return false;
		
		// A method-based filter needs a user method that reports itself ready, and a filter with
		// no outputs has nowhere to pass items.
		if (type == METHODTIME && (method == null || !method.isReady()))
			return false;
		if (outputs.isEmpty()) return false;
		return true;
	}
	
    public boolean accepts(ToolUsable item) {
        if (super.accepts(item)) {
            Object o = item.getSpecific();
            // Items that are not files skip the time check and go straight to the output tools.
            if (o instanceof File) {
                if (!checkTimestamp((File)o)) {
                    return false;
                }
            }
            // At least one output tool must accept the item; with no outputs the result is false.
            Iterator it = outputs.getOutputs();
            while (it.hasNext()) {
                Tool tool = (Tool)it.next();
                if (tool.accepts(item)) {
                    return true;
                }
            }
            return false;
        }
    	return false;	
	}

	public static boolean canAccept(ToolUsable usable) {
		if (usable != null && usable.getSpecific() instanceof File)
			return true;
		return false;
	}

	private long getTime(File file) {
		switch (type) {
		case FILETIME:
			return file.lastModified();
		case METHODTIME:
			try {
				// The user method gets the file as its only argument, and a numeric result is
				// compared directly with the cutoff, so it must use the same epoch milliseconds.
				Object o = method.invoke(new SingleObjectUserCodeArguments(file), App.getAppContext());
				if (o instanceof Number) {
					return ((Number)o).longValue();
				} else {
					AppLogger.showMessage(WebtoolConstants.get("user.method.returned.compound",
							file,
							Util.debugString(o)		
					));
				}
			} catch (UserMethodException e) {
				e.showMessage();
			}
			// A non-numeric result and a method exception both end here, and 0 makes
			// checkTimestamp accept the file.
			return 0;
		default:
			throw new UnreachableCodeException();
		}
	}

	private boolean checkTimestamp(File file) {
		long t = getTime(file);
		// A time of 0 means unknown: File.lastModified returns 0 when the time cannot be read, and
		// getTime returns 0 when the method fails, so such files pass. Example: with cutoff 1000,
		// a time of 999 is rejected, while 1000 and 0 are accepted.
		if (t == 0) return true;
		return t >= timestamp;
	}
	
	protected boolean doApply(ToolUsable usable, BatchContext thisContext, Context context) throws InterruptedException {
		// The cast holds because createBatchContext always builds an OutputProviderBatchContext
		// for this tool.
		OutputProviderBatchContext batches = (OutputProviderBatchContext)thisContext;
		boolean success = true;
		Iterator it = outputs.getOutputs();
		while (it.hasNext()) {
			Tool tool = (Tool)it.next();
			BatchContext subContext = batches.get(tool);
			// Every output tool runs even after one has failed, and the overall result is false if
			// any of them fails.
			if (!ToolUtil.isSuccess(tool, usable, subContext, context))
                success = false;
		}
		return success;
	}
    
    /**
     * The filter is a success indicator only when at least one output tool is an enabled success
     * indicator.
     */
    public boolean isSuccessIndicator() {
        Iterator it = outputs.getOutputs();
        while (it.hasNext()) {
            Tool tool = (Tool)it.next();
            if (tool.isEnabledSuccessIndicator()) {
                return true;
            }
        }
        return false;
    }

	public Iterator getOutputProviders() {
		return new SingleIterator(outputs);
	}

	public ToolControl getNewControl() {
		return new TimestampFilterControl(this);
	}
	public boolean equals(Object obj) {
		if (!(obj instanceof TimestampFilter)) return false;
		TimestampFilter other = (TimestampFilter)obj;
		if (!toolEquals(obj)) return false;
		if (timestamp != other.timestamp) return false;
		if (type != other.type) return false;
		// The method is compared only in method mode, because in file mode it is not used.
		if (type == METHODTIME)
			if (!Util.equals(method, other.method)) return false;
		if (!outputs.equals(other.outputs)) return false;
		return true;
	}
	
    public int hashCode() {
        // Only the name is hashed, so filters that share a name but differ in cutoff, type or
        // outputs get the same hash while still comparing unequal.
        return getName().hashCode();
    }

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		if (version < 1 || version > VERSION) throw new UnsupportedVersion(version);
		
		super.readExternal(in);
		
		switch (version) {
            case 1:
            case 2:
                // Fields are read in the order writeExternal writes them; the method is present in
                // the stream only when type is METHODTIME.
                type = in.readInt("type", DEFAULT_TYPE);
                timestamp = in.readLong("timestamp", 0);
                outputs = ToolOutputProvider.readFrom(in, this);
                if (type == METHODTIME)
                	method = UserMethod.readFrom(in, this);
                else
                	method = null;
                
				if (version < 2) {
					setIconName(DEFAULT_ICON);
				}
                break;
            default:
            	throw new UnsupportedVersion(version);
		}
	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		
		super.writeExternal(out);
		
		out.writeInt(type, "type", DEFAULT_TYPE);
		out.writeLong(timestamp, "timestamp", 0);
		outputs.writeOn(out);
		if (type == METHODTIME)
			getMethod().writeOn(out);
	}

	protected BatchContext createBatchContext(BatchUsable usable, boolean thisLevel, int nodeSetupFlags, Context context, Test parentTest, BatchContext parentBC) {
		return new OutputProviderBatchContext(thisLevel, context, parentTest, parentBC, this);
	}

	public boolean endBatch(BatchContext b, Context context, boolean interimResult) throws InterruptedException {
		boolean success = interimResult;
		OutputProviderBatchContext rec = (OutputProviderBatchContext)b;
		// A failing sub-batch makes the result false, and a false interim result stays false.
		if (!rec.endBatches(context, success))
			success = false;
		return success;
	}

	public UserMethod getMethod() {
		// Lazily creates a method, and setMethod makes this filter its parent branch.
		if (method == null)
			setMethod(new UserMethod());
		return method;
	}

	public void setMethod(UserMethod method) {
		this.method = method;
		if (method != null)
			method.setParentBranch(this);
	}

	public int getType() {

		return type;

	}

	public void setType(int type) {
		this.type = type;
		// Leaving method mode drops the method, so equals and writeExternal only ever see one in
		// method mode.
		if (type != METHODTIME)	method = null;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public int hasErrorOutput() {
		return 0;
	}
	public boolean hasNonErrorOutput() {
		return false;
	}

	@Override
	public String getAnalysisType() {
		if (outputs != null) {
			Iterator it = outputs.getOutputs();
			while (it.hasNext()) {
				Tool tool = (Tool) it.next();
				String newType = tool.getAnalysisType();
				// One functional output is enough to report functional analysis; otherwise,
				// including when there are no outputs, the result is static analysis.
				if (newType.equals("functional_analysis"))
					return "functional_analysis";
			}
			return "static_analysis";
		}
		return "static_analysis";
	}
}
