package webtool.messaging;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import webtool.data.NameValuePair;

/**
 * The class which represents both the "Request message properties" and the
 * "Outgoing message properties" lists.  At present, these are both just
 * vectors of NameValuePairs and are the same.  Declaring this class allows
 * it to have a separate place in the favorites pane.
 */

public class JMSMessageProperties
    implements ApplyableConfiguration
{
    private static final String STR_REQUEST_MESSAGE_PROPERTIES = MessagingConstants.get("request.msg.properties");
    private static final String STR_OUTGOING_MSG_PROPERTIES = MessagingConstants.get("outgoing.msg.properties");

    /**
     * The keys are the localized display names, matching getKey, which returns getName().
     */
    public static final String REQUEST_MESSAGE_PROPERTIES_KEY = STR_REQUEST_MESSAGE_PROPERTIES;
    
    /**
     * This must match the literal returned by JMSMessageExchangePattern.getKey().
     */
    public static final String NL_JMS_MESSAGE_EXCHANGE_PATTERN_KEY = "JMS_MESSAGE_EXCHANGE_PATTERN";
    
    public static final String OUTGOING_MSG_PROPERTIES_KEY = STR_OUTGOING_MSG_PROPERTIES;

    private List<NameValuePair> msgProperties;
    private int modes;

    /**
     * Constructs a "Request message properties" ApplyableConfiguration.
     * @param msgProperties The actual properties
     * @param modes The modes flag -- if this contains the outgoing message
     *    flag (0x4000) then this name will appear as "Outgoing message
     *    properties."  Otherwise, it will appear as "Request message properties."
     */
    public JMSMessageProperties(Vector<NameValuePair> msgProperties, int modes)
    {
        // The caller's vector is kept by reference, not copied, so the caller and this object
        // share the same list.
        this.msgProperties = msgProperties;
        this.modes = modes;
    }

    @Override
    public String getName()
    {
        // Only bit 0x4000 matters here. For example, modes 0x4001 gives the outgoing label and
        // 0x0001 gives the request label.
        if((modes & 0x4000) == 0x4000)
        {
            return STR_OUTGOING_MSG_PROPERTIES;
        }
        return STR_REQUEST_MESSAGE_PROPERTIES;
    }

    @Override
    public Object getKey()
    {
        // The key follows the label, so request and outgoing instances get different keys.
        return getName();
    }

    @Override
    public Component createControl(Branch parentBranch)
    {
        PropertiesControl pc =
            new PropertiesControl(JNDIProperties.PROPERTIES, msgProperties, parentBranch);
        pc.adjustSize(new Dimension(300, 100));
        return pc;
    
    }

    @Override
    public Vector<ApplyableConfiguration> getApplyableConfigurations()
    {
        return null;
    }

    public List<NameValuePair> getMsgProperties()
    {
        return msgProperties;
    }

    @Override
    public List<ParasoftExternalizable> getExternalizables()
    {
        List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
        // A null property list yields an empty list rather than null.
        if(msgProperties != null)
        {
            for(NameValuePair nvp : msgProperties)
            {
                list.add(nvp);
            }
            return list;
        }
        return list;
    }
}
