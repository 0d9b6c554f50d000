/*
 * Wraps one Tool and its ToolUsable input as a runnable test inside a TestSuite tree. The
 * constructor or readExternal installs the tool through setTool, which makes this test the tool's
 * parent branch, and then builds or reads the input. At run time, run resolves the input (a named
 * input comes from the parent suite) and checks that the tool accepts it. It then opens a batch
 * with tool.beginBatch, walks data-source or repeat positions while notifying the registered
 * TestSuiteObservers, closes the batch with endBatch, and reports to the ToolTestSummary, the
 * executor, the TestReport and an optional TestResultReporter. isReady repeats the acceptance
 * check and also rejects tests whose output chains hold unresolved ToolReferences, while rename
 * notifications for data sources, key stores, encoders and properties are passed to both the tool
 * and the input.
 */
package webtool.test;

import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.data.MultiPosition;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.grs.PRProvider;
import com.ellelia.gui.IconNameProvider;
import com.ellelia.gui.ResultIDProvider;
import com.ellelia.gui.SpecificPopupMenuProvider;
import com.ellelia.policy.TestResultReporter;
import com.ellelia.property.PropertyNameChangeListener;
import com.ellelia.property.PropertyUser;
import com.ellelia.property.PropertyUserProvider;
import com.ellelia.property.PropertyUtil;
import com.ellelia.reporting.TestGroup;
import com.ellelia.tool.AggregateOutputProvider;
import com.ellelia.tool.AggregateOutputProviderProvider;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchUsableProvider;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.RecursivelyProcessProvider;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolReference;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUsableFactory;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ComboIterator;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.NamedObjectWrapper;
import com.ellelia.util.PrefixProvider;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.RestorableState;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SingleIterator;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.MenuElement;

import webtool.app.WebtoolConstants;
import webtool.diff.DiffTool;
import webtool.diff.DiffToolControl;
import webtool.diff.RegressionOptions;
import webtool.encoder.CustomEncoderUser;
import webtool.errview.ErrorOutput;
import webtool.errview.ExceptionError;
import webtool.mime.DefaultMIMETypeProvider;
import webtool.packet.TextUsable;
import webtool.path.BrowserItem;
import webtool.path.BrowserItemHandle;
import webtool.path.PathItem;
import webtool.report.loadtest.TestReport;
import webtool.security.KeyStoreDataUser;
import webtool.site.AuxDataHolder;
import webtool.site.WebItem;
import webtool.test.execution.TestExecutionUtil;
import webtool.test.grs.TestGRSSettings;
import webtool.test.logic.TestLogicUtil;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.InputUsable;
import webtool.util.LoadTestStatusIndicator;

/**
 * Tests are ordered by their full path name through compareTo. A test owns exactly one tool, which
 * getNodes exposes as its only child node, and no outputs can be attached to the test itself.
 */
