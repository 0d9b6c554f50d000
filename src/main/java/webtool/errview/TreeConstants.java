/*
 * Integer codes identifying each table and tree view layout, plus a no-view code.
 */
package webtool.errview;

public interface TreeConstants
{
  int TABLE_LOCATION = 0;
  int TABLE_ERROR = 1;
  int TREE_LOCATION = 2;
  int TREE_ERROR = 3;
  int NO_VIEW = 4;
  int TREE_PATH = 5;
  int TREE_TEST = 6;
  int TABLE_TEST = 7;
  int TABLE_SEVERITY = 8;
  int TREE_SEVERITY = 9;
}
