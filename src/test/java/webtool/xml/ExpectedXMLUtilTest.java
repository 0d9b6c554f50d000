/*
 * Checks which text ExpectedXMLUtil.setContents writes, and what it returns, for tools acting as
 * client or server, with and without recorded traffic, placed either directly above the tool under
 * test or behind a NamedXMLToolOutputProvider. Each case builds a fresh Message, rewires parents
 * with setParentBranch and compares the content. Under a provider the tool's own configured side
 * is expected; directly under the tool the opposite side is expected, with true only when traffic
 * did not supply it.
 */
package webtool.xml;

import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.WebtoolConstants;
import webtool.traffic.Message;
import webtool.xml.assertion.XMLAssertionTool;

public class ExpectedXMLUtilTest extends TestCase {

    public ExpectedXMLUtilTest( String name ) {
        super( name );
    }

    public void testSetContents() throws Exception {
        // As the expectations below bear out, the arguments are the request value, the response
        // value, the client flag and the traffic flag.
        XMLToolWithTraffic clientWsdlTool = new XMLToolWithTraffic(
            "<a xmlns=\"\">request message</a>", "<a xmlns=\"\">response message</a>", true, true );
        XMLToolWithTraffic serverWsdlTool = new XMLToolWithTraffic(
            "<a xmlns=\"\">request message</a>", "<a xmlns=\"\">response message</a>", false, true );
        XMLToolWithTraffic clientWsdlToolNoTraffic = new XMLToolWithTraffic(
            "<a xmlns=\"\">request message</a>", "<a xmlns=\"\">response message</a>", true, false );
        XMLToolWithTraffic serverWsdlToolNoTraffic = new XMLToolWithTraffic(
            "<a xmlns=\"\">request message</a>", "<a xmlns=\"\">response message</a>", false, false );

        XMLTransformer xmlTool = new XMLTransformer();
        NamedXMLToolOutputProvider requestOutputProvider =
            new NamedXMLToolOutputProvider( WebtoolConstants.get( "request.traffic" ) );

        Message msg = null;

        msg = new Message( 1, 1 );
        requestOutputProvider.setParentBranch( clientWsdlTool );
        xmlTool.setParentBranch( requestOutputProvider );
        // Client under a provider: the configured request is used and the result is false.
        assertFalse( ExpectedXMLUtil.setContents( msg, xmlTool ) );
        assertEquals( "<a xmlns=\"\">request message</a>", msg.getContent() );

        msg = new Message( 2, 1 );
        xmlTool.setParentBranch( clientWsdlTool );
        // Client directly above: the response comes from traffic, so the result is false.
        assertFalse( ExpectedXMLUtil.setContents( msg, xmlTool ) );
        assertEquals( "<a xmlns=\"\">response message</a>", msg.getContent() );

        msg = new Message( 1, 1 );
        requestOutputProvider.setParentBranch( clientWsdlToolNoTraffic );
        xmlTool.setParentBranch( requestOutputProvider );
        assertFalse( ExpectedXMLUtil.setContents( msg, xmlTool ) );
        assertEquals( "<a xmlns=\"\">request message</a>", msg.getContent() );

        msg = new Message( 2, 1 );
        xmlTool.setParentBranch( clientWsdlToolNoTraffic );
        // Without traffic the configured response is used, so the result is true.
        assertTrue( ExpectedXMLUtil.setContents( msg, xmlTool ) );
        assertEquals( "<a xmlns=\"\">response message</a>", msg.getContent() );

        msg = new Message( 2, 1 );
        requestOutputProvider.setParentBranch( serverWsdlTool );
        xmlTool.setParentBranch( requestOutputProvider );
        // Server under a provider: the configured response is used.
        assertFalse( ExpectedXMLUtil.setContents( msg, xmlTool ) );
        assertEquals( "<a xmlns=\"\">response message</a>", msg.getContent() );

        msg = new Message( 1, 1 );
        xmlTool.setParentBranch( serverWsdlTool );
        // Server directly above: the request comes from traffic, so the result is false.
        assertFalse( ExpectedXMLUtil.setContents( msg, xmlTool ) );
        assertEquals( "<a xmlns=\"\">request message</a>", msg.getContent() );

        msg = new Message( 2, 1 );
        requestOutputProvider.setParentBranch( serverWsdlToolNoTraffic );
        xmlTool.setParentBranch( requestOutputProvider );
        assertFalse( ExpectedXMLUtil.setContents( msg, xmlTool ) );
        assertEquals( "<a xmlns=\"\">response message</a>", msg.getContent() );

        msg = new Message( 1, 1 );
        xmlTool.setParentBranch( serverWsdlToolNoTraffic );
        // A server without traffic falls back to its configured request and returns true.
        assertTrue( ExpectedXMLUtil.setContents( msg, xmlTool ) );
        assertEquals( "<a xmlns=\"\">request message</a>", msg.getContent() );
    }

