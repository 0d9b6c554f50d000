package webtool.xml;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;
import com.ellelia.util.StringUtil;
import com.ellelia.xml.SchemaLocationProvider;
import com.ellelia.xml.SchemaLocationProviderUtil;

import webtool.xml.gui.SchemaURIDialog;

/**
 * Provides access to a singleton XMLValidationOptionsProvider.
 */
public class XMLValidationOptionsProviderUtil {
    
    private static XMLValidationOptionsProvider _provider = null;

	/**
	 * Create and show a dialog box that asks for a schema location for the
	 * given namespace, or whether the namespace should be skipped during
	 * validation. Doubles as a wrapper for the Provider. Returns the namespace
	 * and location pair, or null if nothing to add
	 */
	public static String askAndAdd(String nameSpace,
			ValidatorBase validator) {
        // An installed provider takes over completely: no dialog, and no check on the namespace.
        if(_provider != null) {
            return _provider.askAndAdd(nameSpace, validator);
        }

		String ret = null;
		// A namespace with no content shows no dialog and returns null.
		if (StringUtil.hasContent(nameSpace)) {
			SchemaURIDialog dlg = new SchemaURIDialog(App.getAppConsole(),
					nameSpace);
			DialogUtil.centerDialog(App.getAppConsole(), dlg);
			dlg.setVisible(true);

			// Three outcomes: skip everywhere through the global provider, skip for this validator
			// only, or return "namespace location", such as "urn:a a.xsd". Both skip choices
			// return null.
			if (dlg.addToPrefList()) {
				SchemaLocationProvider provider = SchemaLocationProviderUtil
						.getProvider();
				provider.addNamespaceToSkipValidation(nameSpace);
			} else if (dlg.addToToolList()) {
				validator.addNamespaceToSkipValidation(nameSpace);
			} else {
				if (dlg.getURI() != null) {

					ret = nameSpace + " " + dlg.getURI();

				}
			}
		}

		return ret;
	}
	
    /**
     * Set the provider
     * @param provider
     */
    public static void  setProvider (XMLValidationOptionsProvider provider){
        _provider = provider;
    }
    
    public static XMLValidationOptionsProvider getProviderJUnit(){
        return _provider;
    }
    
}
