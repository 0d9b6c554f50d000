/*
 * Chooses an initial XML text for a message from the nearest tool in a Branch tree. setContents
 * first looks up a SchemaAwareTool through BranchUtil; when one is found, the text comes from its
 * configured request or response values or, through setExpectedResponse, from its recorded
 * traffic. When none is found, attemptGetContentsViaTraffic looks for a TrafficGeneratorTool
 * instead. The boolean results are true only when a configured value is used because recorded
 * traffic lacked the needed content. The getLastInvocation overloads walk test run, control key
 * and sequence, taking the first element at each level.
 */
package webtool.xml;

import com.ellelia.data.ControlKey;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.StringUtil;

import java.util.Vector;

import webtool.tool.SchemaAwareTool;
import webtool.traffic.Invocation;
import webtool.traffic.Message;
import webtool.traffic.Sequence;
import webtool.traffic.TestRun;
import webtool.traffic.TrafficGeneratorTool;

public class ExpectedXMLUtil {

    /**
     * Leaves a message that already has content alone and returns false; only an empty one is
     * filled.
     */
    public static boolean attemptSetContents( Message msg, Branch branch ) {
        boolean result = false;

        if ( ! StringUtil.hasContent( msg.getContent() ) ) {
            result = setContents( msg, branch );
        }

        return result;
    }

    /**
     * Always overwrites the message content, even with an empty or null value, e.g. when a
     * SchemaAwareTool is found but neither the branch nor its parent is a
     * NamedXMLToolOutputProvider or SchemaAwareTool.
     */
    public static boolean setContents( Message msg, Branch branch ) {
        boolean result = false;

        SchemaAwareTool messagingTool =
            (SchemaAwareTool) BranchUtil.getBranch( branch, SchemaAwareTool.class );

        String initContents = "";

        if ( messagingTool != null ) {
            Branch parent = branch.getParentBranch();

            // Under an output provider the tool's own side is used, a client's request value or a
            // server's response value; traffic is not consulted and the result stays false.
            if ( parent instanceof NamedXMLToolOutputProvider ) {
                if ( messagingTool.isClient() ) {
                    initContents = messagingTool.getRequestValue();
                } else {
                    initContents = messagingTool.getResponseValue();
                }
            } else if ( parent instanceof SchemaAwareTool || branch instanceof SchemaAwareTool ) {
                // use tool messaging params
                StringBuffer buffer = new StringBuffer();
                // At the tool or directly under it, the opposite side is wanted, as chosen by
                // setExpectedResponse, whose result becomes this method's result.
                result = ExpectedXMLUtil.setExpectedResponse( buffer, messagingTool );
                initContents = buffer.toString();
            }
        } else {
            // Without a SchemaAwareTool the result is always false.
            initContents = attemptGetContentsViaTraffic( branch );
        }

        msg.setContent( initContents );

        return result;
    }

    /**
     * For a client the response is taken, for a server the request. Recorded traffic wins when it
     * has non-blank content; otherwise the configured value is used, and true is returned only if
     * that value has content. E.g. a client with no traffic and a configured response gives true,
     * while the same client with traffic gives false. Nothing is appended when the chosen value is
     * null.
     */
    public static boolean setExpectedResponse( StringBuffer buffer, SchemaAwareTool messagingTool ) {
        boolean result = false;
        String initContents = null;

        // Tools that are not a TrafficGeneratorTool have no traffic here, so the configured value
        // is used.
        Invocation lastTraffic = ( messagingTool instanceof TrafficGeneratorTool )
            ? getLastInvocation( (TrafficGeneratorTool) messagingTool ) : null;

        if ( messagingTool.isClient() ) {
            // for client - pull response traffic
            if ( lastTraffic != null && lastTraffic.getResponse() != null &&
                StringUtil.hasContent( lastTraffic.getResponse().getContent() ) ) {
                initContents = lastTraffic.getResponse().getContent();
            } else {
                initContents = messagingTool.getResponseValue();
                if ( StringUtil.hasContent( initContents ) ) {
                    result = true;
                }
            }
        } else {
            // for server - pull request traffic
            if ( lastTraffic != null && lastTraffic.getRequest() != null &&
                StringUtil.hasContent( lastTraffic.getRequest().getContent() ) ) {
                initContents = lastTraffic.getRequest().getContent();
            } else {
                initContents = messagingTool.getRequestValue();
                if ( StringUtil.hasContent( initContents ) ) {
                    result = true;
                }
            }
        }

        if ( initContents != null ) {
            buffer.append( initContents );
        }

        return result;
    }

