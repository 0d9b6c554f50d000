package webtool.tool.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;

/**
 * Panel to pick an executable: an editable list of known paths and a button to browse for another.
 */
public class ExecutableFileChooserPanel extends JPanel
{
	private static final String STR_BROWSE = WebtoolConstants.get("browse");
	private static final String STR_USE_LOCAL_EXECUTABLE = WebtoolConstants.get("use.local.executable");

	private JComboBox combo;
	private JButton browse = new JButton(STR_BROWSE);
	private JCheckBox useLocal;
	private String title;

	/**
	 * @param defaultChoice the path selected first
	 * @param items the known paths, or null
	 * @param showUseLocal whether to offer the choice of the executable of the local machine
	 * @param useLocalExecutable the first state of that choice
	 */
	public ExecutableFileChooserPanel(String defaultChoice, Vector items, boolean showUseLocal,
									  boolean useLocalExecutable)
	{
		super(new BorderLayout(4, 4));
		Vector v = items == null ? new Vector() : new Vector(items);
		if (defaultChoice != null && defaultChoice.length() > 0 && !v.contains(defaultChoice))
			v.add(0, defaultChoice);
		combo = new JComboBox(v);
		combo.setEditable(true);
		if (defaultChoice != null)
			combo.setSelectedItem(defaultChoice);
		add(combo, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
		browse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				browseForFile();
			}
		});
		if (showUseLocal)
		{
			useLocal = new JCheckBox(STR_USE_LOCAL_EXECUTABLE, useLocalExecutable);
			useLocal.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					updateEnabled(true);
				}
			});
			add(useLocal, BorderLayout.NORTH);
			updateEnabled(true);
		}
	}

	private void browseForFile()
	{
		JFileChooser chooser = new JFileChooser();
		if (title != null)
			chooser.setDialogTitle(title);
		String current = getSelectedItem();
		if (current != null && current.length() > 0)
			chooser.setSelectedFile(new File(current));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			String path = chooser.getSelectedFile().getAbsolutePath();
			if (!getAllItems().contains(path))
				combo.addItem(path);
			combo.setSelectedItem(path);
		}
	}

	private void updateEnabled(boolean enabled)
	{
		boolean pathEnabled = enabled && (useLocal == null || !useLocal.isSelected());
		combo.setEnabled(pathEnabled);
		browse.setEnabled(pathEnabled);
	}

	/** The title of the dialog to browse with. */
	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSelectedItem()
	{
		Object o = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
		if (o == null)
			o = combo.getSelectedItem();
		return o == null ? null : o.toString().trim();
	}

	/** Every path in the list, the one typed in included. */
	public Vector getAllItems()
	{
		Vector v = new Vector();
		for (int i = 0; i < combo.getItemCount(); i++)
			v.add(combo.getItemAt(i));
		String selected = getSelectedItem();
		if (selected != null && selected.length() > 0 && !v.contains(selected))
			v.add(selected);
		return v;
	}

	public boolean getUseLocalExecutable()
	{
		return useLocal != null && useLocal.isSelected();
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (useLocal != null)
			useLocal.setEnabled(enabled);
		updateEnabled(enabled);
	}
}
