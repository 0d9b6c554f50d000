package webtool.html;

import webtool.ecmascript.interpret.SelectTag;

/**
 * <code>OptionValue</code>.
 */
class OptionValue
{
  /**
   * Value of this <code>OptionValue</code>.
   */
  String value;
  
  /**
   * <code>SelectTag</code> of this <code>OptionValue</code>.
   */
  SelectTag select;
  
  /**
   * Pairs an option value with the SelectTag it came from, for matching by OptionLinkFinder.
   */
  OptionValue(String value, SelectTag select)
  {
    this.value = value;
    this.select = select;
  }
}
