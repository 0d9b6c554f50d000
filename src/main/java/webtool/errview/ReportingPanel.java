package webtool.errview;

import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.gui.DescriptiveWizardControl;
import com.ellelia.gui.DescriptiveWizardPanel;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StickyDirectoryManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.test.Test;

/**
 * The final panel for creating reports to be saved. The reports are written to a specified
 * directory.
 */
public class ReportingPanel extends DescriptiveWizardPanel {
	private static final String PANEL_NAME = "Reporting";
	private static final String RESULT_WINDOW_MANAGER_CLASS =
	"com.ellelia.gui.ResultWindowManager";

	private FormatSelectionPanel formatPanel;
	private InputsPanel inputsPanel;
	private JCheckBox showReports;
	/**
	 * Starts true to match the checkbox's initial state. The listener flips this value on each
	 * click instead of reading the box, so the two must start equal.
	 */
	private boolean viewReports = true;

    /**
     * Instantiates the panel and lays out the compenents.
     *
     * @param owner the wizard this panel is under
     */
    public ReportingPanel(DescriptiveWizardControl owner) {
        super(owner);
        initComponents();
        layoutComponents();
    }

	/**
     * Instantiates the individual panels.
     */
	private void initComponents() {
		formatPanel = new FormatSelectionPanel();
		inputsPanel = new InputsPanel();
		showReports = new JCheckBox(WebtoolConstants.get("view.report"), viewReports);
		showReports.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
            	viewReports = !viewReports;
         	}
        });
	}

	/**
     * Lays out the panels on this panel.
     */
	private void layoutComponents() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// Rows start at 1 and each add moves down one row. The top inset of 10 set for the
		// checkbox also applies to the inputs row.
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(formatPanel, gbc);

		++gbc.gridy;
		gbc.insets.top = 10;
		add(showReports, gbc);
		
		++gbc.gridy;
		add(inputsPanel, gbc);
	}

	/**
     * Returns the result window, the window is being built in the wizard.
     *
     * @return the result window being built under this wizard
     */
	private ResultWindow getResultWindow() {
		// The result window is looked up by the project's test, through a manager fetched by class
		// name.
		Test test = WebtoolApp.getWebtoolApp().getProject().getTests(false);
		return ((ResultWindowManager) AppFeatureProvider.getAppFeature(
				RESULT_WINDOW_MANAGER_CLASS)).getWindow(test);
	}

	/**
     * A retrieval method for the panel name.
     *
     * @return the name of this panel
     */
	public String getPanelName() {
        return PANEL_NAME;
    }

    public void panelShown() {
        // Finish is enabled only while at least one format is chosen.
        getWizard().setEnabledFinishButton(formatPanel.formatSelected());
    }

	/**
     * Returns the description title.
     *
     * @return The header in bold text.
     */
    public String getDescriptionHeader() {
        return WebtoolConstants.get("create.report");
    }

	/**
     * The text of the description panel.
     *
     * @return an array of strings to format the description text.
     */
	public String[] getDescriptionText() {
		return new String[] {
				WebtoolConstants.get("reporting.panel.description0"),
				WebtoolConstants.get("reporting.panel.description1"),
				WebtoolConstants.get("reporting.panel.description2"),
				WebtoolConstants.get("reporting.panel.description3"),
		};
	}

	/**
     * The report creation method for the wizard.
     *
     */
	public void createReports() {
		ResultWindow window = getResultWindow();
		// Reports are written only when the window is an ErrorView. Otherwise Finish does nothing.
		if (window instanceof ErrorView) {
			ErrorView view = (ErrorView) window;
			formatPanel.writeFiles(view);
		}
	}

	/**
     * A panel used for format selection for the wizard.
     *
     */
	private class FormatSelectionPanel extends JPanel {
		private final String STR_HTML = WebtoolConstants.get("html.web.page");
		private final String STR_XML = WebtoolConstants.get("xml.format");
		private final String STR_MELRIRIX = WebtoolConstants.get("melririx.report");

		//The extensions associated with these file formats
		private static final String HTML_EXT = "html";
		private static final String XML_EXT = "xml";
		private static final String WK_EXT = "rpt";

		private final String STR_FORMATS = WebtoolConstants.get("formats");

		//Flags for setting formats
		private static final int BIN_FLAG = 0x0001;
		/**
		 * Each format owns one distinct bit and formats holds their OR. For example, HTML plus XML
		 * gives 0x0014.
		 */
		private static final int HTML_FLAG = 0x0004;
		private static final int XML_FLAG = 0x0010;

		private Vector formatSelections;
		private int formats;

		public FormatSelectionPanel() {
			initComponents();
			layoutComponents();
		}

		/**
         * Instantiates the individual components.
         */
		private void initComponents() {
			// No format is chosen at first, so Finish stays disabled until a box is checked.
			formats = 0x0000;

			formatSelections = new Vector();
			// Each entry writes one file into the directory field, named from the name field plus
			// its own extension.
			formatSelections.add(new FormatCheckBox(STR_HTML, HTML_FLAG, HTML_EXT) {
				public void writeReport(ErrorView view) throws IOException {
					Writer out = null;
					// The writer is closed in finally, even when writing fails.
					try {
						WriteContext context = new WriteContext();
						context.setMelriRixDevelopmentReport(true);
						out = createWriter(inputsPanel.getDirectory(), getFileName());
						view.writeHTML(out, context);
					} catch(InterruptedException e) {
						Thread.currentThread().interrupt();
						throw new InterruptedIOException();
					} finally {
						if(out != null) {
							out.close();
						}
					}
				}
			});

			formatSelections.add(new FormatCheckBox(STR_XML, XML_FLAG, XML_EXT) {
				public void writeReport(ErrorView view) throws IOException {
					Writer out = null;
					try {
						out = createWriter(inputsPanel.getDirectory(), getFileName());
						view.writeXML(out);
					} finally {
						if(out != null) {
							out.close();
						}
					}
				}
			});

			formatSelections.add(new FormatCheckBox(STR_MELRIRIX, BIN_FLAG, WK_EXT) {
				public void writeReport(ErrorView view) throws IOException {
					File file = new File(inputsPanel.getDirectory(), getFileName());
					// Records the report's parent directory under this app-data key before the
					// binary file is written.
					WebtoolApp.getWebtoolApp().putAppData("ResultWindow.BinaryDirectory", file.getParent());
					view.writeBinary(file);
				}
			});
		}

		/**
         * Lays out the panel's components.
         */
		private void layoutComponents() {
			setBorder(new CompoundBorder(
				new TitledBorder(new EtchedBorder(), STR_FORMATS), new EmptyBorder(10, 10, 10, 10)));

			GridBagConstraints gbc = new GridBagConstraints();
			setLayout(new GridBagLayout());

			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(6, 50, 9, 50);

			//Add all of the format checkboxes to the panel.
			gbc.gridy = 1;
			// gridy advances once per checkbox, so the boxes stack in the order added: HTML, XML,
			// then the binary report.
			for(Iterator i = formatSelections.iterator(); i.hasNext(); ++gbc.gridy)
				add((JCheckBox) i.next(), gbc);
		}

		/**
         * Creates a writer for a file on disk.
         *
         * @param directory the directory where the file is being written to
         * @param name the filename to be written to
         *
         * @return a Writer corresponding to the given file
         */
		private Writer createWriter(String directory, String name) throws IOException {
			return FileUtil.createUTF8FileWriter(new File(directory, name));
		}

		/**
         * Asks the user whether to overwrite the given files.
	     *
	     * @param overwriteList the list of files that would be overwritten
	     *
	     * @return a value defined in JOptionPane indicating the result of the dialog
         */
		private int askToOverWrite(Vector overwriteList) {
			JPanel message = new JPanel(new BorderLayout());
			message.setBorder(new EmptyBorder(10, 10, 10, 10));

			JLabel topLabel = new JLabel(WebtoolConstants.get("these.files.exist"));
			JLabel bottomLabel = new JLabel(WebtoolConstants.get("would.you.like.to9"));
			bottomLabel.setBorder(new EmptyBorder(10, 0, 0, 0));

			JPanel list = new JPanel(new GridBagLayout());
			list.setBorder(new EmptyBorder(5, 5, 5, 5));
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridy = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.WEST;

			for(Iterator i = overwriteList.iterator(); i.hasNext();) {
				String filename = (String) i.next();
				JLabel fileLabel = new JLabel(filename);
				fileLabel.setHorizontalAlignment(SwingConstants.LEFT);
				list.add(fileLabel, gbc);
				++gbc.gridy;
			}

			message.add(topLabel, BorderLayout.NORTH);
			message.add(list, BorderLayout.CENTER);
			message.add(bottomLabel, BorderLayout.SOUTH);

			// Any answer other than YES, including closing the dialog, is treated as no by
			// writeFiles.
			return JOptionPane.showConfirmDialog(getWizard(), message,
				WebtoolConstants.get("files.exist"), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		}

		/**
         * Adds a format to the list of formats to write.
         *
         * @param flag the flag of the corresponding format that has been added.
         */
		public void addTest(int flag) {
			// OR-ing and AND-NOT-ing touch only this flag's bit. Adding or removing the same flag
			// twice changes nothing.
			formats |= flag;
			getWizard().setEnabledFinishButton(formats > 0x0000);
		}

		/**
         * Removes a format from the list of formats to write.
         *
         * @param flag the flag of the corresponding format that has been removed.
         */
		public void removeTest(int flag) {
			formats &= ~flag;
			getWizard().setEnabledFinishButton(formats > 0x0000);
		}

		/**
         * Writes all of the selected files to disk in the specified directory.
         *
         * @param view the window whose results are being saved
         */
		public void writeFiles(ErrorView view) {
			try {
				//Check for existing file
				Vector existingFormats = new Vector();
				boolean overwrite = false;
				for(Iterator i = formatSelections.iterator(); i.hasNext();) {
					FormatCheckBox box = (FormatCheckBox) i.next();
					File potentialFile = new File(inputsPanel.getDirectory(),
						box.getFileName());
					if(potentialFile.exists() && box.isOn(formats))
						existingFormats.add(box.getFileName());
				}

				// One answer covers every existing file. Declining skips all existing files but
				// still writes the new ones.
				if(existingFormats.size() > 0) {
					overwrite = askToOverWrite(existingFormats) ==
						JOptionPane.YES_OPTION;
				}

				for(Iterator i = formatSelections.iterator(); i.hasNext();) {
					FormatCheckBox box = (FormatCheckBox) i.next();
					boolean writeFile = box.isOn(formats) &&
						(!existingFormats.contains(box.getFileName()) ||
						overwrite);

					if(writeFile) {
						box.writeReport(view);
						// The binary report is never opened in the browser. Other formats open
						// only when the view option is on.
						if((box.getFlag() != BIN_FLAG) && viewReports){
							File temp = new File(inputsPanel.getDirectory(),
								box.getFileName());
							WebtoolApp.getBrowser().show(temp);
						}
					}
				}
			} catch(IOException exception) {
				AppLogger.logException(exception);
			}
		}

		/**
         * Returns whether or not at least one file format has been selected.
         *
         * @return true if the panel has selected at least one format, false otherwise.
         */
		public boolean formatSelected() {
			if(formats > 0x0000)
				return true;
			return false;
		}

	}

	/**
     * The checkbox component of the file format selection panel.
     *
     */
	private abstract class FormatCheckBox extends JCheckBox {
		private int flag;
		private String extension;

        /**
         * Instantiates a new file format checkbox.
         *
         * @param text the text for the checkbox
         * @param flag the flag used for the checkbox
         * @param extension the extension associated with this file format
         */
		public FormatCheckBox(String text, int flag, String extension) {
			super(text);
			this.flag = flag;
			this.extension = extension;

			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					testSelected();
				}
			});
		}

		/**
         * Is invoked when the checkbox is selected so the necessary action
         * can be performed on the parent.
         */
		private void testSelected() {
			// The flag follows the box's state after the click: selected adds the flag, cleared
			// removes it.
			if(isSelected())
				formatPanel.addTest(flag);
			else
				formatPanel.removeTest(flag);
		}

		/**
         * Returns the filename.
         *
         * @return the filename
         */
		public String getFileName() {
			// For example, a name of "report" with extension "xml" gives "report.xml". The name is
			// trimmed first.
			return inputsPanel.getFileName() + "." + (extension);
		}

		/**
         * Returns whether this checkbox's format is among the given formats.
         *
         * @param tests the formats selected by the user
         * @return true if this checkbox's format is selected, false otherwise
         */
		public final boolean isOn(int tests) {
			// The flags are positive single bits, so a nonzero AND means this format is selected.
			if((tests & flag) > 0x0000)
				return true;
			return false;
		}

		/**
         * Returns this checkbox's format flag.
         *
         * @return the checkbox's flag
         */
		public int getFlag() { return flag; }

		/**
         * an abstract method for writing the error to a file
         *
         * @param view the view containing the results
         */
		public abstract void writeReport(ErrorView view) throws IOException;
	}

	/**
     * The name and address panel of the wizard.
     *
     */
	private class InputsPanel extends JPanel {
		private final String STR_NAME = WebtoolConstants.get("name5");
		private final String STR_UNTITLED = WebtoolConstants.get("untitled2");
		private final String STR_DIRECTORY = WebtoolConstants.get("directory3");
		private final String STR_BROWSE = WebtoolConstants.get("browse3");
		private final String STR_SELECT = WebtoolConstants.get("select");
		private final String STR_SELECT_DIRECTORY =
			WebtoolConstants.get("select.directory");

		private JLabel nameLabel;
		private JTextField nameField;
		private JLabel addressLabel;
		private JTextField addressField;
		private JButton browseButton;

		public InputsPanel() {
			initComponents();
			layoutComponents();
		}

		/**
         * Instantiates the individual components.
         */
		private void initComponents() {
			// The same manager supplies the starting directory and stores the one the user picks.
			final StickyDirectoryManager manager =
				AppFeatureProvider.getAppFeature(StickyDirectoryManager.class);

			FocusAdapter selectAll = new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					((JTextField) e.getComponent()).selectAll();
				}
			};

			// Pressing Enter in either field finishes the wizard, but only when a format is
			// selected. The wizard is hidden before the reports are written.
			ActionListener createReports = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(formatPanel.formatSelected()) {
						getWizard().setVisible(false);
						createReports();
					}
				}
			};

			nameLabel = new JLabel(STR_NAME);
			nameField = new JTextField(STR_UNTITLED, 30);
			nameField.addFocusListener(selectAll);
			nameField.addActionListener(createReports);

			addressLabel = new JLabel(STR_DIRECTORY);
			addressField = new JTextField(manager.getStickyDirectory(), 30);
			addressField.addFocusListener(selectAll);
			addressField.addActionListener(createReports);

			browseButton = new JButton(STR_BROWSE);
			browseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showFileChooser(manager);
				}
			});
		}

		/**
         * Lays out the panel's components.
         */
		private void layoutComponents() {
			setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(5, 5, 5, 5);

			// The name and directory fields span columns 2–3, and the browse button sits in column
			// 4 of the directory row.
			gbc.gridy = 1;
			gbc.gridx = 1;
			gbc.gridwidth = 1;
			add(nameLabel, gbc);
			++gbc.gridx;
			gbc.gridwidth = 2;
			add(nameField, gbc);

			gbc.gridx = 1;
			++gbc.gridy;
			gbc.gridwidth = 1;
			add(addressLabel, gbc);
			++gbc.gridx;
			gbc.gridwidth = 2;
			add(addressField, gbc);
			gbc.gridx += 2;
			gbc.gridwidth = 1;
			add(browseButton, gbc);
		}

		/**
         * Invoked when directory browser is being opened. The dialog
         * allows the user to select a directory.
         *
         */
		private void showFileChooser(StickyDirectoryManager manager) {
            JFileChooser chooser = new JFileChooser(manager.getStickyDirectory());
			chooser.setApproveButtonText(STR_SELECT);
            chooser.setApproveButtonMnemonic('h');
            chooser.setMultiSelectionEnabled(false);
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showDialog(getWizard(), STR_SELECT_DIRECTORY) != JFileChooser.APPROVE_OPTION)
            	return;
			File selectedFile = chooser.getSelectedFile();
			// Only a non-null selection updates the field and the sticky directory.
			if (selectedFile != null)
			{
				String newDirectory = selectedFile.getAbsolutePath();
				addressField.setText(newDirectory);
				manager.setStickyDirectory(newDirectory);
			}
		}

		/**
         * Returns the text in the address field.
         *
         * @return The text in address field.
         */
		public String getDirectory() {
			// Trimmed so surrounding spaces don't end up in the report path.
			return (addressField.getText()).trim();
		}

		/**
         * Returns the text in the file name field.
         *
         * @return The report's filename.
         */
		public String getFileName() {
			return (nameField.getText()).trim();
		}
	}

}
