/*
 * Shows every known MIME type as a radio button, preselects the target's current type, and on OK
 * writes a changed choice back. The target is either a MIMEProvider or a WebItemMonitor.
 * getMIMEType and setMIMEType send reads and writes to the monitor when one is set, otherwise to
 * the item. Each constructor sets its fields before calling init, because init reads the current
 * type while building the list and ends by calling display.
 */
package webtool.site.gui;

import com.ellelia.gui.OkCancelDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEProvider;
import webtool.mime.MIMEType;
import webtool.site.DynamicItem;

public class WebTypeDialog extends OkCancelDialog {

  private static final String STR_CHOOSE_TYPE = WebtoolConstants.get(
                                                                    "choose.type");

  /**
   * Holds only the buttons actually shown, in list order; the preselection and onOk scan this
   * vector rather than the panel.
   */
  Vector radioButtons = new Vector();

  /**
   * When non-null this monitor takes precedence over item for both reading and writing the type.
   */
  WebItemMonitor wim = null;

  /**
   * Input is an item.  Intended to set the MIME type of the item.
   */
  MIMEProvider item;
  public WebTypeDialog(Dialog parent, MIMEProvider item) {
    super(parent, STR_CHOOSE_TYPE);
    this.item = item;
    init();
  }

  public WebTypeDialog(Frame parent, MIMEProvider item) {
    super(parent, STR_CHOOSE_TYPE);
    this.item = item;
    init();
  }

  /**
   * The item comes from the monitor, so wim must not be null here or getItem throws a
   * NullPointerException.
   */
  public WebTypeDialog(Dialog parent, WebItemMonitor wim) {
    super(parent, STR_CHOOSE_TYPE);
    this.wim = wim;
    this.item = wim.getItem();
    init();
  }

  public WebTypeDialog(Frame frame, WebItemMonitor wim) {
    super(frame, STR_CHOOSE_TYPE);
    this.wim = wim;
    this.item = wim.getItem();
    init();
  }

  void init() {
    JPanel p = new JPanel();
    BoxLayout box = new BoxLayout(p, BoxLayout.Y_AXIS);
    p.setLayout(box);
    JScrollPane scroller = new JScrollPane(p,
                                           JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                           JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scroller.setBorder(new EtchedBorder());
    scroller.setPreferredSize(new Dimension(200, 250));
    addContent(scroller);
    
    MIMEManager mime = WebtoolApp.getWebtoolApp().getMIME();
    Vector types = mime.getTypes();
    MIMEType type = getMIMEType();
        
    // An item with no type is treated as CONTENT_UNKNOWN so that a button can be preselected; with
    // neither monitor nor item, type stays null and nothing is preselected.
    if (type == null && item != null) {
      type = MIMEType.CONTENT_UNKNOWN;
    }
    // A current type the manager does not list is registered by name through createMIMEType before
    // the buttons are built.
    if (type != null && !types.contains(type)) {
      mime.createMIMEType(type.toString());
    }
    
    ButtonGroup b = new ButtonGroup();
    for (int i = 0; i < types.size(); i++) {
      String s = types.elementAt(i).toString();
      // Null names and the UNTESTED, FAILED and MELRIRIX_BROKEN status types get no button, so
      // they can never be chosen here.
      if (s == null ||
          s.equals(DynamicItem.UNTESTED.toString()) ||
          s.equals(DynamicItem.FAILED.toString()) ||
          s.equals(MIMEType.MELRIRIX_BROKEN.toString())) {
        // skip web site statuses
      }
      else {
        JRadioButton radio = new JRadioButton(s);
        p.add(radio);
        b.add(radio);
        radioButtons.addElement(radio);
      }
    }

    // Selects the first button whose label equals the current type's string and scrolls the view
    // to that button's location.
    if (type != null) {
      Enumeration en = radioButtons.elements();
      while (en.hasMoreElements()) {
        JRadioButton radio = (JRadioButton) en.nextElement();
        if (type.toString().equals(radio.getText())) {
          radio.setSelected(true);
          scroller.getViewport().setViewPosition(radio.getLocation());
          break;
        }
      }
    }

    display();
  }

  /**
   * Only a changed selection is written. With no selection, or with the same type, nothing is
   * written and the dialog just closes.
   */
  protected void onOk() {
    MIMEType oldType = getMIMEType();
    if (oldType == null && item != null) {
      oldType = MIMEType.CONTENT_UNKNOWN;
    }

    String selectedType = null;

    Enumeration en = radioButtons.elements();
    while (en.hasMoreElements()) {
      JRadioButton radio = (JRadioButton) en.nextElement();
      if (radio.isSelected()) {
        selectedType = radio.getText();
        break;
      }
    }

    // Nothing is written when no button is selected, or when the selected label equals the string
    // of the type the target reports.
    if (selectedType == null ||
        (getMIMEType() != null && getMIMEType().toString().equals(selectedType))) {
      // nothing to write
      super.onOk();
      return;
    }

    MIMEManager mime = WebtoolApp.getWebtoolApp().getMIME();
    // The chosen label is turned into a MIMEType by the manager and routed to the monitor or item
    // by setMIMEType.
    setMIMEType(mime.createMIMEType(selectedType));

    super.onOk();
  }

  /**
   * With neither monitor nor item the call does nothing.
   */
  void setMIMEType(MIMEType type) {
    if (wim != null) {
      wim.setMIMEType(type);
    } else if (item != null) {
      item.setMIMEType(type);
    }
  }

  /**
   * Mirrors setMIMEType and returns null when there is neither a monitor nor an item.
   */
  MIMEType getMIMEType() {
    if (wim != null) {
      return wim.getMIMEType();
    } else if (item != null) {
      return item.getMIMEType();
    }
    return null;
  }
}
