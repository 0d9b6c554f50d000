/*
 * Abstract yes/no dialog that offers an update. It has a version label, a "show details" button
 * and an initially hidden HTML list of update descriptions; all of the content comes from subclass
 * hooks. Subclasses construct the dialog, then call `initialize`, which asks the hooks for the
 * label, icon name, descriptions, title and question, in that order. `actionPerformed` reveals the
 * description panel and enlarges the dialog. `hyperlinkUpdate` opens activated links in a web
 * browser, and `onOk` is left to the subclass as the "yes" action.
 */
package webtool.app.update;

import com.ellelia.app.App;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.help.WebBrowser;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import webtool.app.WebtoolConstants;

public abstract class UpdateDialog
extends OkCancelDialog
implements ActionListener, HyperlinkListener {

  /**
   * Resolved once when the class loads and used as the title of every update dialog.
   */
  private static final String STR_PRODUCT_UPDATE =
      WebtoolConstants.get("product.update");

  private static final String NL_TEXT_HTML = "text/html";

  protected ServicePackParser spParser;
  /**
   * When it has content, it is appended as a link under the patch table.
   */
  protected String detailsURL;

  private JLabel newVersionLabel;
  private JButton detailsButton;
  private JEditorPane patchDescriptions;
  private JScrollPane patchDescriptionScroll;
  private JPanel patchesPanel;

  public UpdateDialog(Frame parent, ServicePackParser spParser, String detailsURL) {
    super(parent, STR_PRODUCT_UPDATE);
    this.spParser = spParser;
    this.detailsURL = detailsURL;
  }

  protected void initialize() {

    // The hooks are called here, so the subclass fields they read must already be set by the
    // constructor.
    newVersionLabel = getVersionLabel();
    detailsButton = new JButton(WebtoolConstants.get("show.details"));
    detailsButton.addActionListener(this);

    getContentPane().setLayout(new BorderLayout());

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets.left = 5;
    c.insets.right = 5;
    c.insets.top = 5;
    c.insets.bottom = 5;

    JPanel northPanel = new JPanel(gbl);

    c.anchor = GridBagConstraints.PAGE_START;
    c.fill = GridBagConstraints.NONE;
    // One constraints object is shared by the label and the button, so both get the same insets,
    // anchor and weight.
    c.weightx = 1.0;
    gbl.setConstraints(newVersionLabel, c);
    SwingUtil.addComponent(northPanel, newVersionLabel, gbl, c, 0, 0, 0, 1);

    gbl.setConstraints(detailsButton, c);
    SwingUtil.addComponent(northPanel, detailsButton, gbl, c, 1, 0, 0, 1);

    getContentPane().add(northPanel, BorderLayout.NORTH);

    patchDescriptions = new JEditorPane();
    patchDescriptions.setEditable(false);
    patchDescriptions.setContentType(NL_TEXT_HTML);
    patchDescriptions.setPreferredSize(new Dimension(400, 300));
    patchDescriptions.addHyperlinkListener(this);

    String bugimg = null;
    Icon icon = App.getApp().getIcon(getDescriptionItemIconName());
    // Only an `ImageIcon` carries a description usable as an `img` source; any other icon, or
    // none, leaves `bugimg` null and rows get a single cell.
    if (icon instanceof ImageIcon) {
      ImageIcon img = (ImageIcon) icon;
      bugimg = img.getDescription();
    }

    Vector patches = getUpdateDescriptions();
    // Three outcomes: null from the hook means an error, an empty Vector shows the "no patches"
    // text, and anything else becomes an HTML table.
    if (patches == null) {
      patchDescriptions.setText(WebtoolConstants.get("error.occurred.while.sp"));
    } else {
      if (patches.size() != 0) {
        StringBuffer bug = new StringBuffer();
        bug.append("<html><table cellpadding=\"5\" cellspacing=\"5\" width=\"100%\"><tbody>");
        for (int i = 0; i < patches.size(); i++) {
          String bgcolor = "";
          // Even indices are shaded, so rows 0, 2, 4… are grey and the first row is always shaded.
          if (i % 2 == 0) {
            bgcolor = "style=\"background-color: rgb(230, 230, 230);\"";
          }
          if (bugimg == null) {
            bug.append("<tr " + bgcolor + "><td>");
          } else {
            // With an icon, each row has two cells: the image, then the text in a cell set to full
            // width so the text takes the remaining space.
            bug.append("<tr " + bgcolor + "><td>"
                + "<img src=\"" + bugimg + "\">"
                + "</td><td align=\"left\" width=\"100%\">");
          }
          // Each element's `toString` is inserted into the HTML unescaped, so markup inside a
          // description is rendered.
          bug.append(patches.get(i).toString());
          bug.append("</td></tr>");
        }
        bug.append("</tbody></table>");
        // Clicking this link reaches `hyperlinkUpdate`.
        if (StringUtil.hasContent(detailsURL)) {
          bug.append("<br><center><a href=\"" + detailsURL + "\">"
              + "click here for more details</a></center>");
        }
        bug.append("</html>");
        patchDescriptions.setText(bug.toString());
      } else {
        patchDescriptions.setText(WebtoolConstants.get("no.patch.descriptions"));
      }
    }

    TitledBorder border = new TitledBorder(getUpdateDescriptionsTitle());
    patchesPanel = new JPanel(new BorderLayout());
    patchesPanel.setBorder(border);

    patchDescriptionScroll = new JScrollPane(patchDescriptions);
    patchesPanel.add(patchDescriptionScroll, BorderLayout.CENTER);

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(patchesPanel, BorderLayout.CENTER);

    JPanel centeringPanel = new JPanel();
    centeringPanel.add(getUpdateQuestionLabel());
    panel.add(centeringPanel, BorderLayout.SOUTH);
    getContentPane().add(panel, BorderLayout.CENTER);

    // `okButton` and `cancelButton` come from `OkCancelDialog` and are relabelled so the dialog
    // reads as a yes/no question.
    okButton.setText(WebtoolConstants.get("yes"));
    cancelButton.setText(WebtoolConstants.get("no"));

    // The description area starts hidden so the dialog first appears at its compact size.
    patchDescriptionScroll.setVisible(false);
    patchesPanel.setVisible(false);
  }

  public void actionPerformed(ActionEvent e) {
    if (patchDescriptionScroll.isVisible()) {
      patchDescriptionScroll.setVisible(false);
      patchesPanel.setVisible(false);
    } else {
      patchDescriptionScroll.setVisible(true);
      patchesPanel.setVisible(true);
      // Showing the details also hides the button that triggered it.
      detailsButton.setVisible(false);
      setSize(480, 500);
      // `validate` lays out the enlarged dialog before the scroll bar is reset, so the list opens
      // at its top; the dialog is then re-centred for its new size.
      validate();
      patchDescriptionScroll.getVerticalScrollBar().setValue(0);
      App.centerDialog(this);
    }
  }

  public void hyperlinkUpdate(HyperlinkEvent e) {
    // Only clicks count; hover enter and exit events are ignored.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      WebBrowser browser = new WebBrowser();
      browser.show(e.getURL().toString());
    }
  }

  /**
   * Every hook below is called from `initialize` except `onOk`, which is the action for the "yes"
   * button.
   */
  protected abstract JLabel getVersionLabel();
  protected abstract JLabel getUpdateQuestionLabel();
  protected abstract String getDescriptionItemIconName();
  protected abstract Vector getUpdateDescriptions();
  protected abstract String getUpdateDescriptionsTitle();
  protected abstract void onOk();

}
