/*
 * Edits a list of element/attribute link entries in a Swing table and writes them back to an
 * XMLLinks object. The constructor flattens links.getComplete() into idVector, one Object array
 * per row, and the table model reads those arrays directly. Add, remove, edit, double-click and
 * the column-0 popup all change idVector and then fire tableChanged. Nothing reaches links until
 * apply() clears it and re-adds the rows. In groupware mode each row starts with a Boolean set
 * flag, and Remove and Edit are enabled only when every selected row is set.
 */
package webtool.xml;

import com.ellelia.app.Lockable;
import com.ellelia.gui.PopupUtil;
import com.ellelia.gui.PreferencesPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import webtool.app.WebtoolConstants;
import webtool.gui.GroupCellRenderer;

/**
 * Panel for managing the link table. The table looks
 * like:
 *
 * <table border="1">
 * <tr>
 * <th colspan=2>Element</th>
 * <th colspan=2>Attribute</th>
 * </tr>
 * <tr>
 * <th>Namespace</th>
 * <th>Name</th>
 * <th>Namespace</th>
 * <th>Name</th>
 * </tr>
 * </table>
 *
 * There are three buttons for adding, removing and editing links.
 */

public class LinkTablePanel extends PreferencesPanel implements Lockable {

  private static final String STR_ELEMENT_NAMESPACE = WebtoolConstants.get("element.namespace");
  private static final String STR_ELEMENT_NAME = WebtoolConstants.get("element.name");
  private static final String STR_ATTRIBUTE_NAMESPACE = WebtoolConstants.get("attribute.namespace");
  private static final String STR_ATTRIBUTE_NAME = WebtoolConstants.get("attribute.name");
  private static final String STR_ADD = WebtoolConstants.get("add2");
  private static final String STR_REMOVE = WebtoolConstants.get("remove");
  private static final String STR_EDIT = WebtoolConstants.get("edit2");
  private static final String STR_ADD_ENTRY = WebtoolConstants.get("add.entry");
  private static final String STR_INHERIT = WebtoolConstants.get("inherit");
  private static final String STR_SET = WebtoolConstants.get("set");
  private static final String STR_EDIT_ENTRY = WebtoolConstants.get("edit.entry");

  /**
   * Read by the constructor and by the inherit checks; apply() is the only method that rewrites
   * it.
   */
  XMLLinks links;
  /**
   * One Object[] per table row, in display order: {Boolean set, element namespace, element name,
   * attribute namespace, attribute name} with groupware, otherwise the same without the leading
   * Boolean.
   */
  private Vector idVector;

  private JTable table;
  private TableModel model;
  private JButton addButton, removeButton, editButton;
  private boolean groupware;
  /**
   * True while the panel is disabled; the mouse listener checks it to block popups and
   * double-click editing.
   */
  private boolean locked = false;

  /**
   * In groupware mode the constructor replaces this array with a copy that has a blank first
   * header for the flag column.
   */
  protected String[] columnNames = {
    STR_ELEMENT_NAMESPACE,
    STR_ELEMENT_NAME,
    STR_ATTRIBUTE_NAMESPACE,
    STR_ATTRIBUTE_NAME
  };

  // Depending on whether groupware is supported,
  // the columns will be a little bit different.

  private int elNSIndex;
  /**
   * Together with elNSIndex, these are the positions of the four link fields inside each row
   * array. They are shifted by one in groupware mode so that index 0 holds the flag, and every
   * read or write of a row field goes through them.
   */
  private int elNameIndex;
  private int attNSIndex;
  private int attNameIndex;

