/*
 * Walks classes with a ClassVisitor and flags each class whose direct superclass declares
 * readExternal(SerializationInput), or is already a known offender, but which does not declare
 * that method itself. Each flagged class goes through a filter: names in badClassesAlreadyFound,
 * names under wizard.expr.op and anonymous classes are dropped. testFindBadSerializers fails with
 * a numbered list of the remaining names. It also fails unless more than 500 classes reached the
 * readExternal check. isNew looks names up through ArrayUtil.find, with this class acting as the
 * Sorter via compare. A "quick" system property replaces the suite with an empty one.
 */
package webtool.tool;

import com.ellelia.file.ClassVisitor;
import com.ellelia.test.TestCase;
import com.ellelia.util.ArrayUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.Sorter;

import java.lang.reflect.Method;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Find classes that implement Serializable... but don't implement readExternal.
 * 
 */
public class BadSerializationTest extends TestCase implements Sorter {
    
    /**
     * Entries are fully qualified names in the form Class.getName returns, with "$" for nested
     * classes as in the SOAPRPCToolTest$ControlOutput entry, so they must match badClass.getName()
     * character for character.
     */
    private static final String NL_COM_PARASOFT_GUI                     =
            "com.ellelia.gui.ToolCounter";
    private static final String NL_COM_PARASOFT_GUI_TOOL                =
            "com.ellelia.gui.ToolMonitor";
    private static final String NL_COM_PARASOFT_TOOL_OUTPUT             =
            "com.ellelia.tool.OutputRecorder";
    private static final String NL_COM_PARASOFT_TOOL_DESC               =
            "com.ellelia.tool.ToolDescriptor";
    private static final String NL_COM_PARASOFT_TOOL_OBJ_REF            =
            "com.ellelia.tool.ToolNamedObjectReference";
    private static final String NL_WEBTOOL_APP_TAB_DESCRIPTOR           =
            "webtool.app.TabDescriptor";
    private static final String NL_WEBTOOL_APP_MESSAGE                  =
            "webtool.app.message.Busy";
    private static final String NL_WEBTOOL_APP_MESSAGE_GOODBYE          =
            "webtool.app.message.Goodbye";
    private static final String NL_WEBTOOL_APP_MESSAGE_DST              =
            "webtool.app.message.DataSourceTransfer";
    private static final String NL_WEBTOOL_APP_MESSAGE_HELLO            =
            "webtool.app.message.Hello";
    private static final String NL_WEBTOOL_APP_MESSAGE_PT               =
            "webtool.app.message.PreferenceTransfer";
    private static final String NL_WEBTOOL_APP_MESSAGE_READY            =
            "webtool.app.message.Ready";
    private static final String NL_WEBTOOL_APP_MESSAGE_REJECT           =
            "webtool.app.message.Reject";
    private static final String NL_WEBTOOL_APP_MESSAGE_SD               =
            "webtool.app.message.Shutdown";
    private static final String NL_WEBTOOL_APP_MESSAGE_ST               =
            "webtool.app.message.SiteTransfer";
    private static final String NL_WEBTOOL_APP_MESSAGE_WR               =
            "webtool.app.message.WebtoolRequest";
    private static final String NL_WEBTOOL_BROWSERTEST_BROWSER_TEST_EXTRACTION  =
            "webtool.browsertest.BrowserTestExtraction";
    private static final String NL_WEBTOOL_BROWSERTEST_BROWSER_TESTING_TOOL_TEST_TEST_BROWSER_TESTING_TOOL =
            "webtool.browsertest.BrowserTestingToolTest$TestBrowserTestingTool";
    private static final String NL_WEBTOOL_BROWSERTEST_BROWSER_TEXT_USABLE      =
            "webtool.browsertest.BrowserTextUsable";
    private static final String NL_WEBTOOL_BROWSERTEST_BROWSER_WHILE_CONDITION  =
            "webtool.browsertest.BrowserWhileCondition";
    private static final String NL_WEBTOOL_HTML_RENDER_TEST             =
            "webtool.html.RenderTest";
    private static final String NL_WEBTOOL_HTML_EXTRACT_EXTRACTION      =
            "webtool.html.extract.Extraction";
    private static final String NL_WEBTOOL_LINK_CODE_LINK               =
            "webtool.link.CodeLink";
    private static final String NL_WEBTOOL_LINK_FORM_LINK               =
            "webtool.link.FormLink";
    private static final String NL_WEBTOOL_LINK_FORM_POST_LINK          =
            "webtool.link.FormPostLink";
    private static final String NL_WEBTOOL_LINK_FORM_TARGET_LINK        =
            "webtool.link.FormTargetLink";
    private static final String NL_WEBTOOL_LINK_FRAME_LINK              =
            "webtool.link.FrameLink";
    private static final String NL_WEBTOOL_LINK_IMAGE_LINK              =
            "webtool.link.ImageLink";
    private static final String NL_WEBTOOL_LINK_META_REFRESH_LINK       =
            "webtool.link.MetaRefreshLink";
    private static final String NL_WEBTOOL_LINK_OTHER_LINK              =
            "webtool.link.OtherLink";
    private static final String NL_WEBTOOL_LINK_OTHER_TARGET_LINK       =
            "webtool.link.OtherTargetLink";
    private static final String NL_WEBTOOL_LINK_POLICY_LINK             =
            "webtool.link.PolicyLink";
    private static final String NL_WEBTOOL_LINK_REDIRECT_LINK           =
            "webtool.link.RedirectLink";
    private static final String NL_WEBTOOL_LINK_SCRIPT_LINK             =
            "webtool.link.ScriptLink";
    private static final String NL_WEBTOOL_LINK_SOUND_LINK              =
            "webtool.link.SoundLink";
    private static final String NL_WEBTOOL_LINK_STYLE_LINK              =
            "webtool.link.StyleLink";
    private static final String NL_WEBTOOL_LINK_USER_LINK               =
            "webtool.link.UserLink";
    private static final String NL_WEBTOOL_LINK_USER_TARGET_LINK        =
            "webtool.link.UserTargetLink";
    private static final String NL_WEBTOOL_LOADTEST_SIM_COMPONENT_SOATEST_QOS_COMPARE_PROFILE_THROUGHPUT_CHECK =
            "webtool.loadtest.sim.component.soatest.qos.CompareProfileThroughputCheck";
    private static final String NL_WEBTOOL_LOADTEST_SIM_COMPONENT_SOATEST_QOS_HIT_RATE_AND_VU_SKIPS_TEST_CHECK =
            "webtool.loadtest.sim.component.soatest.qos.HitRateAndVuSkipsTestCheck";
    private static final String NL_WEBTOOL_LOADTEST_SIM_COMPONENT_SOATEST_QOS_MULTIPLE_REGRESSION_TST_CHECK =
            "webtool.loadtest.sim.component.soatest.qos.MultipleRegressionTstCheck";
    private static final String NL_WEBTOOL_LOADTEST_SIM_COMPONENT_SOATEST_QOS_NOT_INDIVIDUALLY_RUNNABLE_ERRORS_TST_CHECK =
            "webtool.loadtest.sim.component.soatest.qos.NotIndividuallyRunnableErrorsTstCheck";
    private static final String NL_WEBTOOL_LOADTEST_SIM_COMPONENT_SOATEST_QOS_VU_ALL_ROW_COMPLEX_DS_ITERATION_CHECK =
            "webtool.loadtest.sim.component.soatest.qos.VuAllRowsComplexDSIterationCheck";
    private static final String NL_WEBTOOL_LOADTEST_SIM_QOS_METRIC_INTERNAL_AVERAGE_CPU_METRIC =
            "webtool.loadtest.sim.qos.metric.internal.AverageCpuMetric";
    private static final String NL_WEBTOOL_LOADTEST_SIM_QOS_METRIC_INTERNAL_AVERAGE_HPS_METRIC =
            "webtool.loadtest.sim.qos.metric.internal.AverageHpsMetric";
    private static final String NL_WEBTOOL_LOADTEST_SIM_REMOTE_SOCKET_REQUEST =
            "webtool.loadtest.sim.remote.socket.SocketRequest";
    private static final String NL_WEBTOOL_LOADTEST_SIM_REMOTE_SOCKET_RESPONSE =
            "webtool.loadtest.sim.remote.socket.SocketResponse";
    private static final String NL_WEBTOOL_MAIL_ACTIVE_MESSAGE          =
            "webtool.mail.ActiveMessage";
    private static final String NL_WEBTOOL_MIME_TRANSIENT_MIMETYPE      =
            "webtool.mime.TransientMIMEType";
    private static final String NL_WEBTOOL_MONKEY_MONKEY_START          =
            "webtool.monkey.MonkeyStart";
    private static final String NL_WEBTOOL_MONKEY_MONKEY_STATUS         =
            "webtool.monkey.MonkeyStatus";
    private static final String NL_WEBTOOL_MONKEY_MONKEY_STOP           =
            "webtool.monkey.MonkeyStop";
    private static final String NL_WEBTOOL_MONKEY_MONKEY_TRANSFER       =
            "webtool.monkey.MonkeyTransfer";
    private static final String NL_WEBTOOL_MONKEY_REQUEST_MONKEY_STATUS =
            "webtool.monkey.RequestMonkeyStatus";
    private static final String NL_WEBTOOL_MONKEY_REQUEST_MONKEY_TRANSFER =
            "webtool.monkey.RequestMonkeyTransfer";
    private static final String NL_WEBTOOL_PACKET_CHAR_PACKET           =
            "webtool.packet.CharPacketConsumerReference";
    private static final String NL_WEBTOOL_PACKET_DOCUMENT              =
            "webtool.packet.DocumentPacketizingStream";
    private static final String NL_WEBTOOL_PACKET_MIME                  =
            "webtool.packet.MIMEPacketizingStream";
    private static final String NL_WEBTOOL_PACKET_NEW_LINE              =
            "webtool.packet.NewLinePacketizingStream";
    private static final String NL_WEBTOOL_PATH_PATHUTILTOOL            =
            "webtool.path.PathUtilTool";
    private static final String NL_WEBTOOL_SITE_AUX_LOCATION            =
            "webtool.site.AuxLocation";
    private static final String NL_WEBTOOL_SITE_TRANSIENT_TEXT          =
            "webtool.site.TransientTextEditManager";
    private static final String NL_WEBTOOL_SITE_WEB_DICTIONARY          =
            "webtool.site.WebDictionary";
    private static final String NL_WEBTOOL_SITE_GUI                     =
            "webtool.site.gui.TempTargetInfo";
    private static final String NL_WEBTOOL_SITE_WEBSITELOADERTESTHELPERTOOL =
            "webtool.site.WebSiteLoaderTestHelperTool";
    private static final String NL_WEBTOOL_SOAP                         =
            "webtool.soap.SOAPRPCToolTest$ControlOutput";
    private static final String NL_WEBTOOL_SPELLTOOL                    =
            "webtool.spelltool.PageDictSuppression";
    private static final String NL_WEBTOOL_STREAM                       =
            "webtool.stream.OutputStreamWrapper";
    private static final String NL_WEBTOOL_STREAM_ERR                   =
            "webtool.stream.StderrStream";
    private static final String NL_WEBTOOL_STREAM_STDOUT                =
            "webtool.stream.StdoutStream";
    private static final String NL_WEBTOOL_SYNC_VERIFY                  =
            "webtool.sync.VerifySyncError";
    private static final String NL_WEBTOOL_SYNC_VERIFY2                 =
            "webtool.sync.VerifySyncError2";
    private static final String NL_WEBTOOL_TEST_REGRESSION              =
            "webtool.test.RegressionControlOutputRecorder";
    private static final String NL_WEBTOOL_TEST_RESULT                  =
            "webtool.test.ResultCollector";
    private static final String NL_WEBTOOL_TEST_RESULT_PRE              =
            "webtool.test.ResultPresenter";
    private static final String NL_WEBTOOL_TOOL_ORPHAN                  =
            "webtool.tool.OrphanRemoval";
    private static final String NL_WEBTOOL_TOOL_TESTPATHTOOLHELPER      =
            "webtool.tool.TestPathToolHelper";
    private static final String NL_WEBTOOL_TOOL_WEB                     =
            "webtool.tool.WebTool";
    private static final String NL_WEBTOOL_WIZARD_RULE                  =
            "webtool.wizard.RuleContext";
    private static final String NL_WEBTOOL_WIZARD_RULE_ENF              =
            "webtool.wizard.RuleEnforcerContext";
    private static final String NL_WEBTOOL_XML_XMLSECURITYTOOL          =
            "webtool.xml.XMLSecurityTool";
    private static final String NL_WEBTOOL_XML_XMLTOOL                  =
            "webtool.xml.XMLToolOutputProvider";
    private static final String NL_WIZARD_PLUGIN_DICTIONARY             =
            "wizard.plugin.DictionaryPlugIn";
    /**
     * Header of the failure message; the numbered class list is appended straight after its
     * newline.
     */
    private static final String NL_FOLLOWING_CLASSES                    =
            "The following classes do not implement serialization methods!\n";
    private static final String NL_QUICK                                ="quick";
    private static final String NL_BAD_SORT     ="Bad sort: ";
    /**
     * Method name looked up by reflection on both the superclass and the class under test.
     */
    private static final String NL_READ_EXTERNAL="readExternal";

