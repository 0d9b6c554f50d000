package webtool.errview;

import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.site.WebItemReference;

/**
 *	A class that models a search tool error.
 */
public class SearchToolError
	extends MiscError
	implements StaticAnalysisError
{
	private static final String STR_SEARCH_TOOL_ERROR = WebtoolConstants.get("search.tool.error");
	private String searchTerm;
	/**
	 * Written as a byte ahead of the superclass data. Changing the fields means raising this and
	 * adding a matching case in readExternal.
	 */
	private static final int VERSION = 1;

	public SearchToolError() { }

	/**
	 *	Creates a search tool error without a search term.
	 *
	 *	@param ref the item interested in.
	 *	@param lineNo the line of the error.
	 *	@param description the description of the error.
	 */
	public SearchToolError(WebItemReference ref, int lineNo, String description) {
		// The search term is left null.
		this(ref, lineNo, description, null);
	}

	/**
	 *	Creates a search tool error.
	 *
	 * @param ref the ref of the wanted WebItem.
	 * @param lineNo the specified line no.
	 * @param description the description of the error.
	 * @param searchTerm the search term for the associated error.
	 */
	public SearchToolError(WebItemReference ref, int lineNo, String description, String searchTerm) {
		super(ref, lineNo, null, description, null, null);
		this.searchTerm = searchTerm;
	}

	public String getSearchTerm() {
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}

	public int getID() {
		return SEARCHTOOLERROR_ID;
	}

	public String getLabel() {
		return STR_SEARCH_TOOL_ERROR;
	}

	public String getHelp() {
		return null;
	}

	public void copyFrom(ErrorContext error) {
		super.copyFrom(error);
		// The cast requires error to be a SearchToolError. Otherwise a ClassCastException is
		// thrown after the superclass fields have already been copied.
		this.searchTerm = ((SearchToolError)error).searchTerm;
	}

	//////////////////////////////////////////////////////////////////////
	// Serialization Methods

	protected void readExternal(ErrorContextLoader loader, SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		// The version is read before the superclass data, mirroring writeExternal. The two orders
		// must stay the same.
		byte version = in.readByteVersion();
		super.readExternal(loader, in);
		switch(version) {
		case 1:
			this.searchTerm = FileUtil.readUTF(in, "searchTerm");
			break;
		default:
			// Any version without a case here is rejected rather than read with a guessed layout.
			throw new UnsupportedVersion(version);
		}
	}

	protected void writeExternal(SerializationOutput out, StrCacheWriter scw)
		throws IOException
	{
		out.writeByteVersion(VERSION);
		super.writeExternal(out, scw);
		FileUtil.writeUTF(out, this.searchTerm, "searchTerm");
	}
}
