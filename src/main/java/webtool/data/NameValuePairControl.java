package webtool.data;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URI;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import webtool.encoder.EncoderManager;

/**
 * A GUI control for NameValuePairs. It shows an optional name field, an
 * optional value label, a ParameterizedValueControl for the value and, for
 * encoded values with a NameValuePairCreator, an encoding selector.
 *
 */
public class NameValuePairControl extends JPanel implements DataSourceChangedListener {

    private static final String STR_NAME = DataConstants.get("name2"); //$NON-NLS-1$
    private static final String STR_VALUE = DataConstants.get("value"); //$NON-NLS-1$
    private static final String STR_ENCODING = DataConstants.get("encoding2"); //$NON-NLS-1$

	private static final String STR_PLEASE_CHECK_INPUTS = DataConstants.get("please.check.your.inputs"); //$NON-NLS-1$
	private static final String STR_INALID_INPUT_FOR_LOCALPART = DataConstants.get("invalid.input.for.localpart"); //$NON-NLS-1$
	/**
	 * This is the argument filled into the malformed-URI message, not a key for DataConstants.
	 */
	private static final String NL_NAMESPACE = "Namespace";

	private JLabel nameLabel;
	private JLabel valueLabel;
	private JLabel nameAsLabel;
	private JTextField nameField;
	// Encoding box passed to EncodedParameterizedValueControl; left null
	// unless the value is encoded.
	protected JComboBox encodingBox = null;
	
	protected NameValuePair pair;
	protected ParameterizedValueControl control;
	protected NameValuePairCreator creator;
	
	private boolean allowEmpty = true;
	
   /** Creates a new control for a NameValuePair
    * @param pair the data for the control
    * @param parent used to find a column list DataSource.DataAccessPanel. This
    * should contain the list of columns.
    * @param includeName controls if the action's name should be in the panel
    * @param includeLabel includes the "Value: " label
    */
   public NameValuePairControl(NameValuePair pair, Branch parent, boolean includeName, boolean includeLabel) {
        this(pair, parent, includeName, includeLabel, false);
   }

   /**
    * Like NameValuePairControl(NameValuePair, Branch, boolean, boolean)
    * but with new parameter, useNameAsLabel.
    * @param pair the data for the control
    * @param parent used to find a column list DataSource.DataAccessPanel. This
    * should contain the list of columns.
    * @param includeName controls if the action's name should be in the panel
    * @param includeLabel includes the "Value: " label
    * @param useNameAsLabel if true, a label with the NameValuePair's name is
    * placed to the left of the ParameterizedValueControl.
    */
   public NameValuePairControl(NameValuePair pair, Branch parent,
         boolean includeName, boolean includeLabel, boolean useNameAsLabel) {
      // A single GridBagConstraints is reused for every component. Each block resets weightx,
      // gridwidth and insets because earlier values carry over, and setConstraints stores a copy.
      // REMAINDER ends a row.
      super(new GridBagLayout());
      this.pair = pair;
      GridBagLayout bag = (GridBagLayout) getLayout();
      GridBagConstraints c = new GridBagConstraints();

      c.anchor = GridBagConstraints.WEST;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(2, 2, 2, 2);

      if (includeName) {
         nameLabel = new JLabel(STR_NAME);
         bag.setConstraints(nameLabel, c);
         add(nameLabel);
         
         // Width of 35 columns. This field takes the rest of the name row.
         nameField = new JTextField(pair.getName(), 35);
         c.weightx = 1.0;
         c.gridwidth = GridBagConstraints.REMAINDER;
         c.insets = new Insets(2, 4, 2, 4);
         bag.setConstraints(nameField, c);
         add(nameField);
      }

      if (includeLabel) {
         valueLabel = new JLabel(STR_VALUE);
         c.weightx = 0.0;
         c.gridwidth = 1;
         c.insets = new Insets(2, 2, 2, 2);
         bag.setConstraints(valueLabel, c);
         add(valueLabel);
      }
      
      if (useNameAsLabel) {
    	  // Shows the pair's name as a fixed label in one cell before the value control.
    	  nameAsLabel = new JLabel(pair.getName());
    	  c.weightx = 0.0;
          c.gridwidth = 1;
    	  bag.setConstraints(nameAsLabel, c);
    	  add(nameAsLabel);
      }

      // The value control always fills the rest of its row.
      c.weightx = 1.0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      // Column names come only from an ancestor that is a ToolControlDataSourceUser; otherwise
      // null is passed to the value control.
      Branch branch = BranchUtil.getBranch(parent, ToolControlDataSourceUser.class);
      Vector columnNames = null;
       
      if (branch instanceof ToolControlDataSourceUser) {
    	  columnNames = ((ToolControlDataSourceUser) branch).getColumnNames();
      }
      // creator stays null when no ancestor is a NameValuePairCreator. createValue then builds a
      // plain NameValuePair.
      branch = BranchUtil.getBranch(parent, NameValuePairCreator.class);
      if (branch instanceof NameValuePairCreator) {
    	  creator = (NameValuePairCreator) branch;
      }
      MultiValue mv = pair.getMultiValue();
      boolean isEncoded = mv instanceof EncodedMultiValue;
      // The encoding box is built before the value control so that the control receives it.
      if (creator != null && isEncoded) {
    	  Vector base = EncoderManager.getBaseEncodings(true);
    	  // Base encodings first, followed by any custom encodings.
    	  Vector custom = ((EncodedMultiValue) pair.getMultiValue()).getCustomEncodings();
    	  Vector v = new Vector();
    	  v.addAll(base);
    	  if (custom != null) {
    		  v.addAll(custom);
    	  }
    	  encodingBox = new JComboBox(v);
    	  String enc = ((EncodedMultiValue) pair.getMultiValue()).getEncoding();
    	  // A null encoding is shown as NO_ENCODING.
    	  if (enc == null) {
    		  enc = EncoderManager.NO_ENCODING;
    	  }
    	  // On a non-editable JComboBox, an item not in the list leaves the current selection,
    	  // which is the first entry, unchanged.
    	  encodingBox.setSelectedItem(enc);
      }
	  control = createParameterizedValueControl(mv, columnNames, isEncoded);
      bag.setConstraints(control, c);
      add(control);
      
      // The encoding row appears only when both a creator and an EncodedMultiValue are present.
      if (creator != null && isEncoded) {
    	  JLabel encLabel = new JLabel(STR_ENCODING);
    	  c.weightx = 0.0;
          c.gridwidth = 1;
          c.insets = new Insets(2, 2, 2, 2);
    	  bag.setConstraints(encLabel, c);
    	  add(encLabel);
    	  if (isEncoded) {
        	  c.weightx = 1.0;
              c.gridwidth = GridBagConstraints.REMAINDER;
              c.insets = new Insets(2, 4, 2, 4);
        	  bag.setConstraints(encodingBox, c);
        	  add(encodingBox);
    	  }
      }
   }
   
