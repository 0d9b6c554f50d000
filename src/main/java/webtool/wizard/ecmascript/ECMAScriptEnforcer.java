/*
 * Applies ECMAScript rules to scripts. apply and dispatchApply parse source text with
 * ECMAScriptParser into a Vector of nodes and pass it to check. check runs each enabled rule's
 * enforcer over those nodes and, when file outputs are in use, rebuilds source text from the nodes
 * and hands it on. apply handles whole scripts with the line offset at 0, while dispatchApply
 * handles a snippet found at a line of a host document and shifts reported lines into that host.
 * Parse failures become WizardError reports, and I/O failures and Errors are logged, so one bad
 * script does not stop a batch.
 */
package webtool.wizard.ecmascript;

import com.ellelia.java.javacc.ParseException;
import com.ellelia.java.javacc.TokenMgrError;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.ecmascript.ECMAScriptParser;
import webtool.ecmascript.NodeReconstructor;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.packet.TextUsable;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.tool.DataProvider;
import webtool.util.WebtoolCommonUtil;
import webtool.wizard.DispatchEnforcer;
import webtool.wizard.Enforcer;
import webtool.wizard.Engine;
import webtool.wizard.GenericEnforcer;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.SingleEnforcer;
import webtool.wizard.WizardError;
import webtool.wizard.WizardOutputFactory;

/**
 * The enforcer for ECMAScript rules 
 */
public class ECMAScriptEnforcer extends GenericEnforcer implements DispatchEnforcer {

    /**
     * Prefix placed before every parse error message that handleParsingError builds.
     */
    private static final String STR_PARSE_ERROR = WebtoolConstants.get("parse.error");

    /**
     * accepts compares the MIME type's string form with exactly these two values; any other string
     * form is rejected.
     */
    private static final String NL_TEXT_JAVASCRIPT = "text/javascript";
    private static final String NL_APPLICATION_X_JAVASCRIPT = "application/x-javascript";
    private static final String NL_JAVASCRIPT = "JavaScript";

    /**
     * Serialization format version written by writeExternal and the only one readExternal accepts.
     */
    private static final int VERSION = 1;
    
    /**
     * Constructor for an ECMAScriptEnforcer.
     * 
     * @param output the engine
     * @param enforcer the enforcer
     */
    public ECMAScriptEnforcer(Engine output, RuleEnforcer enforcer) {
        super(output, enforcer);
        // The creator is built with this enforcer so that its line lookups and output clients can
        // reach back to it.
        creator = new ECMAScriptCreator(this);
    }

    /**
     * Does this enforcer have a chance of working with the given mime type? 
     *
     * @param t the mime type
     * @return was it accepted
     */
    public boolean accepts(ToolUsable inUsable, MIMEType t) {
        // A null type is rejected, and the decision rests on the type alone.
        if(t == null) {
            return false;
        }
        if( t.toString().equals(NL_TEXT_JAVASCRIPT) ||
           t.toString().equals(NL_APPLICATION_X_JAVASCRIPT)) {
            return true;
        }
        return false;
    }

