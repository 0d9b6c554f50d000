/*
 * Exposes a named environment's variables as a set of names, a lookup of one value by name, and an
 * iterator over name-value pairs.
 */
package webtool.environment;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public interface EnvironmentVariableProvider {
  public String getEnvironmentName();

  public Set<String> getVariableNames();

  public String getVariableValue(String name);

  // iterator over key-value pairs
  public Iterator<Map.Entry<String, String>> getVariables();
}
