/*
 * Turns a custom type name into a CustomComponentCode by loading the class of that name through
 * its no-argument constructor. The instance is cached in a static table shared by all callers, so
 * later calls for the same name return the same object. The method is synchronized, so two threads
 * can't both create and store the same type.
 */
package wizard.rule;

import java.util.Hashtable;

import wizard.WizardConstants;

/**
 * Finds the code of a custom component type: the type names a class implementing
 * CustomComponentCode, created once and kept.
 */
public class CustomComponentManager {
	private static Hashtable codes = new Hashtable();

	public static synchronized CustomComponentCode getCodeForType(String type) throws CustomCodeException {
		if (type == null)
			throw new CustomCodeException(WizardConstants.get("no.custom.type"));
		CustomComponentCode code = (CustomComponentCode)codes.get(type);
		if (code == null) {
			try {
				Object o = Class.forName(type).newInstance();
				// A class that loads but does not implement the interface is refused and not
				// cached, so each later call tries again.
				if (!(o instanceof CustomComponentCode))
					throw new CustomCodeException(WizardConstants.get("not.custom.code.compound", type));
				code = (CustomComponentCode)o;
				codes.put(type, code);
			} catch (ClassNotFoundException e) {
				// A missing class, an unusable no-argument constructor and a lack of access all
				// end in the same message.
				throw new CustomCodeException(WizardConstants.get("no.custom.code.compound", type));
			} catch (InstantiationException e) {
				throw new CustomCodeException(WizardConstants.get("no.custom.code.compound", type));
			} catch (IllegalAccessException e) {
				throw new CustomCodeException(WizardConstants.get("no.custom.code.compound", type));
			}
		}
		return code;
	}
}
