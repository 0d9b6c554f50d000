/*
 * Error view set up for find results. The constructor installs find-specific titles and column
 * layout 3, and tree lookup matches nodes by the error's message. Each reported match also goes to
 * the root error summary, and summary writing is turned off. Persistence adds only a version byte
 * in front of the inherited ErrorView data.
 */
package webtool.errview;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

public class FindView extends ErrorView {

  private static final String STR_FIND_RESULTS =
    WebtoolConstants.get("find.results");
  private static final String STR_MATCH =
    WebtoolConstants.get("match2");
  private static final String STR_ALL_MATCHING_PAGES =
    WebtoolConstants.get("all.matching.pages");
  private static final String STR_MATCH2 =
    WebtoolConstants.get("match");
  private static final String STR_MATCHES =
    WebtoolConstants.get("matches");

  private static final byte VERSION = 1;
  
  /**
   * Constructor FindView.
   * @param doInit
   */
  public FindView(boolean doInit) {
    this();
    // Unlike the no-argument constructor, this one also runs init after the labels are set.
    init();
  }

  /**
   * Constructor FindView.
   */
  public FindView() {
    super(STR_FIND_RESULTS, true);
    columnLayout = 3;
    errorTitle = STR_MATCH;
    allErrors = STR_ALL_MATCHING_PAGES;
    itemDescription = STR_MATCH2;
    itemsDescription = STR_MATCHES;
  }

  /**
   * Method find.
   * @param top
   * @param error
   * @return ErrorTreeNode
   */
  protected ErrorTreeNode find(ErrorTreeNode top, ErrorContext error) {
    // Locates the tree node by the error's message rather than by its location.
    return top.find(error.getMessage(), 2);
  }

  public void setColumnLayout(int layout) {
    if (layout != columnLayout) {
      columnLayout = layout;
    }
  }

  /**
   * Method readExternal.
   * @param in
   */
  protected void readExternal(SerializationInput in, OpenReportProgress orp,
    ErrorContextLoader loader)
    throws IOException, ClassNotFoundException
  {
    // The version byte comes before the superclass data, mirroring writeExternal.
    int version = in.readByteVersion();
    if (version < 1 || version > VERSION) throw new UnsupportedVersion(version);
    super.readExternal(in, orp, loader);
    switch (version) {
    case 1:
      break;
    default:
      throw new UnsupportedVersion(version);
    }
  }

  /**
   * Method writeExternal.
   * @param out
   */
  protected void writeExternal (SerializationOutput out, StrCacheWriter scw)
    throws IOException
  {
    out.writeByteVersion(VERSION);
    super.writeExternal(out, scw);
  }

  /**
   * Method report.
   * @param error
   * @return boolean
   */
  public boolean report(ErrorContext error)
  {
    boolean ret = super.report(error);
    // Because &= does not short-circuit, the root summary gets every error even when the view
    // rejects it; the result is true only if both accept.
    ret &= rootErrorSummary.report(error);
    return ret;
  }

  /*
   * (non-Javadoc)
   * @see webtool.errview.ErrorView#canWriteSummary()
   */
  protected boolean canWriteSummary() {
    // Summary writing is always disabled for find results.
    return false;
  }
  
}
