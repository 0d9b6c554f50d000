package webtool.browser;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This object maintains the context in which a navigation occurs.
 * <p>
 * The context is responsible for keeping track of all the IE windows (and
 * therefore frames) that are open during the course of monitoring a session,
 * so that enough information is retained to repeat the layout.
 * <p>
 * We model a context as a tree with one or more top windows at the root, and
 * branches representing frames.
 */
public class BrowserContext {

  /**
   * Not referenced in this class; createWindow uses NL_IE_HIDDENNAME, which holds the same text.
   */
  private static final String HIDDEN_NAME_PREFIX = "_No__Name:";

  /**
   * fixSignature prepends this to a signature starting with '=', so a blank-named container still
   * gets a name part that a loose match can compare.
   */
  private static final String ZERO_INDEX_PREFIX = "(0)";

  /** Maximum number of windows. Set to 0 for unlimited */
  private static int DefaultMaxWindows = 1;

  private Vector<BrowserWindow> top;

  /**
   * Starts at the class default of 1, so createWindow normally keeps only the newest top window.
   */
  private int maxWindows = DefaultMaxWindows;

  /** Has the structure changed? */
  private boolean dirty = false;

  /** Auxiliary data attached to this context */
  private Map<String, Object> auxData = null;

  /**
   * A list of listeners that are notified before a window is destroyed.
   */
  private List<BrowserContextListener> listeners;

  /**
   * A counter used to append to the names of hidden windows.
   */
  private int count;

  /** Maps the names of hidden IE windows to their real titles. */
  private Map<String, String> nameChangeMap;

  /**
   * The IE hidden window name prefix that we've seen.
   */
  public static final String NL_IE_HIDDENNAME = "_No__Name:";

  public BrowserContext() {
    top = new Vector<BrowserWindow>();
  }

  /**
   * Check for equality with another context.
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof BrowserContext) {
      BrowserContext other = (BrowserContext) obj;
      // Vector.equals compares window by window, so order matters. The dirty flag, the window
      // limit, the listeners and the hidden-name counter are not part of equality.
      result = top.equals(other.top) &&
          Util.equals(auxData, other.auxData) && Util.equals(nameChangeMap, other.nameChangeMap);
    }
    return result;
  }

  /**
   * Make a list of all containers in the view (BrowserWindow and BrowserFrame objects).
   */
  void getContainers(List<BrowserContainer> v, BrowserContainer c)
  {
    // Pre-order walk: a container is added before its children. A window W with frames F1 (holding
    // F1a) and F2 gives W, F1, F1a, F2.
    v.add(c);
    if (c.size() > 0) {
      Enumeration<BrowserFrame> enumr = c.getChildren();
      while (enumr.hasMoreElements()) {
        c = enumr.nextElement();
        getContainers(v, c);
      }
    }
    return;
  }

  /**
   * Get a vector of all containers in the context.
   *
   * @return A vector of container objects in the context
   * @see BrowserWindow
   * @see BrowserFrame
   */
  public Vector<BrowserContainer> getContainerList()
  {
    Vector<BrowserContainer> v = new Vector<BrowserContainer>();
    for (BrowserWindow window : top) {
      getContainers(v, window);
    }
    return v;
  }

  /**
   * Get an enumeration of all containers in the context. 
   *
   * @return An enumeration of container objects in the context
   * @see BrowserWindow
   * @see BrowserFrame
   * @see BrowserContext#getContainerList
   */
  public Enumeration<BrowserContainer> getContainers()
  {
    return getContainerList().elements();
  }

  /**
   * Create a new window with the given name.
   */
  public BrowserWindow createWindow(String name) {
    dirty = true;
    String hiddenName = null;
    // The first window in an empty context never gets a hidden name. Later windows with a null or
    // empty name get NL_IE_HIDDENNAME plus a counter that never resets. With one window open, two
    // unnamed windows become "_No__Name:1" and "_No__Name:2".
    if (top.size() > 0) {
      if (name == null || name.length() == 0) {
        count += 1;
        hiddenName = NL_IE_HIDDENNAME + count;
      }
      else if (name.startsWith(NL_IE_HIDDENNAME)) {
        // treat this window as unnamed and keep the IE name as the hidden name
        count += 1;
        hiddenName = name;
        name = null;
      }
    }
    BrowserWindow window = new BrowserWindow(this, name, hiddenName);
    top.add(window);
    // With the default limit of 1, a second window evicts the oldest one at index 0. If any
    // listener refuses, nothing is evicted and the context grows past the limit. The evicted
    // window is only removed from top; its close() is not called.
    if (maxWindows > 0 && top.size() > maxWindows) {
      // too many windows
      BrowserWindow old = top.elementAt(0);
      boolean skip = false;
      if (!fireCloseWindow(old)) {
        skip = true;
      }
      if (!skip) {
        top.removeElementAt(0);
      }
    }
    return window;
  }
  
