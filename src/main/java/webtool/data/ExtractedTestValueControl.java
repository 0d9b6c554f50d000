/*
 * Swing panel with a label and a text field for each of the left and right boundary strings of an
 * ExtractedTestValue, laid out in a single GridBag row. setTestValue copies boundaries into the
 * fields, getTestValue builds a new value from their current text on each call, and one document
 * listener can watch edits in both fields.
 */
package webtool.data;

import com.ellelia.swing.ClipboardUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class ExtractedTestValueControl extends JPanel {

   /**
    * Label texts are looked up in DataConstants once, when the class loads.
    */
   private static final String STR_LEFT_HAND_TEXT =
      DataConstants.get("left.hand.text");
   private static final String STR_RIGHT_HAND_TEXT =
      DataConstants.get("right.hand.text");
   
   private JLabel left;
   private JLabel right;
   private JTextField leftText;
   private JTextField rightText;
   
   public ExtractedTestValueControl(ExtractedTestValue value) {
      super(new GridBagLayout());
      String leftBoundary = "";
      String rightBoundary = "";
      // A null value leaves both fields empty.
      if (value != null) {
         leftBoundary = value.getLeftBoundary();
         rightBoundary = value.getRightBoundary();
      }
      GridBagLayout bag = (GridBagLayout)this.getLayout();
      // One constraints object is reused for all four cells; each step changes only what differs,
      // so insets.right stays 2 throughout while insets.left is 2 only for the right label.
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.gridwidth = 1;
      c.weightx = 0.0;
      c.insets.right = 2;
      left = new JLabel(STR_LEFT_HAND_TEXT);
      bag.setConstraints(left, c);
      this.add(left);
      leftText = new JTextField(10);
      ClipboardUtil.addMenu(leftText);
      leftText.setText(leftBoundary);
      // Weight 1.0 on both text fields splits the spare width between them, while the labels keep
      // their natural size at weight 0.0.
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      c.gridx++;
      bag.setConstraints(leftText, c);
      this.add(leftText);
      right = new JLabel(STR_RIGHT_HAND_TEXT);
      c.fill = GridBagConstraints.NONE;
      c.weightx = 0.0;
      c.insets.left = 2;
      c.gridx++;
      bag.setConstraints(right, c);
      this.add(right);
      rightText = new JTextField(10);
      ClipboardUtil.addMenu(rightText);
      rightText.setText(rightBoundary);
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      c.insets.left = 0;
      c.gridx++;
      bag.setConstraints(rightText, c);
      this.add(rightText);
   }
   
   /**
    * Returns a new object each time, with no check on boundary length.
    */
   public ExtractedTestValue getTestValue() {
      return new ExtractedTestValue(leftText.getText(), rightText.getText());
   }
   
   public void setTestValue(ExtractedTestValue value) {
      if (value != null) {
         leftText.setText(value.getLeftBoundary());
         rightText.setText(value.getRightBoundary());
      } else {
         leftText.setText("");
         rightText.setText("");
      }
   }

   public void setEnabled(boolean enable) {
      left.setEnabled(enable);
      right.setEnabled(enable);
      leftText.setEnabled(enable);
      rightText.setEnabled(enable);
   }
   
   /**
    * The same listener is added to both documents, so an edit in either field reaches it.
    */
   public void addDocumentListener(DocumentListener l) {
      leftText.getDocument().addDocumentListener(l);
      rightText.getDocument().addDocumentListener(l);
   }
}
