/*
 * A MIME type that reports itself as transient; both constructors leave the HTML, XML and text
 * flags false.
 */
package webtool.mime;

public class TransientMIMEType extends MIMEType {

  public TransientMIMEType(String type) {
    super(type, new String[0]);
  }
  
  public TransientMIMEType(String type, String[] extensions) {
    super(type, extensions);
  }
  
  /**
   * {@inheritDoc}
   */
  public boolean isTransient() {
    return true;
  }
}
