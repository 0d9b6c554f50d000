/*
 * Tree node that holds a WebSite as its user object.
 */
package webtool.form.gui;

import com.ellelia.gui.ActiveMutableTreeNode;

import webtool.site.WebSite;

class SiteNode extends ActiveMutableTreeNode
{
   SiteNode(WebSite site)
   {
      super(site);
   }
}
