/*
 * Shows two checkboxes for the reply-correlation flags of a JMSStubResponseCorrelation, starting
 * from its current values. A shared item listener makes the boxes exclusive: checking one clears
 * the other, while both may be left unchecked. Nothing reaches the model until apply copies the
 * box states into it, so closing without apply discards the edits. setEnabled greys the titled
 * border and both boxes together.
 */
package webtool.messaging;

import com.ellelia.gui.Applyable;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.Branch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class JMSStubResponseCorrelationControl extends JPanel implements Applyable {

    private static final String STR_OUTGOING_MESSAGE_CORRELATION =
        MessagingConstants.get("outgoing.msg.correlation");
    private static final String STR_MSG_TO_CORREL =
        MessagingConstants.get("copy.incoming.msgid.to.outgoing.correlid");
    private static final String STR_COPY_CORREL_TO_CORREL =
        MessagingConstants.get("copy.incoming.correlid.to.outgoing.correlid");

    /**
     * The model being edited; read once when the boxes are built and written only by apply.
     */
    protected JMSStubResponseCorrelation rc;

    private DisableableTitledBorder mainBorder;
    private JCheckBox msgToCorrel;
    private JCheckBox correlToCorrel;

    protected Branch parentBranch;

    // For the settings
    protected GridBagLayout bag;
    /**
     * One constraints object is reused for every component added; GridBagLayout.setConstraints
     * stores a copy, so later edits to c do not move components already added.
     */
    protected GridBagConstraints c;

    public JMSStubResponseCorrelationControl(JMSStubResponseCorrelation rc, Branch parentBranch) {
        super(new GridBagLayout());

        this.rc = rc;
        this.parentBranch = parentBranch;

        bag = (GridBagLayout) getLayout();
        c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;

        // A single listener serves both boxes; toggle tells them apart by event source.
        ItemListener listener = new ItemListener() {
            public void itemStateChanged( ItemEvent e ) {
                toggle( e );
            }
        };

        // Copy message id to correlation id.
        msgToCorrel = new JCheckBox( STR_MSG_TO_CORREL, rc.getCopyMsgToCorrel() );

        c.weighty = 0.0;
        c.weightx = 1.0;
        // REMAINDER ends the row after each box, so the two boxes stack vertically, and weightx
        // 1.0 with horizontal fill lets each stretch to the panel width.
        c.gridwidth = GridBagConstraints.REMAINDER;
        msgToCorrel.addItemListener( listener );
        bag.setConstraints(msgToCorrel, c);
        add( msgToCorrel );

        // Copy correlation id to correlation id.
        correlToCorrel = new JCheckBox( STR_COPY_CORREL_TO_CORREL, rc.getCopyCorrelToCorrel() );
        correlToCorrel.addItemListener( listener );
        bag.setConstraints(correlToCorrel, c);
        add( correlToCorrel );

        mainBorder = new DisableableTitledBorder(STR_OUTGOING_MESSAGE_CORRELATION);
        setBorder(mainBorder);

        // Resets bag and c to fresh defaults after both boxes are placed; the boxes keep the
        // constraints copied when they were added.
        bag = (GridBagLayout) getLayout();
        c = new GridBagConstraints();
        c.insets = new Insets(2,2,2,2);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
    }

    /**
     * Saves our settings if user hits our part of the control into the
     * <code>rc</code> object.
     */
    public void apply() {
        rc.setCopyMsgToCorrel( msgToCorrel.isSelected() );
        rc.setCopyCorrelToCorrel( correlToCorrel.isSelected() );
    }

    /**
     * Changes only the border and the two boxes; super.setEnabled is not called, so the panel's
     * own enabled flag is left as it was.
     */
    public void setEnabled( boolean enabled ) {
        mainBorder.setEnabled( this, enabled );
        msgToCorrel.setEnabled( enabled );
        correlToCorrel.setEnabled( enabled );
    }

    /**
     * Checking msgToCorrel while correlToCorrel is checked sets correlToCorrel false, which fires
     * a second event for correlToCorrel in the deselected state; that event changes nothing, so
     * the pair never loops. Unchecking a box never touches the other.
     */
    private void toggle( ItemEvent e ) {
        if( e.getSource() == msgToCorrel ) {
            if( msgToCorrel.isSelected() ) {
                correlToCorrel.setSelected( false );
            }
        } else if( e.getSource() == correlToCorrel ) {
            if( correlToCorrel.isSelected() ) {
                msgToCorrel.setSelected( false );
            }
        }
    }
}
