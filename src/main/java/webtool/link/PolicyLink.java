package webtool.link;

/**
 * Links that represent policy references.
 */
public class PolicyLink
    extends LinkType {
  /**
   * Single shared instance with no tag, so it prints as anonymous.
   */
  public static PolicyLink
    type = new PolicyLink();

  public PolicyLink() {
  }
}
