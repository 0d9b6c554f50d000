/*
 * Applies a list of text extractions to the text content of each tool input and publishes every
 * non-null extracted value under that extraction's column name in the batch context. Each
 * extraction has a same-named writable column in the virtual data source creator, and
 * setExtractions and addNewExtraction rebuild those columns so the two stay in step. doApply casts
 * its batch context to the TextDataBankToolContext that createBatchContext builds. The stream
 * holds the version, then superclass state, the extraction count, each extraction and finally the
 * creator, and readExternal reads them back in that order.
 */
package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.data.VirtualDataSourceCreator;
import com.ellelia.data.VirtualDataSourceCreatorProvider;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import webtool.app.WebtoolConstants;
import webtool.data.ExtractedTestValue;
import webtool.data.VirtualDataSourceCreatorImpl;
import webtool.data.WritableColumn;

public class TextDataBankTool extends WebTool implements VirtualDataSourceCreatorProvider {
    /**
     * Format version written by writeExternal; readExternal accepts only versions from 1 up to
     * this value.
     */
    private static final int VERSION = 1;
    
    public static final String DEFAULT_ICON = "DefaultTool";
    
    private static final String STR_TOOL_NAME = WebtoolConstants.get("text.data.bank");

    /**
     * Matched to the creator's columns by column name, one column per extraction.
     */
    private List<TextExtraction> extractions = new ArrayList<>();
    private VirtualDataSourceCreatorImpl virtualDSCreator = new VirtualDataSourceCreatorImpl(this);
    
    /**
     * Transient, so writeExternal never writes it; it holds the text of the most recent input that
     * doApply read successfully.
     */
    private transient String lastTextContent;

    public TextDataBankTool() {
        super(STR_TOOL_NAME, DEFAULT_ICON);
    }


    /**
     * Returns the list of TextExtraction objects for this tool.
     */
    public List<TextExtraction> getExtractions() {
        return extractions;
    }

    /**
     * Sets the list of TextExtraction objects for this tool.
     */
    public void setExtractions(List<TextExtraction> extractions) {
        // A null list is replaced by an empty one, so iteration in doApply, equals and hashCode
        // still works.
        if (extractions == null) {
            extractions = new ArrayList<>();
        }

        this.extractions = extractions;
        // Rebuilds the columns so they match the new list.
        setupVirtualColumns();
    }

    public String getLastTextContent() {
        return lastTextContent;
    }

    public void setLastTextContent(String string) {
        lastTextContent = string;
    }

    public static boolean canAccept(ToolUsable usable) {
        return getType(usable).isText();
    }

    public boolean accepts(ToolUsable usable) {
        return canAccept(usable);
    }

    /**
     * On an IOException the error is logged, no values are added, and true is still returned.
     */
    protected boolean doApply(ToolUsable input, BatchContext batchContext, Context context) throws InterruptedException {
        String content = null;

        // read in the content
        try {
            content = readString(input);
        } catch (IOException e) {
            AppLogger.logException(e);
        }

        if (content != null) {
        	// This cast works only because createBatchContext returns a TextDataBankToolContext.
        	TextDataBankToolContext dataBankContext = (TextDataBankToolContext) batchContext;
            lastTextContent = content;
        	for (TextExtraction extraction : extractions) {
				String columnName = extraction.getColumnName();
				// Every extraction runs on the same content; a null result adds no value, so that
				// column gets nothing for this input.
				String value = extraction.getExtractedValue(lastTextContent);
				if (value != null) {
					dataBankContext.addVirtualValue(columnName, value);
				}
			}
        }

        return true;
    }

    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof TextDataBankTool) {
            TextDataBankTool td = (TextDataBankTool)object;
            return toolEquals(td)
                    && extractions.equals(td.extractions)
                    && Util.equals(virtualDSCreator, td.virtualDSCreator);
        } else {
            return false;
        }
    }

    public int hasErrorOutput() {
        return 16;
    }

    /**
     * DataBank tool doesn't have non-error output
     */
    public boolean hasNonErrorOutput() {
        return false;
    }

    /**
     * Uses only the extraction list, which equals also compares, so equal tools get equal hashes.
     */
    public int hashCode() {
        return extractions.hashCode();
    }

    public VirtualDataSourceCreator getVirtualDataSourceCreator() {
        return virtualDSCreator;
    }

	/**
	 * Clears every column first, then adds one per extraction in list order, so extractions with
	 * columns "A" and "B" leave exactly columns "A" then "B", whatever columns existed before.
	 */
	private void setupVirtualColumns() {
		virtualDSCreator.removeAllColumns();
        for (Iterator<TextExtraction> i=extractions.iterator(); i.hasNext(); ) {
        	TextExtraction extraction = i.next();
        	WritableColumn column = new WritableColumn(extraction.getColumnName());
        	virtualDSCreator.addWritableColumn(column);
        }
	}

    public String getExtractionName(final String inPrefix, final List<String> prefixes) {
        // Passes a single space as the separator to the creator's unique-name logic.
        return virtualDSCreator.createUniqueColumnName(inPrefix, prefixes, " ");
    }

    /**
     * Creates a new extraction and its virtual column.
     */
    public void addNewExtraction(final String prefix, final String suffix, final String columnName) {
        // construct can return null; then nothing is added and a firewall message naming the
        // prefix is logged.
        ExtractedTestValue etv = ExtractedTestValue.construct(prefix, suffix, null);
        if (etv != null) {
            TextExtraction te = new TextExtraction(etv);
            te.setColumnName(columnName);
            // Must come after setColumnName because the default name is built from the column
            // name.
            te.setNameToDefault();
            extractions.add(te);
            setupVirtualColumns();
        }
        else {
            AppLogger.firewall("Unable to create text extraction for value: " + prefix);
        }
    }

    @Override
    protected BatchContext createBatchContext(BatchUsable batch, boolean setup, int flags, Context context, Test test, BatchContext parent) throws InterruptedException {
        return new TextDataBankToolContext(setup,context,test,parent, this);
    }

    private void setVirtualDataSourceCreator(VirtualDataSourceCreatorImpl creator) {
        virtualDSCreator = creator;
        // Links the creator read from the stream back to this tool.
        virtualDSCreator.setParentBranch(this);
    }

    /**
     * The version byte is checked before any superclass state is read. Extractions read here are
     * appended to the current list, and the stored creator replaces the existing one instead of
     * being rebuilt from the extractions.
     */
    protected void readExternal(SerializationInput si) throws IOException, ClassNotFoundException {
        final byte version = si.readByteVersion();
        if (version >= 1 && version <= VERSION) {
            super.readExternal(si);
        }
        else {
            throw new UnsupportedVersion(version);
        }

        switch (version) {
        case VERSION:
            // changes for v1 go here
        	int size = si.readInt("extractionsSize");
            while (size-->0) {
                extractions.add(TextExtraction.readFrom(si));
            }
            VirtualDataSourceCreatorImpl dsCreator = VirtualDataSourceCreatorImpl.readFrom(si, this);
            setVirtualDataSourceCreator(dsCreator);
        }

    }

    /**
     * Write order must match the read order in readExternal.
     */
    protected void writeExternal(SerializationOutput so) throws IOException {
        so.writeByteVersion(VERSION);
        super.writeExternal(so);

        int size = extractions.size();
        so.writeInt(size, "extractionsSize");
        for (TextExtraction value : extractions) {
            value.writeOn(so);
        }
        virtualDSCreator.writeOn(so);
    }

}
