/*
 * Records a general-purpose error built from a general message, a detail string, an optional help
 * topic and an optional longer text shown on request. The static create overloads turn an
 * arbitrary source object into a web item reference before the error is built. getMessage joins
 * general and detail, and that joined message drives sorting, suppression matching and the
 * suppression button labels. writeExternal stores a byte version, the superclass data and then
 * four strings through the string cache writer; readExternal accepts versions 1 to 4 and fills
 * only the fields each version stored. Both the popup menu item and doActivate pass the viewed
 * detail text to WebTool.editLater.
 */
package webtool.errview;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

import webtool.app.WebtoolConstants;
import webtool.packet.TextUsable;
import webtool.site.FileReference;
import webtool.site.NamedReference;
import webtool.site.URLReference;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.suppress.Suppression;
import webtool.tool.DataProvider;
import webtool.tool.WebTool;

public class MiscError extends ErrorContext {

  private static final String STR_ALL_MISC_ERRORS = WebtoolConstants.get("all.miscellaneous.errors");
  private static final String STR_MISCELLANEOUS_ERRORS = WebtoolConstants.get("miscellaneous.errors");
  protected static final String STR_VIEW_DETAILS = WebtoolConstants.get("view.details");

  /**
   * writeExternal writes this version, and it is also the highest version readExternal accepts, so
   * raising it needs a matching case in the readExternal switch.
   */
  private static final byte VERSION = 4;
  /**
   * Lowercase word looked for in the message to choose the wording of the second suppression
   * button.
   */
  private static final String NL_ERROR = "error";
  /**
   * Size of the array getSpecificSuppressions returns; index 0 matches ALL_MISC and index 1
   * matches MESSAGE, which are the types MiscErrorSuppression switches on.
   */
  private static final int NUM_OF_TYPES = 2;
  public static final int MESSAGE = 1;
  public static final int ALL_MISC = 0;

  /**
   * viewedDetail is the longer text shown on request; null or empty means no View Details item and
   * nothing to show.
   */
  protected String general, detail, help, viewedDetail;

  public MiscError() {
    help = null;
  }

  public MiscError(WebItemReference ref, String general, String detail, String help) {
    this(ref, 0, general, detail, help);
  }

  public MiscError(WebItemReference ref, int line, String general, String detail, String help) {
    this(ref, new ErrorContextSourceRange(line), general, detail, help);
  }

  public MiscError(WebItemReference ref, ErrorContextSourceRange range, String general, String detail,
      String help) {
    super(ref, range, 0);
    this.general = general;
    this.detail = detail;
    this.help = help;
  }

  public MiscError(WebItemReference ref, int line, String general, String detail, String viewedDetail,
      String help) {
    // viewedDetail is set after delegating because none of the chained constructors takes it.
    this(ref, line, general, detail, help);
    this.viewedDetail = viewedDetail;
  }

  public static MiscError create(Object source, int line, String general, String detail, String help) {
    return create(source, line, general, detail, null, help);
  }

  public static MiscError create(Object source, int line, String general, String detail,
      String viewedDetail, String help) {
    // The range overload has no viewedDetail parameter, so the field is set on the returned error.
    MiscError miscError = create(source, new ErrorContextSourceRange(line), general, detail, help);
    miscError.viewedDetail = viewedDetail;
    return miscError;
  }

  public static MiscError create(Object source, ErrorContextSourceRange range, String general,
      String detail, String help) {
    MiscError result = null;
    // File, DataProvider and URL sources are first wrapped in a reference and then passed through
    // create again, so the new reference goes through the same checks; a null source gives an
    // error with no reference; any other object becomes a NamedReference built from its toString.
    if (source instanceof WebItem) {
      WebItem wi = (WebItem) source;
      result = new MiscError(wi, range, general, detail, help);
    } else if (source instanceof WebItemReference) {
      WebItemReference ref = (WebItemReference) source;
      result = new MiscError(ref, range, general, detail, help);
    } else if (source instanceof File) {
      FileReference ref = new FileReference((File) source);
      result = create(ref, range, general, detail, help);
    }
    else if (source == null) {
      result = new MiscError(null, range, general, detail, help);
    } else if (source instanceof DataProvider) {
      NamedReference ref = new NamedReference((DataProvider) source);
      result = create(ref, range, general, detail, help);
    } else if (source instanceof URL) {
      WebItemReference ref = new URLReference((URL) source);
      result = create(ref, range, general, detail, help);
    } else {
      NamedReference ref = new NamedReference(source.toString());
      result = create(ref, range, general, detail, help);
    }
    return result;
  }

