/*
 * Applies the loaded file rules to a single File or WebItem taken from a tool input. apply filters
 * by input type and calls check. check bootstraps the rules and, for each enabled rule in order,
 * resets its SingleEnforcer, searches the input and runs the collectors. The creator is a
 * FileCreator bound to this enforcer, so lookups and reports from rule output come back here.
 * Serialization writes a byte version before the superclass state.
 */
package webtool.wizard.files;

import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.File;
import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.site.WebItem;
import webtool.wizard.Enforcer;
import webtool.wizard.Engine;
import webtool.wizard.GenericEnforcer;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.SingleEnforcer;
import webtool.wizard.WizardError;

public class FileEnforcer extends GenericEnforcer
{
    private static final String NL_UNSUPPORTED_VERSION = "Unsupported FileEnforcer version: "; //$NON-NLS-1$
    private static final String NL_FILES = "Files"; //$NON-NLS-1$
    /**
     * Format version written by writeExternal. readExternal rejects any stream with a larger
     * version before reading further.
     */
    private static final int version = 1;

    public FileEnforcer(Engine engine, RuleEnforcer enforcer)
    {
        super(engine, enforcer);
        creator = new FileCreator(this);
    }

    public boolean accepts(ToolUsable item, MIMEType type)
    {
        // Accepts an item only when its specific object is a File or a WebItem.
        Object obj = item.getSpecific();
        if (!(obj instanceof File) && !(obj instanceof WebItem))
        {
            return false;
        }
        return true;
    }

    protected void readExternal(SerializationInput in) throws IOException,
            ClassNotFoundException
    {
        // This local shadows the constant, which is why the comparison below names
        // FileEnforcer.version explicitly.
        int version = in.readByteVersion();
        if (version > FileEnforcer.version)
        {
            throw new IOException();
        }
        super.readExternal(in);
        // After the superclass state is read, version 1 is the only value accepted. Any other
        // value, such as 0, throws after that state has been consumed.
        switch (version)
        {
        case 1:
            break;
        default:
            throw new IOException(NL_UNSUPPORTED_VERSION + version);
        }
    }

    protected void writeExternal(SerializationOutput out) throws IOException
    {
        out.writeByteVersion(version);
        super.writeExternal(out);
    }

    public boolean apply(ToolUsable input, BatchContext bc)
            throws InterruptedException
    {
        Object item = input.getSpecific();
        if (!(item instanceof File) && !(item instanceof WebItem))
        {
            // Inputs of other types count as success without running any rule.
            return true;
        }
        return check(item);
    }

    public boolean check(Object data) throws InterruptedException
    {
        bootstrap();
        SingleEnforcer[] enforcers = getEnforcers();
        // rules and enforcers are parallel arrays, so enforcers[i] enforces rules[i]. Null and
        // disabled rules are skipped.
        for (int i = 0; i < rules.length; i++)
        {
            if (!(rules[i] == null) && rules[i].isEnabled())
            {
                try
                {
                    // The current rule is set before searching so that report and error messages
                    // name the right rule.
                    setCurrentRule(rules[i]);
                    Enforcer current = enforcers[i];
                    current.reset();
                    current.search(data);
                    current.doCollectors();
                }
                catch (InterruptedException ex)
                {
                    throw ex;
                }
                catch (Exception ex)
                {
                    AppLogger
                            .showMessage(WebtoolConstants.get("exception.evaluating.rule.compound", //$NON-NLS-1$
                                    getCurrentRule().getFile().getName(), ex));
                    AppLogger.logException(ex);
                }
            }
        }
        return true;
    }

    public String getName()
    {
        return NL_FILES;
    }

    public void report(String msg)
    {
        // Each report carries the current rule, the page currently held by the rule enforcer, 0 as
        // the third argument, and the message.
        report(new WizardError(getCurrentRule(), enforcer.currPage(), 0, msg));
    }

    public boolean assumeRecursive(BatchUsable group)
    {
        return false;
    }
}
