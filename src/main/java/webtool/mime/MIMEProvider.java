package webtool.mime;

/**
 * An object that can provide a MIME type.
 */
public interface MIMEProvider {

  /**
   * get the MIME type reported
   */
  MIMEType getMIMEType();
  
  /**
   * Replaces the type that getMIMEType reports.
   */
  void setMIMEType(MIMEType mime);

}
