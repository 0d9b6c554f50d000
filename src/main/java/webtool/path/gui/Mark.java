package webtool.path.gui;

/**
 * A check mark of one kind set on paths of a selectable path tree, kept per path with the count
 * of marked paths below it.
 */
public class Mark {
  private static final String NL_USED_SUFFIX = "_checked";
  private static final String NL_CHILDREN_SUFFIX = "_partial";

  private final String name;
  private boolean used;
  private int numberOfChildren;

  /**
   * The name is the data key the marks of this kind are stored under.
   */
  public Mark(String name) {
    this.name = name;
  }

  /** A new, unset mark of the same kind. */
  public Mark newMark() {
    return new Mark(name);
  }

  public String getName() {
    return name;
  }

  public boolean isUsed() {
    return used;
  }

  public void setUsed(boolean used) {
    this.used = used;
  }

  public int getNumberOfChildren() {
    return numberOfChildren;
  }

  public void setNumberOfChildren(int numberOfChildren) {
    this.numberOfChildren = numberOfChildren;
  }

  /**
   * The icon name suffix: checked when marked, partial when only paths below are, else none.
   */
  public String suffix() {
    if (used) {
      return NL_USED_SUFFIX;
    }
    return numberOfChildren > 0 ? NL_CHILDREN_SUFFIX : "";
  }
}