  public LinkTablePanel( XMLLinks prefLinks ) {
    super( new GridBagLayout() );
    links = prefLinks;
    // Read once here, so the row layout stays fixed for the panel's lifetime.
    groupware = links.showGroupware();

    GridBagLayout bag = (GridBagLayout) getLayout();

    idVector = new Vector();

    // Example: with groupware the headers become {" ", element namespace, element name, attribute
    // namespace, attribute name} and the field indices run 1 to 4.
    if ( groupware ) {
      String[] names = new String[ columnNames.length + 1 ];
      names[ 0 ] = " ";

      for ( int i = 0; i < columnNames.length; i++ )
        names[ i + 1 ] = columnNames[ i ];

      columnNames = names;
      elNSIndex = 1;
      elNameIndex = 2;
      attNSIndex = 3;
      attNameIndex = 4;
    }
    else {
      elNSIndex = 0;
      elNameIndex = 1;
      attNSIndex = 2;
      attNameIndex = 3;
    }

    // Walks the three nesting levels of the complete map (element namespace, then element name,
    // then a Vector of AttributeInfo) and produces one row per attribute.
    Iterator it = links.getComplete().entrySet().iterator();

    while ( it.hasNext() ) {
      Map.Entry entry = (Map.Entry) it.next();
      String namespace = (String) entry.getKey();
      Map nsTable = (Map) entry.getValue();

      for ( Iterator it2 = nsTable.entrySet().iterator();
        it2.hasNext(); ) {
        Map.Entry entry2 = (Map.Entry) it2.next();
        String localname = (String) entry2.getKey();
        Vector v = (Vector) entry2.getValue();

        for ( Iterator it3 = v.iterator(); it3.hasNext(); ) {
          AttributeInfo info = (AttributeInfo) it3.next();

          if ( groupware ) {
            // A row starts set only when containsImmediate reports the link, so links reported
            // only as inherited start unset.
            boolean set = links.containsImmediate( namespace, localname, info.namespace, info.name );

            Object[] ids = {
              new Boolean( set ), namespace, localname, info.namespace, info.name
            };
            idVector.add( ids );
          }
          else {
            Object[] ids = { namespace, localname, info.namespace, info.name };
            idVector.add( ids );
          }
        }
      }
    }

    // The model keeps no copy and reads idVector on every call, so after changing the vector,
    // callers must fire tableChanged for the view to refresh.
    model = new AbstractTableModel() {
      public int getRowCount() { return idVector.size(); }
      public int getColumnCount() { return groupware ? 5 : 4; }

      public Object getValueAt( int row, int column ) {
        return ((Object[]) idVector.elementAt(row))[ column ];
      }

      public String getColumnName( int column ) {
        return columnNames[ column ];
      }

      // Cells are never edited in place; changes go through the dialog, the popup or the buttons.
      public boolean isCellEditable( int rowIndex, int columnIndex ){
        return false;
      }

      public void setValueAt( Object aValue, int row, int column ) {
        ((Object[])idVector.elementAt( row ))[ column ] = aValue;
      }
    };

    table = new JTable( model ) {
      public Dimension getPreferredScrollableViewportSize() {
        Dimension dim = super.getPreferredScrollableViewportSize();
        // Caps the visible height at four rows; for example, with a row height of 16 the viewport
        // asks for at most 64 pixels, and further rows scroll.
        dim.height = Math.min( dim.height, 4 * getRowHeight() );

        return dim;
      }
    };
    final JTableHeader header = table.getTableHeader();

    // Reordering stays off because doPopup compares the view column from columnAtPoint with 0 to
    // find the flag column.
    header.setReorderingAllowed(false);

    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets( 4, 4, 4, 4 );
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    // The scroll pane ends its grid row and takes all extra space; the three buttons then share
    // the next row with gridwidth 1.
    c.gridwidth = GridBagConstraints.REMAINDER;

    JScrollPane scroll = new JScrollPane( table,
      JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
    bag.setConstraints( scroll, c );
    add( scroll );

    c.fill = GridBagConstraints.HORIZONTAL;
    c.weighty = 0.0;

    addButton = new JButton( STR_ADD );
    addButton.setMnemonic( 'A' );
    c.gridwidth = 1;
    bag.setConstraints( addButton, c );
    add( addButton );

    removeButton = new JButton( STR_REMOVE );
    removeButton.setMnemonic( 'R' );
    bag.setConstraints( removeButton, c );
    add( removeButton );
    // Remove and Edit start disabled because nothing is selected yet; the selection listener and
    // setEnabled turn them on.
    removeButton.setEnabled( false );

    editButton = new JButton( STR_EDIT );
    editButton.setMnemonic( 'E' );
    bag.setConstraints( editButton, c );
    add( editButton );
    editButton.setEnabled( false );

    addButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent event ) {
        // With exactly one row selected, its element namespace, element name and attribute
        // namespace prefill the dialog; otherwise each starts as "*". The attribute name always
        // starts empty.
        int[] sel = table.getSelectedRows();
        String elNS, elName, attNS;

        if ( sel != null && sel.length == 1 ) {
          Object[] template = (Object[]) idVector.elementAt( sel[ 0 ] );
          elNS = (String) template[ elNSIndex ];
          elName = (String) template[ elNameIndex ];
          attNS = (String) template[ attNSIndex ];
        }
        else {
          elNS = "*";
          elName = "*";
          attNS = "*";
        }

        LinkEntryDialog dialog = new LinkEntryDialog( STR_ADD_ENTRY, elNS, elName, attNS, "" );

        if ( dialog.isOK() ) {
          // A row added here is always flagged set.
          if ( groupware ) {
            Object[] ids = {
              new Boolean( true ), dialog.getElementNamespace(),
              dialog.getElementName(), dialog.getAttributeNamespace(),
              dialog.getAttributeName()
            };
            idVector.add( ids );
          }
          else {
            Object[] ids = {
              dialog.getElementNamespace(), dialog.getElementName(),
              dialog.getAttributeNamespace(), dialog.getAttributeName()
            };

            idVector.add( ids );
          }
          table.tableChanged( new TableModelEvent( model ) );
        }
      }
    } );

    removeButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent event ) {
        int[] sel = table.getSelectedRows();

        if ( sel == null ) {
          return;
        }

        // Walks the selection from the end so that removing a row does not shift the indices still
        // to be visited; JTable returns selected rows in ascending order.
        for ( int i = sel.length - 1; i >= 0; i-- ) {
          Object[] data = (Object[]) idVector.elementAt( sel[ i ] );
          boolean inherit = links.containsInherited( (String) data[ elNSIndex ],
            (String) data[ elNameIndex ], (String) data[ attNSIndex ],
            (String) data[ attNameIndex ] );

          // A link that links also reports as inherited is kept: with groupware it is only unset,
          // and without groupware it stays unchanged. Any other selected row is dropped.
          if ( inherit ) {
            if ( groupware )
              data[ 0 ] = new Boolean( false );
          }
          else  // we can remove it
            idVector.remove( sel[ i ] );
        }
        table.tableChanged( new TableModelEvent( model ) );
        // Clearing the selection makes the listener disable Remove and Edit again, since the old
        // indices may no longer match the rows.
        table.clearSelection();
      }
    } );

    editButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent event ) {
        // The button is enabled only with exactly one selected editable row, so row is a valid
        // index here.
        int row = table.getSelectedRow();
        edit( row );
      }
    } );

    table.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
      public void valueChanged( ListSelectionEvent event ) {
        // Skips the intermediate events of a drag and recomputes the button states once the
        // selection settles. Remove needs every selected row editable; Edit also needs exactly one
        // row.
        if ( !event.getValueIsAdjusting() ) {
          int[] sel = table.getSelectedRows();
          boolean isEditable = isEditable( sel );

          removeButton.setEnabled( isEditable && sel.length > 0 );
          editButton.setEnabled( isEditable && sel.length == 1 );
          header.resizeAndRepaint();
        }
      }
    } );

    if ( groupware ) {
      // Fixes the flag column at 20 pixels. The model does not override getColumnClass, so
      // GroupCellRenderer draws every cell, not only the flags.
      TableColumn column = table.getColumnModel().getColumn( 0 );
      column.setWidth( 20 );
      column.setMinWidth( 20 );
      column.setMaxWidth( 20 );

      table.setDefaultRenderer( Object.class, new GroupCellRenderer() );
    }

    // Listener for the inherit/set popup and double-click editing.

    table.addMouseListener( new MouseAdapter() {
      // Acts only on the flag column. An unset row can always be set, and a set row can be
      // switched back to inherit only when links also has it as inherited. The clicked row is
      // selected first if it is not already.
      private void doPopup( final MouseEvent e ) {
        int col = table.columnAtPoint( e.getPoint() );

        if ( groupware && col == 0 ) {
          final int row = table.rowAtPoint( e.getPoint() );

          if ( row >= 0 && row < idVector.size()) {
            final Object[] data = (Object[]) idVector.elementAt( row );
            boolean b = ((Boolean) data[ 0 ]).booleanValue();

            if ( !b || links.containsInherited( (String) data[ elNSIndex ],
                   (String) data[ elNameIndex ], (String) data[ attNSIndex ],
                   (String) data[ attNameIndex ] ) ) {
              if ( !table.isRowSelected( row ) )
                table.setRowSelectionInterval( row, row );

              JPopupMenu menu = new JPopupMenu();
              JMenuItem item = new JMenuItem( b ? STR_INHERIT : STR_SET );

              item.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                  // Stores the inverse of the flag read when the popup opened, directly in the row
                  // array that the model shows.
                  data[ 0 ] = new Boolean( !b );
                  table.tableChanged( new TableModelEvent( model ) );
                }
              } );
              menu.add( item );
              PopupUtil.show( menu, table, e.getX(), e.getY() );
            }
          }
        }
      }

      // Checked on both press and release because platforms differ in which of the two events
      // reports isPopupTrigger.
      public void mousePressed( MouseEvent e ) {
        if ( !LinkTablePanel.this.locked && e.isPopupTrigger() )
          doPopup( e );
      }

      public void mouseReleased( MouseEvent e ) {
        if ( !LinkTablePanel.this.locked && e.isPopupTrigger() )
          doPopup( e );
      }

      public void mouseClicked( MouseEvent me ) {
        if ( LinkTablePanel.this.locked )
          return;

        // rowAtPoint gives -1 below the last row, which the range check rejects before isEditable
        // indexes idVector.
        if ( me.getClickCount() == 2 ) {
          int row = table.rowAtPoint( me.getPoint() );

          if ( row >= 0 && row < idVector.size() && isEditable( row ) )
             edit( row );
        }
      }
    } );
  }

  /**
   * Stops any active cell edit, then rebuilds links from scratch: it is cleared and each row is
   * re-added in table order, with unset rows skipped in groupware mode.
   */
  public void apply() {
    TableCellEditor cellEditor = table.getCellEditor();

    if ( cellEditor != null )
      cellEditor.stopCellEditing();

    links.clear();
    Iterator it = idVector.iterator();

    while ( it.hasNext() ) {
      Object[] ids = (Object[]) it.next();

      if ( groupware && !((Boolean) ids[ 0 ]).booleanValue() )
        continue;

      links.add( (String) ids[ elNSIndex ], (String) ids[ elNameIndex ],
        (String) ids[ attNSIndex ], (String) ids[ attNameIndex ] );
    }
  }

  public void lock() {
    setEnabled( false );
  }

  public void unlock() {
    setEnabled( true );
  }

  /**
   * Lock and unlock both end here. Besides switching the table and Add, it recomputes Remove and
   * Edit from the current selection using the same rules as the selection listener, so unlocking
   * restores their proper state.
   */
  public void setEnabled( boolean b ) {
    locked = !b;
    table.setEnabled( b );
    addButton.setEnabled( b );

    int[] sel = table.getSelectedRows();
    boolean isEditable = isEditable( sel );
    removeButton.setEnabled( b && isEditable && sel.length > 0 );
    editButton.setEnabled( b && isEditable && sel.length == 1 );
  }

  /**
   * Without groupware every row is editable; with groupware a row is editable only while its set
   * flag is true. row must be a valid index.
   */
  boolean isEditable( int row ) {
    if ( groupware ) {
      Object[] data = (Object[]) idVector.elementAt( row );

      return ((Boolean) data[ 0 ]).booleanValue();
    }
    else  // all rows are editable
      return true;
  }

  /**
   * True only for a non-empty selection whose rows are all editable; for example, {0, 2} with row
   * 2 unset gives false.
   */
  boolean isEditable( int[] sel ) {
    if ( sel == null || sel.length == 0 )
      return false;

    for ( int i = 0; i < sel.length; i++ )
      if ( !isEditable( sel[ i ] ) )
        return false;

    return true;
  }

  // edit a row
  public void edit( int row ) {
    Object[] data = (Object[]) idVector.elementAt( row );
    LinkEntryDialog dialog = new LinkEntryDialog( STR_EDIT_ENTRY,
      data[ elNSIndex ].toString(), data[ elNameIndex ].toString(),
      data[ attNSIndex ].toString(), data[ attNameIndex ].toString() );

    // Cancelling leaves the row and the table untouched.
    if ( dialog.isOK() ) {
      boolean add = false;
      boolean set = true;
      boolean remove = false;

      // Only a changed entry needs the clobber and inherit checks. Unchanged values keep set true
      // and simply rewrite the same strings.
      if ( !data[ elNSIndex ].equals( dialog.getElementNamespace() ) ||
          !data[ elNameIndex ].equals( dialog.getElementName() ) ||
          !data[ attNSIndex ].equals( dialog.getAttributeNamespace() ) ||
          !data[ attNameIndex ].equals( dialog.getAttributeName() ) ) {

        // If another row already holds the new values, that row is flagged set, and the edited row
        // is removed instead of updated. Example: editing row 3 to equal row 1 removes row 3 and
        // keeps row 1. lookup cannot return the edited row itself, because its values differ.
        int clobber = lookup( dialog.getElementNamespace(), dialog.getElementName(),
          dialog.getAttributeNamespace(), dialog.getAttributeName() );

        if ( clobber >= 0 ) {
          set = false;
          remove = true;

          Object[] cdata = (Object[]) idVector.elementAt( clobber );

          if ( groupware )
            cdata[ 0 ] = new Boolean( true );
        }

        // If the old entry is also inherited, the edited row keeps its old values (unset in
        // groupware mode), and the new values go into a fresh set row appended at the end. This
        // takes precedence over the removal chosen above.
        boolean inherit = links.containsInherited(
          (String) data[ elNSIndex ], (String) data[ elNameIndex ],
          (String) data[ attNSIndex ], (String) data[ attNameIndex ] );

        if ( inherit ) {
          if ( groupware )
            data[ 0 ] = new Boolean( false );
          remove = false;
          set = false;
          add = true;
        }
      }
      // remove and set are never both true, so a removed row's array is not written afterwards.
      if ( remove )
        idVector.remove( row );

      if ( set ) {
        data[ elNSIndex ] =  dialog.getElementNamespace();
        data[ elNameIndex ] = dialog.getElementName();
        data[ attNSIndex ] = dialog.getAttributeNamespace();
        data[ attNameIndex ] = dialog.getAttributeName();
      }

      if ( add ) {
        if ( groupware ) {
          Object[] newRow = {
            new Boolean( true ), dialog.getElementNamespace(),
            dialog.getElementName(), dialog.getAttributeNamespace(),
            dialog.getAttributeName()
          };
          idVector.add( newRow );
        }
        else {
          Object[] newRow = {
            dialog.getElementNamespace(), dialog.getElementName(),
            dialog.getAttributeNamespace(), dialog.getAttributeName()
          };
          idVector.add( newRow );
        }
      }
      table.tableChanged( new TableModelEvent( model ) );
    }
  }

  /**
   * Linear search for the first row whose four link fields equal the arguments; it returns that
   * index, or -1 if none matches. The flag is ignored, so an unset row matches too. Arguments must
   * not be null, since equals is called on them.
   */
  public int lookup( String elNS, String elName, String attNS, String attName ) {
    for ( int i = 0; i < idVector.size(); i++ ) {
      Object[] data = (Object[]) idVector.elementAt( i );

      if ( elNS.equals( data[ elNSIndex ] ) &&
          elName.equals( data[ elNameIndex ] ) &&
          attNS.equals( data[ attNSIndex ] ) &&
          attName.equals( data[ attNameIndex ] ) )
        return i;
    }
    return -1;
  }
}
