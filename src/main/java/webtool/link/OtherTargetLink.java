/*
 * Adds a mutable target to an OtherLink. LinkType serializes the target after the attribute, and
 * toString gives, for example, LINK:Href@_blank, or ends in @null when no target is set.
 */
package webtool.link;

/**
 * Other links that are targeted at a particular location.
 */
public class OtherTargetLink
    extends OtherLink
    implements TargetLink {
  String target;

  public OtherTargetLink() {
  }

  public OtherTargetLink(String tag, String attribute) {
    super(tag, attribute);
  }

  public void setTarget(String target) {
    this.target = target;
  }

  public String getTarget() {
    return target;
  }

  public String toString() {
    return super.toString() + '@' + target;
  }
}
