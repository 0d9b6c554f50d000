/*
 * Merges an error and a data provider into one tool-usable data provider. Location details such as
 * key values, file name, line number, path and the no-argument specific object are read from the
 * error. Reader, stream, MIME type, identifier, typed specific object and reference are forwarded
 * to the provider. Both objects are held as given.
 */
package webtool.errview;

import com.ellelia.tool.DefaultToolUsable;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import webtool.mime.MIMEType;
import webtool.site.WebItemReference;
import webtool.tool.DataProvider;

public class UsableProvider extends DefaultToolUsable implements DataProvider
{
  ErrorContext error;
  DataProvider provider;
  
  public UsableProvider( ErrorContext error, DataProvider provider )
  {
    this.error = error;
    this.provider = provider;
  }

  @Override
  public String getKeyValue( char key )
  {
    return error.getKeyValue( key );
  }
  
  public String getFilename( )
  {
    return error.getFilename();
  }

  @Override
  public String getLineNumber()
  {
    return error.getLineNumber();
  }

  public String getPathname()
  {
    return error.getPathname();
  }

  @Override
  public Object getSpecific()
  {
    return error.getSpecific();
  }

  @Override
  public Reader getReader() throws IOException
  {
    return provider.getReader();
  }

  @Override
  public InputStream getInputStream() throws IOException
  {
    return provider.getInputStream();
  }

  @Override
  public MIMEType getType()
  {
    return provider.getType();
  }

  @Override
  public String getIdentifier()
  {
    return provider.getIdentifier();
  }

  /**
   * Unlike the no-argument getSpecific, which asks the error, this class-keyed lookup goes to the
   * provider.
   */
  @Override
  public Object getSpecific( Class theClass )
  {
    return provider.getSpecific( theClass );
  }

  @Override
  public WebItemReference getReference()
  {
    return provider.getReference();
  }

}
