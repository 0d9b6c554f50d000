/*
 * Contract for supplying, for a given parent batch context, a test structure and a test id as
 * AuxStrings.
 */
package webtool.tool;

import com.ellelia.tool.BatchContext;

import webtool.site.AuxStrings;

public interface TestStructureProvider
{
  public AuxStrings getTestStructure(BatchContext parentContext);
  public AuxStrings getTestId(BatchContext parentContext);
}
