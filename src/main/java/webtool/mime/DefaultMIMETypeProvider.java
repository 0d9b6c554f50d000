package webtool.mime;

/**
 * an object that can provide default MIME type
 */
public interface DefaultMIMETypeProvider {
  /**
   * get the default MIME type to be used by this object
   */
  MIMEType getDefaultMIMEType();
}
