/*
 * A test-suite node that stands in for a suite kept in another file. It stores the file path and a
 * suite whose state is not serialized; readExternal fills that suite by importing the file, and a
 * constructor can also supply it directly. Nearly every query (tests, inputs, tools, data sources,
 * properties, reports, XML) is forwarded to the loaded suite, and empty, null or false values come
 * back when none is loaded. It also keeps its own enabled state, combined with the loaded suite's,
 * and a map from suite profile mapping IDs to profile names that is persisted with the path.
 */
package webtool.test;

import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.property.Property;
import com.ellelia.reporting.TestGroup;
import com.ellelia.tool.Tool;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.EmptyEnumeration;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.Sorter;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.wspolicy.WSPolicyBank;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.file.FileAdaptor;
import webtool.report.loadtest.TestReport;
import webtool.security.KeyStoreData;
import webtool.test.execution.ExecutionData;
import webtool.test.execution.ExecutionLoop;
import webtool.test.logic.TestLogic;
import webtool.tool.NamedInputUsable;

public class TestSuiteReference extends TestSuite {
	/**
	 * Highest serialized format number: writeExternal always writes it, and readExternal accepts
	 * any version from 1 up to it.
	 */
	private static final int VERSION = 5;

	private static final String STR_TEST_SUITE_REFERENCE = WebtoolConstants.get("test.suite.reference");

	private static final String STR_UNABLE_TO_LOAD_A_REFERENCE_TO_ITSELF = WebtoolConstants.get("unable.to.load.a.reference.to.itself");

	private FileAdaptor fileReference;

	/**
	 * Not serialized: readExternal rebuilds it by importing fileReference. While it is null the
	 * reference counts as unresolved, and most methods fall back to empty or neutral results.
	 */
	private transient TestSuite suite;

	/**
	 * The referenced suite's enabled flag, captured in setSuite. While it is false, the reference
	 * cannot be enabled: setEnabled ANDs every request with it, and isEnabled returns false.
	 */
	private transient boolean originalSuiteEnabledStatus;
	
	/**
	 * Keys are suite profile mapping IDs and values are profile names. Only IDs of zero or more
	 * are ever stored. It is persisted by writeExternal and replaced by readExternal.
	 */
	private final Hashtable<Long, Vector<String>> profileMap = new Hashtable<Long, Vector<String>>();

	public TestSuiteReference() {
		this(null, null, null);
	}

	/**
	 * A non-null file is wrapped relative to the parent and saved as a relative path. Giving a
	 * suite attaches it and copies its enabled flag, so the reference starts out in the same state
	 * as the suite.
	 */
	public TestSuiteReference(File file, TestSuite suite, TestSuite parent) {
		super(STR_TEST_SUITE_REFERENCE, parent);
		if (file != null) {
			fileReference = new FileAdaptor(file, parent);
			fileReference.setPersistAsRelativePath(true);
		}
		setSuite(suite);
		if (suite != null) {
			setEnabled(suite.isEnabled());
		}
		virtualDataSourceOwner = new TestSuiteVirtualDataSourceOwnerImpl(this);
	}

	/**
	 * Marks the suite as referenced and reparents it under this node, so its branch chain runs
	 * through the reference. Records its enabled flag for later ANDing. Called from the
	 * constructor and from readExternal after an import.
	 */
	private void setSuite(TestSuite suite) {
		this.suite = suite;
		if (suite != null) {
			suite.setIsReferenced(true);
			suite.setParentBranch(this);
			originalSuiteEnabledStatus = suite.isEnabled();
		}
	}

	public FileAdaptor getFileReference() {
		return fileReference;
	}

	public void setFileReference(final FileAdaptor fa) {
		fileReference = fa;
	}

	public boolean isEnabled() {
		if (suite != null && (!originalSuiteEnabledStatus)) {
			return false;
		}
		return super.isEnabled();
	}