  /**
   * Fire the closeWindow notification to all the listeners.
   * @param window The window about to be closed
   * @return true if all listeners agree to close the window, otherwise false.
   */
  private boolean fireCloseWindow(BrowserWindow window)
  {
    boolean ret = true;
    if (listeners != null) {
      for (BrowserContextListener listener : listeners) {
        // &= rather than && so that every listener is notified, even after one has refused.
        ret &= listener.closeWindow(window);
      }
    }
    
    return ret;
  }

  /**
   * Close a window and remove it from the context.
   */
  public boolean close(BrowserWindow window) {
    // The window is closed and the context marked dirty even when the window is not in top; the
    // return value then is false.
    dirty = true;
    window.close();
    return top.removeElement(window);
  }

  /**
   * Get the current top level window.
   */
  public BrowserWindow getTop() {
    // Never returns null. An empty context gets a new unnamed window, which also sets the dirty
    // flag.
    if (top.size() == 0) {
      createWindow(null);
    }
    return top.elementAt(0);
  }

  /**
   * Try to get a specific window within the top set.
   */
  public BrowserWindow getTop(int index) {
    // Out-of-range indexes give null rather than an exception. getTop(String) relies on this to
    // turn -1 into null.
    if (index < 0 || index >= size()) {
      return null;
    }
    return top.get(index);
  }

  public BrowserWindow getTop(String name) {
    int index = getTopIndex(name);
    return getTop(index);
  }

  public int getTopIndex(String name) {
    int index = -1;
    Iterator<BrowserWindow> it = top.iterator();
    int i = 0;
    // The first window whose name matches wins; the loop stops as soon as index is set.
    while (it.hasNext() && index < 0) {
      BrowserWindow win = it.next();
      if (win.nameMatches(name)) {
        index = i;
      }
      i++;
    }
    return index;
  }

  /**
   * Search the context for a specific window, frameset or frame.
   * 
   * @param target The name of the target container we wish to find
   * @return The matching container
   * @see BrowserContainer#lookup The equivalent method in container implementations
   */
  public BrowserContainer lookup(String target, BrowserWindow skip) {
    // skip lets a window hand a failed search up to the context without being searched again.
    // BrowserWindow._lookup passes itself here, which ends the recursion.
    for (BrowserWindow window : top) {
      if (window == skip) {
        continue;
      }
      BrowserContainer c = window._lookup(target, window);
      if (c != null) {
        return c;
      }
    }
    return null;
  }

  /**
   * Decode a frame signature.
   * 
   * @param sigs An array of frame signatures describing an arbitrary frame.
   * @param window A window in the context to search for a matching frame.
   *
   * @return the container corresponding to the given signatures.
   */
  private BrowserContainer decodeSignature(String sigs[], BrowserWindow window) {
    // sigs alternate container signatures and child offsets, e.g. {windowSig, "1", frameSig} means
    // child 1 of the window. A name mismatch gives null, so the caller tries the next window. A
    // non-numeric offset returns the deepest container reached so far; a missing child returns
    // null.
    int i = 0;
    BrowserContainer c = window;

    while (i < sigs.length) {
      if (!sigs[i].equals(c.simpleSignature())) {
        return null;
      }
      if (++i >= sigs.length) {
        // we're at the end
        break;
      }
      try {
        int offset = Integer.parseInt(sigs[i++]);
        c = c.elementAt(offset);
      }
      catch (NumberFormatException e) {
        // invalid thing to find, just return the last one we found
        break;
      }
      if (c == null) {
        break;
      }
    }
    return c;
  }

