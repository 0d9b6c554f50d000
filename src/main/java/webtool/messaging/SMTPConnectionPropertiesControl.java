/*
 * Swing panel for editing the message part of an SMTPConnectionProperties object: sender,
 * recipient and subject fields, plus a header list reused from HTTPHeadersControl. Host, port,
 * user and password are not edited here. construct builds each control from the properties and
 * lays them out in a bordered scroll pane. apply writes the values back, and setEnabled and
 * updateColumnNames pass the call on to every child control.
 */
package webtool.messaging;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePairControl;

/**
 * Control for configuring SMTP settings.
 */
public class SMTPConnectionPropertiesControl extends JPanel
        implements Branch, Applyable, DataSourceChangedListener {

    private static final String STR_SMTP_HEADERS = WebtoolConstants.get("smtp.headers"); //$NON-NLS-1$

    private static final String STR_FROM = WebtoolConstants.get("from3"); //$NON-NLS-1$

    private static final String STR_TO = WebtoolConstants.get("to2"); //$NON-NLS-1$

    private static final String STR_SUBJECT = WebtoolConstants.get("subject2"); //$NON-NLS-1$

    private static final String STR_CONNECTION_SETTINGS = WebtoolConstants
            .get("connection.settings"); //$NON-NLS-1$

    private NameValuePairControl fromEmail;

    private NameValuePairControl toEmail;

    private NameValuePairControl subject;

    private DisableableTitledBorder connectionSettingsBorder;

    private JLabel fromLabel;

    private JLabel toLabel;

    private JLabel subjectLabel;

    private SMTPConnectionProperties connProperties;

    private Branch parentBranch;

    private HTTPHeadersControl smtpHC;

    /**
     * Creates the control without a parent branch.
     */
    public SMTPConnectionPropertiesControl(SMTPConnectionProperties connProperties) {
        // Delegates with a null parent branch.
        this(connProperties, null);
    }

    public SMTPConnectionPropertiesControl(SMTPConnectionProperties connProperties, Branch parent) {
        super(new BorderLayout());
        parentBranch = parent;
        this.connProperties = connProperties;
        construct();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.util.Branch#getParentBranch()
     */
    public Branch getParentBranch(){
        return parentBranch;
    }

    /**
     * Constructs this panel
     */
    public void construct() {

        // If no properties were supplied, getData substitutes a fresh empty object and assigns it
        // to connProperties. After construct, apply therefore writes into that substitute rather
        // than into anything the caller holds.
        connProperties = getData();

        connectionSettingsBorder = new DisableableTitledBorder(new BevelBorder(
                BevelBorder.RAISED), STR_CONNECTION_SETTINGS);

        setBorder(connectionSettingsBorder);

        // layout components

        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout bag = new GridBagLayout();

        c.weightx = 1;
        c.insets = new Insets(4, 4, 4, 4);
        c.fill = GridBagConstraints.BOTH;

        JPanel propPanel = new JPanel(bag);

        fromLabel = new JLabel(STR_FROM);

        c.weightx = 0;
        SwingUtil.addComponent(propPanel, fromLabel, bag, c, 0, 0, 1, 1);
        c.weightx = 1;
        fromEmail = (NameValuePairControl) connProperties.getFromEmail()
                .createControl(this, false, false);
        SwingUtil.addComponent(propPanel, fromEmail, bag, c, 0, 1, 1, 1);
        
        toLabel = new JLabel(STR_TO);
        c.weightx = 0;
        SwingUtil.addComponent(propPanel, toLabel, bag, c, 1, 0, 1, 1);
        c.weightx = 1;
        toEmail = (NameValuePairControl) connProperties.getToEmail()
                .createControl(this, false, false);
        SwingUtil.addComponent(propPanel, toEmail, bag, c, 1, 1, 1, 1);

        subjectLabel = new JLabel(STR_SUBJECT);
        c.weightx = 0;
        SwingUtil.addComponent(propPanel, subjectLabel, bag, c, 2, 0, 1, 1);
        c.weightx = 1;
        subject = (NameValuePairControl) connProperties.getSubject()
                .createControl(this, false, false);
        SwingUtil.addComponent(propPanel, subject, bag, c, 2, 1, 1, 1);

        // The header editor works on the properties' NameValueProperties and uses the localized
        // SMTP headers title.
        smtpHC = new HTTPHeadersControl(connProperties.getNVP(), this, STR_SMTP_HEADERS);
        // Narrowing the insets to 2 affects the shared constraints object c, so both the property
        // grid and the header editor get 2-pixel insets in the outer panel.
        c.insets = new Insets(2, 2, 2, 2);
        bag.setConstraints(smtpHC, c);

        JPanel panel = new JPanel(bag);
        SwingUtil.addComponent(panel, propPanel, bag, c, 0, 1, 1, 1);
        SwingUtil.addComponent(panel, smtpHC, bag, c, 1, 1, 1, 1);
        JScrollPane pane = new JScrollPane(panel);
        pane.setBorder(BorderFactory.createEmptyBorder());
        add(pane, BorderLayout.CENTER);
    }

    private SMTPConnectionProperties getData() {
        if (connProperties != null){
            return connProperties;
        }
        // The missing-properties case is logged through AppLogger.firewall before the empty
        // fallback is returned, so the panel can still be built.
        AppLogger.firewall("No SMTP Connection Properties are available!");
        return new SMTPConnectionProperties();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.gui.Applyable#apply()
     */
    public void apply() {
        if (connProperties != null){
            connProperties.setFromEmail(fromEmail.createValue());
            connProperties.setToEmail(toEmail.createValue());
            connProperties.setSubject(subject.createValue());
            // The header set stored is the result of createCopy on the control's headers, not the
            // control's own header object.
            connProperties.setNVP(smtpHC.getHeaders().createCopy());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.gui.Applyable#setEnabled(boolean)
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        fromEmail.setEnabled(enable);
        toEmail.setEnabled(enable);
        subject.setEnabled(enable);
        // The header editor is toggled together with the three fields, the border and the labels.
        smtpHC.setEnabled(enable);
        connectionSettingsBorder.setEnabled(this, enable);
        fromLabel.setEnabled(enable);
        toLabel.setEnabled(enable);
        subjectLabel.setEnabled(enable);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.data.DataSourceChangedListener#updateColumnNames(com.ellelia.data.ToolControlDataSourceUser)
     */
    public void updateColumnNames(ToolControlDataSourceUser user) {
        fromEmail.updateColumnNames(user);
        toEmail.updateColumnNames(user);
        subject.updateColumnNames(user);
        // The header editor also receives the data-source user, so its value columns refresh along
        // with the three fields.
        smtpHC.updateColumnNames(user);
    }
}
