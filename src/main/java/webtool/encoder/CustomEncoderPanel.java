/*
 * Edits one CustomEncoder in a Swing form: a name field, the available base encodings, the chosen
 * sequence with add, remove, up and down buttons, and a preview that runs text through the
 * sequence. Each edit to the sequence is made both in the list model and in the encoder's live
 * name list at the same index, so the two keep the same order. The preview builds a fresh chain
 * from the model on each click. apply reports a rename to the nearest CustomEncoderUser found
 * through the parent branch, which createControl sets after construction.
 */
package webtool.encoder;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.NamedObjectControl;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.NamedObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CustomEncoderPanel extends NamedObjectControl implements Applyable, Lockable
{
  private static final String STR_ENCODING_SEQUENCE = EncoderConstants.get("encoding.sequence");
  private static final String STR_UP = EncoderConstants.get("up3");
  private static final String STR_DOWN = EncoderConstants.get("down3");
  private static final String STR_ADD = EncoderConstants.get("add4");
  private static final String STR_REMOVE = EncoderConstants.get("remove3");
  private static final String STR_AVAILABLE_ENCODINGS = EncoderConstants.get("available.encodings");
  private static final String STR_CUSTOM_ENCODER_NAME = EncoderConstants.get("custom.encoder.name");
  private static final String STR_ENTER_TEXT_TO = EncoderConstants.get("enter.text.to.preview");
  private static final String STR_ENCODE = EncoderConstants.get("encode");
  private static final String STR_DECODE = EncoderConstants.get("decode");


  /**
   * Mirrors custEnc's name list by index; every button handler changes both at the same position.
   */
  private DefaultListModel selectedEncodersModel = new DefaultListModel();

  JList selectedEncoderList;
  JList availableEncoderList;
  JTextField encodedText;
  JTextField decodedText;
  JTextField nameText;

  private CustomEncoder custEnc;
  /**
   * Captured at construction and refreshed on each apply so apply can tell whether the name changed.
   */
  private String initialEncoderName;

  /**
   * Set by CustomEncoder.createControl right after construction; apply reads it.
   */
  private transient Branch parentBranch;

  public CustomEncoderPanel( CustomEncoder customEncoder )
  {
    super( null );
    initialEncoderName = customEncoder.getName();
    custEnc = customEncoder;

    // Copies the current names into the model so the list opens showing the saved sequence.
    Object[] encoders = custEnc.getEncoders().toArray();

    int j;
    for (j = 0; j < encoders.length; j++)
    {
      selectedEncodersModel.add(j, encoders[j]);
    }

    JPanel topPanel = new JPanel(new GridBagLayout());

    JLabel nameLabel = new JLabel(STR_CUSTOM_ENCODER_NAME);
    nameText = new JTextField(custEnc.getName());
    // insertUpdate and removeUpdate report every edit of the name through textChanged;
    // changedUpdate covers only attribute changes, which don't alter the text.
    nameText.getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate( DocumentEvent de )
      {
        textChanged();
      }

      public void changedUpdate( DocumentEvent de )
      {
      }

      public void removeUpdate( DocumentEvent de )
      {
        textChanged();
      }
    });

    // One constraints object is reused for every panel below, so a field set for one component,
    // such as weightx or insets, carries over until it is set again.
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.FIRST_LINE_START;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 0.1;
    c.insets = new Insets(1, 1, 1, 1);
    c.gridx = 0;
    c.gridy = 0;

    topPanel.add(nameLabel, c);
    c.gridy = 1;
    topPanel.add(nameText, c);


    JPanel availableEncodersPanel = new JPanel(new GridBagLayout());

    JLabel availableEncodersLabel = new JLabel(STR_AVAILABLE_ENCODINGS);

    // false leaves out the no-encoding entry, so only real base encodings can be added.
    availableEncoderList = new JList(EncoderManager.getBaseEncodings(false));
    availableEncoderList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    JScrollPane availableEncodersScroll = new JScrollPane(availableEncoderList);

    c.gridx = 0;
    c.gridy = 0;
    availableEncodersPanel.add(availableEncodersLabel, c);

    c.gridy = 1;
    availableEncodersPanel.add(availableEncodersScroll, c);

    JButton addBtn = new JButton(STR_ADD);
    addBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // New entries always go at the end of the sequence; with three names, i is 3 and the new
        // name becomes index 3 in both the model and the encoder.
        int i = selectedEncodersModel.size();
        String s = (String) availableEncoderList.getSelectedValue();
        if( s == null )
          return;

        selectedEncodersModel.add(i, s);

        custEnc.addEncoder(s, i);
        selectedEncoderList.setSelectedIndex(i);
      }
    });

    JButton removeBtn = new JButton(STR_REMOVE);
    removeBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // With nothing selected the index is -1 and nothing is removed.
        int i = selectedEncoderList.getSelectedIndex();
        if( i < 0 )
          return;
        selectedEncodersModel.remove(i);

        custEnc.removeEncoder(i);
        // Selection moves to the entry above the removed one.
        selectedEncoderList.setSelectedIndex(i-1);
      }
    });

    JPanel buttonPanel = new JPanel(new GridBagLayout());

    c.gridx = 0;
    c.gridy = 0;
    buttonPanel.add(addBtn, c);
    c.gridy = 1;
    buttonPanel.add(removeBtn, c);

    JPanel selectedEncodersPanel = new JPanel(new GridBagLayout());

    JLabel selectedEncodersLabel = new JLabel(STR_ENCODING_SEQUENCE);
    selectedEncoderList = new JList(selectedEncodersModel);
    selectedEncoderList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    JScrollPane selectedEncodersScroll = new JScrollPane(selectedEncoderList);

    c.gridx = 0;
    c.gridy = 0;
    selectedEncodersPanel.add(selectedEncodersLabel, c);

    c.gridy = 1;
    selectedEncodersPanel.add(selectedEncodersScroll, c);

    // Uses the default flow layout, which ignores the constraints passed below, so the two buttons
    // sit side by side.
    JPanel upDownPanel = new JPanel();

    JButton upBtn = new JButton(STR_UP);
    upBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // Swaps with the entry above: with [URL, Hex, Base64] and Base64 selected at 2, the model
        // becomes [URL, Base64, Hex] with index 1 selected, and the encoder list gets the same
        // remove and insert. Index 0 or no selection does nothing.
        int i = selectedEncoderList.getSelectedIndex();
        if (i <= 0)
        {
          return;
        }
        
        String s = (String) selectedEncodersModel.get(i);
        selectedEncodersModel.remove(i);
        selectedEncodersModel.add(i - 1, s);
        selectedEncoderList.setSelectedIndex(i - 1);

        custEnc.removeEncoder(i);
        custEnc.addEncoder(s, i - 1);
      }
    });

    JButton downBtn = new JButton(STR_DOWN);
    downBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        int i = selectedEncoderList.getSelectedIndex();
        // Mirror of the up button: the last entry or no selection does nothing; otherwise the
        // selected name moves to i + 1.
        if (i == selectedEncodersModel.size() - 1 || i < 0)
        {
          return;
        }

        String s = (String) selectedEncodersModel.get(i);
        selectedEncodersModel.remove(i);
        selectedEncodersModel.add(i + 1, s);
        selectedEncoderList.setSelectedIndex(i + 1);

        custEnc.removeEncoder(i);
        custEnc.addEncoder(s, i + 1);
      }
    });

    c.gridx = 0;
    c.gridy = 0;
    upDownPanel.add(upBtn, c);
    c.gridy = 1;
    upDownPanel.add(downBtn, c);

    JPanel builderPanel = new JPanel(new GridBagLayout());

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.7;
    builderPanel.add(availableEncodersPanel, c);

    c.gridx = 1;
    c.gridy = 0;
    c.weightx = 0.3;
    // Wider insets only around the add and remove buttons; they are reset to 1 before the next
    // add.
    c.insets = new Insets(20, 20, 20, 20);
    builderPanel.add(buttonPanel, c);

    c.gridx = 2;
    c.gridy = 0;
    c.weightx = 0.7;
    c.insets = new Insets(1, 1, 1, 1);
    builderPanel.add(selectedEncodersPanel, c);

    c.gridx = 2;
    c.gridy = 1;
    builderPanel.add(upDownPanel, c);

    JPanel encoderPreviewPanel = new JPanel(new GridBagLayout());

    JLabel enterLabel = new JLabel(STR_ENTER_TEXT_TO);
    encodedText = new JTextField(20);

    JButton encBtn = new JButton(STR_ENCODE);
    encBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // Builds a throwaway chain from the model rather than using custEnc, so previewing never
        // touches the edited encoder.
        CustomEncoder previewCustomEncoder = new CustomEncoder();
        int i;

        for (i = 0; i < selectedEncodersModel.size(); i++)
          previewCustomEncoder.addEncoder((String) selectedEncodersModel.elementAt(i), i);

        // The encoded result goes into the second field, which the decode button reads.
        decodedText.setText(previewCustomEncoder.encode(encodedText.getText()));
      }
    });

    decodedText = new JTextField(20);

    JButton decBtn = new JButton(STR_DECODE);
    decBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        CustomEncoder previewCustomEncoder = new CustomEncoder();
        int i;

        for (i = 0; i < selectedEncodersModel.size(); i++)
          previewCustomEncoder.addEncoder((String) selectedEncodersModel.elementAt(i), i);

        // Decoding reads the second field and writes the first, running the chain back to front.
        encodedText.setText(previewCustomEncoder.decode(decodedText.getText()));
      }
    });

    c.weightx = 0.7;
    c.insets = new Insets(5, 1, 1, 1);
    c.gridx = 0;
    c.gridy = 0;
    encoderPreviewPanel.add(enterLabel, c);
    c.gridx = 0;
    c.gridy = 1;
    encoderPreviewPanel.add(encodedText, c);
    c.weightx = 0.3;
    c.gridx = 1;
    encoderPreviewPanel.add(encBtn, c);
    c.gridx = 0;
    c.gridy = 2;
    c.weightx = 0.7;
    encoderPreviewPanel.add(decodedText, c);
    c.gridx = 1;
    c.weightx = 0.3;
    encoderPreviewPanel.add(decBtn, c);
    topPanel.setBorder(new TitledBorder(new EtchedBorder(), null));
    builderPanel.setBorder(new TitledBorder(new EtchedBorder(), null));
    encoderPreviewPanel.setBorder(new TitledBorder(new EtchedBorder(), null));

    setLayout(new GridBagLayout());
    c.weightx = 0.5;
    c.weighty = 0.3;
    c.gridx = 0;
    c.gridy = 0;
    add(topPanel, c);
    c.gridy = 1;
    c.weighty = 0.7;
    add(builderPanel, c);
    c.gridy = 2;
    c.weighty = 0.3;
    add(encoderPreviewPanel, c);
  }

  public NamedObject getNamedObject()
  {
    return custEnc;
  }

  /**
   * Reads the field with surrounding spaces trimmed; returns null only before the field exists.
   */
  public String getName()
  {
    if (nameText != null)
      return nameText.getText().trim();
    else
      return null;
  }

  public void setName( String s )
  {
    nameText.setText(s);
  }

  public Branch getParentBranch()
  {
    return parentBranch;
  }

  public void setParentBranch( Branch branch )
  {
    this.parentBranch = branch;
  }

  public void apply()
  {
    // Compares the encoder's own name, not the text field, against the name last applied.
    String newName = custEnc.getName();
    if( !initialEncoderName.equals(newName) )
    {
      // Searches from the parent branch for a CustomEncoderUser so its references to the old name
      // can be switched to the new one; with no such user the rename is only recorded.
      CustomEncoderUser eu = (CustomEncoderUser) BranchUtil.getBranch( getParentBranch(), CustomEncoderUser.class );
      if( eu != null )
      {
        eu.customEncoderNameChanged( initialEncoderName, newName );
      }
      // Records the name so a repeated apply without a new rename notifies nothing.
      initialEncoderName = newName;
    }
  }

  public void setEnabled( boolean b )
  {
  }

  public void lock()
  {
    setEnabled(false);
  }

  public void unlock()
  {
    setEnabled(true);
  }

}
