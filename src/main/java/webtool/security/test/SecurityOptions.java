package webtool.security.test;

/**
 * Options that tell a test run whether security attacks are performed.
 */
public class SecurityOptions {

  private boolean performAttacks;
  private boolean reportOnly;

  public SecurityOptions(boolean performAttacks, boolean reportOnly) {
    this.performAttacks = performAttacks;
    this.reportOnly = reportOnly;
  }

  public boolean getPerformAttacks() {
    return performAttacks;
  }
}
