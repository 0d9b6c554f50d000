package webtool.browser;

import java.awt.Dimension;

public class BrowserWindow extends BrowserContainer {

  private static final String WINDOW_PREFIX = "Window: ";

  /**
   * Create a new window within the context.
   * 
   * @param context The context in which this window exists.
   * @param name The name of this window.
   * @param hiddenName The original IE name of this window if it was a hidden IE name
   */
  public BrowserWindow(BrowserContext context, String name, String hiddenName) {
    super(context, name, hiddenName);
  }

  /**
   * Check for equality with another window.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof BrowserWindow && super.equals(obj)) {
      return true;
    }
    return false;
  }

  /**
   * Gets the parent window used to compose the URL signature
   * 
   * @return Itself
   */
  @Override
  public BrowserWindow getParentWindow() {
    return this;
  }

  @Override
  public String toString() {
    return WINDOW_PREFIX + super.toString();
  }

  /**
   * Search this window for a frame with the given name.
   * 
   * @param target
   *          The name of the frame we're looking for.
   * @return The BrowserContainer with the matching name, or null if not found.
   */
  @Override
  BrowserContainer _lookup(String target, BrowserContainer skip) {
    BrowserContainer c = super._lookup(target, skip);
    if (c != null) {
      return c;
    }
    if (skip != this) {
      // Escalates to the whole context, passing itself so the context skips this window and does
      // not call back into it.
      return context.lookup(target, this);
    }
    return null;
  }

  /**
   * @return Itself, since a BrowserWindow is at the top of the tree
   */
  @Override
  public BrowserContainer getParent() {
    // Returns itself rather than null, so code walking up the tree must stop on identity.
    return this;
  }

  /**
   * Returns a signature for this window. For BrowserWindow, the signature looks like this:
   *       foo(2)=2
   * where "foo" is the name, "2" is the index of the window within the context. The "=2"
   * means this window has two frames.
   *
   * @return a string containing the signature of this window
   */
  @Override
  String simpleSignature() {
    // '&' becomes '-' so a name cannot break the "&" separators. A window named "a&b" at index 1
    // with 2 frames gives "a-b(1)=2". An unnamed window at index 0 with no frames gives "(0)=0".
    // The index changes when earlier windows are removed.
    String n;
    if (name == null) {
      n = "";
    }
    else {
      n = name.replace('&', '-');
    }
    n = n + "(" + context.indexOf(this) + ")";
    return n + "=" + size();
  }

  /**
   *
   * @see BrowserContainer#getSize
   */
  @Override
  public Dimension getSize(int width, int height) {
    return new Dimension(width, height);
  }
}
