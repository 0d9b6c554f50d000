/*
 * Walks a site tree. A directory calls dirAction, then passes this visitor to each child's accept.
 * Other items go to action. Both hooks are empty here.
 */
package webtool.site;

import java.util.Vector;

public class VisitorAdaptor implements WebSiteVisitor {

  public void action( WebItem item_ )
  {
  }

  public void dirAction( WebDirectory webdir )
  {
  }

  public void visit( WebDirectory webdir )
  {
    dirAction( webdir );

    Vector children = webdir.getChildren();
    for(int i=0;i<children.size();i++)
    {
      // Every child is cast to StaticItem, so a child of another type throws ClassCastException.
      StaticItem item = (StaticItem)children.elementAt(i);
      item.accept( this );

    }
  }

  public void visit( WebOther web_other )
  {
    action( web_other );
  }

  public void visit( DynamicItem dynamic_item )
  {
    action( dynamic_item );
  }

}
