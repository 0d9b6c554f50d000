/*
 * Shared link types for tag and attribute pairs such as citations, long descriptions, head
 * profiles, plugin pages, image-map uses, layer and script sources, the BASE and LINK hrefs and
 * the META url.
 */
package webtool.link;

/**
 * Links that are not necessarily structurally important.
 */
public class OtherLink extends LinkType {
  private static final String NL_APPLET =
    "APPLET"; // NORES
  private static final String NL_ARCHIVE =
    "Archive"; // NORES
  private static final String NL_CODEBASE =
    "Codebase"; // NORES
  private static final String NL_BASE =
    "BASE"; // NORES
  private static final String NL_HREF =
    "Href"; // NORES
  private static final String NL_BLOCKQUOTE =
    "BLOCKQUOTE"; // NORES
  private static final String NL_CITE =
    "Cite"; // NORES
  private static final String NL_DEL =
    "DEL"; // NORES
  private static final String NL_EMBED =
    "EMBED"; // NORES
  private static final String NL_PLUGINSPACE =
    "Pluginspace"; // NORES
  private static final String NL_SRC =
    "Src"; // NORES
  private static final String NL_FRAME =
    "FRAME"; // NORES
  private static final String NL_LONGDESC =
    "Longdesc"; // NORES
  private static final String NL_HEAD =
    "HEAD"; // NORES
  private static final String NL_PROFILE =
    "Profile"; // NORES
  private static final String NL_ILAYER =
    "ILAYER"; // NORES
  private static final String NL_IMG =
    "IMG"; // NORES
  private static final String NL_INPUT =
    "INPUT"; // NORES
  private static final String NL_USEMAP =
    "Usemap"; // NORES
  private static final String NL_INS =
    "INS"; // NORES
  private static final String NL_ISINDEX =
    "ISINDEX"; // NORES
  private static final String NL_ACTION =
    "Action"; // NORES
  private static final String NL_LAYER =
    "LAYER"; // NORES
  private static final String NL_LINK =
    "LINK"; // NORES
  private static final String NL_META =
    "META"; // NORES
  private static final String NL_URL =
    "Url"; // NORES
  private static final String NL_OBJECT =
    "Object"; // NORES
  private static final String NL_Q =
    "Q"; // NORES
  private static final String NL_SCRIPT =
    "SCRIPT"; // NORES

  /**
   * Each instance is created once at class load and shared. APPLET_ARCHIVE here and
   * CodeLink.APPLET_ARCHIVE carry the same tag and attribute but are of different classes, so
   * which kind a link counts as depends on the instance a reader passes.
   */
  public static OtherLink
    APPLET_ARCHIVE = new OtherLink("APPLET", "Archive"), // NORES
    APPLET_CODEBASE = new OtherLink("APPLET", "Codebase"), // NORES
    BASE_HREF = new OtherLink("BASE", "Href"), // NORES
    BLOCKQUOTE_CITE = new OtherLink("BLOCKQUOTE", "Cite"), // NORES
    DEL_CITE = new OtherLink("DEL", "Cite"), // NORES
    EMBED_PLUGINSPACE = new OtherLink("EMBED", "Pluginspace"), // NORES
    EMBED_SRC = new OtherLink("EMBED", "Src"), // NORES
    FRAME_LONGDESC = new OtherLink("FRAME", "Longdesc"), // NORES
    HEAD_PROFILE = new OtherLink("HEAD", "Profile"), // NORES
    ILAYER_SRC = new OtherLink("ILAYER", "Src"), // NORES
    IMG_LONGDESC = new OtherLink("IMG", "Longdesc"), // NORES
    INPUT_USEMAP = new OtherLink("INPUT", "Usemap"), // NORES
    INS_CITE = new OtherLink("INS", "Cite"), // NORES
    ISINDEX_ACTION = new OtherLink("ISINDEX", "Action"), // NORES
    LAYER_SRC = new OtherLink("LAYER", "Src"), // NORES
    LINK_HREF = new OtherLink("LINK", "Href"); // NORES

  /**
   * This is an OtherTargetLink and therefore also an OtherLink. Its target is one mutable field,
   * so setTarget on it changes the value seen by every holder of this shared instance.
   */
  public static OtherTargetLink
    LINK_HREF_TARGET = new OtherTargetLink("LINK", "Href"); // NORES

  /**
   * OBJECT_USEMAP's tag string is Object in mixed case, and that is the spelling getTag and
   * toString return.
   */
  public static OtherLink
    META_URL = new OtherLink("META", "Url"), // NORES
    OBJECT_USEMAP = new OtherLink("Object", "Usemap"), // NORES
    Q_CITE = new OtherLink("Q", "Cite"), // NORES
    SCRIPT_SRC = new OtherLink("SCRIPT", "Src"); // NORES

  /**
   * Untagged instance: getTag and getAttribute return null, and toString gives anonymous.
   */
  public static OtherLink type = new OtherLink();

  /**
   * LinkType.readFrom calls this through newInstance and then reads the tag and attribute back in.
   */
  public OtherLink() {
  }

  public OtherLink(String tag, String attribute) {
    super(tag, attribute);
  }
}
