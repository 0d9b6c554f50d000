/*
 * Extends the dictionary tree's popup menu with entries for auto-creating a new rule, hiding the
 * documentation window, closing the tab and regenerating the dictionary. Each entry is added only
 * when its condition holds at the moment the menu is built. The actions use the dictionary,
 * context and tree inherited from DictionaryPopupListener and the DictionaryTab given at
 * construction.
 */
package webtool.rulewizard;

import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.TabManager;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import webtool.app.WebtoolConstants;
import webtool.xml.XMLDictionaryCreator;

import wizard.node.NodeDictionary;
import wizard.rule.Rule;
import wizard.rule.RuleOpener;
import wizard.rule.WizardLicense;
import wizard.rule.gui.DictionaryPopupListener;

public class WebDictionaryPopupListener extends DictionaryPopupListener {
	private static final String STR_CLOSE = WebtoolConstants.get("close");
	private static final String STR_REGENERATE_DICTIONARY = WebtoolConstants
			.get("regenerate.dictionary");
	private static final String STR_DICTIONARY_REGENERATION_CANCELED = WebtoolConstants
			.get("dictionary.regeneration.canceled");
	private static final String STR_HIDE_DOCUMENTATION_WINDOW = WebtoolConstants
			.get("hide.documentation.window");

	protected DictionaryTab nodeTab;

	public WebDictionaryPopupListener(NodeDictionary dict, ActiveTree tree,
			DictionaryTab tab) {
		super(dict, tree);
		this.nodeTab = tab;
	}

	protected JPopupMenu createPopupMenu() {
		JPopupMenu menu = super.createPopupMenu();

		JMenuItem item;

		// Offered only when the context has at least one creator, auto-create is enabled, and the
		// license is not read-only.
		if (context.creatorCount() > 0 && showAutoCreate
				&& !WizardLicense.isReadOnly()) {
			item = new JMenuItem(STR_AUTO_CREATE + "..."); //$NON-NLS-1$
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each use starts from a new empty rule for this dictionary and an empty
					// sample, then asks the registered RuleOpener to open it; with no opener the
					// click does nothing.
					Rule rule = new Rule(dictionary);
					context.setRule(rule);
					context.setSample(""); //$NON-NLS-1$
					RuleOpener opener = AppFeatureProvider
							.getAppFeature(RuleOpener.class);
					if (opener != null) {
						opener.openRule(context);
					}
				}
			});
			menu.add(item);
		}

		// only offered while the documentation window is showing
		item = new JMenuItem();
		if (nodeTab.documentationWindowIsShowing()) {
			item.setText(STR_HIDE_DOCUMENTATION_WINDOW);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Because the item exists only while the window shows, this toggle always
					// hides it. The change and the return of focus to the tree run later on the
					// event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							nodeTab
									.showDocumentationWindow(!(nodeTab
											.documentationWindowIsShowing()));
							nodeTree.grabFocus();
						}
					});
				}
			});
			menu.add(item);
		}

		// If a TabManager is available, the tab can be closed.
		TabManager manager = AppFeatureProvider
				.getAppFeature(TabManager.class);
		// Closing is offered only when a TabManager feature is registered.
		if (manager != null) {
			item = new JMenuItem(STR_CLOSE);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					nodeTab.close();
				}
			});
			menu.add(item);
		}

		// Add the option to regenerate the dictionary.
		if (dictionary.isRegeneratable()) {
			item = new JMenuItem(STR_REGENERATE_DICTIONARY);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					XMLDictionaryCreator dc = new XMLDictionaryCreator();
					try {
						// Regeneration runs on the thread that delivered the click. An I/O failure
						// shows its own message, and an interruption shows the cancelled message.
						dc.regenerate(dictionary);
					} catch (IOException ioe) {
						AppLogger.showMessage(ioe.getMessage());
					} catch (InterruptedException ex) {
						AppLogger
								.showMessage(STR_DICTIONARY_REGENERATION_CANCELED);
					}
				}
			});
			menu.add(item);
		}
		return menu;
	}
}
