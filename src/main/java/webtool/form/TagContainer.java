/*
 * Declares one method that hands out an iterator over a container's tags.
 */
package webtool.form;

import java.util.Iterator;

public interface TagContainer {
  public Iterator getTags();
}
