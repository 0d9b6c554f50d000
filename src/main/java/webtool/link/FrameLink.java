/*
 * Shared link types for the Src attribute of FRAME and IFRAME tags, plus type, an untagged
 * instance whose toString from LinkType gives anonymous.
 */
package webtool.link;

/**
 * Links specific to frames.
 */
public class FrameLink extends LinkType {
  private static final String NL_FRAME = "FRAME"; // NORES
  private static final String NL_SRC = "Src"; // NORES
  private static final String NL_IFRAME = "IFRAME"; // NORES

  public static FrameLink
    FRAME_SRC = new FrameLink("FRAME", "Src"), // NORES
    IFRAME_SRC = new FrameLink("IFRAME", "Src"); // NORES

  public static FrameLink type = new FrameLink();

  public FrameLink() {
  }

  public FrameLink(String tag, String attribute) {
    super(tag, attribute);
  }
}
