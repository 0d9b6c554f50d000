package webtool.form;

import java.util.Vector;

/**
 * A <B>FormDescriptor </B> object represents any type of "form" that can
 * appear within a web page such as a select element, text field, checkbox,
 * etc.
 */
public interface FormDescriptor {
  /**
   * Returns the Vector of Input objects that make up this Form.
   */
  public Vector<Input> getElements();

  /**
   * Returns the name associated with this FormDescriptor.
   */
  public String getName();

  /**
   * Search this FormDescriptor for forms that have the specified name and
   * returns a Vector of Input objects found.
   * @param name Name of the form to look up for
   * @return Vector of Input objects
   */
  public Vector/*Input*/ lookupInput(String name);
}
