/*
 * Parses HTML responses into a DOM and, for each Extraction it holds, pulls out a node value that
 * is checked, written out as a data source column, or both. It builds on the XML-to-data-source
 * base. Each batch runs on an ExtractionContext, which supplies the parsing encoding, checks every
 * extracted value, and counts errors to decide whether an apply succeeded. Only extractions with
 * the extract flag set get a writable column, so positions in the extraction list and the column
 * list can differ, and getWritableColumn maps between them. Saved state is a version byte followed
 * by the base class state.
 */
package webtool.html.extract;

import com.ellelia.api.Context;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.data.DataSourceUtil;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import webtool.app.WebtoolConstants;
import webtool.data.WritableColumn;
import webtool.errview.ErrorOutputManager;
import webtool.mime.MIMEType;
import webtool.site.WebItemReference;
import webtool.tool.ErrorOutputBatchContext;
import webtool.xml.SelectedXPath;
import webtool.xml.XMLtoDataSource;

/**
 * Extracts specified elements of content from an
 * HTML response and writes them out as extraction columns in
 * a data source.
 */
public class ExtractionTool extends XMLtoDataSource {

    /**
     * Written as the first byte by writeExternal; readExternal rejects any other value.
     */
    private static final int VERSION = 1;

    //constants
    private static final String STR_REPORT_CATEGORY
                                = WebtoolConstants.get("report.category.expected.content");
    private static final String STR_TEST_EXTRACTED_HTML
                                = WebtoolConstants.get("test.extracted.html");
    
    public static final String DEFAULT_ICON = "DefaultTool";


    public ExtractionTool() {
        super(STR_TEST_EXTRACTED_HTML, DEFAULT_ICON);
    }

    public boolean accepts(MIMEType type) {
        return type.isHTML();
    }

    protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags, Context context, 
                                              Test parentTest, BatchContext parentBatchContext) 
                                      throws InterruptedException {
        // The batch and setup flags are not passed on; the context keeps a reference to this tool.
        return new ExtractionContext(isRecursive, context, parentTest, parentBatchContext, this);
    }

    public BatchContext beginBatch(BatchUsable batch, boolean isRecursive, int setupFlags, Context context, 
                                              Test parentTest, BatchContext parentBatchContext)
                                    throws InterruptedException {

        // The cast expects the context built by createBatchContext above. A context that is an
        // ErrorOutputManager lends its output only when this tool has none of its own.
        ExtractionContext bc = 
            (ExtractionContext)
                super.beginBatch(batch, isRecursive, setupFlags, context, parentTest, parentBatchContext);

        //if there was no output for this tool, 
        //use the output of the context's error output manager
        if(bc.getOutput() == null && context instanceof ErrorOutputManager)
            bc.setOutput(((ErrorOutputManager)context).getOutput());

        return bc;
    }

    public boolean doApply(ToolUsable input, BatchContext batchContext, Context context) throws InterruptedException {
        ExtractionContext ec = (ExtractionContext) batchContext;
        // Error count taken before the base apply and passed to isSuccess with the base result, so
        // the outcome can reflect errors added during this call.
        int ct = ec.getErrors();
        boolean success = super.doApply(input, batchContext, context);
        return ec.isSuccess(null, null, success, false, ct);
    }
    
    protected String extractNodeValue(int target, Node node, ErrorOutputBatchContext bc) {
        String value = super.extractNodeValue(target, node, bc);
        ExtractionContext ec = (ExtractionContext) bc;
        // Every extracted value goes to the context for validation against its node before the
        // base class uses it.
        ec.validateValue(value, node);
        return value;
    }
    
    protected String extractNodeValue(NodeList result, ErrorOutputBatchContext bc) {
        // Only the first node is used, with target 0; for an empty NodeList, item(0) returns null
        // and that null is passed on.
        return extractNodeValue(0, result.item(0), bc);
    }
    
    protected Document createDocument(InputStream is, BatchContext bc) throws IOException, SAXException {
        ExtractionContext ec = (ExtractionContext) bc;
        // The cast requires the context's extraction user to be an HTMLExtractionUser, whose
        // encoding drives parsing.
        String encoding = ((HTMLExtractionUser) ec.getExtractionUser()).getEncoding();
        return ExtractionUtil.createDocumentFromStream(is, encoding);
    }

    public void setExtractions(List<Extraction> extractions) {
        // Both the extraction list and the columns are emptied before the new list is added in
        // order.
        selectedXPaths.clear();
        // Removes from the last index down so each remaining index stays valid during removal.
        for(int i= virtualDSCreatorImpl.getWritableColumnSize()-1; i>=0; i--)
            virtualDSCreatorImpl.removeWritableColumn(i);
        for(Extraction extraction : extractions)
            addExtraction(extraction);
    }

    public List<Extraction> getExtractions() {
        List<Extraction> ret = new ArrayList<Extraction>();
        // An entry that is not an Extraction is logged and left out, so the result can be shorter
        // than selectedXPaths.
        for(SelectedXPath xpath : selectedXPaths) {
            if(xpath instanceof Extraction) 
                ret.add((Extraction) xpath);
            else
                AppLogger.firewall("Expected Extraction but got: "+xpath.getClass().getName());
        }
        return ret;
    }

    protected void readExternal(SerializationInput in)
            throws IOException, ClassNotFoundException {
        // The version byte is read before any base state; an unknown value throws
        // UnsupportedVersion and nothing more is read.
        byte version = in.readByteVersion();
        switch(version) {
            case VERSION: //1
                super.readExternal(in);
                break;
            default: {
                throw new UnsupportedVersion(version);
            }
        }
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // Order must mirror readExternal: version byte first, then base state.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }

    public boolean equals(Object obj) {
        if(obj==this) return true;
        // Exact class comparison, so an instance of a subclass never equals an ExtractionTool.
        if(obj==null || obj.getClass()!=getClass()) return false;
        return(super.equals(obj));
    }

    public String getReportType() {
        return STR_REPORT_CATEGORY;
    }

    public boolean isSuccessIndicator() {
        return true;
    }
    
    /**
     * If the data source is set and one of the columns is used, add the
     * data source.
     */
    public void addDataSources(TopBatchContext aContext) {
        super.addDataSources(aContext);
        
        // With no data source name, only the data sources added by the base class are registered.
        String dsName = getDataSourceName();
        if(dsName!=null) {
            DataSource dataSource = DataSourceUtil.getDataSource(this, dsName);
            if(dataSource!=null) {
                Vector<String> columns = dataSource.getColumnNames();
                // The named source is registered only when at least one extraction refers to one
                // of its columns.
                if(isUsingDataSource(new TreeSet(columns))) 
                    aContext.addDataSource(dataSource);
            }
        }
    }
    
    protected boolean isUsingDataSource(Set<String> columnNames) {
        if(selectedXPaths==null)
            return false;

        // Returns true at the first extraction that uses any of the given column names.
        Iterator iterator = getExtractions().iterator();
        while(iterator.hasNext()) {
            Extraction extraction =(Extraction) iterator.next();
            if(extraction.isUsingDataSource(columnNames))
                return true;
        }
        return false;
    }
    
    public void addReferencedColumnNames(Set<String> columnNames) {
        if(selectedXPaths==null)
            return;

        for(Extraction extraction : getExtractions()) {
            // Only parameterized expected values add their column name; literal expected values
            // add nothing.
            if(extraction.getExpectedValue().isParameterized()) {
                String name = extraction.getExpectedValue().getColumnName();
                columnNames.add(name);
            }
        }
    }
    
    public void acceptVisitor(DataSourceUserVisitor visitor) {
        visitor.visit(this);
    }

    public WebItemReference getReference(BatchContext bc) {
        return ((ExtractionContext) bc).getReference();
    }

    public boolean addSelectedExtract(SelectedXPath selected) {
        // Anything other than an Extraction is refused with false and not stored.
        if(selected instanceof Extraction) 
            return selectedXPaths.add(selected); 
        return false;
    }

    protected void addWritableColumn(SelectedXPath selected, String selectedName) {
        // Validate-only extractions get no column, which is why column indexes lag behind
        // extraction indexes.
        if(((Extraction)selected).getExtract())
            super.addWritableColumn(selected, selectedName);
    }
    
    public void addExtraction(Extraction extraction) {
        // The extraction's column name becomes its selected name.
        addSelectedExtract(extraction, extraction.getColumnName() );
    }

    public WritableColumn getWritableColumn(int origIndex) {
        Extraction extraction = (Extraction) selectedXPaths.get(origIndex);
        // Example: extract flags [true, false, true] and origIndex 2; index starts at 2, the loop
        // finds one non-extract entry, so column 1 is returned. A non-extract entry gets a fresh
        // empty WritableColumn.
        if(extraction.getExtract()) {
            int index = origIndex;
            for(int i=0; i<=origIndex; i++) {
                extraction = (Extraction) selectedXPaths.get(i);
                if(!extraction.getExtract()) 
                    index--;
            }
            if(index>=0)
                return virtualDSCreatorImpl.getWritableColumn(index);
        }
        return new WritableColumn();
    }

    protected boolean shouldSkip(SelectedXPath xPath) {
        Extraction extraction = (Extraction) xPath;
        // An extraction that neither validates nor extracts has nothing to do.
        if(!extraction.getValidate() && !extraction.getExtract())
            return true;
        return false;
    }
}
