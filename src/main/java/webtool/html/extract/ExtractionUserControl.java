/*
 * Swing panel for editing an ExtractionUser's extractions. A JList over a DefaultListModel holds
 * the working Extraction objects, and the add, rename and delete buttons change that list.
 * Selecting a row loads it into an ExtractionControl for editing. An optional data chooser sets
 * the user's data source and pushes its columns into the extraction control. List changes reach
 * the user only in apply, which either replaces the user's extractions or appends to them,
 * depending on whether the panel opened with the user's full list. An optional ExtractionOwner
 * listener receives the same calls.
 */
package webtool.html.extract;

import com.ellelia.app.Lockable;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceUtil;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.DataChooserControl;
import com.ellelia.gui.DataChooserControlUser;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.gui.ToolControl;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.Util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.app.WebtoolConstants;

/**
 * UI Panel that allows a user to add, rename and delete extractions used for
 * output or validation, and to use the ExtractionControl to specify
 * the element(s) to be extracted.
 *
 */
public class ExtractionUserControl extends JPanel
            implements Applyable, Lockable, DataChooserControlUser, Branch, ExtractionOwner,
                       DocumentListener {

    // constants
    private static final String STR_PROVIDE_NAME = WebtoolConstants.get("provide.a.name");
    private static final String STR_NEW_NAME = WebtoolConstants.get("new.name");
    
    /**
     * Provides the extraction creator and data source names, and receives the list in apply.
     */
    protected ExtractionUser user;
    private JList list;
    private JButton deleteButton;
    private JButton addButton;
    private JButton renameButton;
    private ExtractionControl extractionControl;
    private DataChooserControl dataChooser;
    /**
     * Returned by getParentBranch. It stays null when the shorter constructors are used.
     */
    private Branch parent;
    /**
     * Mirrors every add or set that apply makes on the user.
     */
    private ExtractionOwner listener;
    /**
     * True when the panel was opened with exactly the user's extraction list. apply then replaces
     * the user's list instead of appending to it.
     */
    private boolean showingAllUserExtractions;

    public ExtractionUserControl(final ExtractionUser user) {
        // Shows the user's own list, so showingAllUserExtractions ends up true.
        this(user, user.getExtractions());
    }
    
    public ExtractionUserControl(final ExtractionUser user, Vector<? extends Extraction> extractions) {
        this(user, extractions, null);
    }
    
    public ExtractionUserControl(final ExtractionUser user, Vector<? extends Extraction> extractions, Branch parent) {
        super();
        this.user = user;
        this.parent = parent;
        
        // Components must exist before layoutComponents adds them to the panel.
        initComponents(extractions);
        layoutComponents();
        
        // Find out if the ExtractionUser is showing all of its extractions.
        showingAllUserExtractions = Util.equals(extractions, user.getExtractions());
    }


    /**
     * Creates the component objects.
     */
    private void initComponents(Vector<? extends Extraction> extractions) {
        // The list that will hold the extractions created.
        // A DefaultListModel allows items to be added to and removed from the list.
        final DefaultListModel model = new DefaultListModel();
        // A null extraction vector gives an empty list.
        if(extractions!=null)
            for(Extraction extraction : extractions)
                model.addElement(extraction);
        
        list = new JList(model);                                    
        // This listener uses extractionControl, which is created later in initComponents. The
        // first selection event comes from selectIndex(0) at the end, after it exists.
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                Extraction extraction = (Extraction)list.getSelectedValue();
                extractionControl.update(extraction);
                // With no selection, delete, rename and the extraction editor are disabled.
                boolean enable = (extraction!=null);
                deleteButton.setEnabled(enable);
                renameButton.setEnabled(enable);
                extractionControl.setEnabled(enable);
            }
        });


        deleteButton = new JButton(WebtoolConstants.get("delete2"));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] indices = list.getSelectedIndices();
                int len = indices.length;
                // getSelectedIndices is ascending, so removing from the highest index keeps the
                // lower ones valid.
                for(int i=len-1; i>=0; i--)
                    //remove from end of list
                    model.removeElementAt(indices[i]);
                if(len>0)
                    selectIndex(indices[len-1]-(len-1)); //index in range of removed
            }
        });
        deleteButton.setEnabled(false);

        addButton = new JButton(WebtoolConstants.get("add2"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null old name starts the dialog with OK disabled. isOk is read once the
                // constructor has displayed the dialog.
                NewExtractionNameDialog dialog = 
                    new NewExtractionNameDialog(null);
                if(dialog.isOk()) {
                    Extraction extraction = 
                        user.getExtractionCreator().createEmptyExtraction();
                    extraction.setName(dialog.getName());
                    addExtraction(extraction, null);
                    
                    list.setSelectedIndex(list.getModel().getSize()-1);
                }
            }
        });

        renameButton = new JButton(WebtoolConstants.get("rename"));
        renameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                renameSelectedExtraction();
            }
        });
        renameButton.setEnabled(false);

        // Double-click renames the selected row, like the rename button.
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                int clicks = me.getClickCount();
                if(clicks==2) {
                    renameSelectedExtraction();
                }
            }
        });
        
	// This panel registers itself with the extraction control as its ExtractionOwner.
	extractionControl = getExtractionControl(true);
        extractionControl.addListener(this);
        
        // The chooser is built only when the user has data sources and the panel is not inside a
        // ToolControl. A user without a data source name gets the first one straight away, before
        // apply.
        if(DataSourceUtil.hasDataSources(user) && shouldShowDataChooserControl()) {
            String[] allDataSourceNames = getAllDataSourceNames();
            String dataSourceName = user.getDataSourceName();
            if(dataSourceName==null && allDataSourceNames.length > 0)
                user.setDataSourceName(allDataSourceNames[0]);
            dataChooser = new DataChooserControl(allDataSourceNames,
                                                 this);
        }
        
        // Selects the first row, if there is one, which enables the buttons and loads the editor.
        selectIndex(0); 
    }

    private void selectIndex(int idx) {
        ListModel model = list.getModel();
        int modelSize = model.getSize();
        //trim to contents
        if(modelSize>0) {
            // Clamps to the last row; for example, index 5 with 3 rows selects 2. An empty list is
            // left with no selection.
            idx = (idx>=modelSize? modelSize-1: idx);
            list.setSelectedIndex(idx);
        }
    }

    /**
     * Lays out the components.
     */
    private void layoutComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridy = 0;
        cons.insets = new Insets(10, 10, 5, 10);
        
        // Must match the condition at construction, since dataChooser is null otherwise. Rows are
        // the optional chooser, the list panel, then the extraction editor.
        if(DataSourceUtil.hasDataSources(user) && shouldShowDataChooserControl()) {
            cons.weighty = 0.0;
            int anchor = cons.anchor;
            cons.anchor = GridBagConstraints.EAST;
            add(dataChooser, cons);
            cons.gridy++;
            cons.anchor = anchor;
            
            // The chooser row takes the top margin, so the next row's top inset is reduced.
            cons.insets.top = 5;
        }
        
        JPanel topPanel = new JPanel(new GridBagLayout());
        topPanel.setBorder(new CompoundBorder(
                               new TitledBorder(WebtoolConstants.get("html.element.values.to.validate.or.send")),
                               new EmptyBorder(5, 5, 5, 5)));
        
        GridBagConstraints topCons = new GridBagConstraints();
        topCons.gridx = 0;
        topCons.fill = GridBagConstraints.BOTH;
        topCons.weightx = 1.0;
        topCons.weighty = 1.0;
        JScrollPane pane = new JScrollPane(list);
        topPanel.add(pane, topCons);
        
        topCons.gridx++;
        topCons.weightx = 0;
        topCons.weighty = 0;
        topCons.fill = GridBagConstraints.NONE;
        topCons.insets.left = 10;
        topCons.anchor = GridBagConstraints.SOUTH;
        
        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints buttonsConstraints = new GridBagConstraints();
        buttonsConstraints.gridx = 0;
        buttonsConstraints.fill = GridBagConstraints.BOTH;
        buttonsConstraints.weightx = 1;
        buttonsConstraints.weighty = 1;
        buttonsPanel.add(addButton, buttonsConstraints); 
        buttonsPanel.add(renameButton, buttonsConstraints);
        buttonsPanel.add(deleteButton, buttonsConstraints);
        
        topPanel.add(buttonsPanel, topCons);
        
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        add(topPanel, cons);
 
        cons.gridy++;
        cons.insets.top = 10;
        cons.insets.bottom = 10;
        cons.fill = GridBagConstraints.BOTH;
        cons.weighty = 1.0;
        add(extractionControl, cons);
    }

    // interface Applyable
    /**
     * We apply the ExtractionControl and transfer the extractions into the user
     */
    public void apply() {
        // Applied first so edits to the selected extraction are stored in it before the list is
        // copied to the user.
        extractionControl.apply();

        // get the new extractions from the extractions list
        Vector<Extraction> v = new Vector<Extraction>();
        ListModel model = list.getModel();
        for(int i=0; i<model.getSize(); i++)
            v.add((Extraction)model.getElementAt(i));
        
        // A panel showing only part of the user's list appends each entry rather than replacing
        // the user's whole list.
        if(!showingAllUserExtractions) {
            for(Extraction extraction : v) {
                user.addExtraction(extraction, null);
                if(listener != null) {
                    listener.addExtraction(extraction, null);
                }
            }
        } else {
            user.setExtractions(v);
            if(listener != null) {
                listener.setExtractions(v);
            }
        }
    }
    
    // interface Lockable
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        if(dataChooser != null) {
            dataChooser.setEnabled(enable);
        }
        list.setEnabled(enable);
        addButton.setEnabled(enable);
        // Delete, rename and the editor need both an enabled panel and a selected row.
        boolean enableOnlyIfSelected = (enable && list.getSelectedIndex()>-1);
        deleteButton.setEnabled(enableOnlyIfSelected);
        renameButton.setEnabled(enableOnlyIfSelected);
        extractionControl.setEnabled(enableOnlyIfSelected);
    }
    
    public void lock() {
        setEnabled(false);
    }
    
    public void unlock() {
        setEnabled(true);
    }

    /**
     * The data source name is ignored; the extraction is only appended to the list.
     */
    public void addExtraction(Extraction extraction, String dataSourceName) {
        ((DefaultListModel)list.getModel()).addElement(extraction);
    }
    
    /**
     * Replaces every row. A null vector leaves the list empty.
     */
    public void setExtractions(Vector<? extends Extraction> extractions) {
        DefaultListModel model = (DefaultListModel)list.getModel();
        model.removeAllElements();
        if(extractions!=null)
            for(Extraction extraction : extractions)
                model.addElement(extraction);
    }

    public Vector<? extends Extraction> getExtractions() {
        // Not supported. It logs the call and returns an empty Vector.
        AppLogger.firewall("getExtractions() is unsupported");
        return new Vector();
    }

    /** Required to implement DataChooserControlUser */
    public Vector getDataSourceNames() {
        // Returns null when there is no user or no data source name; otherwise a vector holding
        // that one name.
        Vector<String> ret = null;
        if(user!=null) {
            String dataSourceName = user.getDataSourceName();
            if(dataSourceName!=null) {
                ret = new Vector<String>();
                ret.add(dataSourceName);
            }
        }
        return ret;
    }

    /** Required to implement DataChooserControlUser */
    public void setDataSourceNames(Vector names) {
    }

    /** Required to implement DataChooserControlUser */
    public void dataSourceChanged() {
        // An unknown source, or no editor, changes nothing. Otherwise the editor's columns are
        // refreshed, then the user's data source name is set.
        DataSource source = DataSourceUtil.getDataSource(user, dataChooser.getSelectedDataSourceName());
        if(source!=null && extractionControl!=null) {
            updateColumnNames(source);
            user.setDataSourceName(source.getName());
        }
    }

    /** Updates the column names shown in the extraction control */
    public void updateColumnNames(DataSource source) {
        extractionControl.updateColumnNames(source);
    }

    private String[] getAllDataSourceNames() {
        return DataSourceUtil.getAllDataSourceNames(user);
    }
    
    public boolean allowMultipleDataSources() {
        return false;
    }
    
    /**
     * The data chooser is not shown when this control is inside a ToolControl.
     */ 
    public boolean shouldShowDataChooserControl() {
        // Looks through the branch hierarchy for an enclosing ToolControl.
        ToolControl tc = (ToolControl)
            BranchUtil.getBranch(this, ToolControl.class);            
        if(tc!=null) 
            return false;
        return true;
    }
    
    // Implements Branch    
    public Branch getParentBranch() {
        return parent;
    }

    /**
     * Factory used at construction; a subclass can supply a different editor.
     */
    protected ExtractionControl getExtractionControl(boolean allowEditProperty) {
        return new ExtractionControl(user,
                                 true,
                                 allowEditProperty);
    }
    
    public void setExtractionAddedListener(ExtractionOwner listener) {
        this.listener = listener;
    }

    // DocumentListener implementation
    public void changedUpdate(DocumentEvent e) {
        // Every text change copies the editor's property value into the selected extraction at
        // once, without waiting for apply.
        propertyNameChanged();
    }
    
    public void insertUpdate(DocumentEvent e) {
        propertyNameChanged();
    }
    
    public void removeUpdate(DocumentEvent e) {
        propertyNameChanged();
    }

    private void propertyNameChanged() {
        Extraction selectedExtraction = (Extraction)list.getSelectedValue();
        if (selectedExtraction != null && extractionControl != null) {
            selectedExtraction.setPropertyName(extractionControl.getPropertyValue());
        }
    }

    private void renameSelectedExtraction() {
        Extraction selectedExtraction = (Extraction)list.getSelectedValue();
        if(selectedExtraction == null)
            return;
        // The dialog opens with the current name, and repaint makes the list show the new one.
        NewExtractionNameDialog dialog = new NewExtractionNameDialog(selectedExtraction.getName());
        if(dialog.isOk()) {
            selectedExtraction.setName(dialog.getName());
            repaint();
        }
    }

    /**
     * Modal name prompt shared by add and rename. isOk is true only after OK was pressed.
     */
    private class NewExtractionNameDialog extends OkCancelDialog {
        private JTextField name;
        private boolean isOk;
        
        public NewExtractionNameDialog(String oldName) {
            super(STR_PROVIDE_NAME, true);
    
            GridBagLayout bag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            JPanel p = new JPanel(bag);
    
            c.insets = new Insets(4, 4, 4, 4);
            c.gridx = 0;
            c.gridy = 0;
            c.anchor = GridBagConstraints.WEST;
            // OK starts enabled only when there is a non-empty starting name.
            okButton.setEnabled(oldName == null? false: oldName.length()>0);

            JLabel label = new JLabel(STR_NEW_NAME);
            bag.setConstraints(label, c);
            p.add(label);
            
            c.gridx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
            name = new JTextField(oldName,
                                  30);
            name.getDocument().addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    textChanged();
                }
                
                public void insertUpdate(DocumentEvent e) {
                    textChanged();
                }
                
                public void removeUpdate(DocumentEvent e) {
                    textChanged();
                }
            });
            label.setLabelFor(name);
            
            bag.setConstraints(name, c);
            p.add(name);
            
            addContent(p);
    
            display();
        }
    
        public void onOk() {
            // Set before the base handling so isOk reports true once the dialog closes.
            isOk = true;
            super.onOk();
        }
    
        public boolean isOk() {
            return isOk;
        }
    
        public String getName() {
            return name.getText();
        }
        
        // enables OK only when a name has been entered
        private void textChanged() {
            String text = name.getText();
            okButton.setEnabled(text == null ? false : text.length()>0);
        }
    
    }
}
