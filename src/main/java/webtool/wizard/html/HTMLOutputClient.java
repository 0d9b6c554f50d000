/*
 * Turns a dotted property path on an HTML node into a string for output rules, and uses its own
 * lookup only when the superclass resolve gives null. Every segment but the last moves the current
 * node along: the client named by that segment maps the node to the next one. The last segment
 * picks a value client, and the kind of that client decides how its value becomes text. Clients
 * come from the creator of the enforcer given at construction, and reports are forwarded to
 * HTMLEnforcer.report with that same enforcer.
 */
package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.net.PartialURL;

import java.util.StringTokenizer;

import webtool.app.WebtoolConstants;
import webtool.wizard.BooleanClient;
import webtool.wizard.ChoiceClient;
import webtool.wizard.EnforcerClient;
import webtool.wizard.NoValueException;
import webtool.wizard.NodeClient;
import webtool.wizard.NumberClient;
import webtool.wizard.OutputClient;
import webtool.wizard.RuleCreator;
import webtool.wizard.SetClient;
import webtool.wizard.StringClient;

import wizard.rule.OutputComponent;

/**
 * Used to process output values that are HTML-related.
 */
public class HTMLOutputClient extends OutputClient {

    /**
     * Message of the NoValueException thrown when a middle segment of the path finds no client at
     * all.
     */
    private static final String NL_NULL_EC = "null ec";
    /**
     * Final segment that, on a begin or end anchor, returns the anchor's tag name in upper case
     * without any client lookup.
     */
    private static final String NL_TAG = "tag";

    /**
     * The enforcer on whose behalf this client works.
     */
    protected HTMLEnforcer output;

    /**
     * output supplies the client creator for every lookup in resolve and receives every report.
     */
    public HTMLOutputClient(HTMLEnforcer output, OutputComponent oc, RuleCreator creator) {
        super(oc, creator);
        this.output = output;
    }

