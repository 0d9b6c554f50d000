/*
 * Builds an editor for a browser item's link identifier. A combo box chooses how the link is
 * found: link text, image alt, image source, table cell or none. A card layout switches between a
 * text card (identifier text, link number, regex flag) and a table card (initial table text, table
 * number, row, column, link number). The constructor loads the item's stored zero-based indexes
 * into the fields as one-based numbers, and apply() converts them back, builds a new
 * LinkIdentifier, stores it on the item and refreshes the node through the adaptor. The combo
 * listener, setEnabled and enableOptions keep each control's enabled state in line with the
 * selected type.
 */
package webtool.path;

import com.ellelia.app.Lockable;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.IntegerTextField;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;
import webtool.html.LinkIdentifier;

/**
 * A panel for creating and editing an instance of LinkIdentifier.
 */
public class LinkPanel extends JPanel implements Lockable {
	
	/**
	 * Each label is looked up once; the combo items are these same strings, so getType, setEnabled
	 * and the listener find the selected type by comparing its label with equals.
	 */
	private static final String STR_INITIAL_TABLE_TEXT = WebtoolConstants.get("initial.table.text");
	private static final String STR_TABLE_NUM = WebtoolConstants.get("table.num");
	private static final String STR_IMG_ALT = WebtoolConstants.get("image.alt");
	private static final String STR_IMG_SRC = WebtoolConstants.get("image.src");
	private static final String STR_LINK_TEXT = WebtoolConstants.get("link.text");
	private static final String STR_NONE = WebtoolConstants.get("none");
	private static final String STR_TABLE_CELL = WebtoolConstants.get("table.cell");
	private static final String STR_REGULAR_EXPRESSION = WebtoolConstants.get("regular.expression");
	private static final String STR_VERIFY_PATH = WebtoolConstants.get("verify.path");
	private static final String STR_ROW = WebtoolConstants.get("row");
	private static final String STR_COLUMN = WebtoolConstants.get("column");
	private static final String STR_TEXT = WebtoolConstants.get("text3");
	private static final String STR_TABLE = WebtoolConstants.get("table2");

	/**
	 * item is the item being edited; adaptor is passed to BrowserItemAdaptor.updateNode whenever
	 * apply changes the item.
	 */
	BrowserItem item;
	BrowserItemAdaptor adaptor;

	JLabel identifierLabel;
	JComboBox identifierType;
	JTextField identifier;
	JLabel indexLabel;
	IntegerTextField index;
	JCheckBox regexp;
	JCheckBox verify;
	
	
	JLabel tableIdentifierLabel;
	JLabel tableIdentifierIndexLabel;
	JLabel rowIndexLabel;
	JLabel colIndexLabel;
	JLabel tableLinkIndexLabel;
	
	JPanel tableOptions;
	JPanel textOptions;
	JPanel identifierOptions;
	
	JTextField tableIdentifier;
	IntegerTextField tableIdentifierIndex;
	IntegerTextField rowIndex;
	IntegerTextField colIndex;
	IntegerTextField tableLinkIndex;
	
	/**
	 * These fields hold zero-based table settings, with -1 when the item has no identifier; the
	 * table fields show each value plus one, so an item without an identifier shows 0 in them.
	 */
	private String linkTableIdentifier = "";
	private int linkTableIdentifierIndex = -1;
	private int linkColNum = -1;
	private int linkRowNum = -1;
	private int tableLinkIndexNum = -1;
	private int linkIndex = -1;

