/*
 * Holds whether a tool should run after a functional test and which tool, limits the choice to a
 * fixed list of class names, and writes and reads itself through the serialization streams. The
 * tool is kept as a ToolReference that is resolved against the transient branch on each
 * getToolToRun call. writeOn writes an int version of 1 and the class name, then writeExternal
 * writes a byte version, runTool, a presence flag and the reference; readFrom reads them back in
 * that order. The branch is never written, so a read instance gets its branch only from readFrom's
 * argument, and the no-arg constructor leaves it null.
 */
package webtool.test;

import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolReference;
import com.ellelia.util.Branch;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Class that contains the options to be used by FunctionalTestStaticAnalysisTool.
 *
 */
public class FunctionalTestStaticAnalysisOptions implements ToolListUser {
    /**
     * Byte version written by writeExternal; readExternal rejects anything above it or below 1.
     */
    private static final byte VERSION = 1;
    
    // XXX: need to set according to available tools
    private static final String NL_WEBTOOL_SPELLTOOL_SPELLTOOL = "webtool.spelltool.SpellTool"; //$NON-NLS-1$
    private static final String NL_WEBTOOL_SCRIPTING_METHODTOOL = "webtool.scripting.MethodTool"; //$NON-NLS-1$
    private static final String NL_WEBTOOL_WIZARD_RULEENFORCER = "webtool.wizard.RuleEnforcer"; //$NON-NLS-1$
    private static final String NL_WEBTOOL_TOOL_SEARCHTOOL = "webtool.tool.SearchTool"; //$NON-NLS-1$
    private static final String NL_WEBTOOL_TOOL_FUNCTIONALTESTSTATICANALYSISTOOL = "webtool.tool.FunctionalTestStaticAnalysisTool"; //$NON-NLS-1$
    private static final String NL_WEBTOOL_HTML_CLEANUP_HTMLCLEANUP = "webtool.html.cleanup.HTMLCleanup"; //$NON-NLS-1$
    private static final String NL_WEBTOOL_XML_XMLVALIDATOR = "webtool.xml.XMLValidator"; //$NON-NLS-1$
    private static final String NL_WEBTOOL_XML_XMLBEAUTIFIER = "webtool.xml.XMLBeautifier"; //$NON-NLS-1$
    private static final String NL_WEBTOOL_LINKTOOL_LINKTOOL = "webtool.linktool.LinkTool"; //$NON-NLS-1$
    /**
     * Fully qualified class names accepted by allowsTool; Vector.contains matches them against
     * Class.getName() by exact string equality.
     */
    private static final Vector allowedTools;
        
    static
    {
        allowedTools = new Vector(Arrays.asList(new String[] {
            NL_WEBTOOL_HTML_CLEANUP_HTMLCLEANUP,
            NL_WEBTOOL_SCRIPTING_METHODTOOL,
            NL_WEBTOOL_SPELLTOOL_SPELLTOOL,
            NL_WEBTOOL_XML_XMLVALIDATOR,
            NL_WEBTOOL_XML_XMLBEAUTIFIER,
            NL_WEBTOOL_TOOL_SEARCHTOOL,
            NL_WEBTOOL_WIZARD_RULEENFORCER, 
            NL_WEBTOOL_TOOL_FUNCTIONALTESTSTATICANALYSISTOOL,
            NL_WEBTOOL_LINKTOOL_LINKTOOL
        }));
    }
    //should run tool 
    private boolean runTool;
    
    //tool to run after test
    private ToolReference toolToRun;

    //used to resolve the ToolReference
    private transient Branch branch;

    // XXX: should use lists for tools -> set options
    public FunctionalTestStaticAnalysisOptions() {}
    
    /**
     * The tool goes through setToolToRun, so a null tool leaves the stored reference null.
     */
    public FunctionalTestStaticAnalysisOptions(boolean runTool, Tool toolToRun, Branch branch) {
        this.runTool = runTool;
        setToolToRun(toolToRun);
        this.branch = branch;
    }

    /**
     * @return Returns the runTool.
     */
    public boolean getRunTool() {
        return runTool;
    }

    /**
     * @param runTool The runTool to set.
     */
    public void setRunTool(boolean runTool) {
        this.runTool = runTool;
    }

    /**
     * @return Returns the toolToRun.
     */
    public Tool getToolToRun() {
        // The reference is refreshed against the branch before each lookup; the branch is cast to
        // NamedObjectProvider, so a non-null branch of another type throws ClassCastException.
        if (toolToRun != null) {
            toolToRun.refresh((NamedObjectProvider) branch);
            return toolToRun.getTool();
        }
        // With no stored reference the result is null whatever runTool holds.
        return null;
    }

    /**
     * @param toolToRun The toolToRun to set.
     */
    public void setToolToRun(Tool toolToRun) {
        if (toolToRun != null) {
            this.toolToRun = new ToolReference(toolToRun);
        } else {
            this.toolToRun = null;
        }
    }
    
    public Branch getBranch() {
        return branch;
    }

    /*
     * @see ToolListUser#allowsTool(java.lang.Class)
     */
    public boolean allowsTool(Class toolClass) {
        // A null class is never allowed.
        if (toolClass != null) {
            String className = toolClass.getName();
            return allowedTools.contains(className);
        }
        return false;
    }

    public final void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        // This int version must be 1 because readFrom accepts only that value; it is separate from
        // the byte VERSION that writeExternal writes.
        out.writeIntVersion(1);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);

        out.writeBoolean(runTool, "runTool");
        // The presence flag tells readExternal whether a ToolReference follows, since a null
        // reference writes nothing.
        boolean isToolAvailable = toolToRun != null;
        out.writeBoolean(isToolAvailable, "isToolAvailable");

        if (isToolAvailable) {
            toolToRun.writeOn(out);
        }
    }

    public final static FunctionalTestStaticAnalysisOptions readFrom(SerializationInput in, Branch branch)
        throws IOException, ClassNotFoundException {
        in.startClass();
        int tver = in.readIntVersion();
        if (tver != 1) throw new UnsupportedVersion(tver);
        String name = in.readClassName();
        FunctionalTestStaticAnalysisOptions options;
        try {
            // The class name from the stream picks the type to build, so a subclass with an
            // accessible no-arg constructor is read back as itself; instantiation failures become
            // IOException, while an unknown name ends as ClassNotFoundException.
            Class valueClass = Class.forName(name);
            options = (FunctionalTestStaticAnalysisOptions) valueClass.newInstance();
        } catch (InstantiationException ex) {
            throw new IOException(ex.getMessage());
        } catch (IllegalAccessException ex) {
            throw new IOException(ex.getMessage());
        }
        // The branch has to be set here, before readExternal, because it is not in the stream.
        options.branch = branch;
        options.readExternal(in);
        in.endClass();
        return options;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        // With VERSION at 1 only version 1 passes this check, so the switch default is reached
        // only if VERSION grows without a matching case.
        if (version > VERSION || version < 1) {
            throw new UnsupportedVersion(version);
        }
        switch (version) {
            case 1 :
                runTool = in.readBoolean("runTool");

                boolean isToolAvailable = in.readBoolean("isToolAvailable");
                if (isToolAvailable) {
                    // Reads what toolToRun.writeOn wrote; Tool.readFrom gets a null second
                    // argument and its result is cast to ToolReference.
                    toolToRun = (ToolReference) Tool.readFrom(in, null); 
                }
                break;
            default :
                throw new UnsupportedVersion(version);
        }
    }
 
}
