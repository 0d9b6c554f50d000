/*
 * Shows four labelled text fields in a GridBagLayout: element namespace, element name, attribute
 * namespace and attribute name. Each field re-runs checkReady on every text change, so OK is
 * enabled only while the element name is non-blank and the attribute name is neither blank nor
 * "*". The constructor ends by calling display(). After that, callers read isOK() and the trimmed
 * getters to learn what the user confirmed.
 */
package webtool.xml;

import com.ellelia.app.App;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.swing.ClipboardUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolConstants;

/**
 * Dialog used to specify linking information for DTDs.
 * 
 */
public class LinkEntryDialog extends OkCancelDialog {

   // Messages
   private static final String STR_ELEMENT_NAMESPACE = WebtoolConstants
         .get("element.namespace");
   private static final String STR_ELEMENT_NAME = WebtoolConstants
         .get("element.name");
   private static final String STR_ATTRIBUTE_NAMESPACE = WebtoolConstants
         .get("attribute.namespace");
   private static final String STR_ATTRIBUTE_NAME = WebtoolConstants
         .get("attribute.name");

   /**
    * These fields are read again by checkReady and by the getters after the dialog closes, so they
    * must stay assigned for the dialog's whole life.
    */
   private JTextField elNSField, elNameField, attNSField, attNameField;
   /**
    * Becomes true only in onOk while the OK button is enabled; cancelling or closing the dialog
    * leaves it false.
    */
   private boolean ok = false;
   
   /**
    * @param title the dialog title
    * @param elNS default element name-space (or "")
    * @param elName default element name ("*" for any element)
    * @param attNS default attribute name-space ("" or "*")
    * @param attName
    *            default attribute name (any other attribute may however be used later)
    */
   public LinkEntryDialog(String title, String elNS, String elName,
                          String attNS, String attName) {
      super(App.getAppConsole(), title);
      GridBagLayout bag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();

      JPanel p = new JPanel(bag);
      // A single GridBagConstraints object is reused for every cell, so these insets apply to all
      // of them. Each row must also reset gridx, fill and weightx before it is used.
      c.insets = new Insets(4, 4, 4, 4);

      // enter element name-space
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.WEST;
      JLabel label = new JLabel(STR_ELEMENT_NAMESPACE);
      bag.setConstraints(label, c);
      p.add(label);

      c.gridx = 1;
      // The text-field column fills horizontally and gets weightx 1.0, so it takes all extra width
      // when the dialog is resized.
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      elNSField = new JTextField(elNS, 30);
      label.setLabelFor(elNSField);
      // All three document events call checkReady, so typing, deleting and attribute changes each
      // refresh the OK button state.
      elNSField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
               checkReady();
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
               checkReady();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
               checkReady();
            }
      });
      ClipboardUtil.addMenu(elNSField);
      bag.setConstraints(elNSField, c);
      p.add(elNSField);

      // enter element name
      c.gridy++;
      c.gridx = 0;
      // Reset because c still holds the previous field's settings; without this, the label column
      // would also stretch.
      c.weightx = 0.0;
      c.fill = GridBagConstraints.NONE;
      label = new JLabel(STR_ELEMENT_NAME);
      bag.setConstraints(label, c);
      p.add(label);

      c.gridx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      elNameField = new JTextField(elName, 30);
      label.setLabelFor(elNameField);
      elNameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
               checkReady();
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
               checkReady();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
               checkReady();
            }
      });
      ClipboardUtil.addMenu(elNameField);
      bag.setConstraints(elNameField, c);
      p.add(elNameField);

      // enter attribute name-space
      c.gridy++;
      // Same reset as for the element-name row, now for the attribute-namespace label.
      c.gridx = 0;
      c.weightx = 0.0;
      c.fill = GridBagConstraints.NONE;
      label = new JLabel(STR_ATTRIBUTE_NAMESPACE);
      bag.setConstraints(label, c);
      p.add(label);

      c.gridx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      attNSField = new JTextField(attNS, 30);
      label.setLabelFor(attNSField);
      attNSField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
               checkReady();
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
               checkReady();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
               checkReady();
            }
      });
      ClipboardUtil.addMenu(attNSField);
      bag.setConstraints(attNSField, c);
      p.add(attNSField);

      // enter attribute name
      c.gridy++;
      // Same reset for the attribute-name label in the last row.
      c.gridx = 0;
      c.weightx = 0.0;
      c.fill = GridBagConstraints.NONE;
      label = new JLabel(STR_ATTRIBUTE_NAME);
      bag.setConstraints(label, c);
      p.add(label);

      c.gridx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      attNameField = new JTextField(attName, 30);
      label.setLabelFor(attNameField);
      attNameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
               checkReady();
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
               checkReady();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
               checkReady();
            }
      });
      ClipboardUtil.addMenu(attNameField);
      bag.setConstraints(attNameField, c);
      p.add(attNameField);

      getContentPane().add("Center", p);
      
      // when the dialog gains focus, focus the attribute name field
      addFocusListener(new FocusListener() {

         @Override
         public void focusGained(FocusEvent e) {
            // The attribute name is the field that rejects "*", so focus lands where the user most
            // likely has to type.
            attNameField.grabFocus();
         }

         @Override
         public void focusLost(FocusEvent e) {
         }
      });

      // Runs once before display because the listeners fire only on later edits. For example,
      // defaults elName "*" and attName "" start with OK disabled.
      checkReady();
      // Called last, so all fields, listeners and the initial button state are set up before the
      // dialog appears.
      display();
   }

   /**
    * Recomputes readiness from scratch on each call. "  " trims to empty and disables OK; an
    * element name of "*" is allowed, but an attribute name of "*" is not.
    */
   private void checkReady() {
      boolean ready = true;
      if (elNameField.getText().trim().length() == 0)
         ready = false;
      if (  attNameField.getText().trim().length() == 0 ||
            attNameField.getText().trim().equals("*") )
         ready = false;
      // okButton is inherited from OkCancelDialog; this line is the only place this class changes
      // its enabled state.
      okButton.setEnabled(ready);
   }

   /**
    * Meaningful only after the dialog has closed; it is false unless onOk accepted the input.
    */
   public boolean isOK() {
      return ok;
   }

   /**
    * The value is trimmed, so surrounding spaces typed by the user never reach the caller; the
    * same holds for the other getters.
    */
   public String getElementNamespace() {
      return elNSField.getText().trim();
   }

   public String getElementName() {
      return elNameField.getText().trim();
   }

   /**
    *
    * @return the user specified attribute name-space
    */
   public String getAttributeNamespace() {
      return attNSField.getText().trim();
   }

   /**
    *
    * @return the user specified attribute name
    */
   public String getAttributeName() {
      return attNameField.getText().trim();
   }

   /*
    * @see
    * com.ellelia.gui.OkCancelDialog#onOk()
    */
   @Override
   protected void onOk() {
      // Input is accepted only while checkReady allows it; otherwise the method returns without
      // closing, and ok stays false.
      if (!okButton.isEnabled())
         return;
      ok = true;
      // ok is set before dispose so that a caller waiting on the dialog sees the final result.
      dispose();
   }

}
