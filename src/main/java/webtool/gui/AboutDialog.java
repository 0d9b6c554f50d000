package webtool.gui;

import com.ellelia.gui.OkDialog;
import com.ellelia.swing.ClipboardUtil;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import webtool.app.ServicePack;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

import wizard.rule.WizardLicense;

public class AboutDialog extends OkDialog
{
	/**
	 * Appended straight after the full title with no separator, so it continues the title line.
	 */
	private static final String STR_READ_ONLY_MODE =
		WebtoolConstants.get("read.only.mode");

	/**#loc-disable*/private static final String NL_JAVA_VERSION = "java.version";

	private WebtoolApp app;

	public AboutDialog (WebtoolApp anApp)
	{
		super (anApp.getConsole (), WebtoolConstants.get ("about.compound", anApp.getName ()));

		app = anApp;

		JPanel panel = new JPanel (new BorderLayout (10, 0));
		panel.setBorder (new EmptyBorder (10, 5, 5, 5));
		JLabel label = new JLabel (app.getStartupIcon ());
		label.setBorder (new BevelBorder (BevelBorder.LOWERED));
		
		// Nesting the label at NORTH of its own panel keeps the icon at its natural height at the
		// top, instead of stretching it down the whole WEST region.
		JPanel p = new JPanel (new BorderLayout ());
		p.add (label, BorderLayout.NORTH);

		panel.add (p, BorderLayout.WEST);
		JTextArea about = new JTextArea ();

		// match the text area's font and background to the logo label
		about.setFont (label.getFont ());
		about.setBackground (label.getBackground ());
		// With opacity off, the panel shows through, so the text looks like a label but can still
		// be selected and copied through the clipboard menu.
		about.setOpaque (false);

		about.setEditable (false);
		ClipboardUtil.addMenu (about);
		about.append (app.getFullTitle ());
		if (WebtoolApp.isRuleWizard () && WizardLicense.isReadOnly ())
		{
			about.append (STR_READ_ONLY_MODE);
		}
		about.append ("\n" + WebtoolConstants.get ("version2.compound", app.getVersion ()));
		String buildDate = app.getBuildDate ();
		if (buildDate != null)
		{
			about.append ("\n" + WebtoolConstants.get ("build.date.compound", buildDate));
		}
		String servicePackVersion = ServicePack.getVersion ();
		// A blank or whitespace-only service pack version adds no line; otherwise the value is
		// shown trimmed.
		if (servicePackVersion != null && servicePackVersion.trim ().length () > 0)
		{
			about.append ("\n" +
				WebtoolConstants.get ("service.pack.version.compound", servicePackVersion.trim ()));
		}
		about.append ("\n" + app.getCopyright ());
		about.append ("\n");
		String javaVersion = System.getProperty (NL_JAVA_VERSION);
		if (javaVersion != null)
		{
			about.append ("\n" + WebtoolConstants.get ("java.version.compound", javaVersion));
		}

		panel.add (about, BorderLayout.CENTER);

		getContentPane ().add(panel, BorderLayout.CENTER);

		display ();
	}


	/**
	 * Only allows the user to resize the dialog; no size is computed here.
	 */
	protected void adjustSize ()
	{
		setResizable (true);
	}
}