   /**
    * Sets whether the control should allow empty values.
    * @param b true if empty values are OK, false otherwise.
    */
   public void setAllowEmpty(boolean b) {
	   this.allowEmpty = b;
   }

   /** Enables the control. This class overrides this to also enable or
    * disable the labels, the name field and the value control.
    * @param enableControl true to make this GUI control active
    */
   @Override
   public void setEnabled(boolean enableControl) {
      super.setEnabled(enableControl);
      if (nameLabel != null) {
         nameLabel.setEnabled(enableControl);
      }
      if (valueLabel != null) {
         valueLabel.setEnabled(enableControl);
      }
      if (nameAsLabel != null) {
    	  nameAsLabel.setEnabled(enableControl);
      }
      if (nameField != null) {
         nameField.setEnabled(enableControl);
      }
      // control is always set by the constructor, so no null check is needed.
      control.setEnabled(enableControl);
   }

   /**
    * Creates the value, using the NameValuePairCreator if one was found.
    * The name comes from the name field if it is shown, otherwise from the
    * original pair.
    * @return the new NameValuePair
    */
   public NameValuePair createValue() {
      // A name typed into the field is trimmed; the pair's own name is used as is.
      String name = nameField != null ? nameField.getText().trim() : pair.getName(); 
      return NameValuePair.createNameValuePair(creator, name, control.createValue());
   }

   /**
    * Checks the fixed value, if selected, for use as a local part: it must
    * not be blank and must not start with a digit. An error dialog is shown
    * if the check fails.
    * @return true if the input had something valid
    */
   public boolean isValidLocalPart() {
      // Index -1 means the fixed value is selected. Other selections are not checked and pass.
      if (control.getSelectedIndex() == -1) {
         String value = control.getFixedValue();
         // The digit check looks at the untrimmed first character.
         if (value.trim().length() == 0 || Character.isDigit(value.charAt(0))) {
        	 JOptionPane.showMessageDialog(this, STR_INALID_INPUT_FOR_LOCALPART, STR_PLEASE_CHECK_INPUTS, JOptionPane.ERROR_MESSAGE);
             return false;
         }
      }
      return true;
   }
   
   /**
    * Checks the fixed value, if selected, for being a parsable URI. An error
    * dialog is shown if the check fails.
    * @return false if the URI is malformed, or if the fixed value is empty
    * and empty values are not allowed; otherwise true
    */
   public boolean isValidNamespace() {
	   if (control.getSelectedIndex() == -1) {
		   try {
			 // Only URI syntax is checked. An empty string parses as a valid URI, so it never
			 // shows the dialog.
			 new URI (control.getFixedValue ());
         } catch (Exception e) {
        	 JOptionPane.showMessageDialog(this, 
        			 DataConstants.get("malformed.uri.compound", new String[] {NL_NAMESPACE}), STR_PLEASE_CHECK_INPUTS, JOptionPane.ERROR_MESSAGE);
        	 return false;
         }
      }
	   return allowEmpty || control.getSelectedIndex() != -1 || control.getFixedValue().length() != 0;
   }
   
   /**
    * Retrieves the fixed value stored on the GUI.
    * @return the fixed value
    */
   public String getFixedValue() {
	   return control.getFixedValue();
   }
   
	public boolean isFixedSelected() {
		// Index -1 marks the fixed value, as in isValidLocalPart.
		if( control.getSelectedIndex () == -1 ) {
			return true;
		}
		return false;
	}

	@Override
	public void updateColumnNames(ToolControlDataSourceUser user) {
        // Forwarded so the value control's column list follows data source changes.
        control.updateColumnNames(user);		
	}
	
	/**
	 * Creates the type of ParameterizedValueControl needed.
	 *  
	 *  @return an ParameterizedValueControl instance; in this class,
	 *  EncodedParameterizedValueControl.
	 */
	protected ParameterizedValueControl createParameterizedValueControl(MultiValue mv, Vector columnNames, boolean isEncoded) {
		// Called from the constructor, so an override runs before the subclass's own fields are
		// initialized. encodingBox is set before this call only for encoded values with a creator.
		return new EncodedParameterizedValueControl( encodingBox, isEncoded, mv, columnNames, creator );		
	}
}
