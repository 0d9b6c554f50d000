package com.ellelia.wspolicy;

import com.ellelia.property.PropertiesManager;

/** The properties feature that also makes WS-Policy banks for test suites. */
public class WSPolicyManager extends PropertiesManager {

    public WSPolicyBank createWSPolicyBank() {
        return new WSPolicyBank();
    }
}
