package webtool.xml;

import com.ellelia.data.ControlKey;
import com.ellelia.util.Branch;

import java.util.TreeMap;
import java.util.Vector;

import webtool.tool.SchemaAwareTool;
import webtool.traffic.Invocation;
import webtool.traffic.NamedObjectUsable;
import webtool.traffic.TestRun;
import webtool.traffic.TrafficGeneratorTool;

class XMLToolWithTraffic implements SchemaAwareTool, TrafficGeneratorTool
{
    static final String REQUEST_MESSAGE = "<a xmlns=\"\">request message</a>";

    static final String RESPONSE_MESSAGE = "<a xmlns=\"\">response message</a>";

    private String request;

    private String response;

    private boolean isClient;

    private boolean hasTraffic;

    
    /**
     * No argument is checked; null request or response strings are stored and returned as given.
     */
    XMLToolWithTraffic(String request, String response, boolean isClient, boolean hasTraffic)
    {
        this.request = request;
        this.response = response;
        this.isClient = isClient;
        this.hasTraffic = hasTraffic;
      
    }

    public String getFullSchemaFileLocation()
    {
        return null;
    }

    public String getFullWsdl()
    {
        return null;
    }

    public boolean getConstrainToSchema()
    {
        return false;
    }

    public boolean getRefreshWsdl()
    {
        return false;
    }

    public String getRequestValue()
    {
        return request;
    }

    public String getResponseValue()
    {
        return response;
    }

    public String getSchemaFileLocation()
    {
        return null;
    }

    public boolean getUsingWSDL()
    {
        return false;
    }

    public String getWsdl()
    {
        return null;
    }

    /** 
     * @see SchemaAwareTool#isClient()
     */
    public boolean isClient()
    {
        return isClient;
    }

    /**
     * The setters discard their arguments, so the matching getters keep returning null or false.
     */
    public void setConstrainToSchema(boolean arg)
    {
    }

    public void setRefreshWsdl(boolean arg)
    {
    }

    public void setSchemaFileLocation(String schema)
    {
    }

    public void setWsdl(String url)
    {
    }

    public Branch getParentBranch()
    {
        return null;
    }

    public Vector getTrafficTestRuns()
    {
        Vector ret = new Vector();
        // When hasTraffic is false the result is an empty Vector rather than null.
        if(hasTraffic){
            NamedObjectUsable trafficObject = new NamedObjectUsable();
            // The traffic uses the class constants, not the request and response values passed to
            // the constructor.
            trafficObject.put("XML Request", REQUEST_MESSAGE);
            trafficObject.put("XML Response", RESPONSE_MESSAGE);
            Invocation inv = new Invocation(trafficObject,null);
            // The run has an empty name, and its single invocation is keyed by a ControlKey built
            // from an empty TreeMap.
            TestRun tr = new TestRun("", null);
            tr.addInvocation(new ControlKey(new TreeMap()), inv);
            ret.add(tr);
        }
        return ret;
    }
}
