/*
 * Defines the base for per-transport configuration objects. Each subclass names its Protocol,
 * writes its settings as an XML Configuration element, reports whether it uses given data-source
 * columns, and reads and writes its own fields. writeOn and readFrom wrap those fields in a class
 * record that carries the concrete class name, so readFrom can rebuild the right subclass by
 * reflection. The parent branch is not serialized; readFrom sets it before the fields are read.
 */
package webtool.messaging;

import com.ellelia.util.Branch;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;

///////////////////////
// ProtocolProperties
///////////////////////
/**
 * <code>ProtocolProperties</code> abstract class.
 * This represents control-specific Configuration (say, for example, TibcoProperties, SMTPProperties, JMSProperties)
 *
 */
public abstract class ProtocolProperties implements RelocatableBranch, ReadyProvider {

    /**
     * XML fragments shared by subclasses. The opening fragments lack '>' so attributes can be
     * appended before NL_END or NL_END2 closes the tag.
     */
    protected static final String NL_HEADERS1 = "<Headers>";                                //$NON-NLS
    protected static final String NL_HEADERS2 = "</Headers>";                               //$NON-NLS
    protected static final String NL_HEADER1 = "<Header";                                   //$NON-NLS
    protected static final String NL_HEADER2 = "</Header>";                                 //$NON-NLS
    protected static final String NL_NAME = "name";                                         //$NON-NLS
    protected static final String NL_CONFIGURATION_OPEN = "<Configuration";                //$NON-NLS
    protected static final String NL_CONFIGURATION_CLOSE = "</Configuration>";
    protected static final String NL_END = ">";                                             //$NON-NLS
    protected static final String NL_END2= "/>"; //$NON-NLS

	/**
	 * Left out of serialization; readFrom supplies it from its parent argument.
	 */
	transient protected Branch _parentBranch;
    
    public ProtocolProperties() {
    }
    
    public ProtocolProperties(Branch parentBranch) {
    	_parentBranch = parentBranch;
    }

	public final Branch getParentBranch() {
		return _parentBranch;
	}
    
	public final void setParentBranch(Branch parentBranch) {
		_parentBranch = parentBranch;
	}

    /**
     * Polymorphic implementation write the configuration portion.
     * Imagine:
     * <pre>
     * <Configuration ...>
     *      <Headers>
     *              <Header component="" name="" statik=""/>     *          
     *      </Headers>
     * </Configuration>
     * </pre>
     * 
     * @param out the output writer.
     */
    public abstract void writeXML(Writer out) throws IOException;
    
    public abstract boolean isUsingDataSource(Set<String> columnNames);
        
    protected abstract void readExternal(SerializationInput in) throws IOException, ClassNotFoundException;

    protected abstract void writeExternal(SerializationOutput out) throws IOException;
    
    
    /**
     * Returns the protocol type used.
     * 
     * @return the protocol type used.
     */
    public abstract Protocol getProtocol();
    
        
    /**
     * Returns the transport protocol we're configured to support.
     * @return the display name of the protocol.
     */
    public final String getTransportAsString() {
    	return getProtocol().getTypeAsString();
    }
    
    
    /**
     * Reads the class name written by writeOn and creates that class through its public
     * no-argument constructor. It then sets the parent and lets the new object read its own
     * fields. Instantiation and access failures become an IOException carrying only the message,
     * while an unknown class name surfaces as ClassNotFoundException.
     */
    public static ProtocolProperties readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
        in.startClass();
        String className = in.readClassName();
        try {
        	ProtocolProperties properties = (ProtocolProperties)(Class.forName(className)).newInstance();
        	// The parent is set before readExternal, so subclass reading code can already use
        	// getParentBranch.
        	properties.setParentBranch(parent);
            properties.readExternal(in);
            in.endClass();
            return properties;
        }
        catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        }
        catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * The order must mirror readFrom: class start, class name, subclass fields, then class end.
     */
    public final void writeOn(SerializationOutput out) throws IOException  {
        out.startClass(this);
        out.writeClassName();
        
        writeExternal(out);

        out.endClass();
    }

}
