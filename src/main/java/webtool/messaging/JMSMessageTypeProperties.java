package webtool.messaging;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.ApplyableStringEnumerationConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.StringUtil;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

/**
 * The class which represents "Message Type" list. 
 */
public class JMSMessageTypeProperties
    implements Branch, ApplyableConfiguration
{
    /**
     * The name and key are a fixed, non-localized literal.
     */
    public static final String NL_MESSAGE_TYPE = "Message Type";

    private ApplyableStringEnumerationConfiguration _msgType;
    private ApplyableStringEnumerationConfiguration _bytesMessageReadMethod;

    /**
     * The parent is transient. It comes only from the constructor and is not carried by the
     * externalized fields.
     */
    private transient Branch _parent;

    public JMSMessageTypeProperties(String msgType, String byteMessageMethod, Branch parent)
    {
        _parent = parent;
        // Only the selected strings are known at this point. The choice arrays arrive later
        // through init, and the index accessors depend on them.
        _msgType = new ApplyableStringEnumerationConfiguration(msgType);
        _bytesMessageReadMethod = new ApplyableStringEnumerationConfiguration(byteMessageMethod);
    }

    @Override
    public Branch getParentBranch()
    {
        return _parent;
    }

    /**
     * @return value of message type as an index into the array of choices
     */
    public int getSelectedMessageTypeIndex()
    {
        return getSelectedIndex(_msgType);
    }

    /**
     * @param index value of message type as an index into the array of choices
     */
    public void setSelectedMessageTypeIndex(int index)
    {
        setSelectedIndex(_msgType, index);
    }

    /**
     * @return value of bytes message read method as an index into the array of choices
     */
    public int getSelectedBytesMessageMethodIndex()
    {
        return getSelectedIndex(_bytesMessageReadMethod);
    }

    /**
     * @param index value of bytes message read method as an index into the array of choices
     */
    public void setSelectedBytesMessageMethodIndex(int index)
    {
        setSelectedIndex(_bytesMessageReadMethod, index);
    }

    @Override
    public Vector<ApplyableConfiguration> getApplyableConfigurations()
    {
        return null;
    }

    @Override
    public Object getKey()
    {
        return getName();
    }

    @Override
    public String getName()
    {
        return NL_MESSAGE_TYPE;
    }

    /**
     * Initialize GUI values
     * @param msgType the selected message type
     * @param messageChoices String[] the options
     * @param bytesMessageReadMethod the selected bytes message read method
     * @param bytesMessageReadMethodChoices String[] read method options
     */
    public void init(String msgType, String[] messageChoices,
                     String bytesMessageReadMethod, String[] bytesMessageReadMethodChoices)
    {
        // The message type and the bytes read method are initialized independently, each with its
        // own choice list.
        _msgType.init(msgType, messageChoices);
        _bytesMessageReadMethod.init(bytesMessageReadMethod, bytesMessageReadMethodChoices);
    }

    /**
     * @return the _msgType
     */
    public ApplyableStringEnumerationConfiguration getMsgType()
    {
        return _msgType;
    }

    /**
     * @param msgType the _msgType to set
     */
    public void setMsgType(ApplyableStringEnumerationConfiguration msgType)
    {
        // Replacing either configuration also changes what getExternalizables returns.
        _msgType = msgType;
    }

    /**
     * @return the _bytesMessageReadMethod
     */
    public ApplyableStringEnumerationConfiguration getBytesMessageMethod()
    {
        return _bytesMessageReadMethod;
    }

    /**
     * @param bytesMessageReadMethod the _bytesMessageReadMethod to set
     */
    public void setBytesMessageMethod(ApplyableStringEnumerationConfiguration bytesMessageReadMethod)
    {
        _bytesMessageReadMethod = bytesMessageReadMethod;
    }

    @Override
    public Component createControl(Branch parent)
    {
        return null;
    }

    @Override
    public List<ParasoftExternalizable> getExternalizables()
    {
        List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
        // The order is the message type first, then the bytes read method.
        list.add(_msgType);
        list.add(_bytesMessageReadMethod);
        return list;
    }

    private static int getSelectedIndex(ApplyableStringEnumerationConfiguration config)
    {
        // The result is -1 when config is null, when there are no choices, or when the selected
        // string matches no choice. With duplicate choices the first match wins.
        int selectedIndex = -1;
        if(config != null)
        {
            String[] choices = config.getChoices();
            String selected = config.getString();
            if(choices != null)
            {
                for(int i=0; i < choices.length; i++)
                {
                    if(StringUtil.equals(selected, choices[i]))
                    {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }
        return selectedIndex;
    }

    private void setSelectedIndex(ApplyableStringEnumerationConfiguration config, int index)
    {
        if(config != null)
        {
            String[] options = config.getChoices();
            // An index outside the choices leaves the selection unchanged without notice. For
            // example, with 3 choices, index 3 or -1 is ignored.
            if(options != null
                && index >= 0
                && index < options.length)
            {
                config.setString(options[index]);
            }
        }
    }
}
