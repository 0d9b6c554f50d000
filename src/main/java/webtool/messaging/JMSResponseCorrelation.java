package webtool.messaging;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VariableResolverUtil;

import java.awt.Component;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import webtool.data.NameValuePair;

@SuppressWarnings("nls")
public class JMSResponseCorrelation
    implements ApplyableConfiguration, Branch, ParasoftExternalizable
{
    /**
     * This is the version of the writeExternal body. It is separate from the wrapper version 1
     * written by writeOn. A new value needs a matching case in readExternal.
     */
    private static final int VERSION = 3;
    private static final String STR_RESPONSE_MSG_CORR = MessagingConstants.get("response.message.correlation");
    private static final String STR_INCOMING_MSG_CORR = MessagingConstants.get("incoming.message.correlation");
    private boolean correlateMsgIdToCorrelId = false;
    private boolean correlateCorrelIdToCorrelId = false;
    /**
     * By default this is a "JMSCorrelationID" pair with an empty value. Version 1 data keeps this
     * default because it stores no ID.
     */
    private NameValuePair correlationId =
        JNDIProperties.createNewNameValuePair("JMSCorrelationID", "", false);
    private String messageSelector;
    private transient Branch parentBranch;
    /**
     * isClient is not persisted. Every newly built or read instance is client-side until
     * setIsClient(false).
     */
    private transient boolean isClient = true;

    public JMSResponseCorrelation()
    {
        // readFrom creates instances reflectively, so this class and any subclass need a public
        // no-argument constructor. The selector starts as "".
        this.messageSelector = "";
    }

    public JMSResponseCorrelation(boolean correlIdToCorrelId, boolean msgIdToCorrelId, 
        String messageSelector, Branch parentBranch)
    {
        this.correlateCorrelIdToCorrelId = correlIdToCorrelId;
        this.correlateMsgIdToCorrelId = msgIdToCorrelId;
        this.messageSelector = messageSelector;
        this.parentBranch = parentBranch;
    }
    
    @Override
    public Branch getParentBranch()
    {
        return parentBranch;
    }

    /**
     * Method for answering the status of the "Match 
     * correlation ID to Message ID" checkbox.  
     * @return boolean for display status of check box
     */
    public boolean getAddMsgToCorrelTerm()
    {
        return correlateMsgIdToCorrelId;
    }

    /**
     * Method for setting the status of the "Match correlation
     * ID to Message ID" checkbox.
     * @param bool boolean giving new status for checkbox
     */
    public void setAddMsgToCorrelTerm(boolean bool)
    {
        correlateMsgIdToCorrelId = bool;
    }

    /**
     * Method for answering the status of the "Match the correlation
     * ID to the correlation ID" checkbox.
     * @return boolean for display status of check box
     */
    public boolean getAddCorrelToCorrelTerm()
    {
        return correlateCorrelIdToCorrelId;
    }

    /**
     * Method for setting the status of the "Match correlation
     * ID to the correlation ID" checkbox.
     * @param bool boolean giving new status for checkbox
     */
    public void setAddCorrelToCorrelTerm(boolean bool)
    {
        correlateCorrelIdToCorrelId = bool;
    }

    /**
     * Method for answering message selector text.
     * @return text, if any, entered
     *  in message selector boxes
     */
    public String getMessageSelector()
    {
        return messageSelector;
    }

    /**
     * Method for setting the text contained in the combo boxes.
     * @param msg the new message selector text
     */
    public void setMessageSelector(String msg)
    {
        messageSelector = msg;
    }

    /**
     * @return the JMSCorrelationID string
     */
    public NameValuePair getCorrelationId()
    {
        return correlationId;
    }

    /**
     * @param id the JMSCorrelationID string to set
     */
    public void setCorrelationId(NameValuePair id)
    {
        // A null argument is ignored and the current pair is kept, so correlationId stays
        // non-null.
        if(id != null)
        {
            correlationId = id;
        }
    }

    @Override
    public String getName()
    {
        // The label, and so the key, differs between client (response) and server (incoming) use.
        if (isClient)
        {
            return STR_RESPONSE_MSG_CORR;
        }
        else
        {
            return STR_INCOMING_MSG_CORR;
        }
    }

    @Override
    public Object getKey()
    {
        return getName();
    }

    @Override
    public Vector<ApplyableConfiguration> getApplyableConfigurations()
    {
        return null;
    }

    /**
     * Checks if any values are using a data source variable.
     * @param columns the data source columns to check against.
     * @return true if any of the values are a datasource variable ${column}
     */
    public boolean isUsingDataSource(Set<String> columns)
    {
        boolean ret = false;
        // Both checks always run. The selector check only looks for any column reference and does
        // not consult columns.
        if(correlationId.getUseDataSource(columns))
        {
            ret = true;
        }
        if(VariableResolverUtil.containsDataSourceColumn(getMessageSelector()))
        {
            ret = true;
        }
        return ret;
    }

    @Override
    public Component createControl(Branch parentBranch)
    {
        if (isClient)
        {
            return new JMSResponseCorrelationControl(this, parentBranch);
        }
        else
        {
            return new JMSCallBackCorrelationControl(this, parentBranch);
        }
    }
    
    /**
     * The wrapper is written as a class marker, version 1, the class name, then the body. readFrom
     * must read these in the same order.
     */
    public final void writeOn(SerializationOutput out)
        throws IOException
    {
        out.startClass(this);
        out.writeIntVersion(1);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    public static JMSResponseCorrelation readFrom(SerializationInput in, Branch parentBranch)
        throws IOException, ClassNotFoundException
    {
        in.startClass();
        int tver = in.readIntVersion();
        if (tver != 1)
        {
            throw new UnsupportedVersion(tver);
        }
        String className = in.readClassName();
        try
        {
            // Building the object from the stored class name lets subclasses round-trip. The
            // parent is attached before readExternal so nested values read with this as parent see
            // a connected branch.
            JMSResponseCorrelation rc =
                (JMSResponseCorrelation) Class.forName(className).newInstance();
            rc.parentBranch = parentBranch;
            rc.readExternal(in);
            in.endClass();
            return rc;
        }
        catch (InstantiationException e)
        {
            // Instantiation failures surface as IOException carrying only the message.
            // ClassNotFoundException propagates unchanged.
            throw new IOException(e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void writeExternal(SerializationOutput out) throws IOException
    {
        // The field order is the version byte, the correlation ID, the two flags, then the
        // selector. readExternal must read them in this order.
        out.writeByteVersion(VERSION);

        correlationId.writeOn(out);
        out.writeBoolean(correlateCorrelIdToCorrelId, "correlateCorrelIdToCorrelId");
        out.writeBoolean(correlateMsgIdToCorrelId, "correlateMsgIdToCorrelId");
        out.writeUTF(messageSelector, "messageSelector");
    }

    @Override
    public void readExternal(SerializationInput in)
                    throws IOException, ClassNotFoundException
    {
        int version = in.readByteVersion();
        // Accepted versions are 1 through VERSION.
        if (version > VERSION || version < 1)
        {
            throw new UnsupportedVersion(version);
        }
        switch (version)
        {
        // Version 1 stored no correlation ID, so the field keeps its initializer value.
        case 1:
            break;
        case 2:
        case 3:
            correlationId = NameValuePair.readFrom(in, this);
            if(version < 3)
            {
                // Version 2 data lacks the extra options, so they are added after reading.
                JNDIProperties.addExtraOptions(correlationId, false);
            }
            break;
        default:
            throw new UnsupportedVersion(version);
        }
        // These fields are present in every version, after the optional correlation ID.
        correlateCorrelIdToCorrelId = in.readBoolean("correlateCorrelIdToCorrelId");
        correlateMsgIdToCorrelId = in.readBoolean("correlateMsgIdToCorrelId");
        messageSelector = in.readUTF("messageSelector");
    }

    public boolean getIsClient()
    {
        return isClient;
    }
    
    void setIsClient(boolean isClient)
    {
        this.isClient = isClient;
    }

    @Override
    public List<ParasoftExternalizable> getExternalizables()
    {
        List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
        // The whole object is externalized as one unit.
        list.add(this);
        return list;
    }
}
