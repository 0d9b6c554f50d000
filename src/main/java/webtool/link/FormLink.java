/*
 * Declares the shared link types for a FORM tag's Action attribute: a plain one, and a
 * FormTargetLink that can also carry a target.
 */
package webtool.link;

/**
 * Links to form submissions.
 */
public class FormLink
    extends UserLink {
  private static final String NL_FORM = "FORM"; // NORES
  private static final String NL_ACTION = "Action"; // NORES
  public static FormLink FORM_ACTION = new FormLink("FORM", "Action"); // NORES

  public static FormTargetLink FORM_ACTION_TARGET =
      new FormTargetLink("FORM", "Action"); // NORES

  public FormLink() {
  }

  public FormLink(String tag, String attribute) {
    super(tag, attribute);
  }
}