    /**
     * Returns the empty string unless a TrafficGeneratorTool and its first invocation exist and
     * the chosen side has content.
     */
    private static String attemptGetContentsViaTraffic( Branch branch ) {
        String initContents = "";
        TrafficGeneratorTool trafficGenerator =
            (TrafficGeneratorTool) BranchUtil.getBranch( branch, TrafficGeneratorTool.class );

        if ( trafficGenerator != null ) {
            Invocation lastTraffic = getLastInvocation( trafficGenerator );

            if ( lastTraffic != null ) {
                Branch parent = branch.getParentBranch();
                // Under an output provider a client prefers its request and falls back to its
                // response, while a server uses only its response.
                if ( parent instanceof NamedXMLToolOutputProvider ) {
                    if ( trafficGenerator.isClient() ) {
                        if ( lastTraffic.getRequest() != null &&
                            StringUtil.hasContent( lastTraffic.getRequest().getContent() ) ) {
                            initContents = lastTraffic.getRequest().getContent();
                        } else if ( lastTraffic.getResponse() != null &&
                            StringUtil.hasContent( lastTraffic.getResponse().getContent() ) ) {
                            initContents = lastTraffic.getResponse().getContent();
                        }
                    } else {
                        if ( lastTraffic.getResponse() != null &&
                            StringUtil.hasContent( lastTraffic.getResponse().getContent() ) ) {
                            initContents = lastTraffic.getResponse().getContent();
                        }
                    }
                } else {
                    // Elsewhere a client prefers the response and falls back to the request, while
                    // a server uses only the request.
                    if ( trafficGenerator.isClient() ) {
                        if ( lastTraffic.getResponse() != null &&
                            StringUtil.hasContent( lastTraffic.getResponse().getContent() ) ) {
                            initContents = lastTraffic.getResponse().getContent();
                        } else if ( lastTraffic.getRequest() != null &&
                            StringUtil.hasContent( lastTraffic.getRequest().getContent() ) ) {
                            initContents = lastTraffic.getRequest().getContent();
                        }
                    } else {
                        if ( lastTraffic.getRequest() != null &&
                            StringUtil.hasContent( lastTraffic.getRequest().getContent() ) ) {
                            initContents = lastTraffic.getRequest().getContent();
                        }
                    }
                }
            }
        }
        return initContents;
    }

    /**
     * get the first test run, key and invocation in a tool
     */

    public static Invocation getLastInvocation( TrafficGeneratorTool trafficGenerator ) {
        // Uses only the first test run; gives null when the list is null or empty.
        Vector testRuns = trafficGenerator.getTrafficTestRuns();

        if ( testRuns != null && testRuns.size() > 0 ) {
            return getLastInvocation( (TestRun) testRuns.firstElement() );
        }

        return null;
    }

    private static Invocation getLastInvocation( TestRun lastTestRun ) {
        // Only the first control key is followed; a null first key gives null even if later keys
        // exist.
        ControlKey[] keys = lastTestRun.getControlKeys();

        if ( keys != null && keys.length > 0 ) {
            ControlKey key = keys[ 0 ];

            if ( key != null ) {
                return ExpectedXMLUtil.getLastInvocation( lastTestRun.getSequence( key ) );
            }
        }

        return null;
    }

    private static Invocation getLastInvocation( Sequence sequence ) {
        // The first invocation key picks the invocation; an empty or null key array gives null.
        Object[] keys = sequence.getInvocationKeys();

        if ( keys != null && keys.length > 0 ) {
            Object key = keys[ 0 ];

            if ( key != null ) {
                return sequence.getInvocation( key );
            }
        }

        return null;
    }

}
