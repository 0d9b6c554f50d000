/*
 * Builds the client-side Swing form for a QueueProperties, with a JMSDestination editor above a
 * JMSReplyTo section. In the JMSReplyTo section, a combo box switches a CardLayout between the
 * reply-to editor and a fixed "Temporary Queue/Topic" label. Edits stay in the child controls
 * until apply() copies them back into the QueueProperties passed to the constructor. The combo
 * choice sets createTemporary, and each editor's createValue() replaces its pair. setEnabled and
 * updateColumnNames forward to the children.
 */
package webtool.messaging;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.Branch;
import com.ellelia.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import webtool.data.NameValuePairControl;

/**
 * Panel containing UI elements needed for QueueProperties
 */
public class QueuePropertiesControl extends JPanel implements Applyable, DataSourceChangedListener {
  private static final String NL_FORM = "Form";
  private static final String NL_TEMPORARY = "Temporary";
  private static final String NL_TEMPORARY_QUEUE_TOPIC = "Temporary Queue/Topic";

  /**
   * These strings are both the combo items and the card names in cardPanel, so updateReplyTo can
   * pass the selected item straight to cards.show; changing one without the other breaks the card
   * switch.
   */
  private static final String[] choices = { NL_FORM, NL_TEMPORARY };

  private QueueProperties queueProperties;
  private NameValuePairControl jmsDestination;
  private NameValuePairControl jmsReplyTo;
  private CardLayout cards;
  private JComboBox tempBox;
  private JPanel cardPanel;
  private DisableableTitledBorder destinationBorder;
  private DisableableTitledBorder replyToBorder;

  /**
   * Constructor for panel
   * 
   * @param qp
   *          QueueProperties
   */
  public QueuePropertiesControl(QueueProperties qp, Branch parentBranch) {
    super(new GridBagLayout());
    queueProperties = qp;

    GridBagLayout bag = (GridBagLayout) getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;

    JPanel jmsDestinationPanel = new JPanel(new BorderLayout());
    destinationBorder = new DisableableTitledBorder("JMSDestination");
    jmsDestinationPanel.setBorder(destinationBorder);
    jmsDestination = (NameValuePairControl) qp.getJMSDestination().createControl(parentBranch, false, false);
    jmsDestinationPanel.add(jmsDestination);
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    bag.setConstraints(jmsDestinationPanel, c);
    add(jmsDestinationPanel);

    // The reply-to panel reuses the outer GridBagLayout object, so the constraints set through bag
    // for tempBox and cardPanel place them inside this nested panel.
    JPanel replyToPanel = new JPanel(bag);
    replyToBorder = new DisableableTitledBorder("JMSReplyTo");
    replyToPanel.setBorder(replyToBorder);
    
    tempBox = new JComboBox(choices);
    // Each selection change swaps the visible card to match the chosen item.
    tempBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent event) {
        updateReplyTo();
      }
    });
    c.weightx = 0.0;
    c.gridwidth = 1;
    bag.setConstraints(tempBox, c);
    replyToPanel.add(tempBox);

    cards = new CardLayout();
    cardPanel = new JPanel(cards);
    jmsReplyTo = (NameValuePairControl) queueProperties.getJMSReplyTo().createControl(parentBranch, false, false);
    cardPanel.add(jmsReplyTo, NL_FORM);
    cardPanel.add(new JLabel(NL_TEMPORARY_QUEUE_TOPIC), NL_TEMPORARY);
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    bag.setConstraints(cardPanel, c);

    replyToPanel.add(cardPanel);

    bag.setConstraints(replyToPanel, c);
    add(replyToPanel);

    // The listener is already registered, so selecting Temporary here also fires updateReplyTo and
    // shows the label card. Otherwise the combo stays on its first item, Form, and CardLayout
    // shows the first card added, the reply-to editor.
    if (queueProperties.getCreateTemporary()) {
      tempBox.setSelectedItem(NL_TEMPORARY);
    }
  }

  private void updateReplyTo() {
    String selected = (String) tempBox.getSelectedItem();
    cards.show(cardPanel, selected);
  }

  public void apply() {
    // Any selection other than Form counts as temporary. The reply-to editor's value is still
    // saved below even when temporary is chosen.
    boolean createTemp = true;
    if (StringUtil.equals((String) tempBox.getSelectedItem(), NL_FORM)) {
      createTemp = false;
    }
    queueProperties.setCreateTemporary(createTemp);
    queueProperties.setJMSDestination(jmsDestination.createValue());
    queueProperties.setJMSReplyTo(jmsReplyTo.createValue());
  }

  /**
   * Toggles each child control and both titled borders; the panel's own enabled flag is not
   * changed because super.setEnabled is not called.
   */
  public void setEnabled(boolean enabled) {
    cardPanel.setEnabled(enabled);
    jmsDestination.setEnabled(enabled);
    jmsReplyTo.setEnabled(enabled);
    tempBox.setEnabled(enabled);
    destinationBorder.setEnabled(this, enabled);
    replyToBorder.setEnabled(this, enabled);
  }

  /**
   * Passes the data source user to both editors so their column choices refresh.
   */
  public void updateColumnNames(ToolControlDataSourceUser user) {
    jmsDestination.updateColumnNames(user);
    jmsReplyTo.updateColumnNames(user);
  }
}
