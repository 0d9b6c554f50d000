/*
 * Extracts values from XML documents with configured XPaths and writes them into the writable
 * columns of a virtual data source. Selected XPaths and writable columns are two lists kept
 * aligned by index: addSelectedExtract and removeExtractPath change both, and processXPaths uses
 * getWritableColumn(i) for the i-th XPath. In a batch, beginBatch resets the used writable data
 * sources and processXPaths handles each document. It parses the input, applies alterations and
 * evaluates every non-skipped XPath in loose or strict mode. endBatch then fills empty positions
 * if no document arrived and closes the context. Serialization writes a byte version, the
 * superclass state, then the column creator.
 */
package webtool.xml;

import com.ellelia.api.Context;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.VirtualDataSourceCreator;
import com.ellelia.data.VirtualDataSourceCreatorProvider;
import com.ellelia.gui.ToolControl;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;
import com.ellelia.xml.xpath.XPathUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import webtool.data.VirtualDataSourceCreatorImpl;
import webtool.data.WritableColumn;
import webtool.tool.DataBankUtil;
import webtool.tool.ErrorOutputBatchContext;

public class XMLtoDataSource extends XMLOutputTool implements VirtualDataSourceCreatorProvider {
  private static final String NL_XML_DATA_BANK = "XML Data Bank";
  private static final String NL_XMLDATABANK = "XMLDataBank";

  /**
   * Holds the writable columns. Version 8 deserialization replaces this instance wholesale.
   */
  protected VirtualDataSourceCreatorImpl virtualDSCreatorImpl = new VirtualDataSourceCreatorImpl(this);
  private static final int VERSION = 8;  
  
  public static final String DEFAULT_ICON = NL_XMLDATABANK;
  
  
  public XMLtoDataSource() {
    this(NL_XML_DATA_BANK, NL_XMLDATABANK);
  }

  public XMLtoDataSource(String name, String icon) {
    super(name, icon);
  }
  
  
  public BatchContext beginBatch(BatchUsable job, boolean subbatch, int nestLevel, Context context, Test test, BatchContext parentContext)
    throws InterruptedException
  {
    // The casts below assume the context came from createBatchContext, which builds a
    // TextToDataSourceContext.
    BatchContext bc = super.beginBatch(job, subbatch, nestLevel, context, test, parentContext);
        
    Vector<String> names = DataBankUtil.getUsedWritableDataSourceNames(virtualDSCreatorImpl);
    
    try {
      for (String name : names) {
        ((TextToDataSourceContext)bc).resetStandardModeWritableDataSources(name);
      }     
      
      return bc;
    } catch (DataSourceException dse) {
      // Only the message of the data source error survives the conversion to InterruptedException.
      throw new InterruptedException(dse.getMessage());
    }
  }
  
  
  protected BatchContext createBatchContext(BatchUsable job, boolean subbatch, int nestLevel,
                                                      Context context, Test test, BatchContext parentContext) throws InterruptedException {
    return new TextToDataSourceContext(subbatch, context, test, parentContext, this);
  }
  
  public boolean endBatch(BatchContext batchContext, Context context, boolean successfulRun)
  throws InterruptedException {
    TextToDataSourceContext bc = 
      (TextToDataSourceContext)batchContext;
    
    // If processXPaths never ran, each column still gets one null position, so downstream users
    // see every column.
    if (!bc.getApplied()) {
      for (int i = 0; i < selectedXPaths.size(); i++) {
        WritableColumn column = getWritableColumn(i);
        bc.addVirtualPosition(column.getCustomName(), null);
      }
    }
         
    // The &= operator is not short-circuit, so finish() runs even after an earlier failure, and
    // endBatches is always called as well.
    successfulRun &= bc.finish();
    if (!bc.endBatches(context, successfulRun))   {
      successfulRun = false;        
    }
    
    return successfulRun;
  }
  
  
  protected Document createDocument(InputStream data, BatchContext bc) throws IOException, SAXException, ParserConfigurationException
  {
    // The DTD is ignored while parsing, so external DTDs do not affect the extracted values.
    return XMLUtil.buildDocumentIgnoreDTD(data);
  }


