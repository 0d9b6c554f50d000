/*
 * Pairs a number with the node it came from; toString drops a trailing .0.
 */
package webtool.wizard;

public class NumberNodeProvider implements NodeProvider
{

  protected Double value;
  protected Object node;
  public NumberNodeProvider(Double value, Object node) {
    this.value = value;
    this.node = node;
  }

  public Object getNode()
  {
    return node;
  }

  public String toString()
  {
    return NumberClient.toString(value);
  }

  public Object getValue()
  {
    return value;
  }

}
