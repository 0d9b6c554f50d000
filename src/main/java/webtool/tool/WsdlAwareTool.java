package webtool.tool;

/**
 * A {@link SchemaAwareTool} that can be configured from a WSDL.
 */
public interface WsdlAwareTool extends SchemaAwareTool
{

  public boolean getUsingWSDL();
  
  public void setUsingWSDL(boolean b);
  
  public void setWsdl(String wsdl);
  
  public String getWsdl();
  
  /**
   * @return the full WSDL URL of this tool
   */
  public String getFullWsdl();
  
  public boolean getRefreshWsdl();
  
  public void setRefreshWsdl(boolean refresh);
  
  public boolean getPersistSoapHeaders();
  
  public void setPersistSoapHeaders(boolean persisSoapHeaders);
  
  public DefaultCustomConstrain getDefaultCustomConstrain();
  
}
