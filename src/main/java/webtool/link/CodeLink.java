package webtool.link;

/**
 * Links to source, archive, and compiled code specific to an applet.
 */
public class CodeLink extends LinkType {
  /**
   * These names repeat the literals used by the shared instances below.
   */
  private static final String NL_APPLET = "APPLET"; // NORES
  private static final String NL_ARCHIVE = "Archive"; // NORES
  private static final String NL_CODE = "Code"; // NORES
  private static final String NL_OBJECT = "OBJECT"; // NORES
  private static final String NL_DATA = "Data"; // NORES

  /**
   * Shared instances, one per tag and attribute pair; toString prints them as, for example,
   * APPLET:Archive.
   */
  public static CodeLink
    APPLET_ARCHIVE = new CodeLink("APPLET", "Archive"), // NORES
    APPLET_CODE = new CodeLink("APPLET", "Code"), // NORES
    OBJECT_CODE = new CodeLink("OBJECT", "Code"), // NORES
    OBJECT_DATA = new CodeLink("OBJECT", "Data"); // NORES

  /**
   * Anonymous instance with a null tag, so toString returns anonymous.
   */
  public static CodeLink type = new CodeLink();

  public CodeLink() {
  }

  public CodeLink(String tag, String attribute) {
    super(tag, attribute);
  }
}
