package webtool.project;

import java.util.Vector;

/**
 * This interface contains methods to save and load url restrictions for website and whole project.
 *
 */
public interface UrlRestrictionProvider {
  /**
   * This method returns all url restrictions stored in the object.
   *
   * @return a vector of url restrictions.
   */
  public Vector getRestrictions();

  /**
   * This method allows to set restrictions in the object.
   *
   * @param v - vector with raw restrictions
   */
  public void setRestrictions(Vector v);
}