  /**
   * Returns true if any XPath that is not skipped uses the loose mode.
   */
  private boolean hasDeprecatedLooseXPaths() {
    // The path and value collection for loose mode runs only when this returns true, so documents
    // with only strict XPaths skip that walk.
    boolean ret = false;
    for (int i = 0; i < selectedXPaths.size(); ++i) {
      SelectedXPath selectedXPath = selectedXPaths.get(i);
      if (shouldSkip(selectedXPath)) {
        continue;
      }
      int mode = selectedXPath.getMode();
      if (mode == XPathAdder.LOOSE_XPATH) {
        return true;
      }
    }
    return ret;
  }
      

  protected boolean processXPaths(ErrorOutputBatchContext bc, Context context, InputStream inputAsStream, boolean success)
  throws InterruptedException, DataSourceException, IOException,
    ParserConfigurationException, SAXException, XPathExpressionException, 
    TransformerException
  {
    TextToDataSourceContext dsc = (TextToDataSourceContext)bc;
    // Marking the context as applied stops endBatch from adding the fallback null positions.
    dsc.setApplied(true);
    boolean found = false;
    Document doc = createDocument(inputAsStream, bc);
    processAlterations(doc, bc);
    Element element = doc.getDocumentElement();

    Vector<String> paths = null;
    Vector<Node> values = null;
    // paths and values are parallel lists built from the document tree; index k of one belongs
    // with index k of the other.
    if (hasDeprecatedLooseXPaths()) {
      paths = new Vector<String>();
      values = new Vector<Node>();
      collectPathValues(element, paths, values);
    }
    
    for (int i = 0; i < selectedXPaths.size(); i++) {
      Node newValue = null;
      // found is reset for each XPath so a hit on one XPath does not hide a miss on the next.
      found = false;
      SelectedXPath selectedXPath = selectedXPaths.get(i);
      if (shouldSkip(selectedXPath)) {
        continue;
      }
      dsc.setCurrentSelectedXPath(selectedXPath);
      // The stored XPath may contain references that resolveValue fills in from the batch context
      // before evaluation.
      String path = resolveValue(selectedXPath.getXPath(), bc);
      int target = selectedXPath.getTarget();
      int mode = selectedXPath.getMode();
      
      boolean isUnspecified;
      // Which option decides the unspecified case depends on the target: the content option for
      // content-only targets, otherwise the element option.
      if (target == XPathAdder.CONTENT_ONLY) {
        isUnspecified = selectedXPath.getContentOption() == XPathAdder.UNSPECIFIED;
      } else {
        isUnspecified = selectedXPath.getElementOption() == XPathAdder.UNSPECIFIED;
      }
      
      WritableColumn column = getWritableColumn(i);

      if (mode == XPathAdder.LOOSE_XPATH) {
        if (paths == null || values == null) {
          // assert this is not null
          AppLogger.firewall("Should not be null");
        } else {
          Iterator<String> it = paths.iterator();
          Iterator<Node> it2 = values.iterator();
          // The first collected path that matches ends the search. If its node is null, nothing is
          // written here and the column falls through to the null write below.
          while (it.hasNext() && it2.hasNext()) {
            String newPath = it.next();
            newValue = it2.next();
            if (!XPathUtil.matchXPath(trimBackSlashes(newPath), trimBackSlashes(path), false)) {
              continue;
            }
            if (newValue != null) {
              writeValue(column, newValue, target, dsc);              
              found = true;      
            }
            break;
          }
          if (!found) {
            writeValue(column, (Node)null, target, dsc);
          }
        }
      } else if (mode == XPathAdder.STRICT_XPATH) {
        found = handleStrictXPath(doc, path, element, column, target,
                                  isUnspecified, dsc);
      } else {
        AppLogger.firewall(STR_BAD_XPATH_MODE);
      }
      // Missing XPaths still add a null position so rows stay aligned across columns, and the path
      // is reported to the context.
      if (!found) {
        dsc.addVirtualPosition(column.getCustomName(), null);
        dsc.reportMissingXPath(path);
      }
    }
    // Returns true whatever was found; misses are reported per XPath rather than through the
    // return value.
    return true;
  }  


  
 private boolean handleStrictXPath(Document doc, String path, Element element,
             WritableColumn column, int target, boolean isUnspecified,
                                   TextToDataSourceContext dsc)
  throws DataSourceException, XPathExpressionException
 {
   boolean found = false;
   try {
     // A node-set result goes through handleNodeList.
     NodeList list = evaluateXPathNodeList(doc, path);
     found = handleNodeList(list, column, target, isUnspecified, dsc);
   } catch (XPathExpressionException e) {
     // the result is not a node set, so evaluate the expression as a string
     String evaluatedValue =  evaluateXPathString(doc, path);
     if (evaluatedValue != null) {      
       writeValue(column, evaluatedValue, target, dsc);
       found = true;      
     } 
   }
   return found;
 }