	/**
	 * Creates and lays out UI controls for a given LinkIdentifier and it's associated item.
	 *
	 * @param item  the BrowserItem whose LinkIdentifier is being modified.
	 */
	public LinkPanel(BrowserItem item, BrowserItemAdaptor adaptor) {

		super(new GridBagLayout());
		
		this.item = item;
		this.adaptor = adaptor;

		GridBagLayout bag = (GridBagLayout) getLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.insets.left = 2;
		c.insets.right = 2;
		c.insets.top = 2;
		c.insets.bottom = 2;

		c.gridx = 0; c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE; c.gridwidth = 1;
		c.weightx = 0.0;
		// When there is no identifier, id stays null and idType stays NONE, so the combo below
		// selects the none entry.
		LinkIdentifier linkId = item.getIdentifier();
		String id = null;
		int idType = LinkIdentifier.NONE;
		if(linkId!=null){
			linkTableIdentifier = linkId.getTableIdentifier();
			linkTableIdentifierIndex = linkId.getTableIdentifierIndex();
			linkRowNum = linkId.getRowIndex();
			linkColNum = linkId.getColIndex();
			tableLinkIndexNum = linkId.getTableLinkIndex();
			id = linkId.getText();
			idType = linkId.getType();
			linkIndex = linkId.getLinkIndex();
		}


		GridBagLayout selectionBag = new GridBagLayout();
		GridBagConstraints selectionC = new GridBagConstraints();
		selectionC.gridx = 0; selectionC.gridy = 0;
		selectionC.anchor = GridBagConstraints.WEST;
		selectionC.fill = GridBagConstraints.NONE; selectionC.gridwidth = 1;
		selectionC.insets.left = 2;
		selectionC.insets.right = 2;
		selectionC.insets.top = 2;
		selectionC.insets.bottom = 2;
		JPanel selection = new JPanel(selectionBag);
		String STR_LINK_IDENTIFIER = WebtoolConstants.get("link.identifier");
		identifierLabel = new JLabel(STR_LINK_IDENTIFIER);
		selection.add(identifierLabel, selectionC);
		selectionC.gridx++;
		identifierType = new JComboBox(new String[] {STR_LINK_TEXT, STR_IMG_ALT, STR_IMG_SRC, STR_TABLE_CELL, STR_NONE});
		// identifier type codes: 1 link text, 2 image alt, 3 image src, 4 table cell, otherwise none
		switch(idType) {
			case LinkIdentifier.LINK_TEXT:
				identifierType.setSelectedItem(STR_LINK_TEXT);
				break;
			case LinkIdentifier.IMG_ALT:
				identifierType.setSelectedItem(STR_IMG_ALT);
				break;
			case LinkIdentifier.IMG_SRC:
				identifierType.setSelectedItem(STR_IMG_SRC);
				break;
			case LinkIdentifier.TABLE:
				identifierType.setSelectedItem(STR_TABLE_CELL);
				break;
			default:
				identifierType.setSelectedItem(STR_NONE);
		}
		selection.add(identifierType, selectionC);
		
		// This is read from the combo after the switch has set the selection, and it decides the
		// initial enabling of the text and table controls.
		boolean enableTableOptions = ((String)identifierType.getSelectedItem()).equals(STR_TABLE_CELL);
		bag.setConstraints(selection, c);
		add(selection);
				
		
		textOptions = new JPanel(new GridBagLayout());
		GridBagConstraints textOptionC = new GridBagConstraints();
		textOptionC.insets.left = 2;
		textOptionC.insets.right = 2;
		textOptionC.insets.top = 2;
		textOptionC.insets.bottom = 2;
		textOptionC.gridx = 0; textOptionC.gridy = 0;
		textOptionC.anchor = GridBagConstraints.WEST;
		textOptionC.fill = GridBagConstraints.NONE; textOptionC.gridwidth = 1;
		
		// A null id gives an empty field.
		identifier = new JTextField(id);
		ClipboardUtil.addMenu(identifier);
		Dimension d = identifier.getPreferredSize();
		// Sets a minimum width of 100 so that GridBagLayout, which falls back to minimum sizes
		// when the panel is too narrow, does not shrink the field to nothing.
		identifier.setMinimumSize(new Dimension(100, d.height));
		// hasLinkIdentifier reads the combo selection, so it only gives the right answer because
		// the selection was set above; the text field is off for none and for table cell.
		boolean enableIdentifier = hasLinkIdentifier() && !enableTableOptions;
		identifier.setEnabled(enableIdentifier);
		textOptionC.fill = GridBagConstraints.HORIZONTAL;
		textOptionC.weightx = 1.0;
		textOptions.add(identifier, textOptionC);
		textOptionC.gridx++;
		textOptionC.weightx = 0.0;
		indexLabel = new JLabel(" " + WebtoolConstants.get("link.number") + " ");
		textOptions.add(indexLabel, textOptionC);
		textOptionC.gridx++;
		index = new IntegerTextField();
		index.setEnabled(hasLinkIdentifier());
		// The link number is stored zero-based and shown one-based, so a stored 0 appears as 1;
		// for the none type the field stays blank and disabled.
		if(hasLinkIdentifier() && linkId!=null){
			index.setText(linkIndex+1);
		}
		index.setColumns(3);
		index.setMaximumSize(index.getPreferredSize());
		index.setMinimumSize(index.getPreferredSize());
		textOptions.add(index, textOptionC);
		
		
		//regex checkbox line
		textOptionC.gridy++;
		textOptionC.gridx = 0;
		// The regex box starts unchecked when the item has no identifier.
		boolean selected = (linkId != null) ? linkId.getIsRegex() : false;
		regexp = new JCheckBox(STR_REGULAR_EXPRESSION, selected);
		textOptions.add(regexp, textOptionC);
		textOptionC.gridx++;
		
		
		GridBagConstraints tableOptionC = new GridBagConstraints();
		tableOptionC.insets.left = 2;
		tableOptionC.insets.right = 2;
		tableOptionC.insets.top = 2;
		tableOptionC.insets.bottom = 2;
		tableOptionC.gridx = 0; tableOptionC.gridy = 0;
		// weighty 1 together with a NORTH anchor keeps the single row of table controls at the top
		// of its card when the card is taller than the row.
		tableOptionC.anchor = GridBagConstraints.NORTH;
		tableOptionC.fill = GridBagConstraints.NONE; tableOptionC.gridwidth = 1;
		tableOptionC.weighty = 1;
		tableOptions = new JPanel(new GridBagLayout());
		tableIdentifierLabel = new JLabel(STR_INITIAL_TABLE_TEXT);
		tableIdentifier = new JTextField();
		tableIdentifier.setColumns(3);
		tableIdentifier.setText(linkTableIdentifier);
		tableIdentifier.setSize(tableIdentifier.getPreferredSize());
		tableIdentifier.setMinimumSize(tableIdentifier.getPreferredSize());
		tableIdentifierIndexLabel = new JLabel(STR_TABLE_NUM);
		tableIdentifierIndex = new IntegerTextField();
		tableIdentifierIndex.setColumns(3);
		// Displayed one-based: a stored table number of 2 shows as 3, and the default -1 shows as
		// 0.
		tableIdentifierIndex.setText(linkTableIdentifierIndex+1);
		tableIdentifierIndex.setSize(tableIdentifierIndex.getPreferredSize());
		tableIdentifierIndex.setMaximumSize(tableIdentifierIndex.getPreferredSize());
		tableIdentifierIndex.setMinimumSize(tableIdentifierIndex.getPreferredSize());
		rowIndexLabel = new JLabel(STR_ROW);
		rowIndex = new IntegerTextField();
		rowIndex.setColumns(3);
		rowIndex.setText(linkRowNum+1);
		rowIndex.setSize(rowIndex.getPreferredSize());
		rowIndex.setMaximumSize(rowIndex.getPreferredSize());
		rowIndex.setMinimumSize(rowIndex.getPreferredSize());
		colIndexLabel = new JLabel(STR_COLUMN);
		colIndex = new IntegerTextField();
		colIndex.setColumns(3);
		colIndex.setText(linkColNum+1);
		colIndex.setSize(colIndex.getPreferredSize());
		colIndex.setMaximumSize(colIndex.getPreferredSize());
		colIndex.setMinimumSize(colIndex.getPreferredSize());
		tableLinkIndexLabel = new JLabel(WebtoolConstants.get("link.number"));
		tableLinkIndex = new IntegerTextField();
		tableLinkIndex.setColumns(3);
		tableLinkIndex.setText(tableLinkIndexNum+1);
		tableLinkIndex.setSize(tableLinkIndex.getPreferredSize());
		tableLinkIndex.setMaximumSize(colIndex.getPreferredSize());
		tableLinkIndex.setMinimumSize(tableLinkIndex.getPreferredSize());

		tableOptionC.weightx = 0.;
		tableOptionC.anchor = GridBagConstraints.NORTHWEST;
		tableOptions.add(tableIdentifierLabel, tableOptionC);
		tableOptionC.gridx++;
		tableOptionC.fill = GridBagConstraints.HORIZONTAL;
		tableOptionC.anchor = GridBagConstraints.NORTH;
		tableOptionC.weightx = 1.;
		tableOptions.add(tableIdentifier, tableOptionC);
		tableOptionC.gridx++;
		tableOptionC.fill = GridBagConstraints.NONE;
		tableOptionC.weightx = 0.;
		tableOptions.add(tableIdentifierIndexLabel, tableOptionC);
		tableOptionC.gridx++;
		tableOptionC.weightx = 0.;
		tableOptions.add(tableIdentifierIndex, tableOptionC);
		tableOptionC.gridx++;		
		tableOptionC.weightx = 0.;
		tableOptions.add(rowIndexLabel, tableOptionC);
		tableOptionC.gridx++;		
		tableOptionC.weightx = 0.;
		tableOptions.add(rowIndex, tableOptionC);
		tableOptionC.gridx++;	
		tableOptionC.weightx = 0.;
		tableOptions.add(colIndexLabel, tableOptionC);
		tableOptionC.gridx++;	
		tableOptionC.weightx = 0.;
		tableOptions.add(colIndex, tableOptionC);
		tableOptionC.gridx++;	
		tableOptionC.weightx = 0.;
		tableOptions.add(tableLinkIndexLabel, tableOptionC);
		tableOptionC.gridx++;
		tableOptions.add(tableLinkIndex, tableOptionC);
		// Only the table identifier, row, column and link number fields are switched here, and
		// each is set both enabled and editable by the same flag.
		tableIdentifier.setEnabled(enableTableOptions);
		tableIdentifier.setEditable(enableTableOptions);
		rowIndex.setEnabled(enableTableOptions);
		rowIndex.setEditable(enableTableOptions);
		colIndex.setEnabled(enableTableOptions);
		colIndex.setEditable(enableTableOptions);
		tableLinkIndex.setEnabled(enableTableOptions);
		tableLinkIndex.setEditable(enableTableOptions);
		
		// Both cards are registered by name, and show() picks the card by that name; the hidden
		// card keeps its controls and values, so apply reads the text and table fields whatever
		// the selection.
		CardLayout clo = new CardLayout();
		identifierOptions = new JPanel(clo);
		identifierOptions.add(textOptions, STR_TEXT);
		identifierOptions.add(tableOptions, STR_TABLE);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		bag.setConstraints(identifierOptions, c);
		add(identifierOptions);
		
		// The table card shows only for table cell; every other type, including none, shows the
		// text card.
		if(identifierType.getSelectedItem().equals(STR_TABLE_CELL)){
			clo.show(identifierOptions, STR_TABLE);
		}else{
			clo.show(identifierOptions, STR_TEXT);
		}
		c.gridy++; c.gridx = 0;
		// Verify path starts checked unless the item was added manually; apply turns this box back
		// into the added-manually flag.
		verify = new JCheckBox(STR_VERIFY_PATH, !item.isAddedManually());
		bag.setConstraints(verify, c);
		add(verify);
		c.gridy++;
		
		// The first branch swaps the cards and the enabled groups. The second branch then
		// overrides the first for none: it shows the text card with every option disabled and
		// frees the verify box. For any other type it forces verify on and disables the box, so
		// verification cannot be turned off while an identifier type is chosen.
		identifierType.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				if(((String)identifierType.getSelectedItem()).equals(STR_TABLE_CELL)){
					enableOptions(true, false);
					clo.show(identifierOptions, STR_TABLE);
				}else{
					enableOptions(false, true);
					clo.show(identifierOptions, STR_TEXT);
				}
				
				if(!((String)identifierType.getSelectedItem()).equals(STR_NONE)){
					if(!verify.isSelected()){
						verify.setSelected(true);
					}				
					verify.setEnabled(false);
				}else {
					clo.show(identifierOptions, STR_TEXT);
					enableOptions(false, false);
					verify.setEnabled(true);
				}
			}
		});
		
	}

	/**
	 * Turns the selected label back into its LinkIdentifier constant; a label that matches none of
	 * the four known strings maps to NONE.
	 */
	private int getType() {
		int type = LinkIdentifier.NONE;
		String typeText = (String) identifierType.getSelectedItem();

		if(typeText.equals(STR_LINK_TEXT)) {
			type = LinkIdentifier.LINK_TEXT;
		} else if(typeText.equals(STR_IMG_ALT)) {
			type = LinkIdentifier.IMG_ALT;
		} else if(typeText.equals(STR_IMG_SRC)) {
			type = LinkIdentifier.IMG_SRC;
		} else if(typeText.equals(STR_TABLE_CELL)) {
			type = LinkIdentifier.TABLE;
		} else {
			type = LinkIdentifier.NONE;
		}
		
		return type;
	}

	/**
	 * Updates the associated BrowserItem using data from the UI controls.
	 */
	void apply() {
		// update records whether the tree node must be refreshed at the end.
		boolean update = false;
		// The item is marked as added manually only when verify is unchecked and the type is none;
		// in every other case the flag is cleared. For example, verify unchecked with type link
		// text still clears the flag.
		if((!verify.isSelected()) && !hasLinkIdentifier()) {
			if(!item.isAddedManually()) {
				item.setAddedManually();
				update = true;
			}
		} else {
			if(item.isAddedManually()) {
				item.unsetAddedManually();
				update = true;
			}
		}
		// identifier is assigned in the constructor, so this block runs on every apply, even for
		// type none, and it always sets update.
		if(identifier != null) {
			
			int type = getType();
			// A link number below 1 is raised to 1 and then stored zero-based: an entry of 3 is
			// stored as 2, and 0 is stored as 0.
			int idIndex = index.getInt();
			if(idIndex < 1) {
				idIndex = 1;
			}

			LinkIdentifier linkId = new LinkIdentifier(
				identifier.getText().trim(), type, idIndex-1, regexp.isSelected());
			
			// Table values are stored for every type, not only table cell, and are not clamped: a
			// displayed 0 becomes -1.
			linkTableIdentifier = tableIdentifier.getText().trim();
			linkTableIdentifierIndex = tableIdentifierIndex.getInt()-1;
			linkRowNum = rowIndex.getInt()-1;
			linkColNum = colIndex.getInt()-1;
			tableLinkIndexNum = tableLinkIndex.getInt()-1;
			
			// The table settings are attached before the identifier is set on the item, so the
			// item never holds an identifier without them.
			linkId.setTableInfo(linkTableIdentifier, linkTableIdentifierIndex, linkRowNum, linkColNum, tableLinkIndexNum);
			item.setIdentifier(linkId);
			linkId.reportInvalidSettings();
			update = true;
		}
		if(update) {
			// Called only when the added-manually flag changed or a new identifier was stored.
			BrowserItemAdaptor.updateNode(item, adaptor);
		}
	}

	/* (non-Javadoc)
	 * @see com.ellelia.app.Lockable#lock()
	 */
	@Override
	public void lock() {
		// Goes through the overridden setEnabled, which works out the state of each control
		// instead of disabling them all the same way.
		setEnabled(false);
	}

	/* (non-Javadoc)
	 * @see com.ellelia.app.Lockable#unlock()
	 */
	@Override
	public void unlock() {
		setEnabled(true);
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean b) {
		// setEnabled does not call super, so only the child controls listed here change. With b
		// false, all of them are disabled. With b true, verify is enabled only for type none; the
		// identifier, link number and regex controls only for a type other than none or table; the
		// table text, row, column and link number only for table; tableIdentifierIndex and the
		// labels follow b alone.
		boolean isTable = identifierType.getSelectedItem().equals(STR_TABLE_CELL);
		verify.setEnabled(b && !hasLinkIdentifier());
		identifierLabel.setEnabled(b);
		identifierType.setEnabled(b);
		identifier.setEnabled(b && hasLinkIdentifier() && !isTable);
		indexLabel.setEnabled(b);
		index.setEnabled(b && hasLinkIdentifier() && !isTable);	
		regexp.setEnabled(b && hasLinkIdentifier() && !isTable);
		tableIdentifier.setEnabled(b && isTable);
		tableIdentifierIndex.setEnabled(b);
		rowIndex.setEnabled(b && isTable);
		colIndex.setEnabled(b && isTable);
		tableLinkIndex.setEnabled(b && isTable);
	}

	/**
	 * True for every type except none, table cell included.
	 */
	private boolean hasLinkIdentifier() {
		if(getType() != LinkIdentifier.NONE) {
			return true;
		}
		return false;
	}
	
	/**
	 * Table fields get both enabled and editable; the text controls only get enabled. The verify
	 * box and the labels are left as they are.
	 */
	private void enableOptions(boolean setTableOptions, boolean setTextOptions){
		tableIdentifier.setEnabled(setTableOptions);
		tableIdentifier.setEditable(setTableOptions);
		rowIndex.setEnabled(setTableOptions);
		rowIndex.setEditable(setTableOptions);
		colIndex.setEnabled(setTableOptions);
		colIndex.setEditable(setTableOptions);
		tableLinkIndex.setEnabled(setTableOptions);
		tableLinkIndex.setEditable(setTableOptions);
		
		identifier.setEnabled(setTextOptions);
		index.setEnabled(setTextOptions);
		regexp.setEnabled(setTextOptions);
	}
}
