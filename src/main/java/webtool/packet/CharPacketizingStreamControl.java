/*
 * Edits the MIME type that a packetizing stream stamps on its packets. A combo box lists the types
 * from MIMEManager and starts on the type whose name matches the stream's current name. The apply
 * method writes the chosen type's name back to the stream, and changes reach the stream only
 * through apply.
 */
package webtool.packet;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.GradientPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;

/**
 * Control class for changing option for packetizing stream. 
 *
 */
public class CharPacketizingStreamControl extends GradientPanel
  implements Applyable, Lockable
{
  private static final String MIME_TYPE_PACKET =
    WebtoolConstants.get("mime.type.of.packet");
    
  private CharPacketizingStream stream;
  
  private JComboBox mimeBox;

  public CharPacketizingStreamControl(CharPacketizingStream aStream)
  {
    super();
    stream = aStream;

    GridBagLayout bag = new GridBagLayout();
    setLayout(bag);
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    // REMAINDER puts the label and the combo box each on its own full-width row.
    c.gridwidth = GridBagConstraints.REMAINDER;

    MIMEManager mimeManager =
        (MIMEManager)App.getAppFeature(MIMEManager.class);
    mimeBox = new JComboBox(mimeManager.getTypes());

    setBorder(new EmptyBorder(4, 4, 4, 4));
    JLabel label = new JLabel(MIME_TYPE_PACKET);
    bag.setConstraints(label, c);
    add(label);
    bag.setConstraints(mimeBox, c);
    add(mimeBox);

    String name = stream.getMimeTypeName();
    if (name != null)
    {
      Enumeration types = mimeManager.getTypes().elements();
      // Types are matched by toString because the stream stores only the name; without a match the
      // combo box keeps its initial selection.
      while (types.hasMoreElements())
      {
        MIMEType type = (MIMEType)types.nextElement();
        if (name.equals(type.toString()))
        {
          mimeBox.setSelectedItem(type);
        }
      }
    }
  }
  
  public void apply()
  {
    MIMEType type = (MIMEType)mimeBox.getSelectedItem();
    stream.setMimeTypeName(type.toString());
  }
  
  public void lock()
  {
    this.setEnabled(false);
  }
    
  public void unlock()
  {
    this.setEnabled(true);
  }

  public void setEnabled(boolean enabled)
  {
    // Disabling a Swing panel does not disable its children, so the combo box is set as well.
    super.setEnabled(enabled);
    mimeBox.setEnabled(enabled);    
  }
}
