package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.file.RecentFilesProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.UsableUtil;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.CancelException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

import webtool.app.FileTypeInfo;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

/**
 * Asks the user for the target of a tool: a recent file, a file to open or a new one; subclasses
 * name the providers, filters and creators offered.
 */
public abstract class PrepareWizard extends JDialog implements ProjectCreatorWizard {
	private static final String STR_OPEN = WebtoolConstants.get("open");
	private static final String STR_NEW = WebtoolConstants.get("new");
	private static final String STR_CANCEL = WebtoolConstants.get("cancel");
	private static final String STR_LOCATION = WebtoolConstants.get("location");

	protected WebtoolApp app = WebtoolApp.getWebtoolApp();

	/** The result of the wizard, null until the user picked or created a target. */
	public Object target = null;

	private boolean done = false;
	private Tool attachedTool = null;
	private JList recentList;
	private JTextField locationField;

	public PrepareWizard(String title, String question) {
		this(title, question, true);
	}

	public PrepareWizard(String title, String question, boolean showNew) {
		super((Frame)null, title, false);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});
		initWizard(question, showNew);
	}

	/** The recent file providers whose files are offered. */
	public abstract Vector getRecentFileProviders();

	/** The filters of the open dialog. */
	public abstract Vector getFileFilters();

	/** The creators run by New; none by default. */
	public Vector getFileCreators() {
		return new Vector();
	}

	/** True to show an entry for a location (URL) beside the recent files. */
	public boolean displayLocationEntry() {
		return false;
	}

	protected String getLocationTitle() {
		return STR_LOCATION;
	}

	protected boolean isValidLocation(String text) {
		return UsableUtil.createUsable(text) != null;
	}

	private void initWizard(String question, boolean showNew) {
		JPanel content = new JPanel(new BorderLayout(6, 6));
		content.setBorder(new EmptyBorder(6, 6, 6, 6));
		content.add(new JLabel(question), BorderLayout.NORTH);
		Vector recent = new Vector();
		for (Iterator it = getRecentFileProviders().iterator(); it.hasNext();) {
			Vector files = ((RecentFilesProvider)it.next()).getRecentFiles();
			if (files != null) {
				recent.addAll(files);
			}
		}
		recentList = new JList(recent);
		recentList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && recentList.getSelectedValue() != null) {
					open((BaseLocation)recentList.getSelectedValue());
				}
			}
		});
		content.add(new JScrollPane(recentList), BorderLayout.CENTER);
		if (displayLocationEntry()) {
			JPanel location = new JPanel(new BorderLayout(4, 4));
			location.add(new JLabel(getLocationTitle()), BorderLayout.WEST);
			locationField = new JTextField(30);
			location.add(locationField, BorderLayout.CENTER);
			content.add(location, BorderLayout.SOUTH);
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton openButton = new JButton(STR_OPEN);
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doOpen();
			}
		});
		buttons.add(openButton);
		if (showNew) {
			JButton newButton = new JButton(STR_NEW);
			newButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doNew();
				}
			});
			buttons.add(newButton);
		}
		JButton cancelButton = new JButton(STR_CANCEL);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
		buttons.add(cancelButton);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		App.centerDialog(this);
	}

	/** Opens the selected recent file, the location typed or a file chosen in a file dialog. */
	protected void doOpen() {
		if (recentList.getSelectedValue() != null) {
			open((BaseLocation)recentList.getSelectedValue());
			return;
		}
		String text = locationField == null ? "" : locationField.getText().trim();
		if (text.length() > 0 && isValidLocation(text)) {
			finish(UsableUtil.createUsable(text));
			return;
		}
		JFileChooser chooser = new JFileChooser();
		for (Iterator it = getFileFilters().iterator(); it.hasNext();) {
			chooser.addChoosableFileFilter((FileFilter)it.next());
		}
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			open(new BaseFile(chooser.getSelectedFile()));
		}
	}

	/** Opens the file by its type; a file that opens to nothing is the target itself. */
	protected void open(BaseLocation location) {
		Object opened = null;
		try {
			opened = FileTypeInfo.open(app, location);
		} catch (CancelException e) {
			return;
		}
		if (opened == null && location instanceof BaseFile) {
			File f = ((BaseFile)location).getFile();
			opened = UsableUtil.createUsable(f.getAbsolutePath());
		}
		finish(opened);
	}

	/** Creates a new target: from the location typed when there is one, else with the creators. */
	protected void doNew() {
		String text = locationField == null ? "" : locationField.getText().trim();
		if (text.length() > 0 && isValidLocation(text)) {
			finish(UsableUtil.createUsable(text));
		} else {
			doNewWithoutURL();
		}
	}

	/** Runs the new file wizard on the creators off the event thread; its target is the result. */
	protected void doNewWithoutURL() {
		final Vector creators = getFileCreators();
		setVisible(false);
		new Thread() {
			public void run() {
				Object created = NewFileWizard.create(app.getWebtoolConsole(), creators, attachedTool);
				finish(created);
			}
		}.start();
	}

	/** Puts the text in the location entry, as a site dialog opened from this wizard does. */
	public void setURL(String text) {
		if (locationField != null) {
			locationField.setText(text);
		}
	}

	/** Ties the wizard to the tool run on its target. */
	public void attachTool(Tool tool) {
		attachedTool = tool;
	}

	private void finish(Object result) {
		target = result;
		done = true;
		dispose();
	}

	protected void onCancel() {
		done = true;
		dispose();
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public void setDone() {
		done = true;
	}

	public boolean isDone() {
		return done;
	}

	public Tool getAttachedTool() {
		return attachedTool;
	}

	public void setAttachedTool(Tool t) {
		attachedTool = t;
	}
}
