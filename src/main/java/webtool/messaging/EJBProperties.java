/*
 * Holds the JMS connection settings used for EJB configuration and plugs them into the property
 * and branch framework. The connection properties are never null after construction, because a
 * missing one is replaced by a new default object. Readiness and serialization are passed straight
 * to that object, and createControl builds the Swing editor for it. The sharing and property-name
 * hooks are fixed: share mode 0, no name, no property used, and setters that ignore their input.
 */
package webtool.messaging;

import com.ellelia.property.PropertyUser;
import com.ellelia.util.Branch;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

/**
 * This class contains all configuration properties specific to EJB.
 */
 public class EJBProperties implements RelocatableBranch, PropertyUser, ReadyProvider
 {
	private JMSConnectionProperties connProperties;
	/**
	 * Transient, so it is not serialized; setParentBranch lets the owner set it again.
	 */
	private transient Branch parent;
	
	public EJBProperties(Branch parent) {
		this(null, parent);
	}
	
	public EJBProperties(JMSConnectionProperties connProperties, Branch parent) {
		this.connProperties = connProperties != null ? connProperties : new JMSConnectionProperties();
		this.parent = parent;
	}
	
	public void setParentBranch(Branch parent) {
		this.parent = parent;
	}
	
	public EJBPropertiesControl createControl(Branch parent) {
		return new EJBPropertiesControl(this, parent);
	}
	
	public JMSConnectionProperties getJMSConnectionProperties() {
		return connProperties;
	}
	
 	public Branch getParentBranch() {
 		return parent;
 	}
	
	public int getShareMode() {
		return 0;
	}

	public void setShareMode(int shareMode) {}

	public String getPropertyName() {
		return null;
	}

	public void setPropertyName(String propertyName) {}

	public Collection getSupportedPropertyTypes() {
		// Lists the one property type this object accepts, the JMS connection type, which is also
		// the type EJBPropertiesControl offers.
		Vector types = new Vector(1);
		types.add(new JMSConnectionPropertiesPropertyType());
		return types;
	}

	public void propertyNameChanged(String oldName, String newName) {}

	public boolean usesProperty(String pName) {
		return false;
	}

	/**
	* Returns true: only shared properties can be used.
	*/
	public boolean useSharedOnly() {
		return true;
	}
 	
	public boolean isReady() {
		return connProperties.isReady();
	}

	/**
	 * Reads into the existing connection object rather than replacing it, so the object keeps its
	 * identity across loading.
	 */
	public void readExternal(SerializationInput input) throws IOException, ClassNotFoundException {
		if (connProperties != null) {
			connProperties.readExternal(input);
		}
	}

	public void writeExternal(SerializationOutput output) throws IOException {
		if (connProperties != null) {
			connProperties.writeExternal(output);
		}
	}
}