    // constructor
    public BadSerializationTest(String name) {
        super(name);
    }
    public void setUp() throws Exception  {
        super.setUp();
    }
    public void tearDown() throws Exception  {
        super.tearDown();
    }

    // Classes already known to be bad implementors; they are not reported.
    public static String badClassesAlreadyFound[] = {
        NL_COM_PARASOFT_GUI,
        NL_COM_PARASOFT_GUI_TOOL,
        NL_COM_PARASOFT_TOOL_OUTPUT,
        NL_COM_PARASOFT_TOOL_DESC,
        NL_COM_PARASOFT_TOOL_OBJ_REF,

        NL_WEBTOOL_APP_TAB_DESCRIPTOR,
        NL_WEBTOOL_APP_MESSAGE,
        NL_WEBTOOL_APP_MESSAGE_DST,
        NL_WEBTOOL_APP_MESSAGE_GOODBYE,
        NL_WEBTOOL_APP_MESSAGE_HELLO,
        NL_WEBTOOL_APP_MESSAGE_PT,
        NL_WEBTOOL_APP_MESSAGE_READY,
        NL_WEBTOOL_APP_MESSAGE_REJECT,
        NL_WEBTOOL_APP_MESSAGE_SD,
        NL_WEBTOOL_APP_MESSAGE_ST,
        NL_WEBTOOL_APP_MESSAGE_WR,

        NL_WEBTOOL_BROWSERTEST_BROWSER_TEST_EXTRACTION,
        NL_WEBTOOL_BROWSERTEST_BROWSER_TESTING_TOOL_TEST_TEST_BROWSER_TESTING_TOOL,
        NL_WEBTOOL_BROWSERTEST_BROWSER_TEXT_USABLE,
        NL_WEBTOOL_BROWSERTEST_BROWSER_WHILE_CONDITION,
        NL_WEBTOOL_HTML_RENDER_TEST,
        NL_WEBTOOL_HTML_EXTRACT_EXTRACTION,

        NL_WEBTOOL_LINK_CODE_LINK,
        NL_WEBTOOL_LINK_FORM_LINK,
        NL_WEBTOOL_LINK_FORM_POST_LINK,
        NL_WEBTOOL_LINK_FORM_TARGET_LINK,
        NL_WEBTOOL_LINK_FRAME_LINK,
        NL_WEBTOOL_LINK_IMAGE_LINK,
        NL_WEBTOOL_LINK_META_REFRESH_LINK,
        NL_WEBTOOL_LINK_OTHER_LINK,
        NL_WEBTOOL_LINK_OTHER_TARGET_LINK,
        NL_WEBTOOL_LINK_POLICY_LINK,
        NL_WEBTOOL_LINK_REDIRECT_LINK,
        NL_WEBTOOL_LINK_SCRIPT_LINK,
        NL_WEBTOOL_LINK_SOUND_LINK,
        NL_WEBTOOL_LINK_STYLE_LINK,
        NL_WEBTOOL_LINK_USER_LINK,
        NL_WEBTOOL_LINK_USER_TARGET_LINK,

        NL_WEBTOOL_LOADTEST_SIM_COMPONENT_SOATEST_QOS_COMPARE_PROFILE_THROUGHPUT_CHECK,
        NL_WEBTOOL_LOADTEST_SIM_COMPONENT_SOATEST_QOS_HIT_RATE_AND_VU_SKIPS_TEST_CHECK,
        NL_WEBTOOL_LOADTEST_SIM_COMPONENT_SOATEST_QOS_MULTIPLE_REGRESSION_TST_CHECK,
        NL_WEBTOOL_LOADTEST_SIM_COMPONENT_SOATEST_QOS_NOT_INDIVIDUALLY_RUNNABLE_ERRORS_TST_CHECK,
        NL_WEBTOOL_LOADTEST_SIM_COMPONENT_SOATEST_QOS_VU_ALL_ROW_COMPLEX_DS_ITERATION_CHECK,

        NL_WEBTOOL_LOADTEST_SIM_QOS_METRIC_INTERNAL_AVERAGE_CPU_METRIC,
        NL_WEBTOOL_LOADTEST_SIM_QOS_METRIC_INTERNAL_AVERAGE_HPS_METRIC,
        NL_WEBTOOL_LOADTEST_SIM_REMOTE_SOCKET_REQUEST,
        NL_WEBTOOL_LOADTEST_SIM_REMOTE_SOCKET_RESPONSE,

        NL_WEBTOOL_MAIL_ACTIVE_MESSAGE,
        NL_WEBTOOL_MIME_TRANSIENT_MIMETYPE,

        NL_WEBTOOL_MONKEY_MONKEY_START,
        NL_WEBTOOL_MONKEY_MONKEY_STATUS,
        NL_WEBTOOL_MONKEY_MONKEY_STOP,
        NL_WEBTOOL_MONKEY_MONKEY_TRANSFER,
        NL_WEBTOOL_MONKEY_REQUEST_MONKEY_STATUS,
        NL_WEBTOOL_MONKEY_REQUEST_MONKEY_TRANSFER,

        NL_WEBTOOL_PACKET_CHAR_PACKET,
        NL_WEBTOOL_PACKET_DOCUMENT,
        NL_WEBTOOL_PACKET_MIME,
        NL_WEBTOOL_PACKET_NEW_LINE,

        NL_WEBTOOL_PATH_PATHUTILTOOL,

        NL_WEBTOOL_SITE_AUX_LOCATION,
        NL_WEBTOOL_SITE_TRANSIENT_TEXT,
        NL_WEBTOOL_SITE_WEB_DICTIONARY,
        NL_WEBTOOL_SITE_WEBSITELOADERTESTHELPERTOOL,
        NL_WEBTOOL_SITE_GUI,

        NL_WEBTOOL_SOAP,
        NL_WEBTOOL_SPELLTOOL,
        NL_WEBTOOL_STREAM,
        NL_WEBTOOL_STREAM_ERR,
        NL_WEBTOOL_STREAM_STDOUT,
        NL_WEBTOOL_SYNC_VERIFY,
        NL_WEBTOOL_SYNC_VERIFY2,
        NL_WEBTOOL_TEST_REGRESSION,
        NL_WEBTOOL_TEST_RESULT,
        NL_WEBTOOL_TEST_RESULT_PRE,
        NL_WEBTOOL_TOOL_ORPHAN,

        NL_WEBTOOL_TOOL_TESTPATHTOOLHELPER,
        NL_WEBTOOL_TOOL_WEB,

        NL_WEBTOOL_WIZARD_RULE,
        NL_WEBTOOL_WIZARD_RULE_ENF,
        NL_WEBTOOL_XML_XMLSECURITYTOOL,
        NL_WEBTOOL_XML_XMLTOOL,
        NL_WIZARD_PLUGIN_DICTIONARY,
    };

