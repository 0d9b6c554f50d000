/*
 * Walks upward from a start item through getParent links, yielding the item itself first, then
 * each ancestor, until a null parent ends the walk.
 */
package webtool.wizard.files;

import java.util.Enumeration;

import webtool.site.WebItem;

class WebItemParentEnumeration implements Enumeration {

  WebItem item;

  WebItemParentEnumeration(WebItem startItem) {
    item = startItem;
  }
  
  public boolean hasMoreElements() {
    if (item != null) {
      return true;
    } else {
      return false;
    }
  }

  public Object nextElement() {
    WebItem ret = item;
    item = item.getParent();
    return ret;
  }

}
