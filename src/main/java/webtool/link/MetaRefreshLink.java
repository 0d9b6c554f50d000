package webtool.link;

/**
 * Links specific to a meta-refresh in a page.
 */
public class MetaRefreshLink
    extends RedirectLink {
  /**
   * Shared instance with no tag or attribute; toString gives anonymous.
   */
  public static MetaRefreshLink type = new MetaRefreshLink();
}
