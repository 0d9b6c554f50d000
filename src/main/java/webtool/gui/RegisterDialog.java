/*
 * Builds a registration form inside a caller-supplied dialog, checks the required fields and sends
 * them as one formatted message through a mailto URL connection. The constructor clears the dialog
 * and lays out six labelled text fields in a grid, with Send and Exit buttons below, then sizes
 * and centres the dialog. Send calls send(frame), and only a true result makes the listener close
 * the dialog and frame and mark the application as registered in its preferences. The text fields
 * are instance fields that the constructor creates and send reads, so send depends on the
 * constructor having run first.
 */
package webtool.gui;

import com.ellelia.swing.ClipboardUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

public class RegisterDialog 
{
  /**
   * Each label and message is looked up once, when the class loads, from the application's string
   * table by key, so the dialog shows whatever text that table held at that moment.
   */
  private final static String STR_REGISTER = WebtoolConstants.get("register");
  private final static String STR_CUSTOMER_NUMBER = WebtoolConstants.get("customer.number");
  private final static String STR_IF_KNOWN = WebtoolConstants.get("if.known");
  private final static String STR_FIRST_NAME = WebtoolConstants.get("first.name");
  private final static String STR_LAST_NAME = WebtoolConstants.get("last.name");
  private final static String STR_COMPANY = WebtoolConstants.get("company");
  private final static String STR_EMAIL_ADDRESS = WebtoolConstants.get("email.address");
  private final static String STR_PHONE_NUMBER = WebtoolConstants.get("phone.number");
  private final static String STR_SEND = WebtoolConstants.get("send2");
  private final static String STR_EXIT = WebtoolConstants.get("exit");
  private final static String STR_PLEASE_FILL_FIRST = WebtoolConstants.get("please.fill.in.first");
  private final static String STR_NO_FIRST_NAME = WebtoolConstants.get("no.first.name");
  private final static String STR_PLEASE_FILL_LAST = WebtoolConstants.get("please.fill.in.last");
  private final static String STR_NO_LAST_NAME = WebtoolConstants.get("no.last.name");
  private final static String STR_PLEASE_FILL_EMAIL = WebtoolConstants.get("please.fill.in.email");
  private final static String STR_NO_EMAIL = WebtoolConstants.get("no.email");
  private final static String STR_PLEASE_FILL_PHONE = WebtoolConstants.get("please.fill.in.phone");
  private final static String STR_NO_PHONE_NUMBER = WebtoolConstants.get("no.phone.number");
  private final static String STR_UNABLE_SEND_REGISRATION = WebtoolConstants.get("unable.to.send.regisration");
  private final static String STR_CHECK_YOUR_CONECTION = WebtoolConstants.get("check.your.conection.and");
  private final static String STR_UNABLE_REGISTER = WebtoolConstants.get("unable.to.register");

  /**
   * Fixed strings that are not looked up: the URL scheme, the registration mailbox, the
   * BorderLayout region names "Center" and "South", and the system property key for the operating
   * system name.
   */
  private final static String NL_MAILTO       = "mailto:";
  private final static String NL_REGISTRATION_ADDRESS = "signup@product.example";
  private final static String NL_CENTER       = "Center";
  private final static String NL_SOUTH        = "South";
  private final static String NL_OS_NAME      = "os.name";

  // NOTE: registrationEmail isn't used!!!
  static final String registrationEmail = NL_REGISTRATION_ADDRESS;
  
