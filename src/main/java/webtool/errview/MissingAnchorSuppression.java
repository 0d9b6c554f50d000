/*
 * Suppresses MissingAnchor errors, keyed by the target page's display string and the anchor name.
 * Type 1 matches every missing anchor without any further check. Any other type requires the
 * SuppressFile check plus an equal target display string and anchor, and a negative type also ties
 * the rule to the referring page. Rules are saved as version 2 with type, url and anchor; version
 * 1 held no type.
 */
package webtool.errview;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

public class MissingAnchorSuppression extends SuppressFile {

  private static final String STR_SUPPRESS_ALL_MISSING = WebtoolConstants
      .get("suppress.all.missing.anchor");
  private static final int VERSION = 2;
  /**
   * Holds the target page's display string, not the link URL.
   */
  protected String url;
  protected String anchor;
  protected int type;

  public MissingAnchorSuppression() {
    url = null;
  }

  public MissingAnchorSuppression(MissingAnchor error, int type) {
    url = error.getTargetPage().displayString();
    anchor = error.getAnchor();
    this.type = type;
    if (type < 0) {
      setPage(error.getReferringPage());
    }
  }

  public boolean _suppress(ErrorContext e) {
    if (!(e instanceof MissingAnchor)) {
      return false;
    }
    // Type 1 returns before the superclass check, so it matches regardless of page.
    if (type == 1) {
      return true;
    }

    if (super._suppress(e)) {
      if (!url.equals(((MissingAnchor) e).getTargetPage().displayString())) {
        return false;
      }
      if (anchor.equals(((MissingAnchor) e).getAnchor())) {

        return true;
      }
    }
    return false;
  }

  public String getDescription() {
    if (type == 1) {
      return STR_SUPPRESS_ALL_MISSING;
    } else
      return WebtoolConstants
          .get("suppress.all.links.compound2", url, anchor, getSuffix());

  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readIntVersion();
    if (version >= 1 && version <= VERSION) {
      super.readExternal(in);
      switch (version) {
        // Version 2 reads type and falls through; version 1 has no type, so the field keeps its
        // current value, which is 0 on a new instance. Both versions then read url and anchor
        // after the switch.
        case VERSION:
          type = in.readInt("type");
        case 1:
          break;
        default:
          throw new UnsupportedVersion(version);
      }
      url = in.readUTF("url");
      anchor = in.readUTF("anchor");
    } else
      throw new UnsupportedVersion(version);
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeIntVersion(VERSION);
    super.writeExternal(out);
    out.writeInt(type, "type");
    out.writeUTF(url, "url");
    out.writeUTF(anchor, "anchor");
  }

}
