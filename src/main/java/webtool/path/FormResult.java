package webtool.path;

import webtool.form.Form;
import webtool.form.FormProvider;

/**
 * Result of looking for a matching form: the form together with its
 * provider.
 */
public class FormResult {

    private FormProvider provider;
    private webtool.form.Form form;
    
    /**
     * Both values are stored as given, null included.
     */
    public FormResult(FormProvider provider, webtool.form.Form form) {
        this.provider = provider;
        this.form = form;
    }
    
    public FormProvider getFormProvider() {
        return provider;
    }
    
    public webtool.form.Form getForm() {
        return form;
    }
}
