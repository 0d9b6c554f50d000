/*
 * Base for objects that choose a test value for an input and post it into a form buffer, either
 * URL-encoded or as form data, along with the data provider given at construction. Subclasses
 * decide the value only through the abstract getValue, and both post methods route through the
 * private getValue, which may replace that choice.
 */
package webtool.form;

import com.ellelia.data.DataSourceException;

import webtool.data.MultiValue;
import webtool.ecmascript.interpret.ECMAConfiguration;

public abstract class TestProvider {
  FormTestDataProvider provider;

  protected TestProvider(FormTestDataProvider provider) {
    this.provider = provider;
  }

  public final void postEncoded(ECMAConfiguration config,  
                                Input input, 
                                FormBuffer buffer)
    throws DataSourceException {
    MultiValue value = getValue(config, input);
    input.postEncoded(buffer, value, provider);
  }

  public final void postFormData(ECMAConfiguration config,
                                 Input input, 
                                 FormBuffer buffer) 
    throws DataSourceException {
    MultiValue value = getValue(config, input);
    input.postFormData(buffer, value, provider);
  }

  private MultiValue getValue(ECMAConfiguration config, Input input) {
    MultiValue value = getValue(input);
    // When the configuration submits button tags, an InputButton that is a button posts its own
    // configured value instead of the subclass's choice.
    if (config.submitButtonTags() && input instanceof InputButton) {
      InputButton button = (InputButton)input;
      if (button.isButton()) value = button.getValue(config);
    }
    return value;
  }

  public abstract FormMultiValue getValue(Input input);
}
