/*
 * Holds, per test, which XPaths and URL parameters were chosen, plus whether each kind should be
 * chosen automatically. The automatic flags take precedence: while a test's flag is true or unset,
 * the getters return null even if a selection was stored.
 */
package webtool.test;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class SelectedRequestParameters {

  private Map<Test, Collection<String>> _xpaths;
  private Map<Test, Collection<String>> _urlParams;

  private Map<Test, Boolean> _autoXML;
  private Map<Test, Boolean> _autoURL;

  /**
   * All four maps are TreeMaps without a comparator, so tests are matched by their natural
   * ordering, not by equals.
   */
  public SelectedRequestParameters() {
    _xpaths = new TreeMap<Test, Collection<String>>();
    _urlParams = new TreeMap<Test, Collection<String>>();
    _autoXML = new TreeMap<Test, Boolean>();
    _autoURL = new TreeMap<Test, Boolean>();
  }
  
  public void putXPaths(final Test test, final Collection<String> selectedXpaths) {
    _xpaths.put(test, selectedXpaths);
  }

  public void putUrlParameters(final Test test, final Collection<String> selectedUrlParameters) {
    _urlParams.put(test, selectedUrlParameters);
  }

  public Collection<String> getXPaths(final Test test) {
    if (isAutomaticXPathParams(test)) {
      return null;
    }
    return _xpaths.get(test);
  }

  public Collection<String> getUrlParameters(final Test test) {
    if (isAutomaticUrlParams(test)) {
      return null;
    }
    return _urlParams.get(test);
  }

  public boolean isAutomaticXPathParams(Test test) {
    final Boolean ret = _autoXML.get(test);
    // A missing entry counts as automatic; for example, a test never passed to
    // putAutomaticXPathParams yields true here.
    return ret == null ? true : ret;
  }

  public void putAutomaticXPathParams(Test test, boolean auto) {
    _autoXML.put(test, auto);
  }

  public boolean isAutomaticUrlParams(Test test) {
    final Boolean ret = _autoURL.get(test);
    return ret == null ? true : ret;
  }

  public void putAutomaticUrlParams(Test test, boolean auto) {
    _autoURL.put(test, auto);
  }
}
