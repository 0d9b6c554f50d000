package webtool.test;

import com.ellelia.tool.Tool;

/**
 * Maps a local tool name in a reference node to a global tool, or to null.
 */
public interface GlobalToolReferenceReplacementProvider {
  /**
   * Gets the global tool to replace the localName tool.
   * @param localName the local tool name in a tool reference node.
   * @return a tool to replace in a reference node. Returns null, if
   *         there is no replacement.
   */
  public Tool getReplacement(String localName);
}