	/**
	 * Both the referenced suite and this node get the combined flag. For example, if the suite was
	 * loaded disabled, setEnabled(true) leaves both disabled.
	 */
	public void setEnabled(boolean arg) {
		if (suite != null) {
			suite.setEnabled(originalSuiteEnabledStatus && arg);
			super.setEnabled(originalSuiteEnabledStatus && arg);
		} else {
			super.setEnabled(arg);
		}
	}

	public TestSuite getTestSuite() {
		return suite;
	}

	public BaseLocation getBaseLocation() {
		if (fileReference != null) {
			return new BaseFile(fileReference.getFile());
		}
		return null;
	}

	protected boolean isSelfReferenced(final File file) {
		return isSelfReferenced(file, getParentBranch());
	}

	/**
	 * Compares the file with the base file that FileUtil finds for the branch. A null file never
	 * counts as a self-reference. The instance variant checks against the parent branch, which
	 * catches a suite that points at the file containing it.
	 */
	protected static boolean isSelfReferenced(final File file, final Branch branch) {
		final File currentTest = FileUtil.getBaseFile(branch);
		if (file != null && file.equals(currentTest)) {
			return true;
		}
		return false;
	}

	/**
	 * Executes this test.
	 * 
	 * @param parent The parent of the report.
	 * @param executor The test executor used to execute the tests.
	 * @param flags the options specifying the executation.
	 * @param report The report that receives information about this run.
	 */
	public boolean run(final TestGroup parent, final TestExecutor executor, final int flags, final TestReport report,
			final TestBatchContext testBatchContext, final TestSummary testSummary) throws InterruptedException {

		// With nothing loaded, nothing runs and true is returned.
		if (suite == null) {
			return true;
		}
		return suite.run(parent, executor, flags, report, testBatchContext, testSummary);
	}

	public Vector<Test> getTests() {
		if (suite == null) {
			return new Vector<Test>();
		}
		return suite.getTests();
	}

	public Vector<Test> getSetUps() {
		if (suite == null) {
			return new Vector<Test>();
		}
		return suite.getSetUps();
	}

	public Vector<Test> getTearDowns() {
		if (suite == null) {
			return new Vector<Test>();
		}
		return suite.getTearDowns();
	}
	
	public Iterator<NamedInputUsable> getInputs() {
		if (suite == null) {
			return new EmptyIterator<NamedInputUsable>();
		}
		return suite.getInputs();
	}

	public Iterator<Tool> getTools() {
		if (suite == null) {
			return new EmptyIterator<Tool>();
		}
		return suite.getTools();
	}

	public Iterator<DataSource> getDataSources() {
		if (suite == null) {
			return new EmptyIterator<DataSource>();
		}
		return suite.getDataSources();
	}

	public Iterator<KeyStoreData> getKeyStoreDatas() {
		if (suite == null) {
			return new EmptyIterator<KeyStoreData>();
		}
		return suite.getKeyStoreDatas();
	}

	public Iterator<WSPolicyBank> getPolicyBanks() {
		if (suite == null) {
			return new EmptyIterator<WSPolicyBank>();
		}
		return suite.getPolicyBanks();
	}

	public KeyStoreData resolveKeyStoreData(String name) {
		if (suite == null) {
			return null;
		}
		return suite.resolveKeyStoreData(name);
	}

	/**
	 * Collects the parent suite's properties first, then hands that set to the referenced suite,
	 * whose merged result replaces it. Without a loaded suite only the parent's properties are
	 * returned. The TreeSet orders entries, and drops repeats, by Property's own ordering.
	 */
	public SortedSet<Property> getProperties() {
		SortedSet<Property> result = new TreeSet<Property>();
		TestSuite ps = getParentTestSuite();
		if (ps != null) {
			result.addAll(ps.getProperties());
		}
		if (suite != null) {
			result = suite.getProperties(result);
		}
		return result;
	}

	public Iterator<Property> getLocalProperties() {
		if (suite != null) {
			return suite.getLocalProperties();
		} else {
			return new TreeSet<Property>().iterator();
		}
	}

