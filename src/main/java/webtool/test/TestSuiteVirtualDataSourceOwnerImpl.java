package webtool.test;

import com.ellelia.data.DataSource;
import com.ellelia.data.VirtualDataSourceColumnFilter;
import com.ellelia.data.VirtualDataSourceCreator;
import com.ellelia.data.VirtualDataSourceCreatorProvider;
import com.ellelia.data.VirtualDataSourceIndex;
import com.ellelia.data.VirtualDataSourceIndexCreator;
import com.ellelia.data.VirtualDataSourceOwner;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import webtool.project.WebProject;
import webtool.test.logic.TestLogicDataSource;
import webtool.test.logic.TestLogicVariable;
import webtool.test.logic.TestLogicVariableDataSource;

public class TestSuiteVirtualDataSourceOwnerImpl implements VirtualDataSourceOwner
{
	// Only the instance of the top test suite is used; it holds the columns of
	// all test suites in the tree.
	private final Hashtable/*<VirtualDataSourceIndex, Vector>*/ allColumnNames = new Hashtable();

	// This vector contains the indices of column names for *this* test suite.
	private final Vector/*<VirtualDataSourceIndex>*/ thisTestSuiteColumnNames = new Vector();

	private TestSuite testSuite = null;

	/**
	 * Creates a VirtualDataSourceOwnerImpl for the TestSuite 
	 * @param testSuite the given TestSuite
	 */
	public TestSuiteVirtualDataSourceOwnerImpl( TestSuite testSuite )
	{
		this.testSuite = testSuite;
	}

	public Vector/*<String>*/ getNonStandardDataSourceColumns( VirtualDataSourceIndex index )
	{
		// The standard data source columns are excluded and no filter is applied.
		return getAdditionalColumnNames(index, true, null);
	}

	/**
	 * Implementing this method allows the calling branch access to any column names that
	 * are available to the branch. All column names that are "before" in sequence to the
	 * given index will be added.
	 * 
	 * @param index index to compare with the column names indices in the test suite. Column names
	 * 								will only be returned if the VirtualDataSourceIndex comes after the
	 * 								indices that contain the columns.
	 * 
	 * @return A Vector of String column names represented in the test suite, or null
	 * 					if there are no columns defined.
	 */
	public Vector/*<String>*/ getAdditionalColumnNames( VirtualDataSourceIndex index )
	{
		return getAdditionalColumnNames( index, null );
	}
	
	public Vector/*<String>*/ getAdditionalColumnNames( VirtualDataSourceIndex index, VirtualDataSourceColumnFilter filter )
	{
		return getAdditionalColumnNames(index, false, filter);
	}


	/**
	 * Returns the list of virtual data source column names for a given data source name
	 * 
	 * @param dataSourceName The data source name.
	 * 
	 * @return A <code>List</code> of column names.
	 */
	public List/*<String>*/ getVirtualDataSourceColumnNames(String dataSourceName) {
		// Returns null when the name is null or the suite has no variables. Otherwise the list may
		// be empty.
		Vector /*<String>*/ names = null;

		if (dataSourceName != null) {
			Vector /*<TestLogicVariable>*/ variables = TestSuiteVariableUtil.getAllTestSuiteVariables( testSuite );

			if( variables != null && !variables.isEmpty() && names == null) {
				names = new Vector/*<String>*/();
				for( Iterator i = variables.iterator(); i.hasNext(); ) {
					TestLogicVariable var = (TestLogicVariable) i.next();

					if(var instanceof TestLogicDataSource) {
						TestLogicDataSource ds = (TestLogicDataSource) var;
						TestLogicVariableDataSource varDS = (TestLogicVariableDataSource) ds.getVariableValue();
						// Only data-source variables whose value names this data source are
						// listed, by variable name.
						if(dataSourceName.equals(varDS.getDataSourceName())) {
							names.add(var.getName());
						}
					}
				}
				return names;
			}
		}

		return names;
	}
	