    /**
     * Returns true only for a class that is neither listed in badClassesAlreadyFound nor named
     * under wizard.expr.op. It is used both to filter reported classes and, in visit, to decide
     * whether a superclass counts as a known offender.
     */
    public boolean isNew(Class badClass) {
        // Passing this as the Sorter makes the lookup compare names through compare below; the
        // code treats -1 as not found.
        int i=ArrayUtil.find(badClassesAlreadyFound,this,badClass.getName());
        // The prefix rule runs only when the list lookup missed, so "wizard.expr.op.X" is treated
        // as known without being listed; 0 is just any index other than -1.
        if ((-1==i) && badClass.getName().startsWith("wizard.expr.op")) {
            // classes under wizard.expr.op are treated as already known
            i=0;
        }
        if (-1==i) {
            return true;
        } else {
            // Bad, but not news.
            return false;
        }
    }

    // check for serialization
    public void testFindBadSerializers() throws Exception {
        // Declared final so the anonymous visitor below can add to it; it collects names in the
        // order they are recorded.
        final Vector badClasses=new Vector();
        // The anonymous subclass supplies the recording callback: a class is kept only if isNew
        // says it is unknown and it is not anonymous.
        BadSerializationClassVisitor classVisitor =
            new BadSerializationClassVisitor() {
                public void recordBadSerializationClass(Class badClass)
                    throws Exception
                {
                    if (isNew(badClass)) {
                        if (!isAnonymousClass(badClass)) {
                            badClasses.add(badClass.getName());
                        }
                    }
                }

                // Only the character right after the last "$" is examined. "Foo$1" gives true,
                // "Foo$Bar" gives false, and "Foo$Bar$1" gives true. A name without "$"
                // gives false.
                public boolean isAnonymousClass(Class badClass) {
                    String name=badClass.getName();
                    int index=name.lastIndexOf("$");
                    if (-1==index) {
                        // not an inner class
                        return false;
                    }
                    // Anonymous classes are named like "fooBar$1"
                    // and named classes like "fooBar$baz",
                    // so here we look for a number after the $.
                    if ((1+index)<name.length() &&
                            Character.isDigit(name.charAt(1+index)))
                    {
                        return true;
                    }
                    // Reached for named nested classes and for a name ending in "$", where the
                    // length check keeps charAt from reading past the end.
                    return false;
                }
        };
        // The per-class checks run in visit(Class) of BadSerializationClassVisitor, which calls
        // recordBadSerializationClass for each offender.
        classVisitor.visit();

        // badClasses is now a list of class names.

        // One numbered class name per line.
        StringBuffer message=new StringBuffer();
        // Numbering starts at 1, so two names a.B and c.D give "1: a.B\n2: c.D\n".
        for (int i=0; i<badClasses.size(); ++i) {
            message.append((i+1)+": "+badClasses.get(i).toString()+"\n");
        }

        // Any unknown, non-anonymous offender fails the test, and the message lists them all at
        // once.
        if (badClasses.size()>0) {
            fail(NL_FOLLOWING_CLASSES +message);
        }
        // Guards against an empty result that means nothing: if 500 or fewer classes reached the
        // readExternal check, the test fails even with no offenders. Exactly 500 still fails,
        // because the comparison is strict.
        assertTrue("visited "+classVisitor.numClassesVisited()+
                " serializable classes; expected at least 500",
                classVisitor.numClassesVisited()>500);
    }
	
