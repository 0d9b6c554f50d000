package webtool.data;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.Branch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A GUI component that displays a name-value properties, which can be edited
 * either in 'table view' or 'literal view'. The table
 * view contains a JTable that users can edit with etiher one name-value pair 
 * per row. The literal view 
 * is a JTextArea and users edit the string directly. This control does not contain
 * any logic in converting from a table or literal view to the other.
 */
public class NameValuePropertiesControl extends JPanel implements Applyable,
                                                                  DataSourceChangedListener {
    
    /** The name to display in the combo box for views. */
    private static final String STR_VIEW = DataConstants.get("view2");
    /**
     * Order must match NameValueProperties.TABLE_VIEW (0) and LITERAL_VIEW (1), because combo
     * indices and mode values are passed back and forth unchanged.
     */
    private static final String NL_TABLE = "Table";
    private static final String NL_LITERAL = "Literal";
    private static final String[] VIEWS = {NL_TABLE, NL_LITERAL};
    
    /** The default number of rows to use. */
    public static final int DEFAULT_ROW_COUNT = 7;

    // The column name
    private String columnName;
    
    // The row count
    private int rowCount;
    
    // The label for the views
    private JLabel viewsLabel;
    
    // The box containing the views
    private JComboBox views;
    
    // The border around the whole control
    private DisableableTitledBorder border;
    
    // The selected control
    private NameValuePropertiesView currentControl;
    
    // Utility objects for the component
    private GridBagLayout bag;
    /**
     * One constraints object is reused for every component. Values set for one add carry over to
     * the next unless overwritten.
     */
    private GridBagConstraints c;
    
    // Our properties
    private NameValueProperties props;
    
    // The parent used for datasourced users
    private Branch parentBranch;
    
    /**
     * Creates a new name-value properties control.
     * 
     * @param props The name-value properties to use.
     * @param columnName The title for the column of values.
     * @param parent The parent Branch used to find data sources
     *               for the datasourcing process.
     */
    public NameValuePropertiesControl(NameValueProperties props,
                                      String columnName,
                                      Branch parent) {
        this(props, columnName, parent, DEFAULT_ROW_COUNT);
    }

    /**
     * Creates a new name-value properties control.
     * 
     * @param props The name-value properties to use.
     * @param columnName The title for the column of values.
     * @param parent The parent Branch used to find data sources
     *               for the datasourcing process.
     * @param rowCount The number of rows to display.
     */
    public NameValuePropertiesControl(NameValueProperties props,
                                      String columnName, 
                                      Branch parent,
                                      int rowCount) {
        this(props, columnName, parent, rowCount, null);
    }
    
    /**
     * Creates a new name-value properties control. If the borderTitle is null
     * then no border is used.
     * 
     * @param props The name-value properties to use.
     * @param columnName The title for the column of values.
     * @param parent The parent Branch used to find data sources
     *               for the datasourcing process.
     * @param rowCount The number of rows to display.
     * @param borderTitle The title used around the control.
     */
    public NameValuePropertiesControl(NameValueProperties props, 
                                      String columnName,
                                      Branch parent,
                                      int rowCount,
                                      String borderTitle) {
        super(new GridBagLayout());
        
        this.parentBranch = parent;
        this.props = props;
        this.columnName = columnName;
        this.rowCount = rowCount;
        
        if (borderTitle != null) {
            this.border = new DisableableTitledBorder(borderTitle);
            setBorder(this.border);
        }
        
        // init creates a view so currentControl is never null. The view is placed into the panel
        // only later, on the event thread, by addSelectedControl.
        init();
        addSelectedControl();
    }
    
    /*
     * Initializes the visual components.
     */
    private void init() {
        this.bag = (GridBagLayout) getLayout();
        this.c = new GridBagConstraints();
        this.c.insets = new Insets(2, 2, 2, 2);
        this.c.fill = GridBagConstraints.BOTH;
        this.c.anchor = GridBagConstraints.WEST;
        
        // There is no view selector for EncodedNameValueProperties. viewsLabel and views stay
        // null, which setEnabled checks, and the mode cannot be switched from here.
        if (!(this.props instanceof EncodedNameValueProperties)) {
            this.viewsLabel = new JLabel(STR_VIEW);
            this.c.weightx = 0;
            this.c.gridwidth = 1;
            this.bag.setConstraints(this.viewsLabel, this.c);
            add(this.viewsLabel);
           
            this.views = new JComboBox(VIEWS);
            this.views.setSelectedIndex(this.props.getMode());
            
            this.views.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    viewChanged(NameValuePropertiesControl.this.views.getSelectedIndex());
                }
            });
            
            this.c.weightx = 0.25;
            // RELATIVE makes the combo box the next-to-last cell of the row, and the spacer with
            // REMAINDER ends it, so the view lands on its own row below. The 0.25/0.75 weights
            // keep the combo box from taking all the width.
            this.c.gridwidth = GridBagConstraints.RELATIVE;
           
            this.bag.setConstraints(this.views, this.c);
            add(this.views);
           
            // Spacer that takes the remaining width
            JLabel spacer = new JLabel();
            this.c.weightx = 0.75;
            this.c.gridwidth = GridBagConstraints.REMAINDER;
            this.bag.setConstraints(spacer, this.c);
            add(spacer);
        }

        // Gives apply, setEnabled and updateColumnNames a target before the deferred add runs. It
        // is replaced there, not reused; the replacement takes the panel's enabled state.
        this.currentControl = getSelectedControl(this.props.getMode());
    }
    
    /*
     * Adds the selected control to the right spot within this control, removing
     * the component if necessary.
     */
    private void addSelectedControl() {
        // Deferred to the Swing event thread, so the old view is still current right after the
        // constructor or viewChanged returns. A view that was never added is not a child, so
        // removing it does nothing.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (NameValuePropertiesControl.this.currentControl != null) {
                    remove(NameValuePropertiesControl.this.currentControl);
                }
             
                NameValuePropertiesControl.this.currentControl = 
                    getSelectedControl(NameValuePropertiesControl.this.props.getMode());
                // The new view takes the panel's state, which setEnabled may have set meanwhile.
                NameValuePropertiesControl.this.currentControl.setEnabled(isEnabled());
                // REMAINDER and weights of 1 make the view fill its own row and take all extra
                // space.
                NameValuePropertiesControl.this.c.gridwidth = GridBagConstraints.REMAINDER;
                NameValuePropertiesControl.this.c.weightx = 1;
                NameValuePropertiesControl.this.c.weighty = 1;
                NameValuePropertiesControl.this.bag.setConstraints(NameValuePropertiesControl.this.currentControl, 
                                                                   NameValuePropertiesControl.this.c);
                add(NameValuePropertiesControl.this.currentControl);
    
                // Children changed after the last layout, so the panel must be laid out again.
                NameValuePropertiesControl.this.revalidate();
                repaint();    
            }
        });
    }
    
    /*
     * Returns the proper view for the NameValueProperties.
     */
    private NameValuePropertiesView getSelectedControl(int mode) {
        switch (mode) {
            case NameValueProperties.LITERAL_VIEW:
                // Each switch builds a new view from props. Nothing carries over except what apply
                // wrote into props.
                return new NameValuePropertiesLiteral(this.props, this.rowCount);
            
            // paranoia
            case NameValueProperties.TABLE_VIEW:
            default:
                return new NameValuePropertiesTable(this.props, 
                                                    this.parentBranch,
                                                    this.columnName,
                                                    this.rowCount);
        }
    }

    /*
     * Called when the view is changed via the combo box
     */
    private void viewChanged(int selectedIndex) {
        // Pending edits in the outgoing view are written into props first; without this a switch
        // would lose them. The literal view reparses its text here.
        apply();
        this.props.setMode(selectedIndex);
        
        // Reset the selection in case the requested mode was rejected
        this.views.setSelectedIndex(this.props.getMode());
        this.addSelectedControl();
    }
    
    /**
     * Creates a new NameValueProperties based on this GUI
     * representation.
     * 
     * @return This control's NameValueProperties.
     */
    public NameValueProperties createValue() {
        // Returns the same instance this control was given, after applying pending edits. No new
        // object is created.
        apply();
        return this.props;
    }
    
    /**
     * Sets the name-value properties used by this control.
     * 
     * @param props The name-value properties to use.
     */
    public void setProperties(NameValueProperties props) {
        this.props = props;
        // The view is rebuilt on the new properties, in their mode, which the combo box shows.
        if (this.views != null) {
            this.views.setSelectedIndex(props.getMode());
        }
        addSelectedControl();
    }
    
    /** @inheritDoc */
    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        
        if (this.border != null) {
            this.border.setEnabled(this, enable);
        }
        
        if (this.viewsLabel != null) {
            this.viewsLabel.setEnabled(enable);
            this.views.setEnabled(enable);
        }
        
        this.currentControl.setEnabled(enable);
    }
    
    /**
     * Called from the parent component when the parent is disabled/enabled. This makes sure that the selected
     * view is in sync when the parent is re-enabled and that we are not left with a JTable without selected text
     * because there is no blue highlighting so it looks like something is editable when it is not.
     */
    public void updateSelectedView(boolean enable) {
        // Only the view changes; the label, combo box and border keep their state.
        this.currentControl.setEnabled(enable);
    }

    /** @inheritDoc */
    @Override
    public void apply() {
        this.currentControl.apply();    
    }

    /** @inheritDoc */
    @Override
    public void updateColumnNames(ToolControlDataSourceUser user) {
        this.currentControl.updateColumnNames(user);
    }
}
