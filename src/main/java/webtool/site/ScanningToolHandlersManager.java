/*
 * Installs a form test handler and a realm password handler into their static holders when setup
 * is called; subclasses only supply the two handlers, and setup is final, so both are installed
 * together.
 */
package webtool.site;

import webtool.form.gui.FormTestHandler;
import webtool.form.gui.FormTestUtil;

/**
 * Superclass of classes initializing handlers for scanning tool
 */
public abstract class ScanningToolHandlersManager {

    public ScanningToolHandlersManager() {
        super();
    }
    
    public final void setup() {
        FormTestUtil.setFormTestHandler(createFormTestHandler());
        PasswordProviderUtil.setHandler(createRealmPasswordHandler());
    }

    protected abstract FormTestHandler createFormTestHandler();
    
    protected abstract RealmPasswordHandler createRealmPasswordHandler();

}