    public void testCallBackToolAndMessagingClient() {
        // These tools have no configured values, so setContents is expected to return false
        // whatever the traffic.
        XMLToolWithTraffic tool = new XMLToolWithTraffic( null, null, false, false );
        Message msg = new Message( 1, 1 );
        XMLAssertionTool assertionTool = new XMLAssertionTool();
        assertionTool.setParentBranch( tool );

        // A server without traffic and with a null request value has nothing usable, so the result
        // is false.
        assertFalse( ExpectedXMLUtil.setContents( msg, assertionTool ) );

        tool = new XMLToolWithTraffic( null, null, false, true );
        msg = new Message( 1, 1 );
        assertionTool.setParentBranch( tool );

        // With traffic, the server's request comes from traffic, which the assertions expect to
        // hold the request message even though no value was configured.
        assertFalse( ExpectedXMLUtil.setContents( msg, assertionTool ) );
        assertEquals( "<a xmlns=\"\">request message</a>", msg.getContent() );

        NamedXMLToolOutputProvider requestOutputProvider =
            new NamedXMLToolOutputProvider( WebtoolConstants.get( "request.traffic" ) );

        tool = new XMLToolWithTraffic( null, null, true, false );
        msg = new Message( 1, 1 );

        requestOutputProvider.setParentBranch( tool );
        assertionTool.setParentBranch( requestOutputProvider );
        // Under a provider a client reads its null request value without consulting traffic, so
        // only the false result is checked.
        assertFalse( ExpectedXMLUtil.setContents( msg, assertionTool ) );

        msg = new Message( 2, 1 );
        assertionTool.setParentBranch( tool );
        // Directly under a client without traffic, the null response value leaves the result
        // false.
        assertFalse( ExpectedXMLUtil.setContents( msg, assertionTool ) );

        tool = new XMLToolWithTraffic( null, null, true, true );
        msg = new Message( 1, 1 );

        requestOutputProvider.setParentBranch( tool );
        assertionTool.setParentBranch( requestOutputProvider );
        assertFalse( ExpectedXMLUtil.setContents( msg, assertionTool ) );

        msg = new Message( 2, 1 );
        assertionTool.setParentBranch( tool );
        // With traffic the response comes from traffic, so the result is false despite the
        // content.
        assertFalse( ExpectedXMLUtil.setContents( msg, assertionTool ) );
        assertEquals( "<a xmlns=\"\">response message</a>", msg.getContent() );

        tool = new XMLToolWithTraffic( "<a xmlns=\"\">request message</a>", null, true, false );
        msg = new Message( 1, 1 );

        requestOutputProvider.setParentBranch( tool );
        assertionTool.setParentBranch( requestOutputProvider );
        // A configured request under a provider is copied as is, and the result stays false.
        assertFalse( ExpectedXMLUtil.setContents( msg, assertionTool ) );
        assertEquals( "<a xmlns=\"\">request message</a>", msg.getContent() );

        msg = new Message( 2, 1 );
        assertionTool.setParentBranch( tool );
        // With only a request configured, the client's response value is null, so the result is
        // false.
        assertFalse( ExpectedXMLUtil.setContents( msg, assertionTool ) );

        tool = new XMLToolWithTraffic( "<a xmlns=\"\">request message</a>", null, true, true );
        msg = new Message( 1, 1 );

        requestOutputProvider.setParentBranch( tool );
        assertionTool.setParentBranch( requestOutputProvider );
        assertFalse( ExpectedXMLUtil.setContents( msg, assertionTool ) );
        assertEquals( "<a xmlns=\"\">request message</a>", msg.getContent() );

        msg = new Message( 2, 1 );
        assertionTool.setParentBranch( tool );
        // Traffic supplies the client's response and takes precedence, so the result is false.
        assertFalse( ExpectedXMLUtil.setContents( msg, assertionTool ) );
        assertEquals( "<a xmlns=\"\">response message</a>", msg.getContent() );
    }

    public static Test suite() {
        return new TestSuite( ExpectedXMLUtilTest.class );
    }

    public static void main( String[] args ) {
        start( ExpectedXMLUtilTest.class, args );
    }
}
