/*
 * Keeps a fixed list of fully qualified tool class names that are treated as XML output targets.
 * XMLToolOutputProvider uses the name check to filter descriptors. The test compares this list
 * against every registered tool that accepts the XML probe.
 */
package webtool.xml;

public class XMLToolOutputProviderHelper
{
    /**
     * Names are plain strings, so a tool that is renamed or moved to another package no longer
     * matches, and nothing fails at compile time. Each constant must equal Class.getName()
     * exactly.
     */
    private static final String NL_WEBTOOL_XML_XSLT_XSLT_TOOL = "webtool.xml.xslt.XSLT_Tool";
    private static final String NL_WEBTOOL_XML_SIGNATURE_VERIFIER = "webtool.xml.signature.Verifier";
    private static final String NL_WEBTOOL_XML_XMLTRANSFORMER = "webtool.xml.XMLTransformer";
    private static final String NL_WEBTOOL_XML_STATISTICS_XMLSTATISTICS = "webtool.xml.statistics.XMLStatistics";
    private static final String NL_WEBTOOL_XML_SIGNATURE_SIGNER = "webtool.xml.signature.Signer";
    private static final String NL_WEBTOOL_XML_ENCRYPTION_ENCRYPTIONTOOL = "webtool.xml.encryption.EncryptionTool";
    private static final String NL_WEBTOOL_XML_XMLTODATASOURCE = "webtool.xml.XMLtoDataSource";
    private static final String NL_WEBTOOL_TOOL_WILDCARDFILEWRITER = "webtool.tool.WildCardFileWriter";
    private static final String NL_WEBTOOL_SOCKET_TRANSMITTER = "webtool.socket.Transmitter";
    private static final String NL_WEBTOOL_SOAP_SOAPRPCTOOL = "webtool.soap.SOAPRPCTool";
    private static final String NL_WEBTOOL_SCRIPTING_METHODTOOL = "webtool.scripting.MethodTool";
    private static final String NL_WEBTOOL_SOAP_HTTP_HTTPCLIENT = "webtool.soap.http.HTTPClient";
    private static final String NL_WEBTOOL_DIFF_DIFFTOOL = "webtool.diff.DiffTool";
    private static final String NL_WEBTOOL_XML_XMLDICTIONARYCREATOR = "webtool.xml.XMLDictionaryCreator";
    private static final String NL_WEBTOOL_WIZARD_RULEENFORCER = "webtool.wizard.RuleEnforcer";
    private static final String NL_WEBTOOL_XML_XMLBEAUTIFIER = "webtool.xml.XMLBeautifier";
    private static final String NL_WEBTOOL_WSDL_XML_XMLCHECKER = "webtool.wsdl.xml.XMLChecker";
    private static final String NL_WEBTOOL_LINKTOOL_LINKTOOL = "webtool.linktool.LinkTool";
    private static final String NL_WEBTOOL_TOOL_BROWSERTOOL = "webtool.tool.BrowserTool";    
    private static final String NL_WEBTOOL_XML_ENCODING_XMLDECODERTOOL = "webtool.xml.encoding.XMLDecoderTool";
    private static final String NL_WEBTOOL_XML_ENCODING_XMLENCODERTOOL = "webtool.xml.encoding.XMLEncoderTool";
    private static final String NL_WEBTOOL_ECMASCRIPT_JSON_JSONDATABANK = "webtool.ecmascript.json.JSONDataBank";
    private static final String NL_WEBTOOL_XML_ASSERTION_XMLASSERTIONTOOL = "webtool.xml.assertion.XMLAssertionTool";
    private static final String NL_WEBTOOL_TOOL_DECOMPRESSIONTOOL = "webtool.tool.DecompressionTool";
    private static final String NL_WEBTOOL_EDITOR_EDIT = "webtool.editor.Edit";
    private static final String NL_WEBTOOL_TOOL_TEXTDATABANK  = "webtool.tool.TextDataBankTool";
    private static final String NL_SEARCH_TOOL = "webtool.tool.SearchTool";
    private static final String NL_XML_SORT = "webtool.xml.sort.XMLSort";
    /**
     * Order has no effect on matching. A new XML-accepting tool must be added here, or
     * XMLToolOutputProviderHelperTest fails; extra entries do not break that test.
     */
    private static final String[] xmlToolOutputProviders = {
        NL_WEBTOOL_TOOL_BROWSERTOOL,
        NL_WEBTOOL_LINKTOOL_LINKTOOL,
        NL_WEBTOOL_WSDL_XML_XMLCHECKER,
        NL_WEBTOOL_XML_XMLBEAUTIFIER,
        NL_WEBTOOL_WIZARD_RULEENFORCER,
        NL_WEBTOOL_XML_XMLDICTIONARYCREATOR,
        NL_WEBTOOL_DIFF_DIFFTOOL,
        NL_WEBTOOL_SOAP_HTTP_HTTPCLIENT,
        NL_WEBTOOL_ECMASCRIPT_JSON_JSONDATABANK,
        NL_WEBTOOL_SCRIPTING_METHODTOOL,
        NL_WEBTOOL_SOAP_SOAPRPCTOOL,
        NL_WEBTOOL_SOCKET_TRANSMITTER,
        NL_WEBTOOL_TOOL_WILDCARDFILEWRITER,
        NL_WEBTOOL_XML_XMLTODATASOURCE,
        NL_WEBTOOL_XML_ENCRYPTION_ENCRYPTIONTOOL,
        NL_WEBTOOL_XML_SIGNATURE_SIGNER,
        NL_WEBTOOL_XML_STATISTICS_XMLSTATISTICS,
        NL_WEBTOOL_XML_XMLTRANSFORMER,
        NL_WEBTOOL_XML_SIGNATURE_VERIFIER,
        NL_WEBTOOL_XML_XSLT_XSLT_TOOL,
        NL_WEBTOOL_XML_ENCODING_XMLDECODERTOOL,
        NL_WEBTOOL_XML_ENCODING_XMLENCODERTOOL,
        NL_WEBTOOL_XML_ASSERTION_XMLASSERTIONTOOL,
        NL_WEBTOOL_TOOL_DECOMPRESSIONTOOL,
        NL_WEBTOOL_EDITOR_EDIT,
        NL_WEBTOOL_TOOL_TEXTDATABANK,
        NL_SEARCH_TOOL,
        NL_XML_SORT
    };

    /**
     * Returns the array that isXMLToolOutputProvider scans, not a copy.
     */
    public static String[] getXMLToolOutputProviders()
    {
        return xmlToolOutputProviders;
    }
    
    /**
     * Linear scan with an exact name comparison. Subclasses of listed tools are not matched unless
     * their own names are listed, and a null class throws on getName.
     */
    public static boolean isXMLToolOutputProvider(Class<?> theClass)
    {
        for(int i=0;i<xmlToolOutputProviders.length;i++){
            if(theClass.getName().equals(xmlToolOutputProviders[i])){
                return true;
            }
        }
        return false;
    }
}
