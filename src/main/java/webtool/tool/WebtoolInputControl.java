/*
 * Lets the user set the file path of a WebtoolInputAdaptor, by typing or through a file chooser,
 * and choose whether it is persisted as a relative path. apply changes the adaptor given to the
 * constructor in place. createWebtoolInputAdaptor instead returns a new adaptor that copies the
 * old one's noPaths and recursive settings.
 */
package webtool.tool;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;
import webtool.site.FileReference;

/**
 * Panel to choose the file that a tool input reads.
 */
public class WebtoolInputControl extends JPanel
{
	private static final String STR_BROWSE = WebtoolConstants.get("browse");
	private static final String STR_PERSIST_RELATIVE = WebtoolConstants.get("persist.as.relative.path");

	private WebtoolInputAdaptor adaptor;
	private JTextField path = new JTextField(30);
	private JButton browse = new JButton(STR_BROWSE);
	private JCheckBox relative = new JCheckBox(STR_PERSIST_RELATIVE);

	public WebtoolInputControl(WebtoolInputAdaptor adaptor)
	{
		super(new BorderLayout(4, 4));
		this.adaptor = adaptor;
		File file = adaptor.getFile();
		// A null file shows as an empty field, not as the text "null".
		path.setText(file == null ? "" : file.getPath());
		relative.setSelected(adaptor.persistAsRelativePath());
		add(path, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
		add(relative, BorderLayout.SOUTH);
		browse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser();
				// An empty field leaves the chooser at its default folder; otherwise the chooser
				// opens on the typed path.
				if (path.getText().length() > 0)
					chooser.setSelectedFile(new File(path.getText()));
				if (chooser.showOpenDialog(WebtoolInputControl.this) == JFileChooser.APPROVE_OPTION)
					path.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		});
	}

	/** Builds a new input for the chosen file, leaving the edited one as it is. */
	public WebtoolInputAdaptor createWebtoolInputAdaptor()
	{
		// The path is trimmed, so spaces typed around it never reach the File; the same trimming
		// is done in apply.
		WebtoolInputAdaptor result = new WebtoolInputAdaptor(new File(path.getText().trim()), adaptor.noPaths());
		result.setPersistAsRelativePath(relative.isSelected());
		result.setRecursivelyProcess(adaptor.getRecursivelyProcess());
		return result;
	}

	public void apply()
	{
		adaptor.setWebItemReference(new FileReference(new File(path.getText().trim()), adaptor));
		adaptor.setPersistAsRelativePath(relative.isSelected());
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		path.setEnabled(enabled);
		browse.setEnabled(enabled);
		relative.setEnabled(enabled);
	}
}
