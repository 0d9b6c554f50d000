/*
 * Declares one callback, dataSourceAdded, with no arguments or result.
 */
package webtool.test;

public interface TestSuiteDataSourceListener {
  public void dataSourceAdded();
}
