/*
 * Shares one lazily created ExpectedArgs built from the values 0, 1 and 2; its details text comes
 * from XMLConstants.
 */
package webtool.xml;

import com.ellelia.scripting.ExpectedArgs;

public class XMLTransformerExpectedArgs extends ExpectedArgs
{
    private static ExpectedArgs _instance;

    public static ExpectedArgs getInstance()
    {
        if (_instance == null)
        {
            _instance = new XMLTransformerExpectedArgs();
        }

        return _instance;
    }
    
    /**
     * The constructor is private, so getInstance is the only way to get the instance.
     */
    private XMLTransformerExpectedArgs()
    {
        super(new int[] {
            0, 1, 2
        });
    }
    
    public String getDetails()
    {
        return XMLConstants.get("xml.transformer.expected.args");
    }
}
