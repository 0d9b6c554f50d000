/*
 * Maps stored entries that carry the class name webtool.soap.XMLtoDataSource to a new
 * XMLtoDataSource and loads their state through that tool's readExternal, so older saved data
 * opens as the current tool.
 */
package webtool.xml;

import com.ellelia.tool.DeprecatedToolHandler;
import com.ellelia.tool.Tool;
import com.ellelia.util.SerializationInput;

import java.io.IOException;

public class XMLtoDataSourceDeprecatedToolHandler extends DeprecatedToolHandler {

  private static final String NL_WEBTOOL_SOAP_XMLTODATASOURCE = "webtool.soap.XMLtoDataSource";
  
  
  public String getToolClassName() {
    return NL_WEBTOOL_SOAP_XMLTODATASOURCE;
  }

  protected Tool createTool() {
    return new XMLtoDataSource();
  }

  public void readExternal(SerializationInput input) 
    throws IOException, ClassNotFoundException
  {
    ((XMLtoDataSource)tool).readExternal(input);
  }

}
