/*
 * Joins the application-wide suppression list kept in preferences with the current project's list.
 * New rules go to the given project's list, or to the global list when no project is given.
 * suppress checks the global list first, then the project list, and size adds the two counts
 * together.
 */
package webtool.suppress;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolPreferences;
import webtool.errview.ErrorContext;
import webtool.project.WebProject;

public class SuppressionManager {

  WebtoolApp app;

  WebtoolPreferences prefs;

  public SuppressionManager(WebtoolApp anApp) {
    app = anApp;
    prefs = app.getWebtoolPreferences();
  }

  public void add(WebProject project, Suppression s) {
    SuppressionList supps = null;
    if (project != null) {
      supps = project.getSuppressionList();
    }
    else {
      supps = prefs.getSuppressionList();
    }
    // A rule whose class is already present is not added twice, and a null list drops the rule
    // without notice.
    if (supps != null && !supps.contains(s)) {
      supps.add(s);
    }
  }

  public void remove(Suppression s) {
    // Removal prefers the current project's list; otherwise it falls to the global list, whose
    // remove throws IllegalArgumentException if the rule is in neither list.
    WebProject project = app.getProject();
    if (project != null && project.getSuppressionList().contains(s)) {
      project.getSuppressionList().remove(s);
    }
    else {
      prefs.getSuppressionList().remove(s);
    }
  }

  /**
   * Test if global list has a policy to suppress this message.  Else test
   * if project list includes a policy to suppress this message.
   */
  public boolean suppress(ErrorContext error) {
    // Because the global list is tested first, a rule held in both lists takes the hit in the
    // global one.
    if (prefs.getSuppressionList().suppress(error)) {
      return true;
    }

    WebProject project = app.getProject();

    if (project != null && project.getSuppressionList().suppress(error)) {
      return true;
    }

    return false;
  }

  public int size() {
    int s = prefs.getSuppressionList().size();
    WebProject project = app.getProject();
    if (project != null) {
      s += project.getSuppressionList().size();
    }
    return s;
  }

  /**
   * Return global list of suppression policies.
   */
  public SuppressionList getAppList() {
    return prefs.getSuppressionList();
  }
}
