/*
 * Builds a two-row grid panel that edits the message of an ExpectedXMLMessage: a label with an
 * optional warning in the first row and a MessageControl filling the second. When the message is
 * empty at construction, the panel fills it through ExpectedXMLUtil.setContents and records on the
 * ExpectedXMLMessage whether that value counts as estimated, which also decides whether the
 * warning appears.
 */
package webtool.xml;

import com.ellelia.util.Branch;
import com.ellelia.util.StringUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.traffic.Message;
import webtool.traffic.MessageControl;

public class ExpectedXMLPanel extends JPanel {

    private static final String STR_EXPECTED_XML = WebtoolConstants.get( "expected.xml" );
    
    private MessageControl messageControl;
    private JLabel expectedXMLLabel;
    private ExpectedXMLWarningLabel warningLabel;

    public ExpectedXMLPanel( ExpectedXMLMessage expectedXML, Branch branch ) {
        super( new GridBagLayout() );
        Message message = expectedXML.getXMLMessage();
        
        boolean estimated = false;

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets( 0, 0, 0, 0 );
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.WEST;

        // Only an exactly empty string triggers filling; whitespace or existing text is kept and
        // treated as not estimated.
        if ( StringUtil.equals( message.getContent(), "" ) ) {
            estimated = ExpectedXMLUtil.setContents( message, branch );
        }
        
        // Overwrites the flag on every panel creation, so a message that already had content is
        // marked not estimated.
        expectedXML.setIsEstimated( estimated );
        
        message.setShowTreeOnly( true );
        messageControl = new MessageControl( message, 0 );

        expectedXMLLabel = new JLabel( STR_EXPECTED_XML );
        add( expectedXMLLabel, constraints );

        // From here every component ends its row and grows horizontally, so the warning sits right
        // of the label and the message control takes the whole second row.
        constraints.gridwidth = GridBagConstraints.REMAINDER; //end row
        constraints.weightx = 1.0;
        if( estimated ) {
            // Indents only the warning label, then resets, because the same Insets object is
            // reused for the message control.
            constraints.insets.left = 10;
            warningLabel = new ExpectedXMLWarningLabel( this );
            add( warningLabel, constraints );
            constraints.insets.left = 0;
        }

        constraints.gridy++;
        constraints.weighty = 1.0;
        add( messageControl, constraints );
    }

    public void apply() {
        messageControl.apply();
    }
    
    @Override
    public void setEnabled( boolean enabled ) {
        expectedXMLLabel.setEnabled( enabled );
        messageControl.setEnabled( enabled );
        if( warningLabel != null ) warningLabel.setEnabled( enabled );
    }
}
