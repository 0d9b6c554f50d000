/*
 * A form link that also holds a target. LinkType writes and reads that target when serializing,
 * and toString appends it, for example FORM:Action@_top.
 */
package webtool.link;

/**
 * Form link to a target.
 */
public class FormTargetLink
    extends FormLink
    implements TargetLink {
  String target;

  public FormTargetLink() {
  }

  public FormTargetLink(String tag, String attribute) {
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
