/*
 * Provides one shared ImageLink for each tag and attribute pair that names an image: the
 * Background of BODY, TABLE, TD and TH, the Src, Lowsrc and Dynsrc of IMG, and INPUT's Src.
 */
package webtool.link;

/**
 * Links specific to images.
 */
public class ImageLink extends LinkType {
  private static final String NL_BODY =
    "BODY"; // NORES
  private static final String NL_BACKGROUND =
    "Background"; // NORES
  private static final String NL_IMG =
    "IMG"; // NORES
  private static final String NL_DYNSRC =
    "Dynsrc"; // NORES
  private static final String NL_LOWSRC =
    "Lowsrc"; // NORES
  private static final String NL_SRC =
    "Src"; // NORES
  private static final String NL_INPUT =
    "INPUT"; // NORES
  private static final String NL_TABLE =
    "TABLE"; // NORES
  private static final String NL_TD =
    "TD"; // NORES
  private static final String NL_TH =
    "TH"; // NORES

  /**
   * Each constant is built once when the class loads and is shared by every user. Its toString
   * gives tag:attribute, such as IMG:Src.
   */
  public static ImageLink
    BODY_BACKGROUND = new ImageLink("BODY", "Background"), // NORES
    IMG_DYNSRC = new ImageLink("IMG", "Dynsrc"), // NORES
    IMG_LOWSRC = new ImageLink("IMG", "Lowsrc"), // NORES
    IMG_SRC = new ImageLink("IMG", "Src"), // NORES
    INPUT_SRC = new ImageLink("INPUT", "Src"), // NORES
    TABLE_BACKGROUND = new ImageLink("TABLE", "Background"), // NORES
    TD_BACKGROUND = new ImageLink("TD", "Background"), // NORES
    TH_BACKGROUND = new ImageLink("TH", "Background"); // NORES

  /**
   * Has no tag or attribute, so getTag and getAttribute return null and toString gives anonymous.
   */
  public static ImageLink type = new ImageLink();

  public ImageLink() {
  }

  public ImageLink(String tag, String attribute) {
    super(tag, attribute);
  }
}
