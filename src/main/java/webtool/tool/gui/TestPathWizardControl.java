/*
 * Lists the leaf paths of the open project in a multi-select list and, on OK, records the
 * selection for getSelectedItems. With no app, no project or no paths, the list is empty and the
 * label says there is nothing to create.
 */
package webtool.tool.gui;

import com.ellelia.gui.OkCancelDialog;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.project.WebProject;

/**
 * Dialog to choose the paths of the open project that a functional test runs through.
 */
public class TestPathWizardControl extends OkCancelDialog
{
	private static final String STR_SELECT_PATHS = WebtoolConstants.get("select.paths.to.test");
	private static final String STR_NO_PATHS = WebtoolConstants.get("no.paths.to.create");

	private JList list;
	/**
	 * Starts empty and is replaced only in onOk, so a cancelled dialog yields an empty vector
	 * rather than null.
	 */
	private Vector selected = new Vector();

	public TestPathWizardControl(String title)
	{
		super(title);
		Vector paths = new Vector();
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		WebProject project = app == null ? null : app.getProject();
		if (project != null && project.getPaths() != null)
		{
			for (Iterator it = project.getPaths().getLeaves(); it.hasNext();)
				paths.add(it.next());
		}
		list = new JList(paths);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JPanel p = new JPanel(new BorderLayout(4, 4));
		p.add(new JLabel(paths.isEmpty() ? STR_NO_PATHS : STR_SELECT_PATHS), BorderLayout.NORTH);
		p.add(new JScrollPane(list), BorderLayout.CENTER);
		addContent(p);
		pack();
	}

	/** The paths chosen when OK was pressed; none after Cancel. */
	public Vector getSelectedItems()
	{
		return selected;
	}

	protected void onOk()
	{
		List values = list.getSelectedValuesList();
		// The selection is copied into a new Vector before the dialog closes.
		selected = new Vector(values);
		close();
	}
}
