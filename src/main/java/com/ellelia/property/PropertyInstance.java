package com.ellelia.property;

import com.ellelia.util.BranchUtil;

/**
 * The settings a property user works with: its own data, or, in shared mode, the data of the shared
 * property it names among those its suite owns.
 */
public class PropertyInstance implements PropertyDataUser {

    private String label;
    private PropertyUser user;
    private Object localData;
    private Class[] propertyTypes;
    private boolean sharedOnly;
    private boolean readOnly;

    /**
     * @param label what the settings are called
     * @param user the user of the settings
     * @param localData the user's own data
     * @param propertyTypes the PropertyType classes of the shared properties that can stand in
     * @param sharedOnly whether only shared properties may be used
     * @param readOnly whether the choice may not be changed
     */
    public PropertyInstance(String label, PropertyUser user, Object localData, Class[] propertyTypes,
                            boolean sharedOnly, boolean readOnly) {
        this.label = label;
        this.user = user;
        this.localData = localData;
        this.propertyTypes = propertyTypes;
        this.sharedOnly = sharedOnly;
        this.readOnly = readOnly;
    }

    /** The data of the shared property in shared mode, where it can be found, else the user's own. */
    public Object getDataObject() {
        if (user.getShareMode() == PropertyUser.SHARED || sharedOnly) {
            Property p = findSharedProperty(user, user.getPropertyName(), propertyTypes);
            if (p != null) {
                return p.getDataObject();
            }
        }
        return localData;
    }

    /** The shared property of that name and of one of the types, looked up from start upwards. */
    static Property findSharedProperty(Object start, String name, Class[] types) {
        PropertyOwner owner = BranchUtil.getBranch(start, PropertyOwner.class);
        Property p = owner == null || name == null ? null : owner.getProperty(name);
        return p != null && isOfType(p, types) ? p : null;
    }

    static boolean isOfType(Property p, Class[] types) {
        for (int i = 0; types != null && i < types.length; i++) {
            if (types[i].isInstance(p.getType())) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        return label;
    }
}
