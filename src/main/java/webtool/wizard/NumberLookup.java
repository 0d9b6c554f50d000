/*
 * Gets a node's number from a Lookup, accepting Long, Double and Integer results.
 */
package webtool.wizard;

import wizard.rule.NumberComponent;

public class NumberLookup extends NumberClient
{
  /**
   * Number Lookup = ??
   */
  private final static String NL_NUMBER_LOOKUP =
      "NumberLookup = ??";
    
  Lookup lookup;

  public NumberLookup(NumberComponent nc, RuleCreator creator, Lookup lookup) {
    super(nc, creator);
    this.lookup = lookup;
  }


  public Double getValue(Object node) {
    Object value = lookup.lookup(node);
    Double ret = null;
    // Any other type, Float or null included, gives null, which accept treats as no value. Longs
    // beyond 2^53 lose precision as a double.
    if (value instanceof Long) {
      ret = new Double(((Long)value).longValue());
    }
    else if (value instanceof Double) {
      ret = (Double)value;
    }
    else if (value instanceof Integer) {
      ret = new Double(((Integer)value).intValue());
    }
    return ret;
  }

  public void print() {
    System.out.println(NL_NUMBER_LOOKUP);
  }
}
