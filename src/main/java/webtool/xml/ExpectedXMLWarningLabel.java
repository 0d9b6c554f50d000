package webtool.xml;

import java.awt.Component;

import javax.swing.JOptionPane;

import webtool.app.WebtoolApp;
import webtool.gui.RunnableLinkLabel;

/**
 * When expected xml cannot be found, in place of editing it the user is given 
 * this warning label.
 *   
 */
public class ExpectedXMLWarningLabel extends RunnableLinkLabel {

	// Messages
	private static final String STR_USING_DEFAULT_MESSAGE = XMLConstants
			.get("using.default.message");
	private static final String STR_THE_EXPECTED_XML_HAS_BEEN_ESTIMATED = XMLConstants
			.get("the.expected.xml.has.been.estimated");

	private static final String NL_FATAL_ERROR_ICON = "fatalError";

	/**
	 * Constructor. Registers actions when ExpectedEditorPanel does not find
	 * expected template xml document
	 * 
	 * @param parent - component who's messaged will be displayed
	 */
	public ExpectedXMLWarningLabel(final Component parent) {
		// The link text is the default-message string. Its action shows a warning dialog centred
		// on parent that explains the expected XML was estimated.
		super(STR_USING_DEFAULT_MESSAGE, new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(parent,
						STR_THE_EXPECTED_XML_HAS_BEEN_ESTIMATED,
						STR_USING_DEFAULT_MESSAGE,
						JOptionPane.WARNING_MESSAGE);
			}
		});
		// The icon is looked up by name from the application.
		setIcon(WebtoolApp.getApp().getIcon(NL_FATAL_ERROR_ICON));
	}
}