    /**
     * Applies the rules to the usable in question.
     * 
     * @param inUsable the usable to examine
     * @param bc the batchcontext
     * @return return if the enforcer should remain in the chain
     * @throws InterruptedException 
     * 		If building is cancelled during execution
     */
    public boolean apply(ToolUsable inUsable, BatchContext bc) throws InterruptedException {
        offset = 0;   // reset any offset left by dispatchApply
        Vector v;
        // The source comes from the specific object first (WebItem, then File) and only then from
        // the usable as a DataProvider. If none of these applies, nothing is parsed and true is
        // returned.
        Object specific = inUsable.getSpecific();
        if (specific instanceof WebItem) {
            // Declared outside the try so that finally can close the connection whether parsing
            // succeeds or fails; it stays null if opening throws.
            InputStreamConnection in = null;
            try {
                WebItem item = (WebItem) specific;
                in = item.open(bc);
                ECMAScriptParser parser = new ECMAScriptParser(in.getStream());
                v = parser.Program();
                // A successful parse returns check's verdict directly. Every caught failure falls
                // through to the final return true, which keeps this enforcer in the chain.
                return check(v);
            } catch (ParseException e) { // from the parser
                handleParsingError(e);
            } catch (TokenMgrError e) {
                handleParsingError(e);
            } catch (IOException e) {
                AppLogger.logException(e);
            } catch (Error e) { // we're doing batch work, guard against everything.
                AppLogger.logException(e);
            } finally {
                if(in != null) {
                    in.close();
                }
            }
        } else
        if(specific instanceof File) {
            File f = (File) specific;
            Reader reader = null;
            try {
                // A failure while closing this reader is logged in finally rather than thrown, so
                // it cannot replace the result or the exception already being handled.
                reader = WebtoolCommonUtil.createSmartReader(f);
                ECMAScriptParser parser = new ECMAScriptParser(reader);
                v = parser.Program();
                return check(v);
            } catch (ParseException e) { // from the parser
                handleParsingError(e);
            } catch (TokenMgrError e) {
                handleParsingError(e);
            } catch (IOException e) {
                AppLogger.logException(e);
            } catch (Error e) { // we're doing batch work, guard against everything.
                AppLogger.logException(e);
            } finally {
                if(reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        AppLogger.logException(e);
                    }
                }
            }
        } else {
            if(inUsable instanceof DataProvider) {
                DataProvider dp = (DataProvider) inUsable;
                try {
                    final ECMAScriptParser parser = new ECMAScriptParser(dp.getReader());
                    v = parser.Program();
                    return check(v);
                } catch (ParseException e) { 
                    handleParsingError(e);
                } catch (TokenMgrError e) {
                    handleParsingError(e);
                } catch (IOException e) {
                    AppLogger.logException(e);
                } catch (Error e) { // we're doing batch work, guard against everything.
                    AppLogger.logException(e);
                }   
            }
        }
        // Reached after any caught failure, or when no source could be found.
        return true;
    }
    
    /* (non-Javadoc)
     * @see webtool.wizard.DispatchEnforcer#dispatchApply(com.ellelia.tool.ToolUsable, int, int, java.lang.String)
     */
    public void dispatchApply(ToolUsable inUsable, int line, int col, String method) throws InterruptedException {
        String dispatched = method;
        setOffset(line-1);
        try {
            // The text is parsed from memory, so no IOException can arise; this method returns
            // nothing and check's result is not passed on.
            final ECMAScriptParser parser = new ECMAScriptParser(new StringReader(dispatched));
            Vector v = parser.Program(); 
            check(v);   
        } catch (ParseException e) {
            handleParsingError(e);
        } catch (TokenMgrError e) {
            handleParsingError(e);
        } catch (Error e) { // we're doing batch work, guard against everything.
            AppLogger.logException(e);
        }
    }

    /**
     * Run through and check all enabled rules against the parsed nodes, then
     * hand the reconstructed text to any file outputs.
     * 
     * @param v the list of nodes to be checked
     * @return should we continue processing
     * @throws InterruptedException 
     * 		If building is cancelled during execution
     */
    public boolean check(Vector v) throws InterruptedException {
        // bootstrap the rule enforcers before searching
        bootstrap();
        // Enforcers are indexed in step with rules, so rules[i] is run by enforcers[i]; null or
        // disabled rules are skipped.
        SingleEnforcer[] enforcers = getEnforcers();
        for (int i = 0; i < rules.length; i++) {
            if (rules[i] != null && rules[i].isEnabled()) {
                try {
                    // The current rule is set first so that the exception message below can name
                    // that rule's file through getCurrentRule.
                    setCurrentRule(rules[i]);
                    Enforcer bob = enforcers[i];
                    bob.reset();
                    bob.search(v);
                    bob.doCollectors();
                } catch (InterruptedException e) {
                    throw e;
                } catch (Exception ex) {
                    AppLogger.showMessage(WebtoolConstants.get("exception.evaluating.rule.compound", getCurrentRule().getFile()
                            .getName(), ex));
                    AppLogger.logException(ex);
                }
            }
        }
        // Starts as true, so check returns true unless the file outputs change it.
        boolean ret = true;
        
        // is it a transform enforcer?
        if(enforcer.useFileOutputs()) {
            try {
                // PrintStream and ByteArrayOutputStream.toString both use the platform default
                // charset, so the rebuilt text is decoded with the charset it was encoded with.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                NodeReconstructor r = new NodeReconstructor();
                r.reconstruct(new PrintStream(out), v);
                out.close();
                String text = out.toString();
                WebItemReference ref = enforcer.currPage();
                // The current page's type is used when it is known; a missing page or an unknown
                // type falls back to text/javascript.
                MIMEType type = MIMEType.CONTENT_UNKNOWN;
                if(ref != null) {
                    type = ref.getMIMEType();
                }
                if(type.equals(MIMEType.CONTENT_UNKNOWN)) {
                    type = MIMEType.TEXT_JAVASCRIPT;
                }
                
                TextUsable textUsable = new SourceProvidingTextUsable(ref, text, type);
                // Without a current page the transformed text carries no identifier.
                if(ref != null) {
                    textUsable.setIdentifier(WebtoolConstants.get("transformed.compound", getName(), ref.getName()));
                }
                // The file outputs receive the current result, and what they return becomes
                // check's result.
                ret = enforcer.doFileOutputs(textUsable, ret);
            } catch (IOException io) {
                AppLogger.logException(io);
            }
        }
        return ret;
    }

    /**
     * Return the name of this guy.
     * 
     * @return The name of this guy
     */
    public String getName() {
        return NL_JAVASCRIPT;
    }

    /**
     * Returns a new JavaScriptOutputFactory on each call.
     */
    public static WizardOutputFactory getWizardOutputFactory() {
        return new JavaScriptOutputFactory();
    }

    /**
     * @return The text/javascript type...
     */
    public MIMEType getDefaultType() {
        return MIMEType.TEXT_JAVASCRIPT;
    }

    private void handleParsingError(Throwable e) {
        int line = 0;
        if(e instanceof TokenMgrError) {
            line = ((TokenMgrError)e).getLine();
        }
        String message = e.getMessage();
        StringBuffer sb = new StringBuffer(STR_PARSE_ERROR + " ");
        // Each whitespace character, newlines included, becomes one space so the message stays on
        // a single line; for example, a newline followed by a tab becomes two spaces.
        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);
            if (Character.isWhitespace(c)) {
                sb.append(' ');
            } else {
                sb.append(c);
            }
        }
        // The error is reported against the current page.
        report(new WizardError(null, enforcer.currPage(), line, sb.toString()));
    }
    
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // Any version other than VERSION is rejected before the superclass reads its part of the
        // stream.
        int version = in.readByteVersion();
        if(version < VERSION || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
        switch(version) {
            case 1:       
                break;
            default:
                throw new UnsupportedVersion(version);
        }
    }
    
    protected void writeExternal(SerializationOutput out) throws IOException {
        // The version byte is written before the superclass data, matching the order in which
        // readExternal reads them.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }
}
