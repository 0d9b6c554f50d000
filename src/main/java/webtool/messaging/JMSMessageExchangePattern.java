package webtool.messaging;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.Util;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import webtool.app.WebtoolConstants;

/**
 * This class is used as a wrapper for the <code>JMSExchangePattern</code> 
 * to format it nicely in the favorites tree.  The real exchange pattern
 * information is encapsulated in the two classes <code>JNDIProperties</code>
 * and <code>TransportProperties</code>
 * <p /> The methods all delegate the <code>JNDIProperties</code> and/or 
 * <code>TransportProperties</code> classes.
 */
public class JMSMessageExchangePattern
    implements ApplyableConfiguration
{
    public static final String STR_MESSAGING_EXCHANGE_PATTERN = WebtoolConstants.get("message.exchange.pattern");

    private JNDIProperties _jndiProps;
    private TransportProperties _transProps;

    /**
     * Constructs a new <code>JMSMessageExchangePattern</code>.
     * This assumes that the <code>JNDIProperties</code>' parentBranch
     * is the <code>TransportProperties</code>.
     * @param props the properties of the <code>JMSExchangePattern</code>.
     */
    public JMSMessageExchangePattern(JNDIProperties props)
    {
        _jndiProps = props;
        Branch parent = props.getParentBranch();
        // _transProps is set only when the parent is TransportProperties. Otherwise it stays null
        // and a warning is the only sign. The "Get response" accessors need it set.
        if(parent instanceof TransportProperties)
        {
            _transProps = (TransportProperties)parent;
        }
        else
        {
            Logger.getLogger().warn(Util.debug(parent) + " instead of TransportProperties");
        }
    }

    @Override
    public Vector<ApplyableConfiguration> getApplyableConfigurations()
    {
        return null;
    }

    @Override
    public Object getKey()
    {
        // This literal must stay equal to JMSMessageProperties.NL_JMS_MESSAGE_EXCHANGE_PATTERN_KEY
        // so both refer to the same entry.
        return "JMS_MESSAGE_EXCHANGE_PATTERN";
    }

    @Override
    public String getName()
    {
        return STR_MESSAGING_EXCHANGE_PATTERN;
    }

    @Override
    public Component createControl(Branch parent)
    {
        return null;
    }

    /**
     * Getter for "Get response" check-box state.
     * @return the state of the "Get response" JCheckbox
     */
    public boolean getGetResponse()
    {
        // "Get response" is stored as the inverse of one-way. A checked box means the exchange is
        // not one-way.
        return !_transProps.getOneWay();
    }

    /**
     * Setter for "Get response" check-box state.
     * @param getResponse the state of the "Get response" JCheckbox.
     */
    public void setGetResponse(boolean getResponse)
    {
        // This is inverted on write for the same reason, so the check-box state round-trips
        // unchanged.
        _transProps.setOneWay(!getResponse);
    }

    /**
     * Getter for "Create consumer before send" check-box state.
     * @return the state of the "Create consumer before send" JCheckbox
     */
    public boolean getCreateConsumerBeforeSend()
    {
        return _jndiProps.getCreateConsumerBeforeSend();
    }

    /**
     * Setter for "Create consumer before send" check-box state.
     * @param create the state of the "Create consumer before send" JCheckbox.
     */
    public void setCreateConsumerBeforeSent(boolean create)
    {
        _jndiProps.setCreateConsumerBeforeSend(create);
    }

    @Override
    public List<ParasoftExternalizable> getExternalizables()
    {
        // The order is the JNDI properties first, then the transport properties.
        List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
        list.add(_jndiProps);
        list.add(_transProps);
        return list;
    }
}