	/**
	 * Implementing this method allows the calling branch access to any column names that
	 * are available to the branch. All column names that are "before" in sequence to the
	 * given index will be added.
	 * 
	 * @param index index to compare with the column names indices in the test suite. Column names
	 * 								will only be returned if the VirtualDataSourceIndex comes after the
	 * 								indices that contain the columns.
	 * @param excludeStandardDSColumns indicates whether or not the standard data source
	 * 																column names may be included.
	 * @return A Vector of String column names represented in the test suite, or null
	 * 					if there are no columns defined.
	 */
	private Vector/*<String>*/ getAdditionalColumnNames( VirtualDataSourceIndex index, boolean excludeStandardDSColumns, VirtualDataSourceColumnFilter filter )
	{
		// Stays null, and is returned as null, when no creator is visible and the suite has no
		// variables.
		Vector/*<String>*/         names = null;
		// Hashtable<VirtualDataSourceIndex columnNames, Vector or more specifically <VirtualDataSourceCreator>
		Hashtable/*<VirtualDataSourceIndex, Vector>*/ columnNames = getAllColumnNames();

		// Loop through each column name stored in the test suite
		Set/*<Map.Entry<VirtualDataSourceIndex, Vector<VirtualDataSourceCreator>>>*/ entries = columnNames.entrySet();
		if( entries != null )
		{
			for( Iterator it = entries.iterator(); it.hasNext(); )
			{
				Map.Entry/*<VirtualDataSourceIndex, Vector<VirtualDataSourceCreator>>*/ entry = (Map.Entry)it.next();
				VirtualDataSourceIndex vdsi = (VirtualDataSourceIndex)entry.getKey();
				
				// Only creators whose index the caller's index comes after contribute columns, so
				// a branch never sees columns defined after it.
				if( index.comesAfter( vdsi ) )
				{
					Vector/*<VirtualDataSourceCreator>*/ vec = (Vector)entry.getValue();
					if (names == null) {
						names = new Vector/*<String>*/();
					}
					addColumnNames(names, vec, excludeStandardDSColumns, filter);
					
				}
			}
		}

		// Test suite variables are added whatever the index is. A name already taken by a column
		// is not added again.
		Vector variables = TestSuiteVariableUtil.getAllTestSuiteVariables( testSuite );

		//We will also be persistently adding all the test suite variables as column names
		if( variables != null && !variables.isEmpty() )
		{			
			if (names == null) {
				names = new Vector/*<String>*/();
			}
			
			for( Iterator i = variables.iterator(); i.hasNext(); ) {
				TestLogicVariable var = (TestLogicVariable) i.next();
				if (!names.contains(var.getName())) {
					names.add(var.getName());
				}
			}
		}

		return names;
	}

	private void addColumnNames(Vector /*<String>*/ names,
			Vector /*<VirtualDataSourceCreator>*/ vec,
			final boolean excludeStandardDSColumns, VirtualDataSourceColumnFilter filter) {
		for( Iterator i = vec.iterator(); i.hasNext(); )
		{
			Object obj = i.next();
			// The vectors may hold creators or providers; any other element is ignored.
			if (obj instanceof VirtualDataSourceCreator)
			{		
				getColumnNamesStandardDSAware( excludeStandardDSColumns, (VirtualDataSourceCreator) obj, names, filter );
			} else if (obj instanceof VirtualDataSourceCreatorProvider) {
				VirtualDataSourceCreator creator = ((VirtualDataSourceCreatorProvider)obj).getVirtualDataSourceCreator();
				getColumnNamesStandardDSAware( excludeStandardDSColumns, creator, names, filter );
			}
		}
	}

	private void getColumnNamesStandardDSAware(
			final boolean excludeStandardDSColumns,
			VirtualDataSourceCreator obj, Vector /*<String>*/ names, VirtualDataSourceColumnFilter filter ) {
		Vector/*<String>*/ columnNames;
		if ( excludeStandardDSColumns ){
			columnNames = obj.getColumnNamesExcludingDataSource( filter );
		}
		else {
			columnNames = obj.getColumnNames( filter );
		}
				
		addUniqueColumnNames( names, columnNames );
	}
	
	/**
	 * helper method to add column names to the vector if they have not yet been 
	 * added
	 */
	private void addUniqueColumnNames( Vector/*<String>*/ uniqueColumnNames, Vector/*<String>*/ columnNames )
	{
		// A null target or a null or empty source list leaves the target unchanged.
		if( ( uniqueColumnNames == null ) || ( columnNames == null ) ||
			( columnNames.size() == 0 ) )
		{
			return;
		}
		for( Iterator i = columnNames.iterator(); i.hasNext(); )
		{
			String s = (String)i.next();
			if( !uniqueColumnNames.contains( s ) )
			{
				uniqueColumnNames.add( s );
			}
		}
	}
	
