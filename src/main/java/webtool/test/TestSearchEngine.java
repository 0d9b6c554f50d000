/*
 * Drives find, replace and replace-all over a test suite. It works either on the search fields of
 * suite items whose Replaceable type fits a given one, or on the suite's data sources when that
 * Replaceable is a data source. The constructor gathers the candidates once. search resumes from
 * cursor findIndex or dsFindIndex, reports each hit to a SearchResultFormatter and notifies
 * observers with SEARCH, or with END after rewinding the cursors. replace edits the last hit and
 * then searches again, so calls go search, then replace. replaceAll edits every match and fills
 * the counters read by occurrences() and locations(); the static replaceAll covers router-named
 * fields across a whole suite.
 */
package webtool.test;

import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceControl;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourceIndex;
import com.ellelia.data.Spreadsheet;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Replaceable;
import com.ellelia.util.SearchField;
import com.ellelia.util.SearchResultFormatter;
import com.ellelia.util.SearchSpot;
import com.ellelia.util.StringUtil;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.WebtoolConsole;

/**
 * <p>Class used for searching (or replacing contents of) the suite.
 */

public class TestSearchEngine 
	extends Observable
{

  private static final String ROUTER = WebtoolConstants.get( "router" );
  private static final String WSDL = WebtoolConstants.get( "wsdl.uri2" );
  private static final String STR_REPLACING_TEST_WITH = WebtoolConstants.get( "replacing.a.test.with" );
  
  private static final String NL_ALL_FIELDS = "ALL FIELDS";
  private static final String NL_BACKSLASH = "\\";
  private static final String NL_BACKSLASH_BACKSLASH = "\\\\";
  private static final String NL_END = "End";
  private static final String NL_REPLACE_ALL = "Replace All";
  private static final String NL_SEARCH = "Search";
	
	private Replaceable rep;
	private TestSuite suite;
	/**
	 * Candidate spots, fixed at construction; findIndex indexes into this list.
	 */
	private Vector /* SearchSpot */ spots;
  /**
   * Filled only when rep is a data source; the data-source search and replace paths read it.
   */
  private Vector /* DataSources */ dataSources = null;
  /**
   * Position of the last data-source hit; findNext gets it back to continue after it, and replace
   * edits at it.
   */
  private DataSourceIndex dsIndex = null;
	
	private String fieldName = NL_ALL_FIELDS;
	/**
	 * After a hit this is one past the spot that matched, which replace relies on.
	 */
	private int findIndex = 0;
  private int dsFindIndex = 0;
	private boolean foundAtleastOne = false;
  /**
   * Results of the last replace-all: fields or cells replaced, and spots or data sources with at
   * least one replacement.
   */
  private transient int occurrences = 0;
  private transient int numLocations = 0;
	private SearchResultFormatter formatter;

  public static final String END = NL_END;
	public static final String REPLACE_ALL = NL_REPLACE_ALL;
	public static final String SEARCH = NL_SEARCH;
	public static final String ALL_FIELDS = NL_ALL_FIELDS;
	
	/**
	 * Used only by the static replaceAll; rep, suite, spots and formatter stay null, so no result
	 * details are recorded.
	 */
	private TestSearchEngine() {
		//EMPTY
	}
	
	public TestSearchEngine(TestSuite suite,Replaceable rep) {
		this.suite = suite;
		this.rep = rep;
		// getSearchSpots reads suite and rep, so both must be assigned first.
		spots = getSearchSpots();		
    if( rep.isDataSource() )
      dataSources = suite.getAllDataSources();
		formatter = new SearchResultFormatter(rep.getReplaceableName());
	}
	
	/**
	 * @return Vector		all available search fields
	 */
	public Vector getAllSearchFields() {
		// Distinct field names in first-seen order; null names are skipped.
		Vector allFields = new Vector();//Vector<String>
		Iterator iter = spots.iterator();
		while (iter.hasNext()) {
			SearchSpot spot = (SearchSpot)iter.next();
			Replaceable rep = spot.getReplaceable(); 
			Vector fields = rep.getSearchFields();
			Iterator it = fields.iterator();
			while (it.hasNext()) {
				SearchField f = (SearchField)it.next();
				if (f.getName() != null && !allFields.contains(f.getName())) {
					allFields.add(f.getName());
				}
			}
		}		
		return allFields;
	} 
	
	/** Get all the fields' values of particular replaceable object
	 * 
	 * @return Vector
	 */
	public Vector getSearchHints() {
		Vector sStrings = new Vector();
		Iterator iter = spots.iterator();
		
		while (iter.hasNext()) {
			SearchSpot spot = (SearchSpot)iter.next();
			Replaceable newRep = spot.getReplaceable(); 

			Vector fields = newRep.getSearchFields();
			Iterator it = fields.iterator();
			while (it.hasNext()) {
				SearchField field = (SearchField)it.next();	
				String name = field.getName();
				String value = field.getValue();
				if (value != null && !sStrings.contains(value)) {
					sStrings.add(value);
				}
				if (StringUtil.equals(name, ROUTER) || StringUtil.equals(name, WSDL)) {
					String host = getHost(value);
					if (host != null && !sStrings.contains(host)) {
						sStrings.add(host);
					}
				}
			}
			
		}
		return sStrings;
	}	
	
	private Vector getSearchSpots() {
		return getSearchSpots(suite, rep);
	}
	
	private Vector getSearchSpots(TestSuite suite, Replaceable rep){
		Vector spots = new Vector();
		Vector allSpots = suite.getSearchSpots(false);
		for (int i = 0; i < allSpots.size(); i++) {
			SearchSpot spot = (SearchSpot)allSpots.elementAt(i);
			Replaceable newRep = spot.getReplaceable(); 
			
			Class newClass = newRep.getClass();
			// Keeps a spot when its Replaceable class is rep's class or a supertype of it; a null
			// rep keeps every spot.
			if ((rep == null) || 
				(newClass.isAssignableFrom(rep.getClass()))) {
				spots.add(spot);
			}
		}
		return spots;
	}
	
	/**
	 * Null in gives null out; a malformed URL also gives null.
	 */
	private String getHost(String urlStr){
		if (urlStr == null) {
			return urlStr;
		}
		try {
			URL url = new URL( urlStr );
			return url.getHost();
		} catch( MalformedURLException e) {
			return null;
		}
			
	}
	
	
	/**
	 * @param key		find string
	 * @param wholeMatch	if true, the trimmed field string must equal the trimmed key
	 */
	public void search(String key, boolean wholeMatch) {
    boolean found = false;
		// setChanged is overridden to reset the formatter too, so each search step starts with
		// empty results.
		setChanged();
    
    if( rep.isDataSource() ) {
      found = searchDataSources( key, wholeMatch );
    } else {
      found = searchSpots( key, wholeMatch );
    }
    
		if (found) {
			notifyObservers(SEARCH);
		} else {
			// When nothing more is found both cursors rewind, so the next search starts again from
			// the first candidate.
			notifyObservers(END);
			findIndex = 0;
      dsFindIndex = 0;
			foundAtleastOne=false;
		}
	}
  
  private boolean searchSpots( final String key, final boolean wholeMatch ) {
    boolean found = false;
    // findIndex moves past every spot it examines, including one that matches; every matching
    // field of that spot is reported, not just the first.
    while (!found && (findIndex < spots.size())) {
      SearchSpot spot = (SearchSpot)spots.elementAt(findIndex++);
      String location = spot.getLocation().toString();
      Replaceable rep = spot.getReplaceable(); 
      Vector searchFields = rep.getSearchFields();
      
      Iterator it = searchFields.iterator();
      while (it.hasNext()) {
        SearchField field = (SearchField)it.next();
        if (("ALL FIELDS".equals(fieldName) || StringUtil.equals(fieldName,field.getName())) 
                    && match(field.getValue(), key, wholeMatch)) {
          if (formatter != null) {
            formatter.foundMatch(location,field,key);
          }
          foundAtleastOne=true;
          found = true;
        }
      }
    }
    return found;
  }
	
  private boolean searchDataSources( final String key, final boolean wholeMatch ) {
    boolean found = false;
    // Stays on one data source while findNext returns a position; a null result leaves dsIndex
    // null and moves on, so the next source is searched from its start.
    while (!found && (dsFindIndex < dataSources.size())) {
      DataSource ds = (DataSource)dataSources.elementAt( dsFindIndex );
      dsIndex = ds.findNext( key, dsIndex, wholeMatch );
      if( dsIndex != null ) {
        String cn = "";
        String value = key;
        // If the cell lookup fails, the hit is still reported with an empty column name and the
        // key as its value.
        try {
          int col = dsIndex.getColumn();
          int row = dsIndex.getRow();
          cn = ((String)ds.getColumnNames().elementAt( col )).toString();
          value = ds.getValue( row, col );
        } catch( DataSourceException e ) {
          AppLogger.logException( e );
        }
        // The parent branch is cast to Test, and its structure string becomes the reported
        // location.
        String loc = ((Test)ds.getParentBranch()).getTestStructure();
        if( formatter != null )  
          formatter.foundMatch(loc, createField( ds, cn, value ), key);
        found = true;
        foundAtleastOne = true;
      } else {
        ++dsFindIndex;
      }
    }
    return found;
  }
	
	/**
	 * replace string from the last successful find
	 * @param from
	 * @param to
	 */
	public void replace(String from, String to, boolean wholeMatch) {
		if( !rep.isDataSource() ) {
		  // findIndex below 1 means no hit in the current pass, so this logs and changes nothing.
		  if (findIndex < 1) {
			  AppLogger.firewall(STR_REPLACING_TEST_WITH+" "+findIndex);
			  return;
		  }

		  // searchSpots has already stepped past the matched spot, hence the minus one.
		  int lastFound = findIndex - 1;
      SearchSpot spot = (SearchSpot)spots.elementAt( lastFound );
      Replaceable rep = spot.getReplaceable(); 
      Vector searchFields = rep.getSearchFields();
      Iterator it = searchFields.iterator();
      while (it.hasNext()) {
        SearchField field = (SearchField)it.next();
        if (("ALL FIELDS".equals(fieldName) || StringUtil.equals(fieldName,field.getName()))
                    && match(field.getValue(), from, wholeMatch)) {
          field.setValue(replaceText(field.getValue(),from,to));
        }
      }
      // Searches again for the old text, moving on to the next match.
      search( from, wholeMatch );
      } else {
        // Edits the cell at dsIndex in the data source under the cursor; if the console currently
        // shows a DataSourceControl, its spreadsheet gets the same edit.
        DataSource ds = ( DataSource )dataSources.elementAt( dsFindIndex );
        ds.replace( from, to, dsIndex );
      // this is a little bit of a hack:  if the corresponding data source control is open, 
      // replace the value in that control
      WebtoolApp app = WebtoolApp.getWebtoolApp();
      WebtoolConsole console = app.getWebtoolConsole();
      Component component = console.getCurrentConfiguration();
      if( component instanceof DataSourceControl ) {
        Spreadsheet spreadsheet = ((DataSourceControl)component).getSpreadsheet();
        spreadsheet.replace( from, to, dsIndex );
      }

      search( from, wholeMatch );
    }
	}
	
	
	/**
	 * Do replace all in the suite
	 * 
	 * @param from				replaced field
	 * @param to				value to replace
	 * @param wholeMatch
	 * 
	 */
	public void replaceAll(String from, String to, boolean wholeMatch) {
		// The formatter is reset once here, so it collects every replacement made by this call.
		setChanged();
        if( !rep.isDataSource() )
          replaceAll(spots, from, to, wholeMatch, fieldName);
        else {
          replaceAll( dataSources, from, to, wholeMatch );
        }
		notifyObservers( NL_REPLACE_ALL );
	}
  
  /**
   * Counts come from DataSource.replaceAll; a source adds one location if it replaced anything.
   */
  private void replaceAll( final Vector dataSources,
                           final String from,
                           final String to,
                           final boolean wholeMatch
                         ) {
    occurrences = 0;
    numLocations = 0;
    foundAtleastOne = false;
    
    Iterator it = dataSources.iterator();
    while( it.hasNext() ) {
      DataSource ds = ( DataSource )it.next();
      int replaced = ds.replaceAll( from, to, wholeMatch );
      if( replaced > 0 ) {
        ++numLocations;
        foundAtleastOne = true;
        String loc = ((Test)ds.getParentBranch()).getTestStructure();
        if( formatter != null )
          formatter.replaced(loc, createField( ds, "", from ), from);
      }
      occurrences += replaced;
    }
    
    // this is a little bit of a hack:  if the corresponding data source control is open, 
    // replace all values in that control
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    WebtoolConsole console = app.getWebtoolConsole();
    Component component = console.getCurrentConfiguration();
    if( component instanceof DataSourceControl ) {
      Spreadsheet spreadsheet = ((DataSourceControl)component).getSpreadsheet();
      // dsIndex is whatever the last search left, possibly null.
      spreadsheet.replaceAll( from, to, dsIndex, wholeMatch );
    }

  }
  
  /**
   * Wraps a data-source hit as a SearchField so the formatter can show it; setValue ignores
   * writes.
   */
  private SearchField createField( DataSource ds,
                                   String column,
                                   String value
                                 ) {
    SearchField field = new SearchField( ds.getName() )
    {
      public String getValue()
      {
        return value;
      }
      
      public String getValueName()
      {
        return column;
      }
      
      public void setValue( String v ) {
        // EMPTY
      }
      
    };
    
    return field;
  }
	
	/**
	 * Do replace all in the suite
	 * 
	 * @param suite			suite where do replaceAll
	 * @param from				replaced field
	 * @param to				value to replace
	 * @param wholeMatch
	 * 
	 */
	public static void replaceAll(TestSuite suite, String from, String to, boolean wholeMatch) {
		TestSearchEngine engine = new TestSearchEngine();
		engine.replaceAllFields(suite, from, to, wholeMatch);
	}
	
	/**
	 * No type filter is applied, but only fields whose name equals the router constant are
	 * changed.
	 */
	private void replaceAllFields(TestSuite suite,String from, String to, boolean wholeMatch) {
		Vector spots = getSearchSpots(suite, null);
		replaceAll(spots, from, to, wholeMatch, ROUTER);	
	}
		
	private void replaceAll(Vector spots, String from, String to, boolean wholeMatch, String fieldName) {
		foundAtleastOne = false;
		occurrences = 0;
		numLocations = 0;
		String name = null;
	    for (int i = 0; i < spots.size(); i++) {
	    	int increment = 0;
	    	SearchSpot spot = (SearchSpot)spots.elementAt(i);

	    	Replaceable rep = spot.getReplaceable(); 
	    	String location = spot.getLocation().toString();
	    	Vector searchFields = rep.getSearchFields();
	      
	    	Iterator it = searchFields.iterator();
	    	while (it.hasNext()) {
	    		SearchField field = (SearchField)it.next();
	    		if (("ALL FIELDS".equals(fieldName) || 
						StringUtil.equals(fieldName, field.getName())) && 
					match(field.getValue(), from, wholeMatch)) {
	    			field.setValue(replaceText(field.getValue(), from, to));
	    			if (formatter != null) {
	    				formatter.replaced(location,field,from);
	    			}
	    			occurrences++;
	    			increment = 1;
	    		}
	    	}//while
	    	if (name == null) {
	    		name =  rep.getReplaceableName();
	    	}
	    
	    	// A spot adds at most one location however many of its fields change; e.g. two
	    	// matching fields give occurrences +2 and numLocations +1.
	    	numLocations += increment;
	    }
	    if (occurrences > 0) {
	    	foundAtleastOne = true;
	    }
	}
	
	/**
	 * "*" matches anything. A null field matches only a null or blank key, and a null key only a
	 * blank field. Whole match compares trimmed strings; otherwise it is a case-sensitive
	 * substring test, e.g. "localhost:8080" contains "host".
	 */
	private boolean match(String fieldStr, String str, boolean wholeMatch) {
		if (str != null && "*".equals(str)){
			return true;
		}
		if (fieldStr == null) {
			return (str == null || str.trim().length() == 0);
		}
		if (str == null) {
			return (fieldStr.trim().length() == 0);
		}
		if (wholeMatch) {
			return fieldStr.trim().equals(str.trim());
		} else {
		  if (fieldStr.indexOf(str) !=-1) {
		  	return true;
		  }
		}
		return false;
	}


	/**
	 * A null field becomes the replacement (or empty), a null replacement leaves the field alone,
	 * and "*" swaps in the whole new value.
	 */
	private String replaceText(String fieldStr, String from, String to){
		if (fieldStr == null) {
			return to!=null? to:"";
		}
		if (to == null) {
			return fieldStr;
		}
		
		if ("*".equals(from)) {
			return to;
		}
		// escape backslashes in the replacement text
	  to = StringUtil.replace( to, NL_BACKSLASH, NL_BACKSLASH_BACKSLASH );

		// The replacement text here already has its backslashes doubled, e.g. "a\b" becomes
		// "a\\b"; a null result becomes an empty string.
		String ret = StringUtil.replace(fieldStr, from, to);
		return ret == null? "": ret;
	}
	
	public boolean foundAtLeastOne() {
		return foundAtleastOne;
	}
  
  public int occurrences() {
    return occurrences;
  }
  
  public int locations() {
    return numLocations;
  }
	
	
	public String getReplaceableName(){
		return rep.getReplaceableName();
	}
	
	public Vector getReplaceHistory(){
		Vector hist = rep.getReplaceHistory();
		
		return hist == null? new Vector() : hist;
	}
	
	public void setFieldName(String fieldName){
		this.fieldName = fieldName;
	}
	
	public boolean dataSource() {
	  return rep.isDataSource();
	}
	
	/**
	 * Clears earlier results in the formatter along with setting the changed flag.
	 */
	protected synchronized void setChanged() {
		super.setChanged();
		if (formatter != null) {
			formatter.reset();
		}
	}
	
	/**
	 * Empty when there is no formatter, as with the static engine.
	 */
	public String getResults() {
		String details = "";
	    if (formatter != null) {
	    	details = formatter.getDetails();
	    }
		return details;		
	}	
}
