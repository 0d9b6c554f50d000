/*
 * Runs the test-path machinery with one fixed PathAction and control checking turned off. Each
 * walker it creates uses the action passed to a visit when there is one and otherwise the
 * constructor's action, applies any creation options, and watches the application lock if it is
 * locked when the walker is made.
 */
package webtool.path;

import com.ellelia.api.Context;
import com.ellelia.app.App;

import webtool.project.WebProject;
import webtool.tool.TestPathContext;
import webtool.tool.TestPathTool;

/***
 * Helper tool for simple path-walking.
 */
public class PathUtilTool extends TestPathTool {
  private PathAction specifiedAction;
  private PathWalkerCreationOptions options;

  public PathUtilTool(PathAction action, PathWalkerCreationOptions options) {
    super();
    specifiedAction = action;
    this.options = options;
    setCheckControls(false);
  }

  protected PathWalker createPathWalker(TestPathContext pathContext, Context otherContext, WebProject project) {
    PathWalker pw = new PathWalker(project) {
      public boolean visitPath(BrowserItem item, PathAction overrideAction, boolean showPathTab) throws InterruptedException {
        PathAction useAction = overrideAction;
        if (useAction == null) {
          useAction = specifiedAction;
        }

        // Actions that need the walker are handed this walker before the visit runs.
        if (useAction instanceof KnowledgeablePathAction) {
          ((KnowledgeablePathAction)useAction).setPathWalker(this);
        }

        return super.visitPath(item, useAction, showPathTab);
      }
    };
    if (options != null) {
      options.update(pw);
    }
    if (App.isAppLocked()) {
      pw.watchAppLock();
    }
    return pw;
  }

  public int hasErrorOutput() {
    return 0;
  }
}