 private boolean handleNodeList(NodeList list, WritableColumn column, 
             int target, boolean isUnspecified, TextToDataSourceContext dsc)
  throws DataSourceException
 {
   boolean found = false;
   if (list != null) {
           
     int listLength = list.getLength();
     // An empty node set writes a null value but leaves found false, so the caller also adds a
     // null position and reports the path.
     if (listLength == 0 ) {
       writeValue(column, (Node)null, target, dsc);
     } else if (listLength > 0) {
       int mode = column.getMode();
       // Column modes 1 and 3 write the whole list as one value, and mode 2 spreads nodes over
       // several columns. Any other mode writes nothing and returns false.
       if (mode == 1 || mode == 3) {
         writeValue(column, list, target, dsc, isUnspecified);  
         found = true;      
       } else if (mode == 2) {
         found = writeMultipleValues(column, list, target, dsc);
       }       
     }
   }
   return found;
 }
 


 private boolean writeMultipleValues(WritableColumn column, NodeList list, int target, TextToDataSourceContext bc)
  throws DataSourceException
 {
   boolean found = false;
   String writableColumnName = column.getDataSourceName();
   // Node j goes to the j-th column name. Once the names run out, later nodes keep the last name
   // used, or the data source name if there were none. With 3 nodes and names A and B, the nodes
   // go to A, B and B.
   Iterator<String> it = column.getColumnNames().iterator();
   for (int j = 0; j < list.getLength(); j++) {
     if (it.hasNext()) {
       writableColumnName = it.next();
     }
     Node newValue = list.item(j);
     if (newValue != null) {
       String value = getValueFromNode(newValue, target, bc);
       DataBankUtil.writeToDataSource(writableColumnName, value, bc, virtualDSCreatorImpl);
       // found becomes true if at least one node is non-null.
       found = true;
     }
   }
   return found;
 }
  
 
       
 

  private void writeValue(WritableColumn column, String value, int target, TextToDataSourceContext bc)
  throws DataSourceException {
    DataBankUtil.writeValue(column, value, bc, virtualDSCreatorImpl);
  }

  private void writeValue(WritableColumn column, Node newValue, int target, TextToDataSourceContext bc) 
  throws DataSourceException {
    // A null node yields a null value through getValueFromNode, which is how the miss cases clear
    // a column.
    String value = getValueFromNode(newValue, target, bc);
    DataBankUtil.writeValue(column, value, bc, virtualDSCreatorImpl);
  }  
  




  
  private String getValueFromNode(Node newValue, int target, TextToDataSourceContext bc)
  {
    String value = null;
    if (newValue != null) {
      value = extractNodeValue(target, newValue, bc);
    }
    return value;
  }