	/**
	 * Returns all column names, as kept by the top test suite.
	 */
	private Hashtable/*<VirtualDataSourceIndex, Vector>*/ getAllColumnNames()
	{
		TestSuite topSuite = testSuite.getTopTestSuite();
		// Every owner reads and writes the table kept by the top suite's owner, so this instance's
		// own allColumnNames is only used when this suite is the top.
		return topSuite.getVirtualDataSourceOwner().allColumnNames; 
	}

	void refreshVirtualDataSources( Test test )
	{
		// The refresh runs if the shared table already has entries, or if the given test
		// contributes a creator or provider.
		if( hasVirtualDataSourceCreators() || hasVirtualDataSource( test ) )
		{
			// Clearing must come first. The refresh only adds entries, and updateVirtualDataSource
			// appends to thisTestSuiteColumnNames without checking, so without the clear, stale
			// indices would survive and indices would pile up again on every refresh.
			clearVirtualDataSourcesRecursively();
			refreshVirtualDataSourcesRecursively();
		}
	}

	void refreshVirtualDataSources()
	{
		// Without a test to inspect, the refresh only runs when the shared table already has
		// entries.
		if( hasVirtualDataSourceCreators() )
		{
			clearVirtualDataSourcesRecursively();
			refreshVirtualDataSourcesRecursively();
		}
	}

	private void refreshVirtualDataSources( int type, Vector tests )
	{
		for( Iterator i = tests.iterator(); i.hasNext(); )
		{
			Test t = (Test)i.next();
			if ( t instanceof ToolTest ) {
				Tool tool = ((ToolTest)t).getTool();
				// The tool is refreshed with the same type as its outputs.
				refreshVirtualDataSources( type, tool );
				Set outputs = ToolUtil.getAllOutputs(tool);
				if( outputs != null ){
					for( Iterator itr = outputs.iterator(); itr.hasNext(); )
					{
						Object obj = itr.next();
						// For an output that is not a Branch, the test itself is used as the
						// branch.
						Branch b = (obj instanceof Branch) ? (Branch)obj : (Branch)t;
						refreshVirtualDataSources( type, b );
					}
				}
			}
		}
	}

	private void refreshVirtualDataSources( int type, Branch obj )
	{
		// Inactive creators, and providers whose creator is inactive, add nothing to the table.
		if ( obj instanceof VirtualDataSourceCreator && ((VirtualDataSourceCreator)obj).isActive() )
		{
			updateVirtualDataSource( (VirtualDataSourceCreator)obj, getIndex( obj, type ) );
		} else if (obj instanceof VirtualDataSourceCreatorProvider) {
			VirtualDataSourceCreator creator = ((VirtualDataSourceCreatorProvider)obj).getVirtualDataSourceCreator();
			if ( creator.isActive() ) {
				updateVirtualDataSource( creator, getIndex( obj, type ) );
			}
		}
	}
	
	
	
