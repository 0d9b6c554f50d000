/*
 * Abstract wizard page showing a resource tree beside a column of buttons to toggle the chosen
 * item, select all, clear all and add a path. Each button calls an abstract method, so subclasses
 * supply the tree and all selection behaviour. layoutComponents() places the components that
 * initComponents() creates and must run after it. The tree is built lazily by panelShown() the
 * first time the page appears, through createTree(), wrapTree() and layoutTree().
 */
package webtool.gui;

import com.ellelia.gui.DescriptiveWizardControl;
import com.ellelia.gui.DescriptiveWizardPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import webtool.app.WebtoolConstants;

public abstract class InputSelectionPanel extends DescriptiveWizardPanel {
	
	protected JTree resourceTree;
	protected JPanel centerPanel;
	protected JPanel buttonsPanel;
	/**
	 * Card layout for centerPanel; which cards it holds is left to subclasses.
	 */
	protected CardLayout centerLayout;
	protected JButton useSource;
	protected JButton selectAll;
	protected JButton selectNone;
	protected JButton addSource;
	
	protected JScrollPane resourceTreePane;
	
	
	public InputSelectionPanel(DescriptiveWizardControl wizard) {
		super(wizard);
	}
	
	protected void initComponents() {
		setLayout(new BorderLayout());
		centerLayout = new CardLayout();
		centerPanel = new JPanel(centerLayout);
		buttonsPanel = new JPanel();
		buttonsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		useSource = new JButton(WebtoolConstants.get("select"));
		useSource.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toggleSelectedItem();
			}
		});
		
		selectAll = new JButton(WebtoolConstants.get("select.all2"));
		selectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAllNodes();
			}
		});
		
		selectNone = new JButton(WebtoolConstants.get("select.none"));
		selectNone.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeAllSelections();
			}
		});
		
		addSource = new JButton(WebtoolConstants.get("add.path"));
		addSource.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNewNode();
			}
		});
	}
	
	protected void layoutComponents() {
		buttonsPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		// gridy starts at RELATIVE (-1), so the first increment puts the first button in row 0 and
		// the rest in rows 1 to 3.
		++gbc.gridy;
		gbc.weightx = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		buttonsPanel.add(useSource, gbc);
		++gbc.gridy;
		// A top inset of 10 separates the groups: select all and select none sit together, with
		// gaps before and after them.
		gbc.insets.top = 10;
		buttonsPanel.add(selectAll, gbc);
		++gbc.gridy;
		gbc.insets.top = 0;
		buttonsPanel.add(selectNone, gbc);
		gbc.insets.top = 10;
		++gbc.gridy;
		buttonsPanel.add(addSource, gbc);
		// The enabled state is set only here, from resourceAvailable() at layout time.
		selectAll.setEnabled(resourceAvailable());
		selectNone.setEnabled(resourceAvailable());
		add(centerPanel, BorderLayout.CENTER);
		add(buttonsPanel, BorderLayout.EAST);
	}
	
	protected void initTree() {
		resourceTree = createTree();
		resourceTreePane = wrapTree(resourceTree);
	}
	
	protected abstract void layoutTree();
	
	protected abstract JTree createTree();
	
	protected abstract boolean resourceAvailable();
	
	protected abstract void toggleSelectedItem();
	
	protected abstract void selectAllNodes();
	
	protected abstract void removeAllSelections();
	
	protected abstract void addNewNode();
	
	public abstract void removeMarks();
	
	public abstract Vector getSelectedItems();
	
	public void panelShown() {
		// A null tree marks the first showing; later showings reuse the same tree.
		if (resourceTree == null) {
			initTree();
			layoutTree();
		}
	}
	
	/**
	 * Encloses a tree component in a <code>JScrollPane</code> with an empty margin and a gray line border.  Also limits the
	 * <code>JScrollPane</code>'s maximum size to the preferred scrollable viewport size of the resource tree.
	 * 
	 * @param tree the tree component to be wrapped
	 * @return a <code>JScrollPane</code> enclosing <code>tree</code>
	 */
	protected JScrollPane wrapTree(JTree tree) {
		JScrollPane scroll = new JScrollPane(tree);
		scroll.setBorder(new CompoundBorder(new EmptyBorder(5, 0, 5, 5), LineBorder.createGrayLineBorder()));
		// Reads the resourceTree field, which initTree() assigns just before calling this.
		scroll.setMaximumSize(resourceTree.getPreferredScrollableViewportSize());
		return scroll;
	}
}
