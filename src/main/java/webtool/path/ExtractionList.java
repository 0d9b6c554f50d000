package webtool.path;

import com.ellelia.api.Context;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.data.VirtualDataSourceCreator;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.Branch;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import webtool.errview.ErrorOutput;
import webtool.html.extract.Extraction;
import webtool.html.extract.ExtractionContext;
import webtool.html.extract.ExtractionTool;
import webtool.html.extract.ExtractionUser;
import webtool.site.AuxData;
import webtool.tool.WebtoolUtil;

/**
 * Contains a list of extractions that are attached to a WebItem.
 */
public class ExtractionList implements AuxData, RelocatableBranch, DataSourceUser {

	/**
	 * The version byte is written only outside cacheMode. readExternal accepts only this value.
	 */
	private static final int VERSION = 1;
	
	/** Tool for processing extractions. Just used as a container */
	private ExtractionTool tool; 
	// RelocatableBranch implementation.
	private transient Branch parentBranch;

	/**
	 * Sets the list of extractions.
	 */
	public void setExtractions(List list) {
		// The tool is created lazily here, in add and in refreshVirtualDataSources. Every other
		// method treats a null tool as an empty list.
		initTool();
		tool.setExtractions(list);
	}
	
	/**
	 * Returns an iterator over the extractions that have been added to the
	 * list. If no extractions are in the list, an empty iterator is returned.
	 * 
	 * @return iterator over extractions in list
	 * @see EmptyIterator
	 */
	public Iterator iterator() {
		if (tool != null) {
			List list = tool.getExtractions();
			if (list != null)
				return list.iterator();
		}
		return new EmptyIterator();
	}
	
	public void add(Extraction extraction) {
		initTool();
		tool.addExtraction(extraction);
	}
	
	public boolean contains(Extraction extraction) {
		if (tool != null) {
			List list = tool.getExtractions();
			if (list != null)
				return list.contains(extraction);
		}
		return false;
	}
	
	/**
	 * Processes all the extractions in the list. Any auxiliary data that is 
	 * extracted from the source WebItem is attached to the given extraction user.
	 * The context is used to resolve web item names and link locations.
	 * @param source web item to process
	 * @param user extraction user to receive auxiliary data
	 * @param parent batch context for this batch being processed, or null to create a top batch context
	 * @param context context used to resolve link locations and data source names
	 * @param output error output for the extraction batch, or null
	 * @return whether all the extractions succeeded
	 * @throws InterruptedException if the current thread is interrupted
	 */
	public boolean processExtractions(ToolUsable source, ExtractionUser user, BatchContext parent, Context context,
			ErrorOutput output) throws InterruptedException {
		// With no tool there is nothing to run, and the result is true.
		if (tool != null) {
			if (parent == null)
				parent = TopBatchContext.createWithoutRefresh(tool, source, false, null);
			// The cast assumes beginBatch on an ExtractionTool returns an ExtractionContext.
			ExtractionContext extractionContext 
					= (ExtractionContext) tool.beginBatch(new SingleBatch(source), false, 
											32, context, null, parent);
			// The user must be set before isSuccess runs so that extracted data reaches it.
			extractionContext.setExtractionUser(user);
			if (output != null)
				WebtoolUtil.setErrorOutputs(extractionContext,  output);
			boolean result = ToolUtil.isSuccess(tool, source, extractionContext, context);
			// A failure in either the run or endBatch makes the result false.
			result &= tool.endBatch(extractionContext, context, result);
			return result;
		}
		return true;
	}
	
	
	private void initTool() {
		if (tool == null) {
			tool = new ExtractionTool();
			// The list becomes the tool's parent branch.
			tool.setParentBranch(this);
		}
	}
	
	/**
	 * cacheMode must match between write and read because it decides whether a version byte is
	 * present. The flag comes before the tool so that a null tool round-trips.
	 */
	public void writeExternal(SerializationOutput out, boolean cacheMode) throws IOException {
		if (!cacheMode)
			out.writeByteVersion(VERSION);
		
		// write tool
		out.writeBoolean(this.tool != null, "tool");
		if (this.tool != null)
			this.tool.writeOn(out);
	}

	/**
	 * Returns the version read, or VERSION in cacheMode. Any other version throws
	 * UnsupportedVersion.
	 */
	public int readExternal(SerializationInput in, boolean cacheMode) throws IOException, ClassNotFoundException {
		int version;
		if (cacheMode)
			version = VERSION;
		else
			version = in.readByteVersion();
		
		switch (version) {
		case 1:
			if (in.readBoolean("tool"))
				this.tool = (ExtractionTool)Tool.readFrom(in, this);
			break;
		default:
			throw new UnsupportedVersion(version);
		}
		return version;
	}

	public AuxData load(SerializationInput in, boolean cacheMode) throws IOException, ClassNotFoundException {
		// state is restored through readExternal instead
		return null;
	}


	/**
	 * False, so the list is persisted with its item.
	 */
	public boolean isTransient() {
		return false;
	}    

	
    // RelocatableBranch
	public Branch getParentBranch() {
		return this.parentBranch;
	}

	public void setParentBranch(Branch parent) {
		this.parentBranch = parent;
	}

	
    // DataSourceUser
    public VirtualDataSourceCreator getVirtualDataSourceCreator() {
    		if (this.tool != null)
    			return this.tool.getVirtualDataSourceCreator();
    		else
    			return null;
    }
    
	/**
	 * Refreshing here only makes sure the tool exists.
	 */
	public void refreshVirtualDataSources() {
		initTool();
	}

	public String getDataSourceName() {
		if (this.tool != null)
			return this.tool.getDataSourceName();
		else
			return null;
	}

	public void setDataSourceName(String name) {
		if (this.tool != null)
			this.tool.setDataSourceName(name);
	}

	public void addDataSources(TopBatchContext parent) {
		if (this.tool != null)
			this.tool.addDataSources(parent);
	}

	public void dataSourceNameChanged(String oldName, String newName) {
		if (this.tool != null)
			this.tool.dataSourceNameChanged(oldName, newName);
	}

	/**
	 * Always false. Data source use is exposed only through the tool via the other methods.
	 */
	public boolean directlyUsesDataSource(String dataSourceName) {
		return false;
	}

	public void acceptVisitor(DataSourceUserVisitor visitor) {
		if (this.tool != null)
			this.tool.acceptVisitor(visitor);
	}

	public void addReferencedColumnNames(Set names) {
	}


}
