/*
 * Collects the settings for a new XML dictionary: a source file path, and either all XML files or
 * a subset of four fixed MIME types. isReady checks that the fields are complete, checkInput
 * checks that the file exists, and apply hands the choice to XMLDictionaryCreator.setAppliesTo.
 * Ticking the all-files box disables the MIME list but keeps its selection.
 */
package webtool.xml.gui;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.ellelia.gui.Applyable;
import com.ellelia.gui.TextFieldPanel;
import com.ellelia.util.AppLogger;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.xml.XMLDictionaryCreator;

/**
 * Asks for the source file and the MIME types of a new XML dictionary.
 */
public class XMLDictionaryCreatorPanel extends JPanel implements Applyable {

  private static final String STR_INPUT = WebtoolConstants.get("input"); //$NON-NLS-1$
  private static final String STR_ALL_XML = WebtoolConstants.get("all.xml.files"); //$NON-NLS-1$
  private static final String STR_MIME_TYPES = WebtoolConstants.get("mime.types"); //$NON-NLS-1$
  private static final String STR_NOT_EXIST = WebtoolConstants.get("file.does.not.exist"); //$NON-NLS-1$

  protected XMLDictionaryCreator tool;
  protected TextFieldPanel inputControl;
  protected JCheckBox allFile;
  protected JList availableMimeList;

  public XMLDictionaryCreatorPanel(XMLDictionaryCreator tool, boolean browse) {
    super(new BorderLayout(0, 4));
    this.tool = tool;
    // The label is passed as the third argument only when browse is true; otherwise that argument
    // is null.
    inputControl = new TextFieldPanel(STR_INPUT, "", browse ? STR_INPUT : null); //$NON-NLS-1$
    allFile = new JCheckBox(STR_ALL_XML);
    availableMimeList = new JList(new Object[] {MIMEType.TEXT_XML.toString(),
        MIMEType.APPLICATION_SOAP_XML.toString(), MIMEType.TEXT_WSDL.toString(),
        MIMEType.TEXT_XHTML.toString()});
    JScrollPane mimeScroll = new JScrollPane(availableMimeList);
    mimeScroll.setBorder(BorderFactory.createTitledBorder(STR_MIME_TYPES));
    allFile.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // The list is only disabled, not cleared, so apply still passes any earlier selection
        // along with the all-files flag.
        availableMimeList.setEnabled(!allFile.isSelected());
      }
    });
    add(inputControl, BorderLayout.NORTH);
    add(allFile, BorderLayout.CENTER);
    add(mimeScroll, BorderLayout.SOUTH);
  }

  /**
   * Ready once a source is named and the dictionary applies to all XML or to chosen MIME types.
   */
  public boolean isReady() {
    // For example, a path with all-files off and no type selected is not ready, and the same path
    // with one type selected is ready.
    return inputControl.getText().trim().length() > 0
        && (allFile.isSelected() || !availableMimeList.isSelectionEmpty());
  }

  /**
   * Tells the user when the named source file does not exist.
   */
  public boolean checkInput() {
    File file = new File(inputControl.getText().trim());
    // A directory fails this check as well as a missing path, and the user gets a message naming
    // the path.
    if (!file.isFile()) {
      AppLogger.showMessage(STR_NOT_EXIST + ": " + file.getPath()); //$NON-NLS-1$
      return false;
    }
    return true;
  }

  public void apply() {
    // Both the flag and the selected values are always passed, even when the flag makes the list
    // disabled.
    tool.setAppliesTo(allFile.isSelected(), availableMimeList.getSelectedValues());
  }
}
