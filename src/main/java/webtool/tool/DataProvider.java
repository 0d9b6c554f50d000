/*
 * Input that tools can read as characters or bytes. It reports its MIME type, an identifier, a
 * WebItemReference, and getSpecific lookups by class.
 */
package webtool.tool;

import com.ellelia.tool.ToolUsable;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import webtool.mime.MIMEType;
import webtool.site.WebItemReference;

public interface DataProvider extends ToolUsable {
  Reader getReader() throws IOException;
  InputStream getInputStream() throws IOException;
  MIMEType getType();
  String getIdentifier();
  Object getSpecific (Class<?> c);
  WebItemReference getReference();
}
