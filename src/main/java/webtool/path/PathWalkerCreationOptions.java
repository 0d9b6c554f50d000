package webtool.path;

/***
 * Options to use when creating the PathWalker instance.
 * @noextend This class is not intended to be extended by clients.
 */
public class PathWalkerCreationOptions {
  /**
   * Each default is copied from the PathWalker or ContextLoader static when this object is
   * created, so later changes to those statics do not reach it.
   */
  private boolean autoDestroy = PathWalker.defaultAutoDestroy;
  private boolean logHTML = PathWalker.logAllHTML;
  private boolean logScripts = PathWalker.defaultLogScripts;
  private boolean buildDOM = ContextLoader.alwaysBuildDOM;
  private boolean logInvalidPaths = PathWalker.defaultLogInvalidPaths;

  public void setAutoDestroy(boolean value) { autoDestroy = value; }
  public void setLogHTML(boolean value) { logHTML = value; }
  public void setLogScripts(boolean value) { logScripts = value; }
  public void setBuildDOM(boolean value) { buildDOM = value; }
  public void setLogInvalidPaths(boolean value) { logInvalidPaths = value; }

  /**
   * All five settings are written, so any that were never set here overwrite the walker with the
   * creation-time defaults.
   */
  public void update(PathWalker pw) {
    pw.autoDestroy = autoDestroy;
    pw.setLogHTML(logHTML);
    pw.setLogScripts(logScripts);
    pw.setBuildDOM(buildDOM);
    pw.setLogInvalidPaths(logInvalidPaths);
  }
}