  /**
   * Reuses the dialog it is given rather than creating one; frame is the parent of every error
   * pop-up and is disposed together with the dialog after a successful send.
   */
  public RegisterDialog(final JDialog dialog, final JFrame frame) {
    // Clears any earlier content so the form doesn't end up beside components the dialog already
    // held.
    dialog.getContentPane().removeAll();
    dialog.setTitle(STR_REGISTER);
    GridBagLayout bag = new GridBagLayout();
    JPanel panel = new JPanel(bag);
    panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    // A single constraints object is changed and reused for every cell; setConstraints stores a
    // copy, so each add must first reset gridx, fill and gridwidth, or the values left from the
    // previous cell would carry over.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets.left = 2;
    constraints.insets.right = 2;
    constraints.insets.top = 2;
    constraints.insets.bottom = 2;
    constraints.weightx = 1.0d;
    constraints.weighty = 1.0d;
    // EAST right-aligns each label against its field; it is never changed, so every cell in the
    // grid uses it.
    constraints.anchor = GridBagConstraints.EAST;
    
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    JLabel label = new JLabel(STR_CUSTOMER_NUMBER);
    bag.setConstraints(label, constraints);
    panel.add(label);

    // The customer number field takes one column so that column 2 of row 0 can hold the "if known"
    // note; the fields in the later rows span two columns, so their right edges line up with that
    // note.
    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 1;
    custNumField = new JTextField(30);
    ClipboardUtil.addMenu(custNumField);
    bag.setConstraints(custNumField, constraints);
    panel.add(custNumField);

    constraints.gridx = 2;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    label = new JLabel(STR_IF_KNOWN);
    bag.setConstraints(label, constraints);
    panel.add(label);

    constraints.gridx = 0;
    // Moves down one row; the rows run 0 to 5 as customer number, first name, last name, company,
    // email and phone, each with its label in column 0.
    constraints.gridy ++;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    label = new JLabel(STR_FIRST_NAME);
    bag.setConstraints(label, constraints);
    panel.add(label);

    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 2;
    firstNameField = new JTextField(30);
    ClipboardUtil.addMenu(firstNameField);
    bag.setConstraints(firstNameField, constraints);
    panel.add(firstNameField);

    constraints.gridx = 0;
    constraints.gridy ++;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    label = new JLabel(STR_LAST_NAME);
    bag.setConstraints(label, constraints);
    panel.add(label);

    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 2;
    lastNameField = new JTextField(30);
    ClipboardUtil.addMenu(lastNameField);
    bag.setConstraints(lastNameField, constraints);
    panel.add(lastNameField);

    constraints.gridx = 0;
    constraints.gridy ++;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    label = new JLabel(STR_COMPANY);
    bag.setConstraints(label, constraints);
    panel.add(label);

    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 2;
    companyField = new JTextField(30);
    ClipboardUtil.addMenu(companyField);
    bag.setConstraints(companyField, constraints);
    panel.add(companyField);

    constraints.gridx = 0;
    constraints.gridy ++;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    label = new JLabel(STR_EMAIL_ADDRESS);
    bag.setConstraints(label, constraints);
    panel.add(label);

    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 2;
    emailField = new JTextField(30);
    ClipboardUtil.addMenu(emailField);
    bag.setConstraints(emailField, constraints);
    panel.add(emailField);

    constraints.gridx = 0;
    constraints.gridy ++;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    label = new JLabel(STR_PHONE_NUMBER);
    bag.setConstraints(label, constraints);
    panel.add(label);

    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 2;
    phoneField = new JTextField(30);
    ClipboardUtil.addMenu(phoneField);
    bag.setConstraints(phoneField, constraints);
    panel.add(phoneField);

    // The dialog's content pane uses BorderLayout by default, so the form fills the centre and the
    // button panel added below sits along the bottom.
    dialog.getContentPane().add(panel, NL_CENTER);

    panel = new JPanel();
    JButton send = new JButton(STR_SEND);
    send.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // On failure send has already shown an error, and the dialog stays open so the user
            // can correct the input and press Send again.
            if (send(frame)) {
              dialog.setVisible(false);
              dialog.dispose();
              frame.dispose();
              // The registered flag is set only after a send that returned true.
              WebtoolApp.getWebtoolApp().getWebtoolPreferences().setIsRegistered(true);
            }
          }
      });
    panel.add(send);
    JButton exit = new JButton(STR_EXIT);
    exit.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Ends the whole JVM, not just this dialog.
            System.exit(0);
          }
      });
    panel.add(exit);

    dialog.getContentPane().add(panel, NL_SOUTH);

    // Packing comes first because the size read below is only the laid-out size after pack.
    dialog.pack();

    dialog.setResizable(false);
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension sz = dialog.getSize();
    // Centres the dialog on the screen; for example, on a 1920x1080 screen a 500x300 dialog is
    // placed at (710, 390).
    dialog.setLocation((screen.width - sz.width) / 2, (screen.height - sz.height) / 2); 
  }
  
  /**
   * Returns true only when the four required fields are filled and the message was written without
   * an IOException. Fields are checked in the order first name, last name, email, phone, and the
   * first empty one shows its own error and stops, so one click gives at most one message.
   * Customer number and company may be empty. Text is not trimmed, so a field holding only spaces
   * passes.
   */
  public boolean send(JFrame f) {
    String custNum = custNumField.getText();
    String firstName = firstNameField.getText();
    String lastName = lastNameField.getText();
    String company = companyField.getText();
    String email = emailField.getText();
    String phone = phoneField.getText();

    if (firstName == null || firstName.length() == 0){
      JOptionPane.showMessageDialog(f, STR_PLEASE_FILL_FIRST, STR_NO_FIRST_NAME, JOptionPane.ERROR_MESSAGE);
      return false;
    }

    if (lastName == null || lastName.length() == 0){
      JOptionPane.showMessageDialog(f, STR_PLEASE_FILL_LAST, STR_NO_LAST_NAME, JOptionPane.ERROR_MESSAGE);
      return false;
    }

    if (email == null || email.length() == 0){
      JOptionPane.showMessageDialog(f, STR_PLEASE_FILL_EMAIL, STR_NO_EMAIL, JOptionPane.ERROR_MESSAGE);
      return false;
    }

    if (phone == null || phone.length() == 0){
      JOptionPane.showMessageDialog(f, STR_PLEASE_FILL_PHONE, STR_NO_PHONE_NUMBER, JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Twelve arguments are passed in this fixed order, and the template's placeholders must follow
    // it. The email is passed twice, in first and tenth position, alongside the recipient mailbox,
    // the current time, the application name and version, the form fields and the OS name.
    String message = WebtoolConstants.get("registration.message.compound",
                                          email,
                                          NL_REGISTRATION_ADDRESS,
                                          new Date(),
                                          WebtoolApp.getWebtoolApp().getName(),
                                          WebtoolApp.getWebtoolApp().getVersion(),
                                          custNum,
                                          firstName,
                                          lastName,
                                          company,
                                          email,
                                          phone,
                                          System.getProperty(NL_OS_NAME));

    try {
      // The JDK's URLConnection for the mailto scheme does the sending. A malformed URL, a failed
      // connection or a failed write all arrive as IOException and are handled below. getBytes
      // uses the platform's default charset.
      URL mailto = new URL(NL_MAILTO + NL_REGISTRATION_ADDRESS);
      URLConnection conn = mailto.openConnection();
      conn.setDoOutput(true);
      OutputStream out = conn.getOutputStream();
      out.write(message.toString().getBytes());
      out.close();
    }
    catch (IOException e) {
      // Two messages are joined with a newline. Returning false keeps the dialog open for another
      // attempt.
      JOptionPane.showMessageDialog(f, STR_UNABLE_SEND_REGISRATION + "\n" + STR_CHECK_YOUR_CONECTION, 
                                    STR_UNABLE_REGISTER, JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }
  
  /**
   * Created in the constructor and read by send; send works only on an instance whose constructor
   * has built them.
   */
  JTextField custNumField;
  JTextField firstNameField;
  JTextField lastNameField;
  JTextField companyField;
  JTextField emailField;
  JTextField phoneField;
}