  private void writeValue(WritableColumn column, NodeList nodeList, int target, 
                          TextToDataSourceContext bc, boolean isUnspecified)
                          throws DataSourceException {
    int nodeIndex = 0;
    // A null list writes an empty string rather than null.
    String value = "";
    if (nodeList != null) {
      if (isUnspecified == true) {
        // concatenate the values of all nodes
        for (; nodeIndex < nodeList.getLength(); nodeIndex++ ) {          
          // Node values are joined with no separator, so nodes "a" and "b" give "ab".
          value += extractNodeValue(target, nodeList.item(nodeIndex), bc);
        }
      }
      else {
        // When an element or content option is specified, the choice of node is left to
        // extractNodeValue.
        value = extractNodeValue(nodeList, bc);
      }
    }

    DataBankUtil.writeValue(column, value, bc, virtualDSCreatorImpl);
  }

  /**
   * Returns true if the given object is an XMLtoDataSource and the
   * values of both the current object and the given objects are all
   * identical. 
   */
  public boolean equals(Object o) {
    if (o == this)
      return true;

    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    XMLtoDataSource d = (XMLtoDataSource) o;
    
    if (!super.equals(d)) {
      return false;
    }
    // Besides the superclass state, the writable columns must also match.
    if (!virtualDSCreatorImpl.equals(d.virtualDSCreatorImpl)){
      return false;
    }
    return true;
  }

  
  public WritableColumn getWritableColumn(int index) {
    return virtualDSCreatorImpl.getWritableColumn(index);
  }
   
  public int getWritableColumnSize() {
    return virtualDSCreatorImpl.getWritableColumnSize();
  }
    
  public WritableColumn findCorrespondingWritableColumn(SelectedXPath selected) {
    // this should be consistent with rows -> columns, so for now
    // we can just index directly.
    int index = indexOfExtractXPath(selected);
    return getWritableColumn(index);
  }

  public void addWritableColumn(WritableColumn writableColumn) {
    virtualDSCreatorImpl.addWritableColumn(writableColumn);
  }   
  
  public void setWritableColumns(List<WritableColumn> writableColumns) {
    virtualDSCreatorImpl.setWritableColumns(writableColumns);   
  }
  
  private String getColumnName(String path) {   
    int start = path.lastIndexOf("/");
    
    // Keeps only the text after the last slash. "/a/b" gives "b", and "a/b/" gives "". A slash at
    // index 0 or no slash keeps the whole string, so "/a" stays "/a".
    start = start > 0 && start < path.length() ? start + 1 : 0;
        
    return path.substring(start, path.length());
  }
  
  
  public boolean addSelectedExtract(SelectedXPath selected, String selectedName) {
    // A column is added only after the XPath is accepted, which keeps the two lists the same
    // length.
    if (!super.addSelectedExtract(selected, selectedName)) {
      // do not add another writable column unless xpath is added successfully
      return false;
    }
    
    addWritableColumn(selected, selectedName);
    return true;
  } 
  
  protected void addWritableColumn(SelectedXPath selected, String selectedName) {
    WritableColumn column = createWritableColumn(selected, selectedName);  
    
    addWritableColumn(column);
  }
  
  public WritableColumn createWritableColumn(SelectedXPath selected, String selectedName) {
    String potentialName = getExtractionName(selected, selectedName);
    return new WritableColumn(potentialName);   
  }
  
  public String getExtractionName(SelectedXPath selected, String selectedName) {
    if (selectedName == null) {
      String xpath = selected.getXPath();
      if (xpath == null) {
        xpath = "";
      }
    
      // When no name is given, the last segment of the XPath is used; a null XPath gives "".
      selectedName = getColumnName(xpath);
    }
    
    // The candidate name, with a single space as the second argument, goes through
    // createUniqueColumnName so it does not clash with existing columns.
    return virtualDSCreatorImpl.createUniqueColumnName(selectedName, " ");
  }
   
  public void removeExtractPath(int index) {
    super.removeExtractPath(index);
      
    // Removing at the same index keeps the XPath and column lists aligned.
    virtualDSCreatorImpl.removeWritableColumn(index);      
  }
  
