package webtool.data;

import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.util.BranchUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A class that contains a GUI representation of the name/value
 * to display in literal text form.
 */
public class NameValuePropertiesLiteral extends NameValuePropertiesView {
        
    /**
     * Zero columns lets the layout decide the width instead of sizing it from a character count.
     */
    private static final int DEFAULT_COLUMN_COUNT = 0;
    
    private NameValueProperties props;
    private JTextArea propertiesTextArea;
    private int rowCount;
    
    /**
     * A constructor for the Name Value Properties Literal
     * control. This will populate with some initial data.
     * 
     * @param props The initial NameValueProperties to display
     *              in the control.
     * @param rowCount The number of rows to show.
     */
    public NameValuePropertiesLiteral(NameValueProperties props,
                                      int rowCount) {
        super(new GridBagLayout());
        this.props = props;
        this.rowCount = rowCount;
        init();
        populate();
    }
    
    /*
     * Sets up the visual components.
     */
    private void init() {
        GridBagLayout bag = (GridBagLayout) getLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        
        // Create a textarea
        this.propertiesTextArea = new JTextArea(this.rowCount, 
                                                DEFAULT_COLUMN_COUNT);
        // Long lines wrap instead of scrolling sideways, since all pairs are joined by "&" on one
        // line.
        this.propertiesTextArea.setLineWrap(true);
        JScrollPane jsp = new JScrollPane(this.propertiesTextArea);
        bag.setConstraints(jsp, c);
        add(jsp);
    }
    
    /*
     * Populates the text area with the string representation fo the 
     * name-value properties.
     */
    private void populate() {
      String formattedValue = NameValuePropertiesLiteralUtil.getFormattedStringFromProperties(this.props);     
      if (propertiesTextArea != null) {
          propertiesTextArea.setText(formattedValue);  
      }
    }
    
    /*
     * Updates the properties.
     */
    private void setProperties(boolean updateDataSourceColumnFromInput) 
    {    
        String text = this.propertiesTextArea.getText();

        // Rebuilds every pair from the text. The branch found from the parent component is used to
        // check column names against the data source.
        NameValuePropertiesLiteralUtil.updatePropertiesUsingProvidedText(updateDataSourceColumnFromInput,
                                                                         BranchUtil.getBranch(NameValuePropertiesLiteral.this.getParent()),
                                                                         this.props, text);
    }

    /**
     * Enables or disables the text area.
     * @param enabled Set to true if the text area should be 
     *                enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.propertiesTextArea.setEnabled(enabled);
    }
    
    /** @inheritDoc */
    @Override
    public void apply() {
        // true: Update the datasource column from the text area.
        setProperties(true);
    }

    /** @inheritDoc */
    @Override
    public void update() {
        populate();
    }

    /** @inheritDoc */
    @Override
    public void updateColumnNames(ToolControlDataSourceUser user) {
        // Update the column names of the properties.
        this.props.updateColumnNames(user);
        
        // Update from the properties
        setProperties(false);
        // Rewrites the text from the rebuilt pairs, so corrected column names show up. Text typed
        // but not yet applied is also committed by the setProperties(false) above.
        populate();
    }
}
