/*
 * Builds a modal dialog that fills the recipient field from a mailing list and the body from the
 * given text for editing. Pressing OK parses the addresses and sends the mail through the given
 * SMTP host with JavaMail. The static sendMessage does the sending and can be called on its own,
 * with a file attachment where one is given. The dialog closes only when the send succeeds; a bad
 * address or a failed send is shown to the user and leaves the dialog open.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.ellelia.util.AppLogger;
import com.ellelia.util.MailingList;

/** A dialog that mails a text to the addresses of a mailing list through an SMTP host. */
public class MailDialog extends OkCancelDialog {
    private static final String NL_SMTP_HOST = "mail.smtp.host";
    /**
     * Runs of commas, semicolons or spaces split the To field, so "a, b;c" gives three entries.
     */
    private static final String NL_SEPARATORS = "[,; ]+";

    private String host;
    private JTextField toField = new JTextField(40);
    private JTextField fromField = new JTextField(40);
    private JTextField subjectField = new JTextField(40);
    private JTextArea messageArea = new JTextArea(15, 40);

    /** Shows the dialog with the text and the list's addresses, ready to send. */
    public MailDialog(String message, MailingList list, String host) {
        super(GuiConstants.get("send.mail"));
        this.host = host;
        // A null list leaves the To field empty; otherwise the addresses are joined with ", ",
        // which the split in onOk reads back.
        Vector addresses = list == null ? new Vector() : list.getAddresses();
        StringBuffer to = new StringBuffer();
        for (int i = 0; i < addresses.size(); i++) {
            if (i > 0) {
                to.append(", ");
            }
            to.append(addresses.elementAt(i));
        }
        toField.setText(to.toString());
        messageArea.setText(message);
        JPanel fields = new JPanel(new GridLayout(3, 2, 4, 4));
        fields.add(new JLabel(GuiConstants.get("mail.to")));
        fields.add(toField);
        fields.add(new JLabel(GuiConstants.get("mail.from")));
        fields.add(fromField);
        fields.add(new JLabel(GuiConstants.get("mail.subject")));
        fields.add(subjectField);
        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.add(fields, BorderLayout.NORTH);
        content.add(new JScrollPane(messageArea), BorderLayout.CENTER);
        addContent(content);
        // display adds the buttons and shows the modal dialog, so the constructor returns only
        // after the dialog is closed.
        display();
    }

    protected void onOk() {
        try {
            // A malformed From address throws AddressException, which is shown below, and the
            // dialog stays open.
            InternetAddress from = new InternetAddress(fromField.getText().trim());
            String[] to = toField.getText().trim().split(NL_SEPARATORS);
            // Only a successful send closes the dialog; on failure sendMessage has already shown
            // the error.
            if (sendMessage(host, from, to, subjectField.getText(), messageArea.getText(), null)) {
                super.onOk();
            }
        } catch (AddressException e) {
            AppLogger.showMessage(GuiConstants.get("bad.mail.address", new Object[] {e.getMessage()}));
        }
    }

    /**
     * Sends the message, with the file attached where one is given, through the SMTP host;
     * answers whether it was sent, a failure being shown to the user.
     */
    public static boolean sendMessage(String host, InternetAddress from, String[] to, String subject,
            String message, File attachment) {
        // Because the system properties are only defaults, the host put here overrides any
        // mail.smtp.host set there, while other mail settings still apply.
        Properties props = new Properties(System.getProperties());
        props.put(NL_SMTP_HOST, host);
        Session session = Session.getInstance(props, null);
        try {
            MimeMessage mail = new MimeMessage(session);
            mail.setFrom(from);
            // Each recipient is parsed on its own; a bad entry throws AddressException, a
            // MessagingException, before anything is sent.
            InternetAddress[] recipients = new InternetAddress[to.length];
            for (int i = 0; i < to.length; i++) {
                recipients[i] = new InternetAddress(to[i]);
            }
            mail.setRecipients(Message.RecipientType.TO, recipients);
            mail.setSubject(subject);
            mail.setSentDate(new Date());
            // Without an attachment the text is the whole body; with one, a multipart body holds
            // the text first and then the file under its own name.
            if (attachment == null) {
                mail.setText(message);
            } else {
                MimeBodyPart text = new MimeBodyPart();
                text.setText(message);
                MimeBodyPart file = new MimeBodyPart();
                file.setDataHandler(new DataHandler(new FileDataSource(attachment)));
                file.setFileName(attachment.getName());
                Multipart parts = new MimeMultipart();
                parts.addBodyPart(text);
                parts.addBodyPart(file);
                mail.setContent(parts);
            }
            // Transport.send uses the host from the session properties; any delivery failure is
            // caught below.
            Transport.send(mail);
            return true;
        } catch (MessagingException e) {
            AppLogger.logException(e);
            AppLogger.showMessage(GuiConstants.get("mail.not.sent", new Object[] {e.getMessage()}));
            return false;
        }
    }
}
