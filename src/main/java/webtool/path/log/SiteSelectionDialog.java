/*
 * Modal dialog that asks the user to pair each log file with one of the known web sites. The
 * constructor copies the site iterator into a Vector and adds one combo box of site names per
 * file. It then blocks in setVisible(true) until a button hides the dialog, after which callers
 * read isCanceled and getSites. OK stores the chosen WebSite for each file, the do-not-match
 * button closes without sites, and Cancel leaves canceled true.
 */
package webtool.path.log;

import com.ellelia.app.App;
import com.ellelia.swing.ScrollablePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import webtool.app.WebtoolConstants;
import webtool.site.WebSite;

public class SiteSelectionDialog extends JDialog
{

	private static final String STR_SELECT_MATCHING_WEB = WebtoolConstants.get( "select.matching.web.site" );
	private static final String STR_LOG_FILE = WebtoolConstants.get("log.file");
	private static final String STR_WEB_SITES = WebtoolConstants.get("web.sites");
	private static final String STR_OK = WebtoolConstants.get("ok");
	private static final String STR_DO_NOT_MATCH = WebtoolConstants.get("do.not.match.sites");
	private static final String STR_CANCEL = WebtoolConstants.get("cancel");
	private static final String NL_CENTER = "Center";
	private static final String NL_SOUTH = "South";
	
	
	/**
	 * Pixel caps for the scroll viewport; content smaller than these stretches to fill it instead
	 * of scrolling.
	 */
	private static final int W = 800;
	private static final int H = 300;
	
	/**
	 * Null unless OK was pressed; then one entry per file in the order of files.
	 */
	private WebSite[] sites = null;
	/**
	 * Starts true, so Cancel and closing the window count as canceled; OK and do-not-match clear
	 * it.
	 */
	private boolean canceled = true;
	
	public SiteSelectionDialog( java.util.Iterator httpSites, String[] files)
	{
		super(
			App.getApp().getConsole(),
			files.length == 1 ? STR_SELECT_MATCHING_WEB : WebtoolConstants.get( "select.matching.web.sites" ),
			true);
		// Final so the OK listener can size the result array.
		final int n = files.length;
		// copy sites to vector.
		Vector v = new Vector();
		// Consumes the iterator; v keeps the WebSite objects so combo indexes can map back to
		// them.
		for (Iterator it = httpSites; it.hasNext();)
		{
			v.add(it.next());
		}
		// convert vector to string array to be used in combo box.
		String[] sites = new String[v.size()];
		// Names follow v's order, so selected index i means v.elementAt(i).
		for (int i = 0; i < v.size(); i++)
		{
			sites[i] = ((WebSite) v.elementAt(i)).getName();
		}
		// The panel fills the viewport only while its preferred size is below W or H, so a larger
		// form scrolls rather than shrinks.
		ScrollablePanel panel = new ScrollablePanel(new GridBagLayout())
		{
			@Override
			public boolean getScrollableTracksViewportWidth()
			{
				if (getPreferredSize().width < W)
				{
					return true;
				}
				else
				{
					return false;
				}
			}

			@Override
			public boolean getScrollableTracksViewportHeight()
			{
				if (getPreferredSize().height < H)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = getPreferredSize();
				// A 500x900 form opens at 500x300 and scrolls vertically.
				return new Dimension( Math.min( d.width, W ), Math.min( d.height, H ) );
			}
		};
		GridBagLayout bag = (GridBagLayout) panel.getLayout();
		GridBagConstraints c = new GridBagConstraints();
		// Two-column grid: row 0 holds the headers, and each later row holds a file label and its
		// combo box.
		c.insets = new Insets(1, 5, 1, 5);
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		JLabel l = new JLabel( n == 1 ?
			STR_LOG_FILE : WebtoolConstants.get( "log.files" ) );
		bag.setConstraints(l, c);
		panel.add(l);
		c.gridx++;
		l = new JLabel( STR_WEB_SITES);
		bag.setConstraints(l, c);
		panel.add(l);
		// Combo boxes stretch to the column width; the header labels above keep their natural
		// size.
		c.fill = GridBagConstraints.HORIZONTAL;
		final JComboBox[] selectors = new JComboBox[n];
		for (int i = 0; i < n; i++)
		{
			c.gridx = 0;
			c.gridy++;
			l = new JLabel(files[i]);
			bag.setConstraints(l, c);
			panel.add(l);
			c.gridx++;
			selectors[i] = new JComboBox(sites);
			bag.setConstraints(selectors[i], c);
			panel.add(selectors[i]);
		}
		JPanel buttons = new JPanel();
		JButton ok = new JButton(STR_OK);
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				SiteSelectionDialog.this.sites = new WebSite[n];
				for (int i = 0; i < n; i++)
				{
					int index = selectors[i].getSelectedIndex();
					// A negative index means nothing is selected, as with an empty site list, and
					// leaves null for that file.
					SiteSelectionDialog.this.sites[i] = index < 0 ? null : (WebSite) v
							.elementAt(index);
				}
				canceled = false;
				setVisible(false);
			}
		});
		buttons.add(ok);
		JButton noSites = new JButton(STR_DO_NOT_MATCH);
		noSites.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Leaves sites null, so a result that is not canceled can still have no sites.
				canceled = false;
				setVisible(false);
			}
		});
		buttons.add(noSites);
		JButton cancel = new JButton(STR_CANCEL);
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		buttons.add(cancel);
		getContentPane().add(NL_CENTER, new JScrollPane(panel));
		getContentPane().add(NL_SOUTH, buttons);
		pack();
		setLocationRelativeTo(App.getApp().getConsole());
		// The dialog is modal, so this blocks and the constructor returns only after a button
		// hides it.
		setVisible(true);
	}

	public WebSite[] getSites()
	{
		return sites;
	}

	public boolean isCanceled()
	{
		return canceled;
	}

}
