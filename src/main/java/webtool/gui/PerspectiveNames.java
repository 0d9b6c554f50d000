/*
 * Shared names for the perspectives; PerspectivesManager starts in Setup and the choice panel
 * compares against these.
 */
package webtool.gui;

public interface PerspectiveNames {
  public static final String NL_SETUP      = "Setup";
  public static final String NL_RUN        = "Run";
  public static final String NL_FAILURES   = "Failures";
  public static final String NL_CONSOLE    = "Console";
}
