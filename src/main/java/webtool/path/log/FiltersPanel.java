/*
 * Lets the user edit the analysis tool's IPFilters in a modal dialog with an all/any chooser, an
 * add button, a scrolling column of FilterPanel rows, and OK and Cancel buttons. Each row is kept
 * both as a child of fp and in the panels list, and addPanel and removePanel change both together.
 * The tool's filter list changes only when OK calls apply, which rebuilds the list from the rows;
 * Cancel just closes the dialog.
 */
package webtool.path.log;

import com.ellelia.app.App;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import webtool.app.WebtoolConstants;

/**
 * Panel with multiple FilterPanels.
 * Manages the GUI for filtering IP addresses in log files.
 * @see IPFilter
 * @see FilterPanel
 * @see IPFilters
 * @see AnalyzeServerLogTool
 */
public class FiltersPanel extends JPanel {
	
	// GUI strings.
	private static final String STR_MATCH_ALL_FOLLOWING=WebtoolConstants.get("match.all.of.the");
	private static final String STR_MATCH_ANY_FOLLOWING=WebtoolConstants.get("match.any.of.the");
	private static final String STR_ADD_FILTER=WebtoolConstants.get("add.filter");
	private static final String STR_IP_FILTERS=WebtoolConstants.get("ip.filters");
	private static final String STR_OK=WebtoolConstants.get("ok");
	private static final String STR_CANCEL=WebtoolConstants.get("cancel");
	private static final String STR_REMOVE=WebtoolConstants.get("remove");
	private static final String NL_NORTH="North";
	private static final String NL_CENTER="Center";
	private static final String NL_SOUTH="South";
	
	AnalyzeServerLogTool tool;
	JComboBox matchAll;
	JPanel fp;
	/**
	 * FilterPanel rows in display order; apply rebuilds the filters from this list, not from fp's
	 * children.
	 */
	Vector panels=new Vector();
	
	/**
	 * The constructor builds a modal dialog and shows it at the end, so setVisible(true) blocks
	 * until OK or Cancel disposes the dialog.
	 */
	public FiltersPanel(AnalyzeServerLogControl control) {
		super(new BorderLayout());
		tool=(AnalyzeServerLogTool)control.getTool();
		JPanel panel=new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 2));
		matchAll=new JComboBox(new String[] {STR_MATCH_ALL_FOLLOWING, STR_MATCH_ANY_FOLLOWING});
		// Index 0 means match all and index 1 means match any, the same mapping apply uses when
		// writing back.
		matchAll.setSelectedIndex(tool.getFilters().getMatchAll() ? 0 : 1);
		panel.add(matchAll);
		JButton more=new JButton(STR_ADD_FILTER);
		more.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addPanel(new FilterPanel(new IPFilter()));
			}
		});
		panel.add(more);
		add(NL_NORTH, panel);
		fp=new JPanel();
		BoxLayout box=new BoxLayout(fp, BoxLayout.Y_AXIS);
		fp.setLayout(box);
		IPFilters filters=tool.getFilters();
		for (Iterator it=filters.getFilters(); it.hasNext(); )
			addPanel(new FilterPanel((IPFilter)it.next()));
		panel=new JPanel(new BorderLayout());
		// Putting the rows in the north of a BorderLayout keeps them at their preferred height at
		// the top of the scroll pane instead of stretching them.
		panel.add(NL_NORTH, fp);
		add(NL_CENTER, new JScrollPane(panel));
		final JDialog dialog=new JDialog(App.getApp().getConsole(), STR_IP_FILTERS, true);
		panel=new JPanel();
		JButton ok=new JButton(STR_OK);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (apply())
					dialog.dispose();
			}
		});
		panel.add(ok);
		JButton cancel=new JButton(STR_CANCEL);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		panel.add(cancel);
		add(NL_SOUTH, panel);
		dialog.getContentPane().add(this);
		dialog.pack();
		dialog.setLocationRelativeTo(control);
		dialog.setVisible(true);
	}
	// Get size for resizing dialogs.
	public Dimension getPreferredSize() {
		Dimension d=super.getPreferredSize();
		// With no rows the dialog would be narrow, so a width of 650 is forced. The height is
		// always 400, and the scroll pane takes any overflow.
		if (panels.size() == 0)
			d.width=650;
		d.height=400;
		return d;
	}
	// Apply the values of all FilterPanels to the tool's filters.
	public boolean apply() {
		IPFilters filters=tool.getFilters();
		// Every row is applied first, and a row that fails returns false before the filter list or
		// match mode is touched.
		for (Iterator it=panels.iterator(); it.hasNext(); )
			if (!((FilterPanel)it.next()).apply())
				return false;
		// Rebuilding from the rows drops the filters of removed rows and adds new ones, in display
		// order.
		filters.clear();
		for (Iterator it=panels.iterator(); it.hasNext(); )
			filters.addFilter(((FilterPanel)it.next()).getFilter());
		filters.setMatchAll(matchAll.getSelectedIndex() == 0);
		return true;
	}
	// Remove a FilterPanel.
	void removePanel(FilterPanel p) {
		fp.remove(p);
		panels.remove(p);
		fp.revalidate();
		repaint();
	}
	// Add a FilterPanel.
	void addPanel(final FilterPanel p) {
		JButton remove=new JButton(STR_REMOVE);
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removePanel(p);
			}
		});
		// The remove button goes at the end of the row and captures that row, so removePanel gets
		// the right one.
		p.add(remove);
		fp.add(p);
		panels.add(p);
		// Revalidating fp makes its BoxLayout place the new row.
		fp.revalidate();
		repaint();
	}
}