    /**
     * Resolves a path in which we have one or more embedded
     * nodes, and return the last item in the path as a string.
     * The node could be an unknown tag, so we can't use the standard
     * lookup methods, as those methods validate that we have a valid HTML
     * object. Instead, we do the lookup ourselves.
     */
    protected String resolve(Object node, String path) throws NoValueException, InterruptedException {
        // A non-null result from the generic resolver is used as is; only null sends the path
        // through the HTML walk below.
        String ret = super.resolve(node, path);
        if (ret != null) {
            return ret;
        }
        // Example: for "a.b.c", segments "a" and "b" each replace node, and the loop breaks with
        // last set to "c". For a path with no dot, the loop breaks at once and last is the whole
        // path.
        StringTokenizer t = new StringTokenizer(path, ".");
        String last = path;
        while(t.hasMoreElements()) {
            Object o = t.nextElement();

            /* cast to string */
            last = (String)o;

            /* not the last element ? */
            if (!t.hasMoreElements()) {
                break;
            }
            // For a node that is neither an HTMLNode nor an Unknown, ec stays null and the walk
            // fails with NL_NULL_EC.
            EnforcerClient ec = null;
            if (node instanceof HTMLNode) {
                ClientCreator cc = output.getHTMLEnforcerCreator().getClientCreator((HTMLNode)node);
                ec = cc.getClient(last, null);
            } else if (node instanceof Unknown) {
                ec = UnknownClient.getClient(last, null, output.getHTMLEnforcerCreator());
            }

            // Only node, URL and unknown clients can be stepped through; any other client kind
            // fails with its class name. A step that yields null makes the next lookup fail.
            if (ec instanceof NodeClient) {
                node = ((NodeClient)ec).getNode(node);
            } else if (ec instanceof SimpleNodeClient) {
                node = ((SimpleNodeClient)ec).getNode(node);
            } else if (ec instanceof SimpleURLClient) {
                node = ((SimpleURLClient)ec).getURL(node);
            } else if (ec instanceof UnknownClient) {
                node = ((UnknownClient)ec).getUnknown(node);
            } else if (ec == null) {
                throw new NoValueException(NL_NULL_EC);
            } else {
                throw new NoValueException(ec.getClass().toString());
            }
        }

        EnforcerClient ec;
        try {
            RuleCreator creator = output.getHTMLEnforcerCreator();

            // The type of the final node decides where the client for last comes from. A null
            // node, such as one left by a step that found nothing, reaches the else branch and
            // fails with last.
            if (node instanceof HTMLNode) {
                // "tag" is answered directly only for begin and end anchors; on other HTML nodes
                // it goes through the normal client lookup.
                if (last.equals(NL_TAG)) {
                    if (node instanceof com.ellelia.html.BeginAnchor) {
                        return ((com.ellelia.html.BeginAnchor)node).getTag().toUpperCase();
                    }
                    if (node instanceof EndAnchor) {
                        return ((EndAnchor)node).getTag().toUpperCase();
                    }
                }

                ClientCreator cc = output.getHTMLEnforcerCreator().getClientCreator ((HTMLNode)node);
                ec = cc.getClient(last, null);
            } else if (node instanceof PartialURL) {
                ec = SimpleURLClient.getClient (last, null, creator);
            } else if (node instanceof Unknown) {
                ec = UnknownClient.getClient (last, null, creator);
            } else if (node instanceof SetClient) {
                SetClient sc = (SetClient)node;
                ec = sc.lookupClient (last, null, creator);
            } else {
                throw new NoValueException(last);
            }
        } catch (IllegalArgumentException e) {
            throw new NoValueException(e.getMessage());
        }

        // Each value client kind is converted on its own terms: strings as returned, booleans as
        // "true" or "false", and choices as the matched string.
        if (ec instanceof StringClient) {
            return ((StringClient)ec).getString(node);
        } else if (ec instanceof SimpleStringClient) {
            return ((SimpleStringClient)ec).getString(node);
        } else if (ec instanceof BooleanClient) {
            return (new Boolean(((BooleanClient)ec).getValue(node))).toString();
        } else if (ec instanceof SimpleBooleanClient) {
            return (new Boolean(((SimpleBooleanClient)ec).getValue(node))).toString();
        } else if (ec instanceof ChoiceClient) {
            return ((ChoiceClient)ec).getMatch(node);
        } else if (ec instanceof SimpleChoiceClient) {
            return ((SimpleChoiceClient)ec).getMatch(node);
        } else if (ec instanceof NumberClient) {
            Double value = ((NumberClient)ec).getValue(node);
            // A null or NaN number counts as no value, so null is returned instead of a "NaN"
            // string.
            if (value == null || value.isNaN()) {
                return null;
            } else {
                return NumberClient.toString(value);
            }
        } else if (ec instanceof SimpleNumberClient) {
            Double value = ((SimpleNumberClient)ec).getValue(node);
            if (value == null || value.isNaN()) {
                return null;
            } else {
                return SimpleNumberClient.toString(value);
            }
        } else if (ec instanceof SimpleURLClient) {
            // Clients that return URLs, unknowns or nodes give that object's toString, or null
            // when the object is absent.
            PartialURL purl = ((SimpleURLClient)ec).getURL(node);
            if (purl == null) {
                return null;
            } else {
                return purl.toString();
            }
        } else if (ec instanceof UnknownClient) {
            Unknown unknown = ((UnknownClient)ec).getUnknown(node);
            if (unknown == null) {
                return null;
            } else {
                return unknown.toString();
            }
        } else if (ec instanceof NodeClient) {
            Object obj = ((NodeClient)ec).getNode(node);
            if (obj == null) {
                return null;
            } else {
                return obj.toString();
            }
        } else if (ec instanceof SimpleNodeClient) {
            Object obj = ((SimpleNodeClient)ec).getNode(node);
            if (obj == null) {
                return null;
            } else {
                return obj.toString();
            }
        } else if (ec == null) {
            throw new NoValueException(last);
        } else {
            throw new NoValueException(WebtoolConstants.get("non.string.client.compound", last, ec.getClass()));
        }


    }


    /**
     * Reports a message to the user.
     */
    public void report(Object node, String message) throws InterruptedException {
        // Delegates to the static HTMLEnforcer.report and passes this client's enforcer.
        HTMLEnforcer.report(node, message, output);
    }

}
