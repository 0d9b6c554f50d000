package webtool.mime;

/**
 * An object that can match a MIME type.
 */
public interface MIMEMatcher {
  /**
   * does this criteria accept a given type?
   */
  boolean accept(MIMEType mime);
}
