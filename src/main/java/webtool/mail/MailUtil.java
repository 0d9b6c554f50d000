package webtool.mail;

import java.net.URL;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail for mailto: links over JavaMail.
 */
public class MailUtil {

  /**
   * Sends a plain text message to the addresses of a mailto: URL; the SMTP host comes from the
   * system property mail.smtp.host.
   */
  public static void sendMail(URL url, String subject, String body) throws MessagingException {
    String to = url.getPath();
    if (to == null || to.length() == 0) {
      to = url.getFile();
    }
    int q = to.indexOf('?');
    if (q >= 0) {
      to = to.substring(0, q);
    }
    Properties props = new Properties(System.getProperties());
    Session session = Session.getInstance(props);
    MimeMessage message = new MimeMessage(session);
    message.setFrom();
    message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
    message.setSubject(subject);
    message.setText(body);
    Transport.send(message);
  }
}
