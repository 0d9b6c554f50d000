/*
 * Builds an HTML page describing each rule in a rule folder and opens it in the system browser.
 * Both public methods pick the folder through chooseDir, which prefers the rule folder over the
 * default one. viewRuleDocs reuses a page that is already there and calls updateDocumentation only
 * when none exists. Failures are logged and shown to the user, and a null result tells the caller
 * that no page is available.
 */
package wizard.rule;

import com.ellelia.file.BaseFile;
import com.ellelia.util.AppLogger;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

import wizard.WizardConstants;

/**
 * Writes an HTML page listing the rules of a rule folder (header, id, severity, categories and
 * description) and shows it.
 */
public class RuleDocMaker {
	static final String NL_DOC_FILE = "ruledocs.html";

	/**
	 * Writes the page into the rule folder, or into the default folder when there is none.
	 */
	public File updateDocumentation(String ruleDir, String defaultDir) {
		// With neither folder usable, the user is told and no file is touched.
		File dir = chooseDir(ruleDir, defaultDir);
		if (dir == null) {
			AppLogger.showMessage(WizardConstants.get("no.rule.directory"));
			return null;
		}
		File doc = new File(dir, NL_DOC_FILE);
		Writer w = null;
		try {
			// The writer's encoding matches the charset declared in the page head.
			w = new OutputStreamWriter(new FileOutputStream(doc), "UTF-8");
			w.write("<html><head><meta charset=\"UTF-8\"><title>");
			w.write(escape(WizardConstants.get("rule.documentation.compound", dir.getPath())));
			w.write("</title></head><body>\n<h1>");
			w.write(escape(WizardConstants.get("rule.documentation.compound", dir.getPath())));
			w.write("</h1>\n");
			// One section per rule, in the order the folder's EnforcerRuleSet lists them; each
			// text goes through escape so that markup in rule fields shows as text.
			Iterator it = new EnforcerRuleSet(new BaseFile(dir), null).getRuleList();
			while (it.hasNext()) {
				RuleInfo info = (RuleInfo)it.next();
				RuleMetaData md = info.getMetaData();
				w.write("<h2>" + escape(md.getHeader()) + "</h2>\n<p>");
				w.write(escape(info.getName()) + " - " + escape(md.getId()) + " - " + escape(md.getLocalizedSeverity()));
				w.write("<br>" + escape(md.getCategories()) + "</p>\n<p>" + escape(md.getDescription()) + "</p>\n");
			}
			w.write("</body></html>\n");
			w.close();
			// Cleared after the close so the finally block doesn't close it again; that block
			// closes the writer only when writing stopped early.
			w = null;
			return doc;
		} catch (IOException e) {
			AppLogger.logException(e);
			AppLogger.showMessage(WizardConstants.get("unable.to.write.docs.compound", new Object[] {doc.getPath(), e.getMessage()}));
			return null;
		} finally {
			if (w != null) {
				try {
					w.close();
				} catch (IOException e) {
					AppLogger.logException(e);
				}
			}
		}
	}

	/**
	 * Shows the page of the folder, writing it first when it isn't there.
	 */
	public void viewRuleDocs(String ruleDir, String defaultDir) {
		File dir = chooseDir(ruleDir, defaultDir);
		File doc = (dir == null) ? null : new File(dir, NL_DOC_FILE);
		// An existing page is shown as it is, even when the rules have changed since it was
		// written.
		if (doc == null || !doc.exists())
			doc = updateDocumentation(ruleDir, defaultDir);
		if (doc == null)
			return;
		try {
			// Browsing can be unsupported on some platforms, so any exception is caught, not just
			// IOException.
			Desktop.getDesktop().browse(doc.toURI());
		} catch (Exception e) {
			AppLogger.logException(e);
			AppLogger.showMessage(WizardConstants.get("unable.to.show.docs.compound", doc.getPath()));
		}
	}

	private static File chooseDir(String ruleDir, String defaultDir) {
		if (ruleDir != null && new File(ruleDir).isDirectory())
			return new File(ruleDir);
		if (defaultDir != null && new File(defaultDir).isDirectory())
			return new File(defaultDir);
		return null;
	}

	/**
	 * For example, a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escape(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else if (c == '&') sb.append("&amp;");
			else if (c == '"') sb.append("&quot;");
			else sb.append(c);
		}
		return sb.toString();
	}
}
