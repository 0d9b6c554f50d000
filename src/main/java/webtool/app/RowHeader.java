/*
 * Abstract named row whose subclasses list their dependencies; all subclasses share one static
 * StringSorter.
 */
package webtool.app;

import com.ellelia.util.StringSorter;

import java.util.Vector;

abstract class RowHeader {
  protected static StringSorter sorter = new StringSorter();
  protected String name;

  RowHeader(String n) {
    this.name = n;
  }

  abstract public Vector getDependencies();

  public String getName() {
    return name;
  }
}
