package webtool.test;

/**
 * This interface allows implementors to recognize the need for a mechanism to
 * cause the tomcat tree view to be refreshed.  This is in its own discrete interface
 * so other areas which need this can type more efficiently without depending on other
 * code.
 *
 */
public interface TomcatRefresher {
  
  /**
   * Called when the Tomcat tree view needs to be redrawn.
   */
  void refreshTomcatTree();

}
