/*
 * Holds one process-wide WebLocaleManager, created without preferences and therefore with no
 * parent, which callers can replace through the setter.
 */
package webtool.locale;

public class AppWebLocaleManagerProvider {

  private static WebLocaleManager localeManager = new WebLocaleManager();

  public static WebLocaleManager getLocaleManager() {
    return localeManager;
  }

  public static void setWebLocaleManager(WebLocaleManager localeManager) {
    AppWebLocaleManagerProvider.localeManager = localeManager;
  }
}
