/*
 * Swing panel that edits the settings of a SOAPRPCToolOptions. It adds one editor control per
 * setting into a GridBagLayout under a titled border that can be disabled. The controls work on
 * the options' own setting objects, and apply tells each control to store its edits. The transport
 * control is optional, which is why apply and setEnabled check it for null.
 */
package webtool.app;

import com.ellelia.swing.DisableableTitledBorder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import webtool.tool.DefaultCustomAttachmentControl;
import webtool.tool.DefaultCustomEncodingControl;
import webtool.tool.DefaultCustomSoapVersionControl;
import webtool.tool.DefaultCustomTimeoutControl;
import webtool.tool.DefaultCustomTransportControl;

public class SOAPRPCToolOptionsPanel extends JPanel
    implements SOAPConstantsInterface
{
  private final static String STR_SOAP_CLIENT_OPTIONS =
          WebtoolConstants.get("soap.client.options");

  private final static String STR_DEFAULT_TIMEOUT_SECONDS =
          WebtoolConstants.get("default.timeout.seconds");

  private final static String STR_DEFAULT_TRANSPORT =
          WebtoolConstants.get("default.transport");

  private final static String STR_ATTACHMENT_ENCAPSULATION_FORMAT =
          WebtoolConstants.get("attachment.encapsulation.format");

  private final static String STR_SOAP_VERSION =
          WebtoolConstants.get("soap.version");

  private final static String STR_OUTGOING_MESSAGE_ENCODING =
          WebtoolConstants.get("outgoing.incoming.message.encoding");

  SOAPRPCToolOptions soapOptions;

  private DisableableTitledBorder soapBorder;

  private DefaultCustomTimeoutControl timeoutControl;
  private DefaultCustomSoapVersionControl soapVersionControl;
  private DefaultCustomAttachmentControl attachmentControl;
  private DefaultCustomTransportControl transportControl;
  private DefaultCustomEncodingControl encodingControl;

  /**
   * Field initializers run after super(...), so this picks up the GridBagLayout that was passed to
   * the superclass constructor.
   */
  private GridBagLayout bag = ( GridBagLayout )getLayout();

  /**
   * One constraints object is shared by every control's addComponents call, so the settings made
   * in the constructor carry over from one control to the next.
   */
  private GridBagConstraints c = new GridBagConstraints();

  public SOAPRPCToolOptionsPanel( SOAPRPCToolOptions soapOptions,
                                  boolean includeChoiceBox,
                                  boolean includeTransport )
  {
    super( new GridBagLayout() );

    this.soapOptions = soapOptions;

    // Every cell gets a 2-pixel margin, stretches only horizontally, sits to the left and takes no
    // spare space.
    c.insets = new Insets( 2, 2, 2, 2 );
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;

    soapBorder =
        new DisableableTitledBorder( null,
                                     STR_SOAP_CLIENT_OPTIONS,
                                     TitledBorder.LEFT, TitledBorder.TOP );
    setBorder( soapBorder );

    // Timeout.
    timeoutControl = new DefaultCustomTimeoutControl
      ( soapOptions.getDefaultCustomTimeout(),
        STR_DEFAULT_TIMEOUT_SECONDS,
        null,
        includeChoiceBox );
    // The order of the addComponents calls sets the top-to-bottom order: timeout, optional
    // transport, attachment format, SOAP version, encoding.
    timeoutControl.addComponents( this, c, bag );

    // Transport.
    if( includeTransport ) {
      transportControl = new DefaultCustomTransportControl
        ( soapOptions.getDefaultCustomTransport(),
          STR_DEFAULT_TRANSPORT,
          null,
          includeChoiceBox );
      transportControl.addComponents( this, c, bag );
    }

    // Attachment encapsulation format.
    attachmentControl = new DefaultCustomAttachmentControl
       ( soapOptions.getDefaultCustomAttachment(),
         STR_ATTACHMENT_ENCAPSULATION_FORMAT,
         null,
         includeChoiceBox );
    attachmentControl.addComponents( this, c, bag );

    //SOAP Version
    soapVersionControl = new DefaultCustomSoapVersionControl
      ( soapOptions.getDefaultCustomSoapVersion(),
        STR_SOAP_VERSION,
        null,
        includeChoiceBox );
    soapVersionControl.addComponents( this, c, bag );

    //Outgoing/Incoming message encoding.
    encodingControl = new DefaultCustomEncodingControl
      ( soapOptions.getDefaultCustomEncoding(),
        STR_OUTGOING_MESSAGE_ENCODING,
        null,
        includeChoiceBox );
    encodingControl.addComponents( this, c, bag );
  }

  public void apply()
  {
    // Each control writes back into the setting object it was built with, which belongs to
    // soapOptions.
    timeoutControl.apply();
    attachmentControl.apply();
    soapVersionControl.apply();
    if( transportControl != null ) {
      transportControl.apply();
    }
    encodingControl.apply();
  }

  public SOAPRPCToolOptions getSOAPOptions()
  {
    return soapOptions;
  }

  public void setEnabled( boolean b )
  {
    // The border is greyed along with the controls so the titled group looks disabled as a whole.
    soapBorder.setEnabled( this, b );
    timeoutControl.setEnabled( b );
    soapVersionControl.setEnabled( b );
    attachmentControl.setEnabled( b );
    if( transportControl != null ) {
      transportControl.setEnabled( b );
    }
    encodingControl.setEnabled( b );
  }

}
