package webtool.html;

import java.util.Iterator;
import java.util.Vector;

import webtool.ecmascript.interpret.SelectTag;

/**
 * <code>OptionLinkFinder</code> is a class that uses a list of "value=" attribute
 * tokens and <code>SelectTag</code>s to find the <code>SelectTag</code> that produced a location.
 */
public class OptionLinkFinder
{
  /**
   * Collection of <code>OptionValue</code>s.
   */
  private Vector values;

  /**
   * <code>SelectTag</code> for this <code>OptionLinkFinder</code>.
   */
  private SelectTag select;

  /**
   * Constructor for an OptionLinkFinder.
   */
  public OptionLinkFinder()
  {
    super();
  }

 /**
  * Adds a value retrieved from a <code>SelectTag</code>.
  * @param value The tested value.
  * @param select The evaluated <code>SelectTag</code>.
  */
  public void valueRetrieved(String value, SelectTag select)
  {
    // Created lazily, so setNewLocation does nothing until a value has been added.
    if(values == null) values = new Vector();
    values.add(new OptionValue(value, select));
  }
  
  /**
   * Sets the new location. 
   * @param location The new location.
   */
  public void setNewLocation(String location)
  {
    if(values == null || location == null) return;
    Iterator it = values.iterator();
    OptionValue optValue;
    while(it.hasNext()) 
    {
      optValue = (OptionValue)it.next();
      // Substring match. Every matching value overwrites select, so the last added match wins.
      if(location.indexOf(optValue.value) > -1)
        select = optValue.select;
    }
  }

  /**
   * Returns <code>SelectTag</code>.
   */
  public SelectTag getSelectTag()
  {
    return select;
  }
  
  /**
   * True once any location has matched a value; select is never cleared.
   */
  public boolean foundLink()
  {
    if(select != null) return true;
    return false;
  }
}
