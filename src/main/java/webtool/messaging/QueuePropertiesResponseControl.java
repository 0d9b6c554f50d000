/*
 * Builds the form that QueueProperties.createControl returns when the properties are not on the
 * client side. The form is a single GridBag row holding a label and a JMSReplyTo editor. Only the
 * reply-to pair is edited here. apply() writes that editor's value back, leaving the destination
 * and createTemporary flag of the QueueProperties unchanged.
 */
package webtool.messaging;

import com.ellelia.gui.Applyable;
import com.ellelia.util.Branch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePairControl;

/**
 * Panel containing UI elements needed for QueueProperties when queue
 * properties is a response
 */
public class QueuePropertiesResponseControl extends JPanel implements Applyable {
  
  private static final String STR_JMS_ADDRESS = WebtoolConstants.get("jms.address");
  private QueueProperties queueProperties;
  private NameValuePairControl jmsReplyTo;

  /**
   * Constructor for panel
   * 
   * @param qp
   *          QueueProperties
   * @param parentBranch for the panel
   */
  public QueuePropertiesResponseControl(QueueProperties qp, Branch parentBranch) {
    super(new GridBagLayout());
    GridBagLayout bag = (GridBagLayout) getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    queueProperties = qp;
    
    JLabel jmsReplyToLabel = new JLabel(STR_JMS_ADDRESS);
    // The label keeps its preferred width with weight 0 and one cell.
    c.weightx = 0.0;
    c.gridwidth = 1;
    bag.setConstraints(jmsReplyToLabel, c);
    add(jmsReplyToLabel);

    jmsReplyTo = (NameValuePairControl)qp.getJMSReplyTo().createControl(parentBranch, false, false);
    // The editor ends the row and takes weight 1, so it absorbs all extra horizontal space.
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    bag.setConstraints(jmsReplyTo, c);
    add(jmsReplyTo);
    
  }
 
  /**
   * Applys the properties set in the GUI
   */
  public void apply() {
    // Replaces the reply-to pair with a value newly built from the editor.
    queueProperties.setJMSReplyTo(jmsReplyTo.createValue());
  }

}