  /**
   * With general "Parse" and detail "bad tag" the result is "Parse: bad tag"; if only one is set,
   * that one is returned; if both are null, the result is null.
   */
  public String getMessage() {
    if (general == null)
      return detail;
    else if (detail == null)
      return general;
    else
      return general + ": " + detail;
  }

  public int getID() {
    return MISCERROR_ID;
  }

  /**
   * Errors of a different kind order by the difference of their IDs, while two MiscErrors order by
   * their joined message strings.
   */
  public int compareTo(ErrorContext e) {
    if (!(e instanceof MiscError)) {
      return getID() - e.getID();
    } else {
      MiscError other = (MiscError) e;
      return getMessage().compareTo(other.getMessage());
    }
  }

  public String getHelp() {
    return help;
  }

  public String getLabel() {
    return STR_MISCELLANEOUS_ERRORS;
  }

  /**
   * type is expected to be ALL_MISC or MESSAGE, matching the two buttons from
   * getSpecificSuppressions.
   */
  public Suppression createSuppression(int type) {
    return new MiscErrorSuppression(this, type);
  }

  public String getGeneral() {
    return general;
  }

  public String getDetail() {
    return detail;
  }

  protected void readExternal(ErrorContextLoader loader, SerializationInput in)
      throws IOException, ClassNotFoundException {
    byte version = in.readByteVersion();
    // The version byte is checked before any superclass data is read, so an out-of-range version
    // reads nothing more.
    if (version >= 1 && version <= VERSION) {
      super.readExternal(loader, in);
      switch (version) {
        case 1:
          // Version 1 strings were read through FileUtil with field names rather than through the
          // loader's string cache.
          general = FileUtil.readUTF(in, "general");
          detail = FileUtil.readUTF(in, "detail");
          break;
        // newer versions store extra fields first, then fall through
        case 4:
          viewedDetail = loader.readUTF(in);
        case 3:
          help = loader.readUTF(in);
        case 2:
          general = loader.readUTF(in);
          detail = loader.readUTF(in);
          break;
        default:
          throw new UnsupportedVersion(version);
      }
    } else
      throw new UnsupportedVersion(version);
  }

  protected void writeExternal(SerializationOutput out, StrCacheWriter strCacheWriter)
      throws IOException {
    // The write order viewedDetail, help, general, detail must match the case 4 read path, which
    // falls through in that same order.
    out.writeByteVersion(VERSION);
    super.writeExternal(out, strCacheWriter);
    strCacheWriter.write(out, viewedDetail);
    strCacheWriter.write(out, help);
    strCacheWriter.write(out, general);
    strCacheWriter.write(out, detail);
  }

  public JRadioButton[] getSpecificSuppressions() {
    JRadioButton[] buttons = new JRadioButton[NUM_OF_TYPES];

    buttons[0] = new JRadioButton(STR_ALL_MISC_ERRORS);
    String message = getMessage();
    String compound;
    // The match ignores case. For example, "Broken tag" has no "error" and uses
    // all.errors.compound, "Parse error" ends with it and uses all.compound2, and "Error in
    // header" contains it elsewhere and uses all.compound.
    if (message.toLowerCase().indexOf(NL_ERROR) < 0) {
      compound = WebtoolConstants.get("all.errors.compound", message);
    } else if (message.toLowerCase().endsWith(NL_ERROR))
      compound = WebtoolConstants.get("all.compound2", message);
    else
      compound = WebtoolConstants.get("all.compound", message);
    buttons[1] = new JRadioButton(compound);

    return buttons;
  }

  /**
   * The argument is cast to MiscError, so any other kind of error throws ClassCastException; only
   * this class's four fields are copied and the superclass state is left as it was.
   */
  public void copyFrom(ErrorContext error) {
    general = ((MiscError) error).general;
    detail = ((MiscError) error).detail;
    help = ((MiscError) error).help;
    viewedDetail = ((MiscError) error).viewedDetail;
  }

  protected void addViewDetailsMenu(JPopupMenu menu) {
    if (viewedDetail != null && viewedDetail.length() > 0) {
      JMenuItem item = new JMenuItem(STR_VIEW_DETAILS);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showViewedDetail();
        }
      });
      // The enabled state is read once, when the menu is built, not when the item is clicked.
      item.setEnabled(!App.isAppLocked());
      menu.add(item);
    }
  }

  protected void showViewedDetail() {
    if (viewedDetail != null && viewedDetail.length() > 0)
      WebTool.editLater(new TextUsable(viewedDetail));
  }

  /**
   * Returns the viewed detail text, not the detail field.
   */
  protected String getDetails() {
    return viewedDetail;
  }

  public void doActivate() {
    showViewedDetail();
  }

  public String getViewedDetail() {
    return viewedDetail;
  }

}