	public Iterator<Test> getSetUpTests() {
		if (suite == null) {
			return new EmptyIterator<Test>();
		}
		return suite.getSetUpTests();
	}

	public Iterator<Test> getTearDownTests() {
		if (suite == null) {
			return new EmptyIterator<Test>();
		}
		return suite.getTearDownTests();
	}

	protected TestTreePanel createTestTreePanel(final boolean setSelection) {
		if (suite == null) {
			return super.createTestTreePanel(setSelection);
		}
		return suite.createTestTreePanel(setSelection);
	}

	public boolean isReady() {
		if (suite != null) {
			if (suite.isReady()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Suite references never create regression controls.
	 */
	public boolean createRegressionControl(final TestExecutor executor, final int regressionType, final int flags,
			final TestBatchContext testBatchContext) throws InterruptedException {
		return false;
	}

	public Component createControl() {
		return new TestSuiteReferenceControl(this);
	}

	public String getDisplaySuffix() {
		if (suite != null) {
			return suite.getDisplaySuffix();
		}
		return "";
	}

	/**
	 * A null or empty suffix gives the plain reference label. Otherwise the compound message is
	 * formatted around the suffix.
	 */
	public String getDisplayName() {
		final String suffix = getDisplaySuffix();
		if (suffix != null && (!suffix.equals(""))) {
			return WebtoolConstants.get("test.suite.reference.compound", suffix);
		}
		return STR_TEST_SUITE_REFERENCE;
	}

	public boolean hasPathItem() {
		if (suite == null) {
			return false;
		}
		return suite.hasPathItem();
	}

	public ExecutionLoop createExecutionLoop(final ExecutionData data) {
		if (suite != null) {
			return suite.createExecutionLoop(data);
		}
		return null;
	}

	public TestReport createReport() {
		if (suite != null) {
			return suite.createReport();
		}
		return null;
	}

	public TestBatchContext createTestBatchContext() {
		if (suite == null) {
			return null;
		}
		return suite.createTestBatchContext();
	}

	protected TestBatchContext createLoadTestContext() {
		if (suite == null) {
			return null;
		}
		return suite.createLoadTestContext();
	}

	/**
	 * A loaded suite counts as exactly one ready unit, whatever it contains.
	 */
	public int getTotalReady() {
		if (suite == null) {
			return 0;
		}
		return 1;
	}

	public Enumeration<Tool> getNodes() {
		if (suite == null) {
			return (new EmptyEnumeration<Tool>());
		}
		return suite.getNodes();
	}

	public boolean matches(final Component control) {
		if (suite == null) {
			return false;
		}
		return suite.matches(control);
	}

	public void addDataSources(final TopBatchContext context) {
		if (suite != null) {
			suite.addDataSources(context);
		}
	}

	/**
	 * Always false. Data source usage is reported through the referenced suite instead:
	 * acceptVisitor passes the visitor on to it.
	 */
	public boolean directlyUsesDataSource(final String dataSourceName) {
		return false;
	}

	/**
	 * Visits this node first, then the referenced suite, if one is loaded.
	 */
	public void acceptVisitor(final DataSourceUserVisitor visitor) {
		visitor.visit(this);
		if (suite != null) {
			suite.acceptVisitor(visitor);
		}
	}

	public void dataSourceNameChanged(final String oldName, final String newName) {
		if (suite != null) {
			suite.dataSourceNameChanged(oldName, newName);
		}
	}

	public boolean usesKeyStoreData(final String name) {
		if (suite == null) {
			return false;
		}
		return suite.usesKeyStoreData(name);
	}

	public void keyStoreDataNameChanged(final String oldName, final String newName) {
		if (suite != null) {
			suite.keyStoreDataNameChanged(oldName, newName);
		}
	}

	public void refreshDataSources() throws DataSourceException {
		if (suite != null) {
			suite.refreshDataSources();
		}
	}

	public TestSuiteVirtualDataSourceOwnerImpl getVirtualDataSourceOwner() {
		return virtualDataSourceOwner;
	}
	
	/**
	 * Reads the referenced suite's field directly, so the single-argument profile methods below
	 * key the map by that suite's ID, or by 0 when nothing is loaded.
	 */
	public long getProfileMappingID() {
		if (suite == null) {
			return 0;
		}
		return suite.profileMappingID;
	}

	/**
	 * The single-argument overloads apply to this reference itself, and through
	 * getProfileMappingID that resolves to the loaded suite's ID.
	 */
	public void addProfileName(String profileName) {
	    addProfileName(this, profileName);
	}

	public boolean removeProfileName(String profileName) {
	    return removeProfileName(this, profileName);
	}

	public void clearProfileNames() {
	    clearProfileNames(this);
	}

	public boolean runsInProfile(String profileName) {
	    return runsInProfile(this, profileName);
	}

	/**
	 * Appends the name only if the suite's list lacks it. If there is no list yet and the ID is
	 * zero or more, a new single-entry list is created. A negative ID stores nothing and logs a
	 * warning.
	 */
	public void addProfileName(TestSuite suite, String profileName) {
		Vector<String> profs = getSuiteProfiles(suite);
		if (profs != null) {
			if (!profs.contains(profileName))
				profs.add(profileName);	
		} else {
			long id = suite.getProfileMappingID();
			if (id >= 0) {
				profs = new Vector<String>();
				profs.add(profileName);	
				profileMap.put(new Long(id), profs);
			} else {
				showProfileWarning(suite);
			}
		}
	}

	public boolean removeProfileName(TestSuite suite, String profileName) {
		Vector<String> profs = getSuiteProfiles(suite);
		if (profs != null) {
			return profs.remove(profileName);
		}
		return false;
	}

	public void clearProfileNames(TestSuite suite) {
		Vector<String> profs = getSuiteProfiles(suite);
		if (profs != null) {
			profs.removeAllElements();
		}
	}

	public boolean runsInProfile(TestSuite suite, String profileName) {
		Vector<String> profs = getSuiteProfiles(suite);
		if (profs != null) {
			return profs.contains(profileName);
		} else {
			return false;
		}
	}

	private void showProfileWarning(TestSuite suite) {
		AppLogger.firewall("No profile mapping id found. " + this.getDisplayName() + "//" + suite.getDisplayName());		
	}
	
	/**
	 * Returns the live list held in profileMap, so callers change the map by mutating it. Returns
	 * null, and logs a warning, when the ID is negative; also null when there is no entry.
	 */
	private Vector<String> getSuiteProfiles(TestSuite suite) {
		Vector<String> suiteProfiles = null;
		long id = suite.getProfileMappingID();
		if (id < 0) {		
			showProfileWarning(suite);
		} else {
			Vector<String> tmp = profileMap.get(new Long(id));
			if (tmp != null)
				suiteProfiles = tmp;
		}
		return suiteProfiles;
	}
	
	/**
	 * Content belongs to the referenced file, so additions made through the reference are ignored,
	 * and positional insertion reports false.
	 */
	public void addDataSource(DataSource dataSource) {
	}

	public void addTool(Tool tool) {
	}

	public void addInput(NamedInputUsable input) {
	}

	public void insertTest(Sorter sorter, Test test) {
	}
	public boolean insertTest(Test test, int pos) {
		return false;
	}

	public void readExternal(final SerializationInput in) throws IOException, ClassNotFoundException {
		final int version = in.readIntVersion();
		if (version < 1 || version > VERSION) {
			throw new UnsupportedVersion(version);
		}

		boolean isEnabled = true;
		// Cleared so that re-reading into an existing object does not keep entries from earlier.
		profileMap.clear();
		
		// Each version reads its own fields, then falls through to the older ones
		switch (version) {
		case 5: {
			final int mapSize = in.startList("profileMapping");
			for (int i = 0; i < mapSize; i++) {
				in.prepareForListItem();
				long testID = in.readLong("suiteID");
				Vector<String> profs = new Vector<String>();
				// Version 5 stores each suite's profile names as one string list, read straight
				// into the vector.
				in.readUTF("profileName", profs);
				profileMap.put(new Long(testID), profs);
			}
			in.endList();
		}
		case 4: {
			if (in.readBoolean("testLogic")) {
				testLogic = TestLogic.readFrom(in, this);
			}
		}
		case 3: {
			isEnabled = in.readBoolean("isEnabled");
		}
		case 2: {
			// Version 5 falls through into this case after reading the map in list form, so this
			// older count-prefixed layout is read only for versions 2 to 4.
			if (version < 5) {
				final int mapSize = in.readInt("profileMapSize");
				for (int i = 0; i < mapSize; i++) {
					long testID = in.readLong("suiteID");
					Vector<String> profs = new Vector<String>();
					int profSize = in.readInt("dataSize");
					for (int j=0; j<profSize; j++) {
						profs.addElement(in.readUTF("data"));
					}
					profileMap.put(new Long(testID), profs);
				}
			}
		}
		case 1: {
			// Every version ends with the file reference, resolved against the parent branch.
			fileReference = FileAdaptor.readFrom(in, getParentBranch());
		}
		}
		final File refFile = fileReference.getFile();
		// A missing path or a reference to the containing file is refused with a message, and
		// suite stays unset.
		if (refFile == null || isSelfReferenced(refFile)) {
			AppLogger.showMessage(STR_UNABLE_TO_LOAD_A_REFERENCE_TO_ITSELF);
		} else if (refFile.exists()) {
			suite = (TestSuite) TestImportExportUtil.importTest(refFile, this);
			if (suite != null) {
				setSuite(suite);
				// Streams older than version 3 carry no enabled flag, so the imported suite's own
				// flag is used instead.
				if (version < 3) {
					isEnabled = suite.isEnabled();
				}
			}
		} else {
			AppLogger.showMessage(WebtoolConstants.get("file.not.found.compound", refFile));
		}
		// Goes through setEnabled, so the stored flag is ANDed with the imported suite's original
		// state.
		setEnabled(isEnabled);
	}

	/**
	 * Always writes the version-5 layout, in the order readExternal reads it: profile map, test
	 * logic flag and data, enabled flag, file reference. The enabled flag comes from isEnabled(),
	 * so it already includes the suite's original state.
	 */
	public void writeExternal(final SerializationOutput output) throws IOException {
		output.writeIntVersion(VERSION);

		output.startList("profileMapping", profileMap.size());
		for (Map.Entry<Long, Vector<String>> entry : profileMap.entrySet()) {
			output.prepareForListItem();
			output.writeLong(entry.getKey().longValue(), "suiteID");
			output.writeUTF(entry.getValue(), "profileName");
		}
		output.endList();
		
		output.writeBoolean(testLogic != null, "testLogic");
		if (testLogic != null) {
			testLogic.writeOn(output);
		}
		output.writeBoolean(isEnabled(), "isEnabled");
		fileReference.writeOn(output);
	}

	public String getFullName() {
		if (getParentTestSuite() != null) {
			// The path segment is the referenced file's absolute path, not a display name. A
			// reference with no parent suite yields "/" plus its display name.
			return getParentTestSuite().getFullName() + "/" + fileReference.getAbsolutePath();
		} else {
			return "/" + getDisplayName();
		}
	}

	@Override
	public void writeXML(final Writer out, WriteContext context) throws IOException {
		// Appends the referenced file's absolute path to the context's test path before
		// delegating, even when no suite is loaded and nothing else is written.
		context.setCurrentTestPath(context.getCurrentTestPath() + "/" + fileReference.getAbsolutePath());
		if (suite != null) {
			suite.writeXML(out, context);
		}
	}

	public void environmentUpdated() {
		if (suite != null) {
			suite.environmentUpdated();
		}
	}
}
