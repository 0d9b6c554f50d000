/*
 * Lets the user pick CSV or XML for exporting a form's tests, stores that choice in the
 * preferences and then writes the file. The two constructors differ only in the dialog owner and
 * both end in init, which builds the radio and command buttons and centers the dialog without
 * showing it. OK saves the choice, disposes the dialog, asks for a file of that type and hands it
 * to FormTestWriter; a null file ends the export without writing, and an IOException is reported
 * as a message.
 */
package webtool.form.gui;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;
import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.form.FormDescriptor;
import webtool.form.FormTestWriter;
import webtool.monkey.MonkeyTest;

public final class ExportSelectionDialog extends JDialog {
  
  private static final String STR_CHOOSE_FORMAT 
      = WebtoolConstants.get("choose.format");
  private static final String STR_CHOOSE_FORMAT2 
      = WebtoolConstants.get("choose.format2");
  private static final String STR_CSV_COMMA_SEPARATED
      = WebtoolConstants.get("csv.comma.separated.values");
  private static final String STR_XML 
      = WebtoolConstants.get("xml");
  private static final String STR_OK 
      = WebtoolConstants.get("ok");
  private static final String STR_CANCEL 
      = WebtoolConstants.get("cancel");
  private static final String STR_EXPORT_FAILED2 
      = WebtoolConstants.get("export.failed2");

  private static final String NL_CENTER = "Center";
  private static final String NL_SOUTH = "South";   
  
    
  /**
   * csv stays null when any test is parameterized, and each later use checks for that.
   */
  JRadioButton csv, xml;
  FormDescriptor form;
  Vector tests;

  // UNPARENTED CONSTRUCTOR
  public ExportSelectionDialog(FormDescriptor form, Vector tests) {
    super(App.getAppConsole(), STR_CHOOSE_FORMAT, true);
    init(App.getAppConsole(), form, tests);
  }
  
  // PARENTED CONSTRUCTOR
  public ExportSelectionDialog(JDialog parent, FormDescriptor form, Vector tests) {
    super(parent, STR_CHOOSE_FORMAT, true);
    init(parent, form, tests);      
  }
  
  void init(Component parent, FormDescriptor form, Vector tests) {
    this.form = form;
    this.tests = tests;
    WebtoolPreferences pref = WebtoolApp.getWebtoolApp().getWebtoolPreferences();

    // Types
    JPanel panel = new JPanel();
    panel.setBorder(new TitledBorder(STR_CHOOSE_FORMAT2));
    ButtonGroup group = new ButtonGroup();
    // CSV is offered only when no test is parameterized, so a parameterized set can only be
    // exported as XML.
    if (!testsAreParameterized(tests)) {
      csv = new JRadioButton(STR_CSV_COMMA_SEPARATED);
      csv.setMnemonic('C');
      panel.add(csv);
      group.add(csv);
    }

    xml = new JRadioButton(STR_XML);
    xml.setMnemonic('X');
    panel.add(xml);
    group.add(xml);

    // 1 is the CSV export type, 0 the XML one.
    if (csv != null && pref.getExportPreference() == 1) {
      csv.setSelected(true);
    } else {
      // XML is also chosen when the stored preference is CSV but CSV is not offered.
      xml.setSelected(true);
    }

    // buttons
    JPanel buttons = new JPanel();
    JButton ok = new JButton(STR_OK);
    JButton cancel = new JButton(STR_CANCEL);
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ok();
      }
    });
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    buttons.add(ok);
    buttons.add(cancel);

    // done
    getContentPane().add(NL_CENTER, panel);
    getContentPane().add(NL_SOUTH, buttons);
    pack();
    DialogUtil.centerDialog(parent, this);
  }
  
  /**
   * Returns true at the first parameterized test and false for an empty vector; every element must
   * be a MonkeyTest for the cast to succeed.
   */
  private boolean testsAreParameterized(Vector tests) {
    for (Iterator it = tests.iterator(); it.hasNext(); ) {
      MonkeyTest test = (MonkeyTest)it.next();
      if (test.isParameterized()) return true;
    }
    return false;
  }

  public void ok() {
    WebtoolPreferences pref = 
        WebtoolApp.getWebtoolApp().getWebtoolPreferences();
    // Without a CSV button the preference is set to 0, so an earlier CSV preference is replaced by
    // XML.
    if (csv != null && csv.isSelected()) { 
      pref.setExportPreference(1);
    } else {
      pref.setExportPreference(0); 
    }

    // The dialog is disposed before the file is chosen, so the chooser opens with this dialog
    // already closed.
    dispose();
    exportFormTests();
  }

  void exportFormTests() {
    WebtoolPreferences pref = 
        WebtoolApp.getWebtoolApp().getWebtoolPreferences();
    // The type is read back from the preferences that ok has just stored, so it matches the radio
    // choice.
    int type = pref.getExportPreference();
    exportFormTests(MultipleFormPanel.getFile(this, false, type), type);
  }
  
  private void exportFormTests(File file, int type) {
    if (file == null) return;
    try {
      switch (type) {
        case 0:
          FormTestWriter.writeXML(form, tests, file);
          break;
        case 1:
          FormTestWriter.writeCSV(form, tests, file);
          break;
        // Any other type writes nothing.
        default:
      }
    } catch (IOException ex) {
      // An exception with a message is shown through the compound export text; one without a
      // message gets the generic failure text.
      if (ex.getMessage() != null) {
        AppLogger.showMessage(WebtoolConstants.get("export.failed.compound",
            ex.getMessage()), 0);
      } else {
        AppLogger.showMessage(STR_EXPORT_FAILED2, 0);
      }
    }
  }
}