  /**
   * Looser version of decodeSignature. We compare the signature up to the "=" sign (if any).
   *
   * @param sigs An array of frame signatures describing an arbitrary frame.
   * @param window A window in the context to search for a matching frame.
   *
   * @return the container corresponding to the given signatures.
   */
  private BrowserContainer decodeSignature2(String sigs[], BrowserWindow window) {
    // Only the text before the first '=' is compared, so "main(0)=2" matches "main(0)=3" even
    // though the frame count changed. A leading '=' is not stripped because x must be above 0;
    // fixSignature exists for that case.
    int i = 0;
    BrowserContainer c = window;

    while (i < sigs.length) {
      String s1 = sigs[i];
      String s2 = c.simpleSignature();
      int x;
      x = s1.indexOf('=');
      if (x > 0) {
        s1 = s1.substring(0, x);
      }
      x = s2.indexOf('=');
      if (x > 0) {
        s2 = s2.substring(0, x);
      }
      if (!s1.equals(s2)) {
        return null;
      }
      if (++i >= sigs.length) {
        // we're at the end
        break;
      }
      try {
        int offset = Integer.parseInt(sigs[i++]);
        c = c.elementAt(offset);
      }
      catch (NumberFormatException e) {
        // invalid thing to find, just return the last one we found
        break;
      }
      if (c == null) {
        break;
      }
    }
    return c;
  }

  /**
   * Decode a frame signature.
   * 
   * @param sig A String containing signatures of the indicated frame
   * @param useDefault True: return the default evaluation window if signature is invalid;
   *  False: return null if signature is invalid
   *
   * @return the container corresponding to the given signatures.
   */
  public BrowserContainer decodeSignature(String sig, boolean useDefault) {
    // A null signature always yields the top window, even when useDefault is false.
    if (sig == null) {
      // return the default evaluation window
      return getTop();
    }
    // Window names have '&' replaced by '-' in simpleSignature, so a name cannot split a signature
    // here.
    String sigs[] = StringUtil.strtok(sig, "&");

    // The exact pass covers every window before any loose match is tried.
    for (BrowserWindow window : top) {
      BrowserContainer c = decodeSignature(sigs, window);
      if (c != null) {
        return c;
      }
    }

    // compare loosely to match more frames
    for (BrowserWindow window : top) {
      BrowserContainer c = decodeSignature2(sigs, window);
      if (c != null) {
        return c;
      }
    }

    if (useDefault) {
      // return the default evaluation window
      return getTop();
    }
    else {
      return null;
    }
  }

  /**
   * Check whether a string is actually a signature (or just a name).
   * 
   * @param sig the string in question
   * @return true if the string is a signature
   */
  public static boolean isFrameSignature(String sig) {
    // A '&' at position 0 does not count. A plain name with no '&' is not a signature.
    if (sig != null && sig.indexOf('&') > 0) {
      return true;
    }
    return false;
  }

  /**
   * Try to get the name from a signature.
   * 
   * @param sig the string in question
   * @return The name of the signature, if present, otherwise null.
   */
  public static String getSignatureName(String sig) {
    if (sig == null) {
      return null;
    }
    // Takes the text between the last '&' and the following '='. "a(0)=1&0&b=0" gives "b";
    // "main(0)=2" gives "main(0)". An empty name, or no '=' after the last '&', gives null.
    int x = sig.lastIndexOf('&');
    if (x < 0) {
      x = 0;
    }
    int y = sig.indexOf('=', x);
    if (y < 0) {
      AppLogger.firewall("!");
      return null;
    }
    if (x == 0) {
      if (y == 0) {
        return null;
      }
      return sig.substring(0, y);
    }
    if (x + 1 == y) {
      return null;
    }
    return sig.substring(x + 1, y);
  }

  /**
   * Check whether a context has no frames.
   * 
   * @return true if the session has a single window and no frames
   */
  public boolean isSimple() {
    // An empty context also counts as simple.
    if (top.size() > 1) {
      return false;
    }
    if (top.size() == 1) {
      BrowserWindow window = top.elementAt(0);
      if (window.size() == 0) {
        return true;
      }
      return false;
    }
    return true;
  }

