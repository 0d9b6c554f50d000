/*
 * Reads the size and last-modified time of a static item by running the inherited scan and
 * returning what accept stored in two fields. Each getter returns only what the latest accept call
 * left there, so if accept is not reached for this item, values from an earlier item come back.
 * Redirects and failure statuses get empty handlers.
 */
package webtool.wizard.files;

import com.ellelia.net.URLConnectionHandle;

import java.io.IOException;

import webtool.project.WebProject;
import webtool.site.HttpLoader;
import webtool.site.StaticItem;
import webtool.site.WebItem;

class HttpHelper extends HttpLoader {

  /**
   * Filled from getContentLength, which gives an int and yields -1 when the length is unknown;
   * getSize widens it to long.
   */
  int length;
  long lastModified;
  
  HttpHelper(WebProject project) {
    super(project);
  }

  long getSize(StaticItem item) throws IOException, InterruptedException {
    scan(item);
    return length;
  }
  
  long getLastModified(StaticItem item) throws IOException, InterruptedException {
    scan(item);
    return lastModified;
  }
  
  protected void accept(WebItem item, URLConnectionHandle connection) throws IOException, InterruptedException {
    lastModified = connection.getLastModified();
    // Both fields are shared by the two getters, so one scan serves either value.
    length = connection.getContentLength();
  }

  protected void acceptRedirect(WebItem item, String location) throws IOException, InterruptedException { 
    // nothing w/ redirects
  }

  protected void logFailure(int status) {
  }
}