	/**
	 * Plain case-sensitive String ordering, used by ArrayUtil.find inside isNew; both arguments
	 * are cast to String, so any other type throws ClassCastException.
	 */
	public int compare(Object o1, Object o2) {
		return ((String) o1).compareTo((String) o2);
	}



    /** Finds classes whose super class declares readExternal, or is
     * already a known bad implementor, but which don't declare
     * readExternal themselves.
     */
    private abstract class BadSerializationClassVisitor
        extends ClassVisitor
    {
        
        /**
         * getDeclaredMethod matches the exact parameter list, so only readExternal taking one
         * SerializationInput counts; an overload with other parameters does not.
         */
        Class paramClass[] = {
            SerializationInput.class
        }; 
       
        /**
         * A class with no superclass (Object, an interface, a primitive or void, per
         * Class.getSuperclass) is skipped outright.
         */
        public void visit(Class theClass) {
            Class superClass=theClass.getSuperclass();
            if (null==superClass) {
                return;
            } else {
                Method externalizeMethod=null;
                try {
                    // getDeclaredMethod sees only methods declared directly on superClass, not
                    // inherited ones. With A declaring readExternal, B extends A without it and C
                    // extends B without it, B is flagged. C is checked only if B is a known
                    // offender (isNew false).
                    externalizeMethod=superClass.getDeclaredMethod(
                            NL_READ_EXTERNAL,paramClass);
                } catch (NoSuchMethodException e) {
                    // super class doesn't declare it
                }
                // A superclass that is already a known offender makes its subclasses subject to
                // the check as well, even when that superclass does not declare readExternal.
                if ((null!=externalizeMethod) ||
                        !isNew(superClass)) 
                {
                    // we care about this
                    try {
                        // The counter is bumped before the lookup, so it counts every class that
                        // reaches the check, compliant or not, but not classes whose superclass
                        // did not qualify.
                        ++classVisitCounter;
                        // Finding the method ends the check silently; only NoSuchMethodException
                        // leads to recording the class.
                        externalizeMethod=theClass.getDeclaredMethod(
                                NL_READ_EXTERNAL,paramClass);
                    } catch (NoSuchMethodException e) {
                        try {
                            // Exceptions from the callback are discarded so one failure does not
                            // stop the walk over the remaining classes.
                            recordBadSerializationClass(theClass);
                        } catch (Exception e1) {
                        }
                    }
                }
            }
        }

        /**
         * Receives each class that qualified for the check but lacks its own readExternal
         * declaration.
         */
        public abstract void recordBadSerializationClass(Class badClass) 
            throws Exception;
    }
    
    /**
     * Run entire test suite.
     */
    public static Test suite() {
        // Any value for the "quick" system property, even an empty one, yields a suite with no
        // tests, so the class scan is skipped.
        if (null!=System.getProperty(NL_QUICK)) {
            return new TestSuite(); 
        }
        // create suite
        return new TestSuite(BadSerializationTest.class);
    }
    // main driver
    public static void main(String args[]) {
        // Runs the same suite as suite(), so the "quick" property applies here too.
        TestRunner.run(suite());
    }
}
