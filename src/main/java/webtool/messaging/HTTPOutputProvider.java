/*
 * Keeps a named, ordered list of output streams for a tool, builds new outputs from a chosen
 * output type, and saves and restores that list. createOutput turns a stream, a named-object
 * reference or a type name into an output, and callers store it with addOutput. getOutputs returns
 * the list but hides editor streams while a load test runs. readExternal empties the list before
 * refilling it, and each loaded stream is switched between the editor form and the text-result
 * form depending on whether the application has a UI.
 */
package webtool.messaging;

import com.ellelia.app.App;
import com.ellelia.app.DefaultNamedObjectReference;
import com.ellelia.gui.TextResultStream;
import com.ellelia.tool.NamedOutputProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectReference;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializedOutputStream;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.editor.EditorStream;
import webtool.mime.MIMEType;
import webtool.stream.OutputStreamManager;
import webtool.stream.UpstreamNameHoldingSerializedOutputStream;
import webtool.util.LoadTestStatusIndicator;

/**
 * A list of possible outputs.
 */
public class HTTPOutputProvider implements NamedOutputProvider, ParasoftExternalizable, RelocatableBranch {
   
    private static final int m_version = 1;
   
    /**
     * writeExternal casts every element to SerializedOutputStream, so every entry must be one for
     * a save to succeed.
     */
    protected Vector m_outputs;
    protected String m_name;
    /**
     * Transient and never written, so after a load it holds only what the constructor or
     * setParentBranch set.
     */
    private transient Branch parentBranch;

    public HTTPOutputProvider(String name, Branch parent) {
        m_outputs = new Vector();
        m_name = "";
        setOutputProviderName(name);
        parentBranch = parent;
    }

    public void addOutput(RelocatableBranch output) {
        m_outputs.add(output);
    }

    public Branch getParentBranch() {
        return parentBranch;
    }

    public void setParentBranch(Branch parent) {
        parentBranch = parent;
    }

    public boolean equals(Object obj) {
        if(!(obj instanceof HTTPOutputProvider))
            return false;
        HTTPOutputProvider other = (HTTPOutputProvider)obj;
        // Two providers are equal when their names match and their output lists hold equal
        // elements in the same order.
        if(m_outputs.equals(other.m_outputs) && m_name.equals(other.m_name))
            return true;
        else
            return false;
    }

    public int hashCode() {
        // Uses the name alone, which stays consistent with equals because equal providers always
        // share a name.
        return m_name.hashCode();
    }

    public boolean isValidOutput(Object output) {
        if(output instanceof OutputStream)
            return true;
        else
            return false;
    }

    public RelocatableBranch createOutput(Object outputType) {
        // There are three cases. A SerializedOutputStream is used as given. A NamedObjectReference
        // is resolved by recursing on its target and wrapping the result in a new reference.
        // Anything else is looked up by its string form and this provider's name, and if that
        // lookup throws, the error is shown and logged and null is returned.
        Object o = null;
        if(outputType instanceof SerializedOutputStream)
            o = (SerializedOutputStream)outputType;
        else
            if(outputType instanceof NamedObjectReference)
            {
                NamedObjectReference ref = (NamedObjectReference)outputType;
                o = new DefaultNamedObjectReference((NamedObject)createOutput(ref.getNamedObject()));
            } else
            {
                
                try
                {
                    o = OutputStreamManager.getOutputStream(outputType.toString(), m_name);
                }
                catch(IOException e)
                {
                    AppLogger.showMessage(WebtoolConstants.get("unable.to.add.compound3", outputType));
                    AppLogger.logException(e);
                }
            }        

        // Streams that record an upstream name are tied to this provider's name, whichever branch
        // created them.
        if(o instanceof UpstreamNameHoldingSerializedOutputStream)
            ((UpstreamNameHoldingSerializedOutputStream)o).setUpstreamOutputName(m_name);            

        return (RelocatableBranch)o;
    }

    public Iterator getOutputs() {
        // During a load test, non-editor streams are copied into a new Vector, so removing through
        // that iterator leaves m_outputs untouched. Otherwise the iterator runs over m_outputs
        // itself.
        if(LoadTestStatusIndicator.isLoadTesting())
        {
            Vector result = new Vector();
            for(Iterator it = m_outputs.iterator();it.hasNext();)
            {
                Object obj = it.next();
                if(!(obj instanceof EditorStream))
                    result.add(obj);
            }

            return result.iterator();
        } else
        {
            return m_outputs.iterator();
        }
    }

    public Iterator getPossibleOutputs(Vector currentOutputs) {
    	// currentOutputs is not consulted; the choices depend only on the application MIME type.
    	return OutputStreamManager.getPossibleOutputs(MIMEType.APPLICATION_MIME);
    }

    public void removeOutput(RelocatableBranch output) {
        m_outputs.removeElement(output);
    }

    public void removeOutputs() {
        m_outputs.removeAllElements();
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // Emptying the list first makes a load replace the outputs rather than add to them.
        removeOutputs();
        in.startClass();
        int version = in.readIntVersion();
        switch(version) {
            case 1:
                m_name = in.readUTF("m_name");
                int size = in.readInt("m_outputsSize");
                // A size of -1 means no streams follow; writeExternal always writes the real
                // count.
                if(size != -1) {
                    for(int i = 0; i < size; i++) {
                        SerializedOutputStream stream = SerializedOutputStream.readFrom(in, this);
                        // With a UI, a stored text-result stream is replaced by a new editor
                        // stream named after this provider. Without a UI, a stored editor stream
                        // becomes a text-result stream that keeps its upstream name. Other streams
                        // are kept as read. Example: one EditorStream saved from the UI and loaded
                        // headless yields one TextResultStream.
                        if( App.getApp().hasUI() )
                        {
                            if( stream instanceof TextResultStream )
                            {                       
                                EditorStream es = new EditorStream( MIMEType.APPLICATION_MIME );
                                es.setUpstreamOutputName( m_name );
                                stream = es;
                                stream.setParentBranch(this);
                            }
                        }
                        else if( stream instanceof EditorStream )
                        {
                            EditorStream es = (EditorStream) stream;
                            stream = new TextResultStream( es.getUpstreamOutputName() );
                            stream.setParentBranch(this);
                        }
                        m_outputs.add(stream);
                        
                    }

                }
                break;

            default:
                // Only version 1 can be read; any other number ends the load.
                throw new UnsupportedVersion(version);
        }
        in.endClass();
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeIntVersion(1);
        out.writeUTF(m_name, "m_name");
        out.writeInt(m_outputs.size(), "m_outputsSize");
        Enumeration enumr = m_outputs.elements();
        while(enumr.hasMoreElements()) {
            SerializedOutputStream stream = (SerializedOutputStream)enumr.nextElement();
            stream.writeOn(out);
        }
        out.endClass();
    }

    public String getOutputProviderName() {
        return m_name;
    }

    public void setOutputProviderName(String name) {
        m_name = name;
    }
}
