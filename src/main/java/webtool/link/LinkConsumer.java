package webtool.link;

/**
 * Receives links found during the processing of a document.
 */
public interface LinkConsumer {
  /**
   * Handle the given link found in a document, together with the kind of
   * link it is.
   */
  public void useLink(String link, LinkType type)
      throws InterruptedException;
}