  public ToolControl getNewControl() {
    return new XMLtoDataSourceControl(this);
  }
  
  
  protected void writeExternal(SerializationOutput output) throws IOException {   
    // The layout must match readExternal: a byte version, the superclass state, then the creator.
    output.writeByteVersion(VERSION);
    super.writeExternal(output);    
    
    virtualDSCreatorImpl.writeOn(output);
  }
  
  public VirtualDataSourceCreator getVirtualDataSourceCreator() {
    return virtualDSCreatorImpl;
  }

  
  
  protected void readExternal(SerializationInput input) throws IOException,
                                                               ClassNotFoundException
  {
    // Reads a byte to match writeByteVersion in writeExternal.
    byte version = input.readByteVersion();
    if (version >= 1 && version <= 8) {
      
      if (version < 6){
        // Versions below 6 use the old superclass layout instead of the current one.
        oldReadExternal(input); // for versions 1 to 5
      } else {
        super.readExternal(input);
      }
      
      int size;
      switch (version) {
        // Version 6 stores only column names, each read into a new WritableColumn.
        case 6:
          // version 6 stores only the writable column names
          if (version < 7){
            size = input.readInt("writableColumnsSize");
            for (int i = 0; i < size; i ++) {
              virtualDSCreatorImpl.add(new WritableColumn(input.readUTF("writableColumn")));    
            }
            break;
          }
        case 5:
          // Version 5 reads attributeMode and then falls through. Versions 3 to 5 read the column
          // names, versions 2 to 5 read and discard a boolean, and every version up to 5 continues
          // into the message and extract paths.
          attributeMode = input.readInt("attributeMode");
        case 3:
        case 4:
          size = input.readInt("writableColumnsSize");
          for (int i = 0; i < size; i ++) {
            virtualDSCreatorImpl.add(new WritableColumn(input.readUTF("writableColumn")));
          }          
          
        case 2:
          input.readBoolean("");
        case 1:
          xmlMessage.setContent(input.readUTF("xmlMessage"));

          if (xmlMessage == null) { // just in case
           xmlMessage.setContent("");
          }

          // Each stored path is always read to stay in step with the stream, but only versions 1
          // and 2 turn paths into columns.
          size = input.readInt("extractPathsSize");
          for (int i = 0; i < size; i++) {
            String path = input.readUTF("path");
            if (version < 3) {
              virtualDSCreatorImpl.add(path);
            }
          }

          // Only versions 1 to 3 carry nested tool records, read through Tool.readFrom.
          if (version < 4) {
            size = input.readInt("toolsSize");
            for (int i = 0; i < size; i++) {
              Tool.readFrom(input, this);
            }
          }
          break;

        case 7:
          size = input.readInt("writableColumnsSize");
          // Version 7 stores full WritableColumn records instead of bare names.
          for (int i = 0; i < size; ++i) {
            virtualDSCreatorImpl.add(WritableColumn.readFrom(input));
          }
          break;
          
        case 8:
          // Version 8 stores the whole creator, so it replaces the instance set up at
          // construction.
          virtualDSCreatorImpl = VirtualDataSourceCreatorImpl.readFrom(input, this);
          break;
          
        default:
          throw new UnsupportedVersion(version);
      }
    } else {
      throw new UnsupportedVersion(version);
    }
 }


  /**
   * override this in subclass; valuable for XPath callbacks
   * @param xPath
   * @return boolean
   */
  protected boolean shouldSkip(SelectedXPath xPath) {
    // Skipped XPaths get no write, no null position and no missing report in processXPaths.
    return false;
  }
   


  public String getReplaceableName() {
    return NL_XML_DATA_BANK;
  }

   
  public String getCustomName(AbstractXPathConfiguration xpath) {
    // Only SelectedXPath entries have a matching writable column; any other configuration gets an
    // empty name.
    if (xpath instanceof SelectedXPath) {
      return findCorrespondingWritableColumn((SelectedXPath)xpath).getCustomName();
    }
    
    return "";
  }
  
  protected String getExternalToolName()
  {
    return NL_XMLDATABANK;
  }  
}
