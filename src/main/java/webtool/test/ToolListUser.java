package webtool.test;

/**
 * Determine what types of tools the user will allow in a tool list.
 *
 */
interface ToolListUser {

  /**
   * Returns whether tools of the given class may be placed in the list.
   */
  boolean allowsTool(Class toolClass);

}
