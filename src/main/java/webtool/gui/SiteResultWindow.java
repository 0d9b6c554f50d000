package webtool.gui;

/**
 * Result window that reports whether it is tied to a site test.
 */
public interface SiteResultWindow {

	/**
	 * Checks whether particular window is dependent on site test.
	 */
	boolean dependsOnSite();
}
