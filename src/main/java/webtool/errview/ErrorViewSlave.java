package webtool.errview;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Components implementing this interfaces know how to display
 * ErrorContexts. These components serve as linked views.
 */
public interface ErrorViewSlave {
  /**
   * Called to inform the ErrorViewSlave that an error has just been
   * reported. The row that the newly reported error was inserted at is
   * also passed in.
   */
  void report(ErrorContext error, int row);

  /**
   * Called to inform the ErrorViewSlave that the given error is about
   * to be removed from the list of errors. The row passed in indicates
   * which error is about to be removed from the model.
   */
  void remove(ErrorContext error, int row);
  
  /**
   * If the data in the ErrorViewSlave has changed in a way that a simple refresh
   * would update the view properly, this method should refresh the data in the view.
   * Otherwise, it is necessary to return false, indicating that a complete re-write
   * of the slave is necessary.
   * 
   * @return true if the view was refreshed, false if a complete re-write is necessary.
   */
  boolean refresh();
  
  /**
   * Clears all data from the view.
   */
  void clear();
  
  /**
   * Gets the component that is being used as part of the GUI for displaying
   * the errors. If the view component wishes to support copying text from the
   * view, this method must return the text component being used.
   */
  JComponent getComponent();
  
  /**
   * If the view contains the information in a textual format, this method
   * must return the text that corresponds to the list of errors being shown.
   * If this method returns null the view will not support saving a copy of
   * the text displayed on the view.
   */
  String getText();

  /**
   * Saves the errors in a text format to the given writer.
   */
  void write(Writer out) throws IOException;
  
  /**
   * Saves the errors in an HTML format to the given writer.
   */
  void writeHTML(Writer out) throws IOException;

  /**
   * ErrorViewTable returns null, not an empty Vector, when no selected row yields an error, so
   * callers must check for null.
   */
  Vector getSelectedErrors();
  
  /**
   * An implementation may leave this empty, as ErrorViewTable does.
   */
  void expand();
  
}
