/*
 * Scripting context for one rule, run on behalf of one rule enforcer. It keeps a stack of nodes,
 * which callers push and pop around their work, so currentNode and the report methods without a
 * source can find the node on top and its line. The set clients supplied through setSetClients let
 * scripts fetch the collected hits by label. Reports go to the GenericEnforcer, and the current
 * page comes from the RuleEnforcer. Environment, variable and data-source queries get fixed empty
 * answers.
 */
package webtool.wizard;

import com.ellelia.api.Context;
import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.data.DataSourceException;
import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import webtool.app.WebtoolConstants;
import webtool.errview.ExceptionError;
import webtool.scripting.DefaultContext;
import webtool.site.FileReference;
import webtool.site.NamedReference;
import webtool.site.URLReference;
import webtool.site.WebItem;
import webtool.site.WebItemReference;

import wizard.rule.OutputComponent;
import wizard.rule.Rule;
import wizard.rule.SetReferenceException;

public class RuleContext extends DefaultContext implements com.ellelia.api.RuleContext, ScriptingContext {
    // Localizable strings
    private static final String   NL_UNEXPECTED          = "Unexpected: ";
    
    private static final String      STR_RULE            = WebtoolConstants.get("rule");
    
    protected   RuleEnforcer        ruleEnforcer        = null;
    protected   Rule                rule                = null;
    /**
     * Null until setSetClients runs. getCollection iterates it without a null check, so it must be
     * set first.
     */
    protected   Collection          setClients          = null;
    protected   GenericEnforcer     genericEnforcer     = null;
    /**
     * The top of this stack is what currentNode returns and what the report methods without a
     * source use for line numbers. Calling those with nothing pushed throws EmptyStackException.
     */
    protected   Stack               nodes               = null;
    
    public RuleContext(Rule theRule, RuleEnforcer theRuleEnforcer, GenericEnforcer theGenericEnforcer) {
        ruleEnforcer = theRuleEnforcer;
        rule = theRule;
        genericEnforcer = theGenericEnforcer;
        nodes = new Stack();
    }
    
    public void setSetClients(Collection theSetClients) {
        setClients = theSetClients;
    }
    
    public Object currentNode() {
        // A NodeProvider on the stack is unwrapped, so callers get the provided node rather than
        // the wrapper.
        Object result = nodes.peek();
        if(result instanceof NodeProvider) {
            result = ((NodeProvider)result).getNode();
        }
        return result;
    }
    
    public String getContextType() {
        return STR_RULE;
    }
    
    public String getContextName() {
        return rule.getName();
    }
    
    public Context getParentContext() {
        // Returns null when no enforcer was given, instead of failing.
        return ruleEnforcer == null ? null : ruleEnforcer.getContext();
    }
    
    public Rule getRule() {
        return rule;
    }
    
    public RuleEnforcer getRuleEnforcer() {
        return ruleEnforcer;
    }
    
    public Collection getCollection(String label) {
        // A linear scan by label in which the first match wins. With clients labelled a and b,
        // getCollection("b") returns the second client's hits, and an unknown label gives null.
        Iterator i = setClients.iterator();
        while (i.hasNext()) {
            SetClient setClient = (SetClient)(i.next());
            if (setClient.getLabel().equals(label)) {
                return setClient.hits;
            }
        }
        return null;
    }
    
    public void report(String message) {
        genericEnforcer.report(getLine(nodes.peek()), message);
    }
    
    public void report(String message, Object source) {
        genericEnforcer.report(getLine(source), message);
    }
    
    public void reportAsOutput(String message, Object source) {
        // Builds a one-off output component on the rule's fragment, so the message goes through
        // the normal output client path. If setting the body throws, the error is logged and
        // nothing is reported. An interrupt ends the call with nothing reported.
        OutputComponent output = new OutputComponent(rule.getRuleFragment());
        try {
            output.setBody(message);
        } catch (SetReferenceException e) {
            AppLogger.logException(e);
            return;
        }
        GenericClientCreator clientCreator = genericEnforcer.getClientCreator();
        OutputClient client = clientCreator.createOutputClient(output);
        try {
            client.acceptIgnoringTriggers(source);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag keeps the interruption visible to code further up the
            // stack once this method returns.
            Thread.currentThread().interrupt();
        }       
    }
    
    /**
     * Called by a function when a fatal error occurs. The error is reported to the genericEnforcer. 
     *
     * @param   e    The fatal error that occurred while executing the active function.
     */
     
    public void reportFatalError(UserMethodException e) {
        genericEnforcer.reportFatalError(e, getLine(nodes.peek()));
    }

    public void report(Throwable t) {
        // Unlike getParentContext, this assumes ruleEnforcer is non-null, because it asks it for
        // the current page.
        genericEnforcer.report(new ExceptionError(ruleEnforcer.currPage(), getLine(nodes.peek()), t));
    }
    
    public int getLine(Object source) {
        return genericEnforcer.getLine(source);
    }
    
    public void pushNode(Object node) {
        nodes.push(node);
    }
    
    public Object popNode() {
        return nodes.pop();
    }

    public Collection getSetClients() {
        return setClients;
    }
    
    public GenericEnforcer getGenericEnforcer() {
        return genericEnforcer;
    }
    
    public String getCurrentFile() {
        // The location is chosen in order: the web item's URL, then a file reference's file URL,
        // then a URL reference's URL, then a named reference's name. Anything else, a null
        // reference included, is logged and yields null.
        WebItemReference ref = ruleEnforcer.currPage();
        WebItem item = null;
        if (ref != null) {
            item = ref.getWebItem();
        }
        String url = null; 
        if (item != null) {
            url = item.getURL();
        } else if (ref instanceof FileReference) {
            File file = ((FileReference)ref).getFile();
            try {
                // On IOException the file is kept as it is, not canonical, and the lookup goes on.
                file = file.getCanonicalFile();
            } catch (IOException e) {
            }
            try {
                url = file.toURL().toString();
            } catch (MalformedURLException e) {
                AppLogger.logException(e);
                // If the file cannot form a URL, its absolute path is returned, so the result may
                // be a plain path.
                url = file.getAbsolutePath();
            }
        } else if (ref instanceof URLReference) {
            url = ((URLReference)ref).getURL().toString();
        } else if (ref instanceof NamedReference) {
            url = ((NamedReference)ref).getName();
        } else {
            AppLogger.firewall(NL_UNEXPECTED + Util.debugString(ref));
        }
        return url;
    }
    
    public String getCurrentFileEncoding() {
        return genericEnforcer.getCurrentDataEncoding();
    }
    
    public String getEnvironmentVariableValue(String name) {
        // Web tool does not change environment 
        return null;
    }
    
    public String getValue(String dataSourceName, String columnName)
        throws DataSourceException
    {
        // Web tool does not support data sources
        return null;
    }
    
    public String getValue(String variableName) {
        // Web tool does not support data sources
        return null;
    }
    
    public boolean setValue(String variableName, String value) {
        // Web tool does not support data sources
        return false;
    }

    public final File getAbsolutePathFile(String fileName)  {
        // fileName is resolved through FileUtil against the base file it derives from this
        // context.
        return FileUtil.getFileFromString(fileName, FileUtil.getBaseFile(this));
    }
    
    public int getDataSourceRowIndex() {
        // Web Tool does not support data sources
        return 0;
    }
    
    /**
     * Returns null rather than an empty map, so callers must handle null.
     */
    public Map<String, String> getGeneratedDataSourceValues() {
        return null;
    }
}
