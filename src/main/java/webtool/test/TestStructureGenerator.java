package webtool.test;

import com.ellelia.api.Context;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;

import webtool.site.AuxStrings;
import webtool.tool.TestStructureProvider;

/**
 * Generates a test structure string associated
 * with a ToolTest.
 * 
 */
public class TestStructureGenerator implements TestStructureProvider {
  //
  // Construction
  //

  /**
   * Creates a new TestStructureGenerator.
   */
  public TestStructureGenerator() {
  }

  //
  // TestStructureProvider interface
  //

  /**
   * Returns the test structure string of the ToolTest located
   * within the context stack of the specified BatchContext.
   *
   * @param bc The BatchContext to search.
   * @return The test structure string, or an empty AuxStrings if one can't be found.
   * @see webtool.tool.TestStructureProvider#getTestStructure(com.ellelia.tool.BatchContext)
   */
  @Override
  public AuxStrings getTestStructure(BatchContext bc) {
    // Returns an empty AuxStrings, never null, when no ToolTest is reachable.
    AuxStrings ret = new AuxStrings();
    Branch b = getBranch(bc);
    if (b instanceof ToolTest) {
      ret.add(((Test)b).getTestStructure());
    }
    return ret;
  }

  @Override
  public AuxStrings getTestId(BatchContext bc) {
      AuxStrings ret = new AuxStrings();
      Branch b = getBranch(bc);
      if (b instanceof ToolTest) {
        // The identifier is sent as decimal text, e.g. 42 becomes "42".
        ret.add(new Integer(((Test) b).getTestIdentifier()).toString());
      }
      return ret;
    }
  
  //
  // Support
  //

  private Branch getBranch(BatchContext bc) {
    Branch b = null;
    // Walk up the batch contexts until a ToolTest is found
    while (bc != null && !(b instanceof ToolTest)) {
      Context context = bc.getPreviousContext();
      Tool tool = bc.getTool();
      if (context instanceof ToolTest) {
        b = (ToolTest)context;
      }
      else {
        b = BranchUtil.getBranch(tool, ToolTest.class);
      }
      bc = bc.getParent();
    }
    return b;
  }
}
