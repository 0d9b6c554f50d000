/*
 * Declares what one form test offers: a selected value per input, an optional event with the input
 * firing it, a data source name, an action and target, and a step applying its values to a form.
 */
package webtool.form;

import FESI.Exceptions.EcmaScriptException;

import com.ellelia.data.DataSourceException;

import webtool.data.MultiValue;
import webtool.ecmascript.interpret.ECMAForm;

public interface FormTester
{
    public boolean applyValues(Form form, ECMAForm ecmaForm,
            FormTestDataProvider provider) throws EcmaScriptException,
            DataSourceException;

    public boolean isScripted();

    public String getScript();

    public Input getSubmit(FormDescriptor form);

    public Input getEventInput(FormDescriptor form);

    public TestProvider getTestProvider(FormDescriptor form,
            FormTestDataProvider provider);

    public FormMultiValue getValue(FormDescriptor form, Input input);

    /**
     * FormTestWriter treats null as no event, and only when it is non-null does it compare inputs
     * with the event input.
     */
    public String getEvent();

    public String getDataSourceName();

    public void setDataSourceName(String testDataSource);

    public String getAction();

    public String getTarget();

    public MultiValue getActionValue();

    public boolean getProcessOnSubmit();
}