  /**
   * @return true if any window in the session has frames
   */
  public boolean hasFrames() {
    for (BrowserWindow window : top) {
      if (window.size() > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Attach auxiliary data to this context.
   */
  public void putData(String key, Object value) {
    if (auxData == null) {
      auxData = new HashMap<String, Object>();
    }
    // getData cannot tell a missing key from a key stored with a null value; both return null.
    auxData.put(key, value);
  }

  public Object getData(String key) {
    if (auxData == null) {
      return null;
    }
    return auxData.get(key);
  }

  /**
   * Set the maximum number of windows. When exceeded the old ones are closed.
   * When set to 0 any number of windows is allowed.
   */
  public void setMaxWindows(int n) {
    // Any value of 0 or below means unlimited, because createWindow only enforces values above 0.
    maxWindows = n;
  }

  /**
   * Get the number of active windows.
   */
  public int size() {
    return top.size();
  }

  public BrowserWindow elementAt(int index) {
    return top.elementAt(index);
  }

  public Enumeration<BrowserWindow> elements() {
    return top.elements();
  }

  public List<BrowserWindow> elementsList() {
    // Returns the live vector. Changes made through it skip the dirty flag and the listeners.
    return top;
  }
  
  /**
   * Add a new context listener. The context listener will be notified of
   * browser life cycle events.
   */
  public void addListener(BrowserContextListener listener) {
    if (listeners == null) {
      listeners = new Vector<BrowserContextListener>();
    }
    // The same listener can be added twice and will then be notified twice.
    listeners.add(listener);
  }

  /**
   * Check whether anything has changed in the context.
   * 
   * @return Whether any window was created or closed.
   */
  public boolean isDirty() {
    // Set by createWindow, close, setDirty, and getTop on an empty context; reset only by
    // clearDirty.
    return dirty;
  }

  public void setDirty() {
    dirty = true;
  }

  public void clearDirty() {
    dirty = false;
  }

  /**
   * Dump a representation of the tree to the console. This is intended for debugging.
   */
  public void dump() {
    dump(false);
  }

  public void dump(boolean verbose) {
    for (BrowserWindow window : top) {
      dump(window, verbose, 0);
    }
  }

  private void dump(BrowserContainer c, boolean verbose, int depth) {

    for (int i = 0; i < depth; i++) {
      System.out.print("  ");
    }
    System.out.println(c + " " + c.signature() + " " + c.address());
    if (verbose) {
      // Pairs keys with values by assuming keys() and elements() walk the unchanged table in the
      // same order.
      Hashtable<String, Object> data = c.auxData;
      Enumeration<String> keys = data.keys();
      Enumeration<Object> elements = data.elements();
      while (keys.hasMoreElements()) {
        Object key = keys.nextElement();
        Object elem = elements.nextElement();
        for (int i = 0; i < depth; i++) {
          System.out.print("  ");
        }
        System.out.println("  " + "[" + key + "=" + elem + "]");
      }
    }

    Enumeration<BrowserFrame> enumr = c.getChildren();
    while (enumr.hasMoreElements()) {
      BrowserFrame f = enumr.nextElement();
      dump(f, verbose, depth + 1);
    }
  }

  /**
   * Check if this window's name collides with another window in the current
   * context.
   * 
   * @param otherWindow
   *          The BrowserWindow to check against the current context.
   * @return True if a BrowserWindow having the same name is already present in
   *         the session. Otherwise false.
   */
  boolean isAmbiguous(BrowserWindow otherWindow) {
    for (BrowserWindow window : top) {
      if (window == otherWindow) {
        continue;
      }
      // Every other top window is checked; the window itself is skipped by identity.
      if (StringUtil.equals(otherWindow.getName(), window.getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Get the index (within the current context) of a BrowserWindow
   */
  public int indexOf(BrowserWindow win) {
    return top.indexOf(win);
  }

  /**
   * If the signature starts with '=' (a window/frame with a blank name), prepend "(0)" to make
   * sure this window or frame is unique.
   */
  public static String fixSignature(String sig) {
    // "=2" becomes "(0)=2". Null, empty, and other strings are returned unchanged.
    if (sig != null && sig.length() > 0 && sig.charAt(0) == '=') {
      sig = ZERO_INDEX_PREFIX + sig;
    }
    return sig;
  }

  /**
   * Add a new name change mapping, to handle IE hidden window names.
   *
   * @param oldName The original name of the window
   * @param newName The name to use instead
   */
  public void addNameChangeMapping(String oldName, String newName) {
    
    if (nameChangeMap == null) {
      nameChangeMap = new HashMap<String, String>();
    }
    // A later mapping for the same oldName replaces the earlier one.
    nameChangeMap.put(oldName, newName);
 
  }
  
  /**
   * Get a name change mapping, to handle IE hidden window names.
   *
   * @param oldName The original name of the window
   * @return  The name to use instead if it exists. Otherwise returns the old name.
   */
  public String getCurrentName(String oldName) {
    
    if (nameChangeMap != null) {
      String name = nameChangeMap.get(oldName);
      if (name != null) {
        return name;
      }
    }
    // Unmapped names, and every name when no mapping exists yet, come back unchanged.
    return oldName;
  }
  
  
  /**
   * Fire the stopApplets event to all the listeners.
   * @param container The container whose applets should be stopped
   */
  protected void fireStopApplets(BrowserContainer container)
  {
    if (listeners != null) {
      for (BrowserContextListener listener : listeners) {
        // Listeners cannot refuse this event; every listener is called.
        listener.stopApplets(container);
      }
    }
  }   
  
}
