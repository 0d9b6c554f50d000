package webtool.errview;

import com.ellelia.util.Sorter;
import com.ellelia.util.StringUtil;

import webtool.app.WebtoolConstants;
import webtool.site.AuxString;
import webtool.site.AuxStrings;
import webtool.test.Test;

public class TestSorter implements Sorter<ErrorContext>
{
  private static final String STR_TEST = WebtoolConstants.get( "test2" );
  private static final String STR_TOOL = WebtoolConstants.get( "tool" );
  private static final String STR_SEVERITY = WebtoolConstants.get( "severity" );
  private static final String STR_FILE = WebtoolConstants.get( "file" );
  private static final String STR_LINE = WebtoolConstants.get( "line4" );
  
  /**
   * Static, so one data-source comparator is shared by every instance.
   */
  private static final DataSourceSorter dsSorter = new DataSourceSorter();
  private       boolean reversed;
  private       String  columnName;
  /**
   * The message column's title is passed in through setMode rather than fixed, so it is matched
   * against columnName at compare time.
   */
  private       String  errorTitle;
  
  public TestSorter()
  {
    resetMode();
  }
  
  public void setMode ( boolean reverse, String columnTitle, String errorString )
  {
    reversed = reverse;
    columnName = columnTitle;
    errorTitle = errorString;
  }
  
  public void resetMode ()
  {
    reversed = false;
    columnName = null;
    errorTitle = null;
  }
  
  /**
   * Nulls sort first: a missing and b present gives -1, the reverse gives 1, and both missing
   * gives 0; otherwise the test lists are rendered to strings by Test.getTestsString and compared.
   */
  private int compareTest( ErrorContext a, ErrorContext b ) 
  {
    int diff = 0;
    AuxStrings asA = (AuxStrings) a.getErrorData( "Test" );
    AuxStrings asB = (AuxStrings) b.getErrorData( "Test" );
    if ( asA == null )
    {
      if ( asB != null )
        return -1;
    }
    else
    {
      if ( asB == null )
        return 1; 
      String strA = Test.getTestsString( asA );
      String strB = Test.getTestsString( asB );
      diff = StringUtil.compareTo( strA, strB, false );
    }
    return diff;
  }

  /**
   * Same null-first rule as compareTest, applied to the tool data compared by their string forms.
   */
  private int compareTool( ErrorContext a, ErrorContext b ) 
  {
    int diff = 0;
    AuxString asA = (AuxString) a.getErrorData( "Tool" );
    AuxString asB = (AuxString) b.getErrorData( "Tool" );
    if ( asA == null )
    {
      if ( asB != null )
        return -1;
    }
    else
    {
      if ( asB == null )
        return 1; 
      String strA = asA.toString();
      String strB = asB.toString();
      diff = StringUtil.compareTo( strA, strB, false );
    }
    return diff;
  }

  private int compareDataSource( ErrorContext a, ErrorContext b ) 
  {
    return dsSorter.compare( a.getDataSourceName(), b.getDataSourceName() );
  }
  
  private int compareMessage( ErrorContext a, ErrorContext b ) 
  {
    int diff = 0;
    String sA = a.getMessage();
    String sB = b.getMessage();
    if ( sA == null )
    {
      if ( sB != null )
        return -1;
    }
    else
    {
      if ( sB == null )
        return 1; 
      // String.compareTo is a case-sensitive lexicographic comparison.
      diff = sA.compareTo( sB );
    }
    return diff;
  }
  
  private int compareFile( ErrorContext a, ErrorContext b ) 
  {
    int diff = 0;
    String sA = a.getPageDescription();
    String sB = b.getPageDescription();
    if ( sA == null )
    {
      if ( sB != null )
        return -1;
    }
    else
    {
      if ( sB == null )
        return 1; 
      diff = sA.compareTo( sB );
    }
    return diff;
  }

  private int compareLine( ErrorContext a, ErrorContext b ) 
  {
    int diff = 0;
    int lineA = a.getLine();
    int lineB = b.getLine();
    if ( lineA == 0 )
    {
      if ( lineB != 0 )
        return -1;
    }
    else if ( lineB == 0 )
      return 1;
    if ( lineA > lineB )
      return 1;
    if ( lineB > lineA )
      return -1;
    return diff;
  }

  @Override
  public int compare( ErrorContext a, ErrorContext b )
  {
    // mult flips every result when reversed; for example compareLine's -1 becomes 1.
    int mult = 1;
    if ( reversed )
      mult = -1;
    int diff = 0;
    if ( columnName == null )
    {
      diff = compareTest( a, b );
      if ( diff != 0 )
        return mult * diff;
      diff = compareTool( a, b );
      if ( diff != 0 )
        return mult * diff;
      diff = compareDataSource( a, b );
      if ( diff != 0 )
        return mult * diff;

      // The last tie-breaker defers to ErrorContext's own compareTo.
      diff = mult * a.compareTo( b );        
    } else if (StringUtil.equals( columnName, STR_TEST ) )
      diff = mult * compareTest( a, b );
    else if (StringUtil.equals( columnName, STR_TOOL ) )
      diff = mult * compareTool( a, b );
    else if (StringUtil.equals( columnName, ErrorViewTable.DATA_SOURCE ))
      diff = mult * compareDataSource( a, b );
    else if (StringUtil.equals( columnName, errorTitle ) )
      diff = mult * compareMessage( a, b );
    else if (StringUtil.equals( columnName, STR_FILE ) )
      diff = mult * compareFile( a, b );
    else if (StringUtil.equals( columnName, STR_LINE ) )
      diff = mult * compareLine( a, b );
    else if (StringUtil.equals( columnName, STR_SEVERITY ) )
    {
      // Arguments are swapped, so the order is the inverse of SeveritySorter's before the reverse
      // flag is applied.
      diff = mult * new SeveritySorter<ErrorContext>().compare( b, a );
    }
    // A column title matching none of the branches leaves diff at 0, so all contexts compare
    // equal.
    return diff;
  }
}
