/*
 * RefreshTool that groups static analysis tools, holding other application tools as ToolReference
 * children whose parent branch is this tool. setDefaults fills it from the application's tools by
 * type and name. getCandidates offers every tool that says it can be aggregated into this one.
 * Serialization writes a one-byte version of 4 and reads versions 1 through 4.
 */
package webtool.tool;

import com.ellelia.gui.ToolControl;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolReference;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.DefaultSetter;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.html.cleanup.HTMLCleanup;
import webtool.linktool.LinkTool;
import webtool.spelltool.SpellTool;
import webtool.tool.gui.FunctionalTestingToolControl;
import webtool.wizard.RuleEnforcer;
import webtool.xml.XMLValidator;

/**
 * Refresh tool that groups static analysis tools.
 *
 */
public class FunctionalTestingTool extends RefreshTool
implements DefaultSetter {
  private static final String STR_STATIC_ANALYSIS =
    WebtoolConstants.get("static.analysis");

  private static final String  NL_TEST_FUNCTIONALITY = "TestFunctionality";
  private static final String  NL_CHECK_WEB_STANDARDS = "Check Web Standards";
  private static final String  NL_CHECK_WEB_ACCESSIBILITY_508 = "Check Web Accessibility (Section 508/WAI)";
  private static final String  NL_CHECK_LINKS = "Check Links";
  private static final String  NL_CHECK_XML = "Check XML";
  
  private static final int     VERSION = 4;
  public static final String  DEFAULT_ICON = NL_TEST_FUNCTIONALITY;

  public FunctionalTestingTool() {
    super(STR_STATIC_ANALYSIS, NL_TEST_FUNCTIONALITY);
  }

  /**
   * Each matching application tool gets a new ToolReference with this tool as parent branch, added
   * as a child. Standards, links and XML need both the right type and the right name. The
   * accessibility entry is matched by name alone, with no type test.
   */
  public void setDefaults() {
    for (Iterator it = WebtoolApp.getWebtoolApp().getTools(); it.hasNext();) {
      Tool t = (Tool) it.next();
      String name = t.getName();
      if (
        ((t instanceof RuleEnforcer) &&
         name.equals(NL_CHECK_WEB_STANDARDS)) ||
        name.equals(NL_CHECK_WEB_ACCESSIBILITY_508) ||
        ((t instanceof LinkTool) && name.equals(NL_CHECK_LINKS)) ||
        ((t instanceof XMLValidator) &&
         name.equals(NL_CHECK_XML))) {
        ToolReference ref = new ToolReference(t);
        ref.setParentBranch(this);
        addChild(ref);
      }
    }
  }

  /**
   * All versions 1 to 4 pass the first check. Only version 3 has an extra boolean after the
   * superclass data, and it is read and discarded so the stream stays aligned. For example, v=3
   * consumes one boolean while v=4 reads nothing more, and v=5 throws before any superclass data
   * is read.
   */
  public void readExternal(SerializationInput in) throws
    ClassNotFoundException, IOException {
    int v = in.readByteVersion();
    switch (v) {
      case 1:
      case 2:
      case 3:
      case 4:
        break;
      default:
        throw new UnsupportedVersion(v);
    }

    super.readExternal(in);

    switch (v) {
      case 1:
      case 2:
      case 4:
        break;
      case 3:
        // removed promptOnRefresh
        in.readBoolean("prompt"); // was prompt
        break;
      default:
        throw new UnsupportedVersion(v);
    }

    if (v < 2) {
      // versions once had no icon
      setIconName(getDefaultIcon());
    }
  }

  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
  }

  /**
   * A new Vector of new references is built on each call. Each application tool decides inclusion
   * through isAggregatable(this), not through allowsTool.
   */
  public Vector getCandidates() {
    Vector v = new Vector();
    for (Iterator it = WebtoolApp.getWebtoolApp().getTools(); it.hasNext();) {
      Tool t = (Tool) it.next();
      if (t.isAggregatable(this)) {
        ToolReference ref = new ToolReference(t);
        ref.setParentBranch(this);
        v.add(ref);
      }
    }
    return v;
  }

  public ToolControl getNewControl() {
    return new FunctionalTestingToolControl(this);
  }

  protected String getDefaultIcon() {
    return DEFAULT_ICON;
  }


  /**
   * Membership is an instanceof check, so subclasses of these five tool types are accepted as
   * well.
   */
  public boolean allowsTool(Tool tool) {
    boolean valid = false;
    if (tool instanceof RuleEnforcer ||
        tool instanceof LinkTool ||
        tool instanceof HTMLCleanup ||
        tool instanceof XMLValidator ||
        tool instanceof SpellTool) {
      valid = true;
    }
    return valid;
  }
}