	/**
	 * Checks if there are any virtual dataSources in the testPlan
	 * @return true if there are, false otherwise
	 */
	public boolean hasVirtualDataSourceCreators() {
		// True as soon as any index has been recorded in the shared table.
		if (getAllColumnNames().size()>0) {
			return true;
		}
		return false;
	}
	

	
	/**
	 * Check if test (salveTestPlan) contains any virtual data sources
	 * @param test slaveTestPlan to test
	 * @return true if there are any virtual data sources, false otherwise
	 */
	private boolean hasVirtualDataSource (Test test) {
		// A tool test counts if any of its outputs is a creator or provider. A suite counts if any
		// test, set-up or tear-down test does, checked recursively.
		if ( test instanceof ToolTest ) {
			Tool tool = ((ToolTest)test).getTool();
			Set outputs = ToolUtil.getAllOutputs(tool);
			if( outputs != null ){
				for( Iterator itr = outputs.iterator(); itr.hasNext(); )
				{
					Object obj = itr.next();
					if ((obj instanceof VirtualDataSourceCreator) || (obj instanceof VirtualDataSourceCreatorProvider) ) {
						return true;
					}
				}
			}
		} else if ( test instanceof TestSuite ) {
			for (Iterator it=((TestSuite)test).getTests().iterator(); it.hasNext(); ) {
				Test t = (Test)it.next();
				if(hasVirtualDataSource(t)) {
					return true;
				}
			}
			for (Iterator it=((TestSuite)test).getSetUpTests(); it.hasNext(); ) {
				Test t = (Test)it.next();
				if(hasVirtualDataSource(t)) {
					return true;
				}
			}
			for (Iterator it=((TestSuite)test).getTearDownTests(); it.hasNext(); ) {
				Test t = (Test)it.next();
				if(hasVirtualDataSource(t)) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * This method clears this test suite's knowledge of the available column names. This 
	 * information is retained by the top test suite. This method will clear the data for all test
	 * suites in the tree.
	 */
	void clearVirtualDataSourcesRecursively()
	{
		// This wipes the shared table and then every suite's own index list, starting from the
		// top, so the whole tree is reset.
		TestSuite ts = testSuite.getTopTestSuite();
		ts.getVirtualDataSourceOwner().allColumnNames.clear();
		ts.getVirtualDataSourceOwner().clearThisTestSuiteColumnNamesRecursively();
	}

	/**
	 * This method recursively refreshes all virtual data sources, starting at the top test suite.
	 */
	void refreshVirtualDataSourcesRecursively()
	{
		TestSuite ts = testSuite.getTopTestSuite();
		ts.getVirtualDataSourceOwner().refreshRecursively();
	}

	/**
	 * Refreshes all of the virtual dataSources for this test suite and then
	 * recursively calls this method with all of this test suite's sub test suites.
	 */
	private void refreshRecursively()
	{
		// 0: set up, 1: test, 2: tear down
		refreshVirtualDataSources( 0, testSuite.getSetUps() );
		refreshVirtualDataSources( 1, testSuite.getTests() );
		refreshVirtualDataSources( 2, testSuite.getTearDowns() );

		// Only sub test suites in the test list are descended into; suites in the set-up and
		// tear-down lists are not.
		for( int i = 0; i < testSuite.getTests().size(); i++ )
		{
			Test t = testSuite.getTests().elementAt( i );
			if( t instanceof TestSuite )
			{
				((TestSuite)t).getVirtualDataSourceOwner().refreshRecursively();
			}
		}
	}

	/**
	 * This method clears the record of columns names available within only *this* test suite.
	 */
	private void clearThisTestSuiteColumnNamesRecursively()
	{
		thisTestSuiteColumnNames.clear();
		for( Iterator tests = testSuite.getTests().iterator(); tests.hasNext(); )
		{
			Test test = (Test)tests.next();
			if( test instanceof TestSuite )
			{
				((TestSuite)test).getVirtualDataSourceOwner().clearThisTestSuiteColumnNamesRecursively();
			}
		}
	}

	/**
	 * Indicates whether the contained test has any columns available for use by data source based
	 * tools.
	 * 
	 * @param acceptAllLocations <code>true</code> &rarr; Any location within this test will be checked
	 * 													 for available columns <br> <code>false</code> &rarr; Only column
	 * 													 that are located in the test portion are checked.
	 * 
	 * @return <code>true</code> indicates this test has some column name information.
	 */
	boolean testHasAdditionalColumnNames( boolean acceptAllLocations )
	{
		// Looks only at indices recorded for this suite, not at those of its sub suites.
		boolean ret = false;
		for( Iterator i = thisTestSuiteColumnNames.iterator(); i.hasNext(); )
		{
			VirtualDataSourceIndex index = (VirtualDataSourceIndex)i.next();
			// type 1 is the test portion
			if( acceptAllLocations || ( index.getType() == TestSuite.TEST ) )
			{
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Updates the all-inclusive hashtable (allColumnNames). 
	 * 
	 * @param creator the creator of the virtual data source
	 * @param index the index of the creator
	 * 
	 */
	public void updateVirtualDataSource( VirtualDataSourceCreator creator, VirtualDataSourceIndex index )
	{
		
		//We do not need to create a virtual DataSource 			
		if (!creator.isActive()) {
			//But we need to remove all instances of this virtual dataSource that are completely the same except for the type
			for (int i = thisTestSuiteColumnNames.size()-1; i >= 0; --i) {
				// The loop runs backwards because remove(Object) drops the first equal element,
				// which is at or before i. That shift only moves elements that were already
				// visited. Only this suite's index list is pruned; the creator stays in the shared
				// table.
				VirtualDataSourceIndex tempIndex = (VirtualDataSourceIndex) thisTestSuiteColumnNames.get(i);
				if (index.compareIndexIgnoreType(tempIndex)) {
					thisTestSuiteColumnNames.remove(tempIndex);
				}
			}
			return;
		}
		
		if( index == null ) 
			AppLogger.firewall(""); 

		Hashtable/*<VirtualDataSourceIndex, Vector>*/ table = getAllColumnNames();
		Vector vec = (Vector)table.get( index );
		if( vec == null )
		{
			vec = new Vector();
		}
		// A creator is stored at most once per index. put is also needed for a vector that was
		// just created.
		if( !vec.contains( creator ) )
		{
			vec.add( creator );
		}
		table.put( index, vec );

		// Add the index information to the test suite as well 
		thisTestSuiteColumnNames.add( index );
	}

	/**
	 * This method will generate a VirtualDataSourceIndex based on the location of this test suite in
	 * a hierarchy representing the entire testPlan and a type of VirtualDataSourceIndex indicating 
	 * whether the location of the branch within the test tree is set up, test or tear down.
	 * 
	 * @param branch the branch whose index is generated.
	 * 
	 * @return A VirtualDataSourceIndex tree indicating the hierarchical position of this test suite
	 * within its test tree.
	 */
	public VirtualDataSourceIndex getIndex(Branch branch)
	{
		int type = getTestType( branch );
		return getIndex( branch, type );
	}
	
	VirtualDataSourceIndex getIndex( Branch branch, int type ) 
	{
		// The index starts from the branch's type and its position in this suite. The position of
		// each ancestor suite is then appended up to the top. Example: a branch at position 2 in a
		// suite that sits at position 3 of the top suite gives VirtualDataSourceIndex(type, 2)
		// followed by addIndex(3).
		int index = testSuite.getIndexOf( branch );
		VirtualDataSourceIndex ret = null;
		VirtualDataSourceIndexCreator creator
					= (VirtualDataSourceIndexCreator)BranchUtil.getBranch( branch, VirtualDataSourceIndexCreator.class );
		// A VirtualDataSourceIndexCreator found through BranchUtil builds the base index itself;
		// otherwise a plain index of type and position is used.
		if( creator != null )
		{
			ret = creator.createIndex( type, index, branch );
		}
		else
		{
			ret = new VirtualDataSourceIndex( type, index ); 
		}
		
		TestSuite child = testSuite;
		TestSuite parent = child.getParentTestSuite();
		while( parent != null )
		{
			index = parent.getIndexOf( child );
			ret.addIndex( index );
			
			child = parent;
			parent = child.getParentTestSuite();
		}
		return ret;
	}

	private int getTestType( Branch branch )
	{
		Branch childBranch = BranchUtil.getBranch( branch,  Test.class );
		if( childBranch instanceof Test )
		{
			return testSuite.getTestType( (Test)childBranch );
		}
		// -1 is returned when no enclosing Test is found for the branch.
		return -1;
	}

	public String getPrefix( Branch branch )
	{
		String prefix = ""; //$NON-NLS-1$
		
		Branch childBranch = BranchUtil.getBranch( branch,  Test.class );
		if( childBranch instanceof Test )
		{
			prefix = testSuite.getPrefix( (Test)childBranch );
		}
		return prefix;
	}
	
	/**
	 * Accessor for the global DataSourceMap, which resides in the top test suite.
	 * @return the root DataSourceMap.
	 */
	public TreeMap /*<String, DataSource>*/ getDataSourceMap()
	{
		TestSuite topTestSuite = testSuite.getTopTestSuite();
		// The map is created on first use and stored in the top suite, so every suite in the tree
		// shares one map.
		TreeMap map = (TreeMap)topTestSuite.get( "DataSourceMap" ); //$NON-NLS-1$
		if( map == null )
		{
			map = new TreeMap();
			topTestSuite.put( "DataSourceMap", map);
		}

		return map;
	}

	/**
	 * @return The map of virtual objects kept by the top test suite, or null if there is none.
	 */
	public TreeMap getVirtualObjectsMap()
	{
		// Unlike getDataSourceMap, nothing is created here, so the result may be null.
		return (TreeMap)testSuite.getTopTestSuite().get( "VirtualObjectsMap" );
	}

	/**
	 * Looks for the best possible data source to use starting from the 
	 * testSuite. The search is as follows:
	 * 
	 * 1. Any data sources defined in the specified name.
	 * 2. An attempt is made to use the closest data source
	 * 3. Any data sources from parent test suites
	 * 4. Any data sources from global test suites
	 * 5. The first data source specified in the project.
	 * 
	 * @param name The specified name to use. Can be null.
	 * @return The DataSource object. May be null if no data sources are 
	 * defined.
	 */
	public DataSource findBestDataSource(String name) {
		DataSource result = null;
		
		if(name != null)
		{
			// A name that does not resolve falls back to the closest data source rather than
			// returning null.
			result = resolveDataSource(name);
		}

		if(result == null)
		{
			result = getClosestDataSource();
		}
		
		return result;
	}
	
	/**
	 * Helper method. Returns the data ssource closest to this virtual
	 * data source owner. All the ancestor branches of this owner are
	 * searched until a match is found. Then all the global test suite
	 * levels are searched. If still none is found, then the first data
	 * source specified in the project is used.
	 * @return The closest DataSource, or null if none is found.
	 */
	private DataSource getClosestDataSource()
	{
		// Is there any directly defined?
		if(!testSuite.dataSources.isEmpty())
		{
			// The first data source defined directly in this suite wins over anything inherited.
			return testSuite.dataSources.firstElement();
		}
		
		TestSuite parent = testSuite.getParentTestSuite();
		
		// If there is no immediate parent, then we must look <em>above</em>.
		if(parent == null)
		{
			// Only the top suite of a tree looks at the global suite and then the project, so each
			// tree consults them once after walking its ancestors.
			parent = testSuite.getGlobalTestSuite();
			
			if(parent != null)
			{
				DataSource globalSource = parent.getVirtualDataSourceOwner().getClosestDataSource();
				if(globalSource != null)
				{
					return globalSource;
				}
			}
			
			WebProject project = WebProject.getWebProject(testSuite);
			
			if(project != null)
			{
				Vector projectSources = project.getDataSources();
				
				if(projectSources != null && !projectSources.isEmpty())
				{
					return (DataSource) projectSources.firstElement();
				}
			}
			
			return null;
		}
		
		return parent.getVirtualDataSourceOwner().getClosestDataSource();
	}
	
	/**
	 * Look for the specified data source name starting from this owner. 
	 * First, search in its ancestor branches. If not found, then look at
	 * the global test suites. Then look into the project. If still
	 * not found, then look for a writable data source of the specified
	 * name in the whole test suite tree.
	 * @param name The specified name of the DataSource to look for.
	 * @return The DataSource object or null if not found.
	 */
	public DataSource resolveDataSource(String name)
	{
		DataSource result = resolveDataSourceRecursive(name);
		
		if(result == null)
		{
			// The whole tree is searched for a writable source only after the ancestor, global and
			// project lookup has failed.
			result = resolveWritableDataSource(name, testSuite.getTopTestSuite());
		}
		
		return result;
	}
	
	/**
	 * Looks for dataSources of matching name starting at this
	 * test suite. Looks in the parent hierarchy, then
	 * the global test suites, then the project.
	 * @param name The name of the DataSource to look for.
	 * @return The DataSource or null if not found.
	 */
	private DataSource resolveDataSourceRecursive(String name)
	{
		DataSource result = testSuite.getDataSource(name);

		if(result == null)
		{
			TestSuite ps = testSuite.getParentTestSuite();

			if(ps == null)
			{
				ps = testSuite.getGlobalTestSuite();

				if(ps != null)
				{
					result = ps.resolveDataSource(name);
				}

				if(result == null)
				{
					WebProject project = WebProject.getWebProject( testSuite );

					if(project != null)
					{
						result = project.getDataSource(name);
					}
				}
			}
			else
			{
				result = ps.resolveDataSource(name);
			}
		}

		return result;
	}
	
	/**
	 * Looks for writable data sources of the specified name
	 * in the given test suite and all its descendant test suites.
	 * @param name The data source name.
	 * @param testSuite The current test suite.
	 * @return The first writable data source found that matches the
	 * name, or null if not found.
	 */
	private DataSource resolveWritableDataSource(String name,
			TestSuite testSuite)
	{
		DataSource result = testSuite.getDataSource(name);
		
		// A non-writable match at this level is ignored and the search continues in the child
		// suites. The search is depth first in test order, and the first writable match is
		// returned.
		if(result != null && result.isWritable())
		{
			return result;
		}
		
		result = null;
		
		Vector tests = testSuite.getTests();
		
		if(tests == null)
		{
			return null;
		}

		for( Iterator it=tests.iterator(); it.hasNext(); )
		{
			Test test = (Test) it.next();
			
			if(test instanceof TestSuite)
			{
				result = resolveWritableDataSource(name, (TestSuite) test);
				
				if(result != null)
				{
					return result;
				}
			}
			
		}

		return null;
	}
	
	/**
	 * Return a sorted list of the available data source names, including
	 * compound data sources.
	 * @param branch Not used.
	 *
	 * @return A sorted list of data source names as <code>String</code>s.
	 */
	public SortedSet getDataSourceNames( Branch branch )
	{
		return getResolvableDataSources(true);
	}
	
	/**
	 * Returns a list of the non-compound data sources that are defined at this level and
	 * accessible from below, by recursively ascending the hierarchy of
	 * testSuites.
	 * @return A <code>SortedSet</code> of data source names that can 
	 * be resolved. If no data sources are defined, then an empty 
	 * <code>SortedSet</code> is returned - never null.
	 */
	public SortedSet getPrimitiveDataSourceNames()
	{
		return getResolvableDataSources(false);
	}
	
	private SortedSet getResolvableDataSources(boolean includeAggregates)
	{
		SortedSet result = new TreeSet();
		
		addResolvableDataSources(result, includeAggregates);
	
		return result;
	}
	
	/**
	 * Recursively climb the chain of test suite parents +  the global test suite +
	 * the project, and add their accessible data source names.
	 * @param set A <code>SortedSet</code> containing the data source names 
	 * in <code>String</code> form. 
	 */
	private void addResolvableDataSources(SortedSet set, boolean includeCompounds)
	{
		for(Iterator it = testSuite.getDataSources(); it.hasNext();)
		{
			DataSource ds = (DataSource) it.next();
			
			// Writable sources are always left out here. Compound sources are left out only when
			// includeCompounds is false.
			if(!includeCompounds && ds.isCompound())
			{
				continue; // ignore aggregate data sources
			}

			if (ds.isWritable()) {
				// ignore writable data sources
				continue; 
			}
		
			set.add(ds.getName());
		}
		
		TestSuite ps = testSuite.getParentTestSuite();
		
		if(ps != null)
		{
			ps.getVirtualDataSourceOwner().addResolvableDataSources(set, includeCompounds);
		}
		
		// Every level adds the global suite's names again, and the set keeps each name once,
		// sorted.
		ps = testSuite.getGlobalTestSuite();
		
		if(ps != null)
		{
			ps.getVirtualDataSourceOwner().addResolvableDataSources(set, includeCompounds);
		}
		
		WebProject project = WebProject.getWebProject( testSuite );
		
		if(project != null)
		{
			Vector projectSources = project.getDataSources();
			
			if(projectSources != null)
			{
				for(Iterator it = projectSources.iterator(); 
					it.hasNext();)
				{
					DataSource ds = (DataSource) it.next();

					if(!includeCompounds && ds.isCompound())
					{
						continue; // ignore any aggregate data sources
					}
					
					if (ds.isWritable()) {
						// ignore writable data sources
						continue; 
					}					

					set.add(ds.getName());
				}			
				
				// This return only ends the project step; nothing follows it.
				return;
			}
		}
	}

	/**
	 * Return the names of the writable data sources of the global test suite tree, of the whole
	 * test suite tree this object belongs to, and of the project.
	 *
	 * @return A <code>SortedSet</code> of writable data sources names.
	 */
	public SortedSet<String> getWritableDataSourceNames() {

		SortedSet<String> set = new TreeSet<String>();

		// The order of the three sources does not matter because the sorted set removes
		// duplicates.
		addWritableDataSourceNamesFromGlobalTestSuites(testSuite.getTopTestSuite(), set);
		addWritableDataSourceNamesFromTestSuites(testSuite.getTopTestSuite(), set);
		addWritableDataSourceNamesFromProject(set);

		return set;
	}

	/**
	 * Adds the writable data source names of the global test suite tree, if there is one.
	 */
	private void addWritableDataSourceNamesFromGlobalTestSuites(TestSuite testSuite, SortedSet<String> set) {
		
		// This reassigns the parameter, not the field. The global suite's names are collected from
		// its own top suite downward.
		testSuite = testSuite.getGlobalTestSuite();
		
		if(testSuite!=null) {
			addWritableDataSourceNamesFromTestSuites(testSuite.getTopTestSuite(), set);
		}
	}

	/**
	 * Adds the names of the writable data sources that are defined at this level and below.
	 *
	 * @param testSuite The test suite to start from.
	 * @param set The <code>SortedSet</code> the names are added to.
	 */
	private void addWritableDataSourceNamesFromTestSuites(TestSuite testSuite, SortedSet<String> set) {

		for( Iterator<DataSource> it = testSuite.getDataSources(); it.hasNext(); ) {

			DataSource ds = it.next();

			if (ds.isWritable()) {
				set.add(ds.getName());
			}
		}

		// Same job done for all children
		Vector<Test> tests = testSuite.getTests();
		if(tests!=null) {
			for(Test aTest : tests) {
				if(aTest instanceof TestSuite) {
					addWritableDataSourceNamesFromTestSuites((TestSuite) aTest, set);
				}
			}
		}
	}

	private void addWritableDataSourceNamesFromProject(SortedSet set) {

		WebProject project = WebProject.getWebProject( testSuite );

		if(project != null) {

			Vector projectSources = project.getDataSources();

			if(projectSources != null) {

				for(Iterator it = projectSources.iterator();it.hasNext();) {

					DataSource ds = (DataSource) it.next();

					if (ds.isWritable()) {
						set.add(ds.getName());
					}
				}
			}
		}
	}

	public boolean isVirtualDataSourceCreatorVisible( VirtualDataSourceIndex index, VirtualDataSourceCreator creator ) {

		boolean			ret		 = false;

		Hashtable /*<VirtualDataSourceIndex, Vector>*/ columnNames = getAllColumnNames();

		Set /*<Map.Entry<VirtualDataSourceIndex, Vector<VirtualDataSourceCreator>>>*/ entries = columnNames.entrySet();
		if( entries != null ) {

			// The loop stops at the first index whose creators include the target.
			for( Iterator it = entries.iterator(); it.hasNext() && !ret; ) {

				Map.Entry /*<VirtualDataSourceIndex, Vector<VirtualDataSourceCreator>>*/ entry = (Map.Entry) it.next();
				VirtualDataSourceIndex vdsi = (VirtualDataSourceIndex)entry.getKey();

				if( index.comesAfter( vdsi ) ) {

					Vector /*<VirtualDataSourceCreator>*/ creators = (Vector) entry.getValue();
					ret = isVirtualDataSourceCreatorVisible(creators, creator);

				}
			}
		}

		return ret;
	}

	private boolean isVirtualDataSourceCreatorVisible(Vector creators, VirtualDataSourceCreator target) {

		for(Iterator it=creators.iterator(); it.hasNext(); ) {

			Object obj = it.next();

			if (obj instanceof VirtualDataSourceCreator) {

				// Creators are compared by identity, not by equals. The same holds for a
				// provider's creator.
				if(obj==target) {
					return true;
				}

				continue;
			}

			if (obj instanceof VirtualDataSourceCreatorProvider) {

				VirtualDataSourceCreator creator = ((VirtualDataSourceCreatorProvider)obj).getVirtualDataSourceCreator();

				if(creator==target) {
					return true;
				}
			}
		}

		return false;
	}

}
