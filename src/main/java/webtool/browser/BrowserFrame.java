package webtool.browser;

import java.awt.Dimension;

public class BrowserFrame extends BrowserContainer {

  private static final String FRAME_PREFIX = "Frame: ";

  BrowserContainer parent;

  /*
   * The frameset corresponding to this frame. Null if this is an iframe.
   */
  FrameSet thisFrame = null;

  /**
   * The offset in the corresponding frameset
   */
  int offset;

  /**
   * Create a new frame within the context.
   * 
   * @param context
   *          The context in which this frame exists.
   * @param parent
   *          The parent container of this frame.
   * @param name
   *          The name of this frame.
   * @param fs
   *          The frame set corresponding to this frame.
   */
  public BrowserFrame(BrowserContext context, BrowserContainer parent, String name, FrameSet fs) {
    // The frame registers itself with its parent, so signature() and indexOf() can find it in
    // parent.children.
    super(context, name);
    this.parent = parent;
    parent.addChild(this);
    thisFrame = fs;
    // An iframe has no frameset cell, so it gets -1. Otherwise the frame takes the frameset's next
    // position and advances it. Frames built in document order therefore get cells 0, 1, 2.
    if (thisFrame == null) {
      offset = -1;
    }
    else {
      offset = thisFrame.pos;
      thisFrame.push();
    }
  }

  /**
   * Check for equality with another frame.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof BrowserFrame && super.equals(obj)) {
      return true;
    }
    return false;
  }

  /**
   * Search recursively up the tree for the top window this frame is in
   * 
   * @return The BrowserWindow that is the parent of this Frame
   */
  @Override
  public BrowserWindow getParentWindow() {
    return parent.getParentWindow();
  }

  @Override
  public String toString() {
    return FRAME_PREFIX + super.toString();
  }

  /**
   * Look for the given name in the current context and those contained by this frame.
   * 
   * @param target
   *          The name we're looking for.
   * @return The BrowserContainer that contains the target as a child.
   */
  @Override
  BrowserContainer _lookup(String target, BrowserContainer skip) {
    BrowserContainer c = super._lookup(target, skip);
    if (c != null) {
      return c;
    }
    // After its own subtree, the search moves to the parent, passing this so the parent does not
    // descend into this frame again.
    if (skip != this) {
      return parent._lookup(target, this);
    }
    return null;
  }

  @Override
  public BrowserContainer getParent() {
    return parent;
  }

  @Override
  public String signature() {
    // Uses the current child index, not the offset field, giving e.g. "windowSig&1&frameSig". The
    // index shifts if earlier siblings are removed.
    int offset = parent.children.indexOf(this);
    return parent.signature() + "&" + offset + "&" + simpleSignature();
  }

  /**
   * Get the index of this frame within a frameset.
   * 
   * @return The offset of the frame starting with zero.
   */
  public int indexOf() {
    return parent.children.indexOf(this);
  }

  /**
   * Attempt to calculate the size of this frame (on screen). If implied, the outer size is used
   * as input.
   * 
   * @see BrowserContainer#getSize
   */
  @Override
  public Dimension getSize(int width, int height) {
    // An iframe takes the full outer size.
    if (thisFrame == null) {
      return new Dimension(width, height);
    }
    return thisFrame.getSize(width, height, offset);
  }
}
