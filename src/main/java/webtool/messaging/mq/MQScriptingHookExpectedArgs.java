package webtool.messaging.mq;

import com.ellelia.scripting.ExpectedArgs;

import webtool.app.WebtoolConstants;

/**
 * The argument counts a user method of the MQ scripting hook may declare.
 */
public class MQScriptingHookExpectedArgs extends ExpectedArgs
{
    private static ExpectedArgs _instance;

    public static ExpectedArgs getInstance()
    {
        if (_instance == null)
        {
            _instance = new MQScriptingHookExpectedArgs();
        }

        return _instance;
    }

    private MQScriptingHookExpectedArgs()
    {
        super(new int[] {
            0, 1, 2
        });
    }

    public String getDetails()
    {
        return WebtoolConstants.get("mq.hook.expected.args");
    }
}