public class ToolTest extends Test implements 
   SpecificPopupMenuProvider, OutputProviderProvider, PrefixProvider,
   NamedObjectWrapper, PropertyNameChangeListener, TestSuiteObserverProvider,
   IconNameProvider, Comparable<ToolTest>, AggregateOutputProviderProvider, ResultIDProvider
   {
   /**
    * Format version written by writeExternal. readExternal accepts versions 1 through 3; a
    * version-3 stream adds an optional input name ahead of the version-2 layout.
    */
   private static final int VERSION = 3;

   /**
    * Key under which markInput tags the input's aux data while run executes; unmarkInput clears
    * the same key in run's finally block.
    */
   public static final String NL_TEST_INPUT = "Test Input";

   private Tool tool;
   private ToolUsable input;
   /**
    * Input specific seen by the last registerPRs call. PR numbers are copied into the GRS settings
    * only when the current specific is not equal to this value, so on a new instance, where it
    * starts null, the first call registers them.
    */
   private transient Object prevInput; //last input used for PR review
   /**
    * When non-null, resolveInput looks the input up by this name in the parent suite instead of
    * returning the stored input.
    */
   private String inputName;
   /**
    * Estimated runtime in milliseconds returned by getEstimatedRuntime; setEstimatedRuntime only
    * ever stores a positive value here.
    */
   protected transient long timeEstimate = 1000;
   /**
    * Receives TEST_STARTED, TEST_ITERATED and TEST_COMPLETED events during run. addObserver skips
    * duplicates, and run registers its own ToolTestSummary here only for the duration of the call.
    */
   protected Vector<TestSuiteObserver> observers = new Vector<TestSuiteObserver>();
   
   public static int runs = 0;
   
   private boolean blackBox = false;
   
   /**
    * Optional reporter told the pass/fail outcome at the end of run, except during load testing;
    * while it is null nothing is reported.
    */
   private transient TestResultReporter reporter = null;//null = no reporter
   /**
    * When true, run behaves as in load testing even if LoadTestStatusIndicator does not report
    * load testing.
    */
   private transient boolean stubServer = false;

   /**
    * Leaves tool and input null, with the localized "tool" text as the superclass name. Most
    * methods dereference tool, so a tool must be set through readExternal or setTool before they
    * are used.
    */
   public ToolTest() {
      super(WebtoolConstants.get("tool"), null);
   }

   /**
    * Builds the default input from the tool, looking through a ToolReference to the tool it points
    * to. A ToolUsableFactory creates its own usable, and any other tool gets a plain InputUsable.
    * A relocatable input is reparented to this test, an InputUsable's text takes the tool's
    * default MIME type when the tool provides one, and a test with a parent suite takes a fresh
    * identifier from that suite.
    */
   public ToolTest(Tool theTool, TestSuite parent) {
      super(theTool.getName(), parent);
      setTool(theTool);
      // t is the resolved tool, used only to choose and set up the input; the tool field keeps the
      // reference itself.
      Tool t = tool;
      if (tool instanceof ToolReference) {
         t = ((ToolReference)tool).getTool();
      }
      if (t instanceof ToolUsableFactory) {
         ToolUsableFactory factory = (ToolUsableFactory)t;
         input = factory.createToolUsable();
      }
      else {
         input = new InputUsable();
      }
      if (input instanceof RelocatableBranch) {
         ((RelocatableBranch)input).setParentBranch(this);
      }
      // Only an InputUsable that has a text usable gets its MIME type set; other usables keep
      // whatever type they were created with.
      if ((t instanceof DefaultMIMETypeProvider) && (input instanceof InputUsable)) {
         InputUsable iu = (InputUsable)input;
         DefaultMIMETypeProvider provider = (DefaultMIMETypeProvider)t;
         if (iu != null && iu.getTextUsable() != null) {
            iu.getTextUsable().setType(provider.getDefaultMIMEType());
         }
      }
      if (parent != null) {
    	  setTestIdentifier(parent.getNewIdentifier());
      }
   }

   /**
    * Tags the aux data behind the input's specific with NL_TEST_INPUT. The holder is either the
    * specific itself or the BrowserItem of a BrowserItemHandle; a null input or any other kind of
    * specific is left alone.
    */
   private void markInput() {
      if (input != null) {
         Object specific = input.getSpecific();
         AuxDataHolder adh = null;
         if (specific instanceof AuxDataHolder) {
            adh = (AuxDataHolder)specific;
         }
         else if (specific instanceof BrowserItemHandle) {
            adh = ((BrowserItemHandle)specific).getBrowserItem();
         }
         if (adh != null) {
            adh.putData(NL_TEST_INPUT, WebItem.TRANSIENT_TRUE);
         }
      }
   }

   /**
    * Reverses markInput by clearing the same key from the same holder. run calls it in a finally
    * block, so the tag is removed even when the tool throws.
    */
   private void unmarkInput() {
      if (input != null) {
         Object specific = input.getSpecific();
         AuxDataHolder adh = null;
         if (specific instanceof AuxDataHolder) {
            adh = (AuxDataHolder)specific;
         }
         else if (specific instanceof BrowserItemHandle) {
            adh = ((BrowserItemHandle)specific).getBrowserItem();
         }
         if (adh != null) {
            adh.clearData(NL_TEST_INPUT);
         }
      }
   }

   // return true if this test has an input specific to a pathitem
   public boolean hasPathItem() {
      // Checks only the stored input, not an input resolved through inputName.
      return hasPathItem(input);
   }

   /**
    * True when the usable's specific is a PathItem, BrowserItem or BrowserItemHandle; a null
    * usable or any other specific gives false.
    */
   protected static boolean hasPathItem(ToolUsable usable) {
      if (usable != null) {
         Object specific = usable.getSpecific();
         if ((specific instanceof PathItem) ||
             (specific instanceof BrowserItem) ||
             (specific instanceof BrowserItemHandle)) {
            return true;
         }
      }
      return false;
   }

   public String getInputName() {
      return inputName;
   }
   // Returns the input of this test, or the named input resolved
   // in the parent test suite.
   public ToolUsable resolveInput() {
      if (inputName == null) {
         return input;
      }
      // A named input needs a parent suite, and the lookup is left entirely to
      // TestSuite.resolveInput.
      return getParentTestSuite().resolveInput(inputName);
   }

   public void setInputName(String name) {
      inputName = name;
   }


   /**
    * Makes this test the tool's parent branch. Only a tool that is not a ToolReference also gets
    * this test as its ResultIDProvider, so its results are keyed by getResultWindowID, the
    * prefixed long name.
    */
   protected final void setTool(Tool theTool) {
      tool = theTool;
      tool.setParentBranch(this);
      if (!(tool instanceof ToolReference)) {
         tool.setResultIDProvider(this);
      }
   }

   /**
    * Allowed only when all of these hold: the superclass allows it, the tool asks for a regression
    * control, the tool is not a ToolReference, no disabled control already exists, and
    * ToolTestUtil finds at least one diff parent for the tool.
    */
   public boolean canCreateRegressionControl() {
      if (!super.canCreateRegressionControl()) {
         return false;
      }
      if (!getTool().shouldCreateRegressionControl()) {
         return false;
      }
      if (getTool() instanceof ToolReference) {
         return false;
      }
      if (hasDisabledRegressionControl()) {
         return false;
      }
      if (ToolTestUtil.getDiffParents(tool).size() != 0) {
         return true;
      }
      return false;
   }

   public boolean hasDisabledRegressionControl() {
      // A control counts as disabled when the lookup with the extra true argument finds existing
      // diffs but the plain lookup used by hasEnabledRegressionControl finds none.
      if (hasRegressionControl() && !hasEnabledRegressionControl()) {
         return true;
      }
      return false;
   }

   public boolean hasEnabledRegressionControl() {
      Vector<OutputProvider> existing = ToolTestUtil.findParentsOfExistingDiffs(getTool());
      if (existing.size() > 0) {
         return true;
      }
      return false;
   }

   public boolean hasRegressionControl() {
      Vector<OutputProvider> existing =
         ToolTestUtil.findParentsOfExistingDiffs(getTool(), true);
      if (existing.size() > 0) {
         return true;
      }
      return false;
   }

   public void close() {
      // The superclass state is closed before the tool.
      super.close();
      tool.close();
   }

   /**
    * Returns null when the tool is valid and otherwise a panel with the license message followed
    * by the tool name. createControl reads null as meaning that the normal ToolTestControl can be
    * built.
    */
   protected Component createInvalidControl() {
      JPanel ret = null;
      if (!tool.isValid()) {
         ret = new JPanel(new BorderLayout());
         ret.add(new JLabel(WebtoolConstants.get("the.current.license.is2") + " " + tool.getName()), BorderLayout.CENTER);
      }
      return ret;
   }

   public Component createControl() {
      Component result = createInvalidControl();
      if (result == null) {
         result = new ToolTestControl(this);
      }
      return result;
   }

   public ToolUsable getInput() {
      return input;
   }

   public Enumeration<Tool> getNodes() {
      Vector<Tool> nodes = new Vector<Tool>();
      nodes.add(tool);
      return nodes.elements();
   }

   /**
    * Empty without a parent suite; otherwise the suite decides the prefix for this test.
    * getLongName, getDisplayName and getResultWindowID all put this prefix in front of the name.
    */
   public String getPrefix() {
      String prefix = "";
      TestSuite suite = getParentTestSuite();
      if (suite != null) {
         prefix = suite.getPrefix(this);
      }
      return prefix;
   }

   protected String getLongName() {
      return getPrefix() + getName();
   }

   public String getDisplayName() {
      return getLongName();
   }

   public Object getResultWindowID() {
      return getLongName();
   }

   public Tool getTool() {
      return tool;
   }

   /**
    * Keeps the superclass name and the tool name in step. getName reads the tool's name first, so
    * the tool's name always wins whenever a tool is set.
    */
   public void setName(String theName) {
      super.setName(theName);
      if (tool != null) {
         tool.setName(theName);
      }
   }

   /**
    * Falls back to the superclass name only when no tool is set, and replaces a null or blank
    * name, such as "  ", with the localized no-name text.
    */
   public String getName() {
      if (tool != null) {
         return tool.getName();
      }
      String ret = super.getName();
      if ((ret == null) || (ret.trim().length() == 0)) {
         ret = WebtoolConstants.get("no.name2");
      }
      return ret;
   }

   /** register any pr's associated with this toolTest. */
   public void registerPRs() {
      TestGRSSettings grsSettings = getGRSSettings();
      if (input != null) {
         Object item = input.getSpecific();
         // The comparison uses equals, so an equal specific that is a different object is also
         // skipped. Each PR number is added as a requirement property with an empty value, and
         // prevInput is updated even when the specific is not a PRProvider.
         if ((item instanceof PRProvider) && (!item.equals(prevInput))) {
            Vector<String> prNumbers = ((PRProvider)item).getPRVector();
            for (String number : prNumbers) {
               grsSettings.addRequirementProperty(number, "");
            }
         }
         prevInput = item; //only iterate through the PR vector when the input changes
      }
   }

   /**
    * Reads the byte version and throws UnsupportedVersion for anything outside 1 to 3 before any
    * superclass state is read. Version 1 holds the tool and an unconditional input. Version 2
    * guards the input with a boolean. Version 3 first reads an optional input name and then falls
    * into case 2, because case 3 has no break, so both versions share the tool and input reading.
    */
   public void readExternal(SerializationInput in)
      throws IOException, ClassNotFoundException {
      int version = in.readByteVersion();
      if (version <= VERSION && version >= 1) {
         super.readExternal(in);
         switch (version) {
         case 1:
            {
               Tool t1 = readTool(in);
               setTool(t1);
               input = (ToolUsable)FileUtil.readObject(in, this);
               // The tool is adjusted to the input as soon as the input has been read.
               t1.adjustBasedOnInput(input);
               DeserializationUtil.createdObject(in, this);
               break;
            }
         case 3:
            if (in.readBoolean("writeInputName")) {
               inputName = in.readUTF("inputName");
            }
         case 2:
            {
               Tool t = readTool(in);
               setTool(t);
               // A version-2 or version-3 stream written without an input leaves input untouched
               // and skips adjustBasedOnInput.
               if (in.readBoolean("writeInput")) {
                  input = (ToolUsable)FileUtil.readObject(in, this);
                  t.adjustBasedOnInput(input);
               }
               DeserializationUtil.createdObject(in, this);
               break;
            }
         default:
            throw new UnsupportedVersion(version);
         }
         // After either layout, tool references that cannot be resolved are swapped for
         // replacements by replaceOldApplicationGlobalTools.
         replaceOldApplicationGlobalTools();
      }
      else {
         throw new UnsupportedVersion(version);
      }
   }

   public void deserializationCompleted() {
      // Completion is passed on to the tool only when one was set or read.
      if (tool != null) {
         tool.deserializationCompleted();
      }
   }

   private void replaceOldApplicationGlobalTools() {
      replaceOldApplicationGlobalTools(tool, this);
   }

   /**
    * A top-level ToolReference is refreshed against nop; if it still resolves to nothing, a
    * replacement is looked up by name, and a replacement that is found becomes the tool whose
    * output providers are walked below.
    */
   private static void replaceOldApplicationGlobalTools(Tool tool, NamedObjectProvider nop) {
      // Handle the case where the tool itself is a ToolReference to a global
      if (tool instanceof ToolReference) {
         ToolReference ref = (ToolReference)tool;
         ref.refresh(nop);
         if (ref.getTool() == null) {
            Tool replacement = getReplacement(ref);
            if (replacement != null) {
               tool = replacement;
            }
         }
      }

      // Each output provider's outputs are rebuilt into newOutputs. An unresolved reference that
      // still fails to refresh is swapped for its replacement, nested tools are processed
      // recursively in place, and other RelocatableBranch outputs keep their order. An output that
      // is neither a replacement nor a RelocatableBranch is not added to the new list.
      Iterator<OutputProvider> ops = ToolUtil.getOutputProviders(tool);
      while (ops.hasNext()) {
         OutputProvider provider = ops.next();
         if (provider == null) {
            continue;
         }
         boolean didReplacement = false;
         List<RelocatableBranch> newOutputs = new ArrayList<RelocatableBranch>();
         for (Iterator<?> outputs = provider.getOutputs(); outputs.hasNext(); ) {

            Object obj = outputs.next();
            Tool replacement = null;
            if (obj instanceof ToolReference) {
               ToolReference ref = (ToolReference)obj;
               if (ref.getTool() == null) {
                  ref.refresh(nop);
                  if (ref.getTool() == null) {
                     replacement = getReplacement(ref);
                  }
               }
            }
            else if (obj instanceof Tool) {
               replaceOldApplicationGlobalTools((Tool)obj, nop);
            }
            if (replacement != null) {
               newOutputs.add(replacement);
               didReplacement = true;
            }
            else if (obj instanceof RelocatableBranch) {
               newOutputs.add((RelocatableBranch)obj);
            }
         }

         // A provider is rewritten only if at least one replacement happened: every output is
         // removed and newOutputs are added back in order. For example, outputs [A, R, B] with R
         // replaced by X become [A, X, B].
         if (didReplacement) {
            provider.removeOutputs();
            for (Iterator<RelocatableBranch> it = newOutputs.iterator(); it.hasNext(); ) {

               provider.addOutput(it.next());
            }
         }
      }
   }

   /**
    * Returns null when the application has no GlobalToolReferenceReplacementProvider feature;
    * otherwise returns whatever that provider gives for the reference's name.
    */
   private static Tool getReplacement(ToolReference ref) {
      GlobalToolReferenceReplacementProvider provider =
         AppFeatureProvider.getAppFeature(GlobalToolReferenceReplacementProvider.class);
      if (provider != null) {
         return provider.getReplacement(ref.getName());
      }
      return null;
   }

   /**
    * Never returns null: a tool that cannot be read becomes a ToolReference with the localized
    * missing-tool name, so setTool and adjustBasedOnInput always receive an object.
    */
   private Tool readTool(SerializationInput in)
      throws IOException, ClassNotFoundException {
      Tool result = Tool.readFrom(in, this);
      // silent getting a 'Missing Reference'
      if (result == null) {
         result = new ToolReference(WebtoolConstants.get("missing.tool"));
      }
      return result;
   }

   /**
    * Ready only when the superclass and the tool are ready, the tool accepts the resolved input,
    * and a ReadyProvider input reports itself ready. When a BatchUsableProvider supplies a batch
    * usable, acceptance is checked against that usable instead of the input. After these checks,
    * output providers are scanned for unresolved references.
    */
   public boolean isReady() {
      // The resolved input shadows the field, so a named input is the one that gets checked.
      ToolUsable input = resolveInput();
      boolean ret = super.isReady() && tool.isReady();
      if (ret) {
         if (input instanceof BatchUsableProvider) {
            BatchUsable usable = ((BatchUsableProvider)input).getBatchUsable();
            if (usable != null) {
               ret = tool.accepts(usable);
            }
            else {
               ret = tool.accepts(input);
            }
         }
         else {
            ret = tool.accepts(input);
         }

         if (ret && input instanceof ReadyProvider) {
            if (!((ReadyProvider)input).isReady()) {
               ret = false;
            }
         }
         // When acceptance has already failed, the loop stops after checking the first provider.
         // Otherwise it stops at the first provider that holds an undefined reference.
         for (Iterator<OutputProvider> it = getOutputProviders(); it.hasNext(); ) {
            OutputProvider provider = it.next();
            if (hasUndefinedReferences(provider)) {
               ret = false;
               break;
            }
            else if (!ret) {
               break;
            }

         }
      }
      return ret;
   }

   /**
    * Walks outputs depth first. A ToolReference without a tool is refreshed against this test and
    * counts as undefined only if it still has none. OutputProviderProvider outputs are searched
    * through each of their providers, and plain OutputProvider outputs are searched directly.
    * Returns true at the first undefined reference found, so a refresh can resolve references as a
    * side effect of the check.
    */
   private boolean hasUndefinedReferences(OutputProvider provider) {
      for (Iterator<?> outputs = provider.getOutputs(); outputs.hasNext(); ) {

         Object obj = outputs.next();
         if (obj instanceof ToolReference) {
            ToolReference ref = (ToolReference)obj;
            if (ref.getTool() == null) {
               ref.refresh(this);
               if (ref.getTool() == null) {
                  return true;
               }
            }
         }
         else if (obj instanceof OutputProviderProvider) {
            for (Iterator<OutputProvider> it = ((OutputProviderProvider)obj).getOutputProviders(); it.hasNext(); ) {

               OutputProvider op = it.next();
               if (hasUndefinedReferences(op)) {
                  return true;
               }
            }
         }
         else if (obj instanceof OutputProvider) {
            if (hasUndefinedReferences((OutputProvider)obj)) {
               return true;
            }
         }
      }
      return false;
   }

   public int getTotalReady() {
      // This single test counts 1 when isReady is true and 0 otherwise.
      return isReady() ? 1 : 0;
   }

   public long getEstimatedRuntime() {
      return timeEstimate;
   }

   /**
    * Positive values are stored as given and zero becomes 10 ms. A negative value is logged
    * through AppLogger.firewall and leaves the previous estimate, which starts at 1000 ms.
    */
   public void setEstimatedRuntime(long runtimeInMilliseconds) {
      if (runtimeInMilliseconds > 0) {
         timeEstimate = runtimeInMilliseconds;
      }
      else if (runtimeInMilliseconds == 0) {
         timeEstimate = 10;
      }
      else {
         AppLogger.firewall("Invalid runtime for " + getName() + ": " + Long.toString(runtimeInMilliseconds));
      }
   }
   
   @Override
   protected TestBatchContext createLoadTestContext() {
      return null;
   }
   
   public TestBatchContext createTestBatchContext() {
	   // Ensure Iteration Settings are used here.	   
	   return TestBatchContext.createWithoutRefresh(this, TestExecutionUtil.checkIterationOption(this));
   }
   
   @Override
   public TestBatchContext createSetUpTearDownContext(TestBatchContext parent) {
      return null;
   }
   
   
   /**
    * Builds the slash-separated path of parent suite names from the outermost suite down, without
    * this test's own name. The stack reverses the child-to-root walk: suites Root then Login give
    * "Root/Login", and a test with no parent suite gives an empty string.
    */
   public String getGRSPathName() {
	   StringBuffer sb = new StringBuffer();
	   Stack stack = new Stack();
	   TestSuite ts = getParentTestSuite();
	   while (ts != null) {
	      stack.push(ts.getName());
	      ts = ts.getParentTestSuite();
	   }
	   
	   while (!stack.empty()) {
	      String name = (String)stack.pop();
	      sb.append(name);
	      if (!stack.empty()) {
	         sb.append("/");
	      }
	   }
	   return sb.toString();
   }

   /**
    * Records -1 as a new exec time value on the report built by the superclass. A report without
    * exec time is only logged through the firewall, and the report is returned either way.
    */
   @Override
   public TestReport createReport() {
      TestReport report = super.createReport();
      if (report.getExecTime() != null) {
         report.getExecTime().newValue(-1);
      } else {
         AppLogger.firewall("Unexpected null exec time!");
      }
      return report;
   }
   
   
   /**
    * Runs the tool against the resolved input within the given batch context and returns whether
    * it passed. First the timing measurement, the load-test mode and a ToolTestSummary are set up,
    * and the summary is registered as an observer. If the tool accepts the input, a BatchUsable
    * that the tool does not want wrapped is iterated with usable.iterate; anything else runs as a
    * SingleBatch through getApplyResult. The finally block always reports the result, updates the
    * report, informs any reporter, removes the summary observer and ends the timing.
    */
   public boolean run(TestGroup group,TestExecutor executor,
                      int flags,TestReport report, TestBatchContext testBatchContext, TestSummary parentTestSummary) throws InterruptedException {
      // True when the context itself iterates a data source, in which case this method handles
      // only the current position instead of looping over positions.
      boolean dataSourceIterator = ((testBatchContext != null) && (testBatchContext.isDataSourceIterator()));
      if (testBatchContext != null && tool != null) {
         testBatchContext.beginTimeMeasurement(tool.getName(), ToolTest.class.getName());
      }

      if (testBatchContext != null && report != null && report.getExecMode() != null) {
         testBatchContext.setLoadTestMode(report.getExecMode().getValue());
      }
      ToolTestSummary tts = (ToolTestSummary) createTestSummary(testBatchContext, parentTestSummary,
    		  				executor != null ? executor.getExecutionListener() :  new Vector<TestExecutionListener>());
      String iterDescription = getIterationDescription(testBatchContext);
      tts.startTest(Integer.toString(getTestIdentifier()), iterDescription);
      
      addObserver(tts);
      
      super.run(group, executor, flags, report, testBatchContext, parentTestSummary);
      boolean alreadyReported = false;
      boolean success = true;
      boolean accepted = false;
      // This local input shadows the field for the rest of run. The wrap branch below replaces
      // only this local, so the stored input is unchanged.
      ToolUsable input = resolveInput();
      if (input instanceof BatchUsableProvider &&
          ((BatchUsableProvider)input).getBatchUsable() != null) {
         accepted = tool.accepts(((BatchUsableProvider)input).getBatchUsable());
      }
      else {
         accepted = tool.accepts(input);
      }
      // run status: 1 = success, 2 = failure, 3 = fatal error
      int status = 0;
      boolean isLoadTesting;
      BatchContext bc = null;
      // Decides whether positions are locked, whether the run status is stored and whether the
      // reporter is told. A stub-server test counts as load testing even when the global indicator
      // does not.
      isLoadTesting = stubServer || LoadTestStatusIndicator.isLoadTesting(); 
      try {
         if (accepted) {
            boolean toolResult = true;
            try {
               markInput();
               BatchUsable usable = null;
               boolean wrap = false;
               // A batch usable is taken only from a BatchUsableProvider input that actually has
               // one. The tool then decides, through wrapBatchUsable, whether it runs wrapped as a
               // single item instead of being iterated.
               if (input instanceof BatchUsableProvider && ((BatchUsableProvider)input).getBatchUsable() != null) {
                  usable = ((BatchUsableProvider)input).getBatchUsable();
                  wrap = tool.wrapBatchUsable(usable);
               }
               if (usable != null && !wrap) {
                  boolean recursive = false;
                  // Recursion takes the provider's own setting, and only when the usable has
                  // nested items and the provider is a RecursivelyProcessProvider; in every other
                  // case it stays false.
                  if (usable.hasNestedItems()) {
                     ToolUsable tu = ((BatchUsableProvider)input).getBatchUsableProvider();
                     if (tu instanceof RecursivelyProcessProvider) {
                        RecursivelyProcessProvider rpp = (RecursivelyProcessProvider)tu;
                        recursive = rpp.getRecursivelyProcess();
                     }
                  }
                  // The caller's flags are replaced, not combined, so beginBatch always receives
                  // 16 | 0x20, which is 48.
                  flags = 16;
                  flags |= 0x20;
                  bc = tool.beginBatch(usable, recursive, flags, this, null, testBatchContext);
                  if (input != null) {
                     bc.trackUsable(input, usable);// Tracks usables
                  }
                  tts.addErrorSummary(bc);
                  // position is the context's shared MultiPosition. The branches below lock it to
                  // a new position, use the current position as it is, or rewind and advance
                  // through every position.
                  MultiPosition position = testBatchContext.getMultiPosition();
                  // Handle data-driven
                  if (isLoadTesting) {
                     // for load testing, we lock the position (so it is set to a unique position)
                     // for the duration of the test run

                     if (dataSourceIterator) {
                        // An iterate result lowers toolResult only when the tool's success
                        // indicator is enabled; otherwise toolResult stays true going into
                        // endBatch.
                        boolean result = usable.iterate(tool, bc, this);
                        if (tool.isEnabledSuccessIndicator()) {
                           toolResult &= result;
                        }
                     }
                     else {
                        try {
                           // A position is chosen for this run, and the finally block unlocks it
                           // even if iterate throws.
                           position.setToNewPosition();
                           boolean result = usable.iterate(tool, bc, this);
                           if (tool.isEnabledSuccessIndicator()) {
                              toolResult &= result;
                           }
                        } finally {
                           position.unlock();
                        }
                     }
                  }
                  else {
                     if (!dataSourceIterator) {
                        // rewind so that we go through all the positions...
                        notifyObservers(TestSuiteObserver.TEST_STARTED, testBatchContext);
                        position.reset();
                        // The do/while always handles the first position. It continues only while
                        // not in load-test test mode and advance reports another position, so
                        // three rows are all iterated in normal mode but only the first row in
                        // test mode.
                        do {
                           boolean result = usable.iterate(tool, bc, this);
                           if (tool.isEnabledSuccessIndicator()) {
                              toolResult &= result;
                           }
                           notifyObservers(TestSuiteObserver.TEST_ITERATED, testBatchContext);
                        }
                        // we still stop at the end of the data source looping one time
                        // if we are in test mode
                        while (!LoadTestStatusIndicator.isLoadTestingTestMode() && position.advance());
                        notifyObservers(TestSuiteObserver.TEST_COMPLETED, testBatchContext);
                     }
                     else {
                        // The top context's retrieved recorder is initialized before the single
                        // current position is iterated.
                        TopBatchContext tbc = testBatchContext.getTopBatchContext();
                        tbc.initRetrievedRecorder();
                        boolean result = usable.iterate(tool, bc, this);
                        if (tool.isEnabledSuccessIndicator()) {
                           toolResult &= result;
                        }
                        notifyObservers(TestSuiteObserver.TEST_ITERATED, testBatchContext);
                     }
                  }
                  // endBatch receives the combined iterate result and decides success, but fatal
                  // errors in the batch context override it to status 3.
                  success = tool.endBatch(bc, this, toolResult);
                  status = success ? 1 : 2;

                  if (bc.hasFatalErrors()) {
                     success = false;
                     status = 3;
                  }
               }
               else {
                  // A wrapped usable replaces the local input, so both the SingleBatch and
                  // getApplyResult see the BatchWrapper.
                  if (wrap) {
                     input = new BatchWrapper(usable);
                  }
                  SingleBatch batch = new SingleBatch(input);
                  flags = 16;
                  flags |= 0x20;
                  bc = tool.beginBatch(batch,false, flags, this, null, testBatchContext);
                  // track the inputs of the "run" results
                  if (input != null) {
                     // usable is null here unless the tool asked for wrapping, in which case input
                     // is already the BatchWrapper around it.
                     bc.trackUsable(input, usable);
                  }
                  tts.addErrorSummary(bc);
                  MultiPosition position = testBatchContext.getMultiPosition();
                  // With a data-source iterator, the top context's recorder is initialized before
                  // any of the branches below.
                  if (dataSourceIterator) {
                     TopBatchContext tbc = testBatchContext.getTopBatchContext();
                     tbc.initRetrievedRecorder();
                  }
                  if (isLoadTesting) {
                     // stub server or load testing mode: the position is not locked here
                     if (dataSourceIterator) {
                        testBatchContext.checkDataSourceException();
                        toolResult = tool.getApplyResult(input, bc, this, toolResult);
                        tts.addResult(toolResult ? TestResult.SUCCESS : TestResult.FAILURE);
                        // alreadyReported stops reportRunResult from adding a second result to the
                        // summary.
                        alreadyReported = true;
                     }
                     else {
                        // We add the result here.
                        testBatchContext.checkDataSourceException();
                        // Without a data-source iterator, the helper surrounds the single apply
                        // call in a fixed order: prepare, begin report, apply, end report, finish.
                        ToolTestLoadTestHelper helper = new ToolTestLoadTestHelper();
                        helper.prepare(report);
                        helper.beginLoadTestReport(this, report, bc);
                        boolean thisResult = tool.getApplyResult(input, bc, this, true);
                        tts.addResult(thisResult ? TestResult.SUCCESS : TestResult.FAILURE);
                        alreadyReported = true;
                        helper.endLoadTestReport(report, this, thisResult, bc);
                        toolResult &= thisResult;
                        helper.finish(report, bc);
                     }
                  }
                  else {
                     notifyObservers(TestSuiteObserver.TEST_STARTED, testBatchContext);
                     // A single apply call is made for data-source iteration, pen testing or a set
                     // iteration option; only in the remaining case does this method loop over
                     // positions itself.
                     if (dataSourceIterator || testBatchContext.isPenTesting() || TestExecutionUtil.checkIterationOption(this)) { // normal data driven or pen testing
                    	 
                        boolean toolIsTestExecutionListener = tool instanceof TestExecutionListener;
                        testBatchContext.startTestExecution(getName(), position.toString(), toolIsTestExecutionListener);
                        toolResult = tool.getApplyResult(input, bc, this, toolResult);
                        testBatchContext.finishTestExecution(getName(), toolResult, position.toString(), toolIsTestExecutionListener);
                        notifyObservers(TestSuiteObserver.TEST_ITERATED, testBatchContext);
                     }
                     else { // Repeat # of iteration without data driven mode
                        // Positions are rewound and each position the context says shouldRun is
                        // applied in turn; skipped positions are still advanced past.
                        position.reset();
                        // Records whether any earlier position left fatal errors, because those
                        // errors are cleared before the next apply.
                        boolean hadFatalErrors = false;
                        boolean toolIsTestExecutionListener = tool instanceof TestExecutionListener;
                        do {
                           if (testBatchContext.shouldRun(position)) {
                              testBatchContext.startTestExecution(getName(), position.toString(), toolIsTestExecutionListener);
                              // Need to reset possible fatal errors from previous position run, as
                              // well as reset the bc.
                              if (bc != null && bc.hasFatalErrors()) {
                                 hadFatalErrors = true;
                                 bc.clearErrors();
                              }
                              // toolResult is fed into each apply call and replaced by its return
                              // value.
                              toolResult = tool.getApplyResult(input, bc, this, toolResult);
                              testBatchContext.finishTestExecution(getName(), toolResult, position.toString(), toolIsTestExecutionListener);
                              notifyObservers(TestSuiteObserver.TEST_ITERATED, testBatchContext);
                           }
                        } while (!LoadTestStatusIndicator.isLoadTestingTestMode() && position.advance());
                        // Restore the fatal error flag if any position had fatal errors
                        if (hadFatalErrors) {
                           bc.setHasFatalErrors();
                        }
                     }
                     notifyObservers(TestSuiteObserver.TEST_COMPLETED, testBatchContext);
                  }
                  success = tool.endBatch(bc, this, toolResult);
                  status = success ? 1 : 2;

                  if (bc.hasFatalErrors()) {
                     success = false;
                     status = 3;
                  }
               }
            }
            catch (InterruptedException e) {
               throw e;//rethrow so it is not handled as a tool error
            }
            catch (Throwable e) {
               if (bc instanceof ErrorOutputBatchContext) {
                  ErrorOutputBatchContext eo = (ErrorOutputBatchContext)bc;
                  eo.report(new ExceptionError(e), true);
                  status = 3;
                  success = false;
               }
               else {
                  AppLogger.showMessage(Util.getMessage(e));
                  AppLogger.logException(e);
                  status = 3;
                  success = false;
               }
            }
            finally {
               unmarkInput();
            }
         }
         if (status == 0) {
            AppLogger.firewall("Unknown status!");
         }
         // The run status is stored only outside load testing, and a fatal status always forces
         // the result to failure.
         if (!isLoadTesting) {
            setRunStatus(status);
         }
         if (status == 3) {
            success = false;
         }
         testBatchContext.logTestResult(this, success);
         return success;
      } finally {
         // These reporting steps also run when an InterruptedException propagates out of the try
         // block.
         reportRunResult(success, executor, testBatchContext, alreadyReported, tts, iterDescription);
         handleTestReport(report, success, bc, testBatchContext);
         
         // report the result of this test with the test result reporter, if any,
         // except when load testing.
         if (!isLoadTesting && reporter != null) {
            try {
               reporter.reportResult(success,null);
               Object[] params = {getName(), reporter.getTargetName()};
               String STR_MSG = WebtoolConstants.get("reported.exec.assertion.updated.compound",params);
               AppLogger.showMessage(STR_MSG);
            }
            catch (RemoteException re) {
               Object[] params = {getName(), reporter.getTargetName(), re.getClass(), re.getMessage()};
               String STR_MSG = WebtoolConstants.get("failed.report.exec.result.compund", params);                   
               AppLogger.showMessage(STR_MSG);
               AppLogger.logException(re);
            }
         }
         
         // The summary registered at the start is removed so later events no longer reach it.
         removeObserver(tts);
         // Only the test that the context was started for fires the completion event.
         if (testBatchContext != null && testBatchContext.getBatchTest() == this) {
            testBatchContext.fireTestComplete();
         }
         if (testBatchContext != null && tool != null) {
            testBatchContext.endTimeMeasurement(tool.getName(), ToolTest.class.getName());
         }
      }
   }
   
   
   
   /**
    * Adds the pass/fail result to the summary unless run has already done so. The result goes to
    * the executor only when the executor is not creating a regression control and the run came
    * from a test suite or uses the iteration option. The summary entry for this test's identifier
    * is always closed, together with the iteration description.
    */
   private void reportRunResult(boolean success, TestExecutor executor, TestBatchContext testBatchContext, 
		   						boolean alreadyReported, ToolTestSummary tts, String dataSourceResult) 
   		throws InterruptedException {
	  TestResult result = success ? TestResult.SUCCESS : TestResult.FAILURE;
      if (!alreadyReported) {
         tts.addResult(result);
      }
      boolean showAllIterations = testBatchContext.originateFromTestSuite() || TestExecutionUtil.checkIterationOption(this);
      if (executor != null && !executor.getCreatingRegressionControl() && showAllIterations) {
         executor.addResult(this, result, testBatchContext);
      }
      tts.endTest(Integer.toString(getTestIdentifier()), success ? TestResult.SUCCESS_INT : TestResult.FAILURE_INT, dataSourceResult);
   }
   
   /**
    * Returns null without a context; otherwise joins the context's data-source positions, the
    * browser name for the tool and the test logic variables into one description.
    */
   private String getIterationDescription(TestBatchContext testBatchContext) {
	   String ret = null;
	   if (testBatchContext != null) {
		   String dataSource = testBatchContext.getRelevantScenarioDataSourcePositions();
		   String browserName = TestUtil.getBrowserName(tool, testBatchContext);
		   String logic = testBatchContext.getTestLogicVariableString();
		   ret = TestUtil.createIterationDescription(dataSource, browserName, logic);	 		   
	   }
	   return ret;
   }
   
   /**
    * Maps the outcome to UPDATED_CONTROL or FAILURE and passes it to the executor only for runs
    * that came from a test suite. A non-null summary is unexpected and is only logged.
    */
   void reportCreateRegressionResult(boolean created, TestExecutor executor, TestBatchContext testBatchContext, TestSummary testSummary) throws InterruptedException {
		TestResult result = created ? TestResult.UPDATED_CONTROL : TestResult.FAILURE;
		if (testSummary != null) {
			AppLogger.firewall("Expected null TestSummary");
		}
		if (executor != null && testBatchContext.originateFromTestSuite()) {
			executor.addResult(this, result, testBatchContext);
		}
   }

   /**
    * Makes sure a failed test shows at least one failure in the report. A failing report then gets
    * the batch's error output when one is available, falls back to an empty text result if it
    * still has none, and finally receives the data-source details.
    */
   protected void handleTestReport(TestReport report, boolean success, BatchContext bc, TestBatchContext testBatchContext) {
      if (report != null) {
         if (!success && report.getFailureCount() == 0) {
            // This can happen when the tool raises an exception
            // while processing running (execute only, etc.)
            report.incrementFailureCount();
         }
         if (report.getFailureCount() > 0 && bc instanceof ErrorOutputBatchContext) {
            ErrorOutput eo = ((ErrorOutputBatchContext)bc).getOutput();
            report.attemptSetResult(eo);
         }
         if (report.getFailureCount() > 0 && report.getResult() == null) {
            report.setResult(new TextUsable(""));
         }
         ToolTestUtil.addReportDataSourceData(report, bc, testBatchContext);
      }
   }

   public void addObserver(TestSuiteObserver observer) {
      // An observer that is already present is ignored, so each observer is notified once per
      // event.
      if (!observers.contains(observer)) {
         observers.add(observer);
      }
   }
   
   public Vector<TestSuiteObserver> getObservers() {
	   // Returns the live vector, not a copy, so changes made through it affect notification.
	   return observers;
   }
   
   
   public void removeObserver(TestSuiteObserver observer) {
      observers.remove(observer);
   }
   
   public void removeAllObservers() {
	   observers.removeAllElements();
   }

   /**
    * Observers are told in registration order. The vector is iterated directly, so an observer
    * must not add or remove observers from inside testSuiteEvent.
    */
   protected void notifyObservers(int eventType, TestBatchContext context) {
      for (TestSuiteObserver observer : observers) {
         observer.testSuiteEvent(this, eventType, context);
      }
   }

   /**
    * No object is a valid output of a test.
    */
   public boolean isValidOutput(Object obj) {
      return false;
   }

   /**
    * Return the collectors that could be added to this object.
    * No outputs can be added to a test, so this is always empty.
    */
   public Iterator<?> getPossibleOutputs(Vector<?> currentOutputs) {
      return new EmptyIterator();
   }

   /**
    * Replaces the stored input without reparenting it or adjusting the tool, unlike the
    * constructor and readExternal.
    */
   public void setInput(ToolUsable theInput) {
      input = theInput;
   }

   public void addSpecificPopupMenuItems(MenuElement menu) {
      if (tool instanceof SpecificPopupMenuProvider) {
         ((SpecificPopupMenuProvider)tool).addSpecificPopupMenuItems(menu);
      }
   }

   /**
    * Writes the version-3 layout that readExternal's case 3 reads: version byte, superclass state,
    * a flag and the optional input name, the tool, then a flag and the optional input. The field
    * order must match readExternal exactly.
    */
   public void writeExternal(SerializationOutput out) throws IOException {
      out.writeByteVersion(VERSION);
      super.writeExternal(out);
      out.writeBoolean(inputName != null, "writeInputName");
      if (inputName != null) {
         out.writeUTF(inputName, "inputName");
      }
      tool.writeOn(out);
      out.writeBoolean(input != null, "writeInput");
      if (input != null) {
         FileUtil.writeObject(out, input);
      }
   }

   public NamedObject getNamedObject() {
      return getTool();
   }

   /**
    * The tool comes first, followed by the superclass's named objects.
    */
   public Iterator getNamedObjects() {
      return new ComboIterator(new Iterator[] { new SingleIterator(tool),
                                                super.getNamedObjects() });
   }

   public Iterator<OutputProvider> getOutputProviders() {
      // Output providers come from the tool; the test itself accepts no outputs, as isValidOutput
      // shows.
      return ToolUtil.getOutputProviders(tool);
   }

   public boolean createRegressionControl(TestExecutor executor,
                                          RegressionOptions regOptions,
                                          int flags,
                                          TestBatchContext testBatchContext,
                                          TestSummary testSummary)
      throws InterruptedException
   {
      // Delegates entirely to the creator that RegressionControlCreatorFactory picks for this
      // executor and test.
      AbstractRegressionControlCreator creator = 
         RegressionControlCreatorFactory.getRegressionControlCreator(executor, this);
      return creator.createRegressionControl(this, executor, regOptions, flags, testBatchContext, testSummary);
   }

   public OutputProvider getInterestedOutputProvider(RelocatableBranch branch) {
      return tool.getInterestedOutput(branch);
   }

   public OutputProvider getResultCollectorOutputProvider() {
      return tool.getResultCollectorOutputProvider();
   }

   public DataSource getDataSource(String name) {
      // Data sources are always resolved by name through the parent suite, which must exist.
      return getParentTestSuite().resolveDataSource(name);
   }

   public boolean matches(Component control) {
      // Matches only a ToolTestControl that edits this very instance, compared by identity.
      if (control instanceof ToolTestControl) {
         if (this == ((ToolTestControl)control).getToolTest()) {
            return true;
         }
         else {
            return false;
         }
      }
      else {
         return false;
      }
   }

   public void dataSourceNameChanged(String oldName, String newName) {
      // Renames reach the tool unconditionally and the input only when the input uses data
      // sources.
      tool.dataSourceNameChanged(oldName, newName);
      if (input instanceof DataSourceUser) {
         ((DataSourceUser)input).dataSourceNameChanged(oldName, newName);
      }
   }

   public void addDataSources(TopBatchContext context) {
      // Disabled tests add no data sources. Enabled tests add their test-logic variables first,
      // then the tool's data sources, then the input's.
      if (isEnabled()) {
         TestLogicUtil.addTestLogicVariableDataSources(this, context);
         tool.addDataSources(context);
         if (input instanceof DataSourceUser) {
            ((DataSourceUser)input).addDataSources(context);
         }
      }
   }

   public boolean directlyUsesDataSource(String name) {
      return false;
   }

   public void acceptVisitor(DataSourceUserVisitor visitor) {
      // This test is visited before the tool, and the input is visited only when it uses data
      // sources.
      visitor.visit(this);
      tool.acceptVisitor(visitor);
      if (input instanceof DataSourceUser) {
         ((DataSourceUser)input).acceptVisitor(visitor);
      }
   }

   public void addReferencedColumnNames(Set<String> columnNames) {}

   /**
    * Handles the notification when a key stored is renamed.
    * @param oldName the old name of key store.
    * @param newName the new name of the key store.
    *
    */
   public void keyStoreDataNameChanged(String oldName, String newName){
       if (tool instanceof KeyStoreDataUser){
           ((KeyStoreDataUser)tool).keyStoreDataNameChanged(oldName, newName);
       }
       if (input instanceof KeyStoreDataUser){
           ((KeyStoreDataUser)input).keyStoreDataNameChanged(oldName, newName);
       }
   }

   /**
    * Tells if this object uses the specified keystore.
    * @param name the name of the keystore.
    * @return true if this object uses the keystore.
    */
   public boolean usesKeyStoreData(String name){
       // The input is checked before the tool, and a use by either one is enough.
       if (input instanceof KeyStoreDataUser){
           if (((KeyStoreDataUser)input).usesKeyStoreData(name)){
               return true;
           }
       }
       if (tool instanceof KeyStoreDataUser){
           if (((KeyStoreDataUser)tool).usesKeyStoreData(name)){
               return true;
           }
       }
       return false;
   }

   /**
    * Handles the notification when a custom encoder is renamed.
    * @param oldName the old name of custom encoder.
    * @param newName the new name of the custom encoder.
    */
   public void customEncoderNameChanged(String oldName, String newName){
       if (tool instanceof CustomEncoderUser){
           ((CustomEncoderUser)tool).customEncoderNameChanged(oldName, newName);
       }
       if (input instanceof CustomEncoderUser){
           ((CustomEncoderUser)input).customEncoderNameChanged(oldName, newName);
       }
   }

   /**
    * Tells if this object uses the specified custom encoder.
    * @param name the name of the custom encoder.
    * @return true if this object uses the custom encoder.
    */
   public boolean usesCustomEncoder(String name){
       // The input is checked before the tool, and a use by either one is enough.
       if (input instanceof CustomEncoderUser){
           if (((CustomEncoderUser)input).usesCustomEncoder(name)){
               return true;
           }
       }
       if (tool instanceof CustomEncoderUser){
           if (((CustomEncoderUser)tool).usesCustomEncoder(name)){
               return true;
           }
       }
       return false;
   }

   /**
    * Tells if this object uses the specified property.
    * @param propertyName the name of the property.
    * @return true if this object uses the property.
    */
   public boolean usesProperty(String propertyName){
      // A tool that is a PropertyUser is checked only in that way; the PropertyUserProvider check
      // applies only to a tool that is not a PropertyUser. The input is asked last.
      if (tool instanceof PropertyUser){
         if(PropertyUtil.usesProperty(propertyName, (PropertyUser) tool)) {
            return true;
         }
      } else if (tool instanceof PropertyUserProvider) {
          if (PropertyUtil.usesProperty(propertyName, (PropertyUserProvider) tool)) {
             return true;
          }
      }
      if (input instanceof PropertyUser){
          if (((PropertyUser)input).usesProperty(propertyName)){
              return true;
          }
      }
      return false;
   }

   /**
    * Handles the notification when a property name is changed.
    * @param oldName the old name of the property.
    * @param newName the new name of the property.
    */
   public void propertyNameChanged(String oldName, String newName){
      if (tool instanceof PropertyNameChangeListener){
          ((PropertyNameChangeListener)tool).propertyNameChanged(oldName, newName);
      }
      if (input instanceof PropertyNameChangeListener){
          ((PropertyNameChangeListener)input).propertyNameChanged(oldName, newName);
      }
   }
   
   public void setIsReferenced(boolean aBool) {
      // The referenced flag is passed on to the tool as well.
      super.setIsReferenced(aBool);
      tool.setIsReferenced(aBool);
   }
   
   public boolean isBlackBox() {
      return blackBox;
   }

   public void setBlackBox(boolean blackBox) {
      this.blackBox = blackBox;
   }


   /**
    * A TestSuiteSummary parent builds the summary itself. Any other parent, including null, gets a
    * standalone ToolTestSummary that points at it. run casts the result to ToolTestSummary.
    */
   public TestSummary createTestSummary(TestBatchContext testBatchContext, TestSummary parentSummary, Vector<TestExecutionListener> executionListener) {
      TestSummary ret = null;

      if (parentSummary instanceof TestSuiteSummary ) {
         ret = ((TestSuiteSummary)parentSummary).createToolTestSummary(testBatchContext, this, executionListener);
      }
      else { // create just the tool test summary if parentSummary is not a TestSuiteSummary
         ret = new ToolTestSummary(testBatchContext, this, parentSummary, executionListener);
      }
      return ret;
   }
   
   public TestSummary createRootTestSummary(TestBatchContext testBatchContext, TestSummary parentSummary, Vector<TestExecutionListener> executionListeners) {
      return null;
   }
   
   public String getIconName() {
      return tool.getIconName();
   }
   
   public final void writeXML(Writer out, WriteContext wc) throws IOException {
      // XML output is left entirely to StructureReportUtil, and the method is final so subclasses
      // keep that behavior.
      StructureReportUtil.writeStructureXML(out, this, wc);
   }
   
   /**
    * Set the test result reporter of this ToolTest.
    * 
    * @param resultReporter the test result reporter.
    */
   public void setResultReporter(TestResultReporter resultReporter) {
      reporter = resultReporter;
   }

   /**
    * Retrieve the state of this test from the associated diff control if it
    * exists, null if no diff control exists.
    * @return the metadata for the associated diff if one is present and 
    * <code>null</code> otherwise.
    * @throws InterruptedException if looking up the diff control is interrupted.
    */
   public RestorableState getDiffState() throws InterruptedException {
      TestTreeNode testNode = getNode();
      RestorableState state = null;
      // Only a tool that is itself an OutputProvider is searched for a diff control, and state is
      // returned only when that control's tool is a DiffTool.
      if (getTool() instanceof OutputProvider) {
         DiffToolControl diffControl = SwingToolTestUtil.findExistingDiffToolControl(testNode, (OutputProvider)getTool());
         if (diffControl != null) {
            Tool tool = diffControl.getTool();
            if (tool instanceof DiffTool) {
               DiffTool diffTool = (DiffTool) tool;
               state = diffTool.getState();
            }
         }
      }
      return state;
   }

   /*
    * Used to determine if the test has logic that would cause different positions
    * to be run.
    */
   public boolean hasTestFlowLogic() {
      // True only when a test logic object exists and reports itself active.
      if ((testLogic != null) && (testLogic.isActive())) {
         return true;
      }
      return false;
   }
   
   public void setStubServer(boolean deployedStubServer) {
      stubServer = deployedStubServer;
   }
   
   public String getFullPathName() {
	   // For example, suite path "Root/Login" and the name "Submit" give "Root/Login/Submit"; with
	   // no parent suite the result is "/Submit".
	   return getGRSPathName() + "/" + getName();
   }

   

	/**
	 * Orders tests by full path name using String.compareTo, and a null argument sorts before this
	 * test. Two tests with the same suite path and name compare equal.
	 */
	public int compareTo(ToolTest other) {
		if (other == null) {
			return 1;
		} else {
			return getFullPathName().compareTo(other.getFullPathName());
		}
	}
	
	public AggregateOutputProvider getAggregateOutputProvider() {
		return ToolUtil.getAggregateOutputProvider(getTool());
	}
}
