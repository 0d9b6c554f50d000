package com.ellelia.property;

import java.util.Iterator;

/** Helpers for the users of shared properties. */
public class PropertyUtil {

    private PropertyUtil() {
    }

    public static boolean usesProperty(String name, PropertyUser user) {
        return user.usesProperty(name);
    }

    /** Whether any user of the provider uses the property of that name. */
    public static boolean usesProperty(String name, PropertyUserProvider provider) {
        for (Iterator it = provider.getPropertyUsers(); it.hasNext(); ) {
            if (((PropertyUser) it.next()).usesProperty(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Points every user of the provider that supports the type at the shared property of that name;
     * with sharedOnly only users that use shared properties alone.
     */
    public static void setToSharedProperty(PropertyUserProvider provider, String name, PropertyType type,
                                           boolean sharedOnly) {
        for (Iterator it = provider.getPropertyUsers(); it.hasNext(); ) {
            PropertyUser user = (PropertyUser) it.next();
            if (user.getSupportedPropertyTypes().contains(type) && (!sharedOnly || user.useSharedOnly())) {
                user.setShareMode(PropertyUser.SHARED);
                user.setPropertyName(name);
            }
        }
    }
}
