/*
 * Edits a DefaultCustomWsdl's text with the string control: it starts from getWsdl() and stores
 * edits through setWsdl().
 */
package webtool.tool;

public class DefaultCustomWsdlControl extends DefaultCustomStringControl
{
	private static final String NL_WSDL = "WSDL";
		
	public DefaultCustomWsdlControl( DefaultCustomWsdl wsdl ) 
	{
		super( wsdl, wsdl.getWsdl(), NL_WSDL, null, true );
	}

	protected void setStringValue( String value ) 
	{
		( (DefaultCustomWsdl) defaultCustom ).setWsdl( value );
	}	
}
