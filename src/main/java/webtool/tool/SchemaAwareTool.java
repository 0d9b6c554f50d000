/*
 * Branch exposing a schema file location in stored and full form, a flag for constraining to the
 * schema, request and response values, and a client check.
 */
package webtool.tool;

import com.ellelia.util.Branch;

public interface SchemaAwareTool extends Branch
{
	public String getSchemaFileLocation();

	public String getFullSchemaFileLocation();

	public void setSchemaFileLocation( String path );
	
	public boolean getConstrainToSchema();

	public void setConstrainToSchema( boolean constrain );
	
	public String getRequestValue();
	
	public String getResponseValue();
	
	public boolean isClient();
}
