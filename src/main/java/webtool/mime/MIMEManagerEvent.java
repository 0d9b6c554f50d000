package webtool.mime;

/**
 * The class <code>MIMEManagerEvent</code>
 * is used to notify listeners of changes to the
 * MIME type collection.
 */
public class MIMEManagerEvent {

  private MIMEType mime;
  private int reason;

  /**
   * Neither argument is checked, so listeners get the type and reason exactly as passed.
   */
  public MIMEManagerEvent(MIMEType mimeType, int reason) {
    mime = mimeType;
    this.reason = reason;
  }

  /**
   * get the MIME types that changed
   */
  public MIMEType getMIME() {
    return mime;
  }
  
  /**
   * get the reason for the change, such as
   * MIMEManager.MIME_MODIFIED
   */
  public int getReason() {
    return reason;
  }
}
