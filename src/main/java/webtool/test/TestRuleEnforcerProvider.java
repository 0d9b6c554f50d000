/*
 * Supplies rule enforcers: those of the default provider come first, followed by any gathered from
 * every node of the currently open test.
 */
package webtool.test;

import com.ellelia.util.ComboEnumeration;

import java.util.Enumeration;
import java.util.Vector;

import webtool.wizard.DefaultRuleEnforcerProvider;

/**
 * 
 * 
 * Provides a testing-specific collection of rule enforcers.
 */
public class TestRuleEnforcerProvider
  extends DefaultRuleEnforcerProvider {

  public Enumeration getRuleEnforcers() {
    Vector enforcers = new Vector();
    Test test = TestOpenUtil.getOpenTest();
    if (test != null) {
      for (Enumeration nodes=test.getNodes(); nodes.hasMoreElements(); ) {
        collectRuleEnforcers(nodes.nextElement(), enforcers);
      }
    }
    
    // With no open test, only the default enforcers are returned.
    return new ComboEnumeration(new Enumeration[] {
      super.getRuleEnforcers(),
      enforcers.elements()
    });
  }
}
