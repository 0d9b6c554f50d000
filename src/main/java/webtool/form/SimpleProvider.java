/*
 * Supplies test values by asking each input for its multi-value stored under the fixed id given at
 * construction.
 */
package webtool.form;

public class SimpleProvider extends TestProvider {

  int id;

  public SimpleProvider(int id, FormTestDataProvider provider) {
    super(provider);
    this.id = id;
  }

  public FormMultiValue getValue(Input input) {
    return input.getMultiValue(id);
  }
}
