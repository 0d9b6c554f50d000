package webtool.link;

/**
 * Form link within the context of a POST request.
 */
public class FormPostLink
    extends FormTargetLink {
  /**
   * POST body bytes; the same array is stored and returned without copying.
   */
  byte[] post;

  public FormPostLink(String tag, String attribute, byte[] post) {
    super(tag, attribute);
    this.post = post;
  }

  public byte[] getPost() {
    return post;
  }
}
