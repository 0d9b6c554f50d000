/*
 * Checked exception whose message text describes a dependency failure.
 */
package webtool.app;

public class DependencyException extends Exception {
   public DependencyException(String what) {
      super(what);
   }
}
