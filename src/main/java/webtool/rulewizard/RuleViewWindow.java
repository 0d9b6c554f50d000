/*
 * Shows a rule viewer in a result window, optionally stacked under an auto-creation panel in a
 * vertical split pane. The constructor links the viewer back to this window. The manager is told
 * when the window closes and supplies title updates and untitled names. A click on the panel's
 * create button reaches recreateRule, which rebuilds the rule through the shared
 * AutoCreationContext, keeps the old ID and file, and records an undo step. mainComponent is
 * either the viewer's component alone or the split pane, and the plug-in keeps the divider
 * position between openings.
 */
package webtool.rulewizard;

import com.ellelia.file.FileProvider;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.Saveable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.NotYetImplementedException;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

import webtool.app.WebtoolConstants;

import wizard.autocreate.AutoCreateFailedException;
import wizard.autocreate.AutoCreationContext;
import wizard.autocreate.AutoCreator;
import wizard.autocreate.SourceLocation;
import wizard.node.NodeDictionary;
import wizard.rule.GenericRule;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;
import wizard.rule.RuleMetaData;
import wizard.rule.UndoAction;
import wizard.rule.WizardLicense;
import wizard.rule.gui.RuleComponentUI;

public class RuleViewWindow extends ResultWindow implements Saveable,
		FileProvider {
	private static final String STR_RULE_VIEWER = WebtoolConstants
			.get("rule.viewer"); //$NON-NLS-1$

	private final static String name = STR_RULE_VIEWER;

	protected SiteRulerViewer viewer;
	protected RuleViewerCreationPanel autoCreatorPanel;
	protected RuleWizardManager manager;
	protected JComponent mainComponent;

	protected boolean autoCreateWindowIsPresent = false;
	/**
	 * Shared with the creation panel; it holds the sample text, the current creator and the rule
	 * that auto-creation rebuilds.
	 */
	protected AutoCreationContext context;

	/**
	 * @param context -
	 *        the context, if any, under which this window was created. This is
	 *        used to give a reasonable state for auto-creating.
	 */
	public RuleViewWindow(SiteRulerViewer viewer, RuleWizardManager manager,
			AutoCreationContext context) {
		super(name + "                         "); //$NON-NLS-1$
		this.context = context;
		this.viewer = viewer;
		this.viewer.setRuleViewWindow(this);
		this.manager = manager;
		// A context with at least one creator opens the window in split mode at once; with no
		// context, null creators or an empty list, only the viewer's component is shown.
		if (context != null && context.getCreators() != null
				&& context.getCreators().size() != 0) {
			showAutoCreateWindow();
		} else {
			mainComponent = viewer.getComponent();
		}
	}

	public boolean isAutoCreateWindowPresent() {
		return autoCreateWindowIsPresent;
	}

	public void showAutoCreateWindow() {
		// When there is no context, one is made from the viewer's dictionary, so the panel always
		// has one to work with.
		if (context == null) {
			context = getDictionary().createAutoCreationContext();
		}
		if (autoCreatorPanel == null) {
			autoCreatorPanel = new RuleViewerCreationPanel(this, context);
		}
		String text = context.getSample();
		if (text != null) {
			autoCreatorPanel.setText(text);
		}
		// Only a Rule is copied into the context; another GenericRule kind or a missing fragment
		// leaves the context's rule unchanged.
		RuleFragment fragment = viewer.getRuleFragment();
		if (fragment != null) {
			GenericRule rule = fragment.getRule();
			if (rule instanceof Rule) {
				context.setRule((Rule) rule);
			}
		}
		createSplitPane();
	}

	public boolean isReadyToClose() {
		return viewer.isReadyToClose();
	}

	/**
	 * @see com.ellelia.gui.ResultWindow#close()
	 */
	public void close() {
		super.close();
		// The divider is stored before the manager and viewer are told, while mainComponent still
		// holds the split pane if one is shown.
		storeDividerLocation();
		manager.viewerClosing(this.viewer);
		viewer.close();
	}

	@Override
	public String getText() {
		throw new NotYetImplementedException();
	}

	@Override
	public JComponent getComponent() {
		return mainComponent;
	}

	@Override
	public String getTitle() {
		// The title is built as dictionary name, " - ", a "** " marker for unsaved changes, then
		// the rule name or the manager's untitled name. For example, a dirty untitled rule in
		// dictionary Web gives "Web - ** " followed by that name, and with no fragment only "Web -
		// " is returned.
		StringBuffer title = new StringBuffer(viewer.getDictionary().getName());
		title.append(" - "); //$NON-NLS-1$
		Rule rule = null;
		RuleFragment fragment = viewer.getRuleFragment();
		if (fragment != null) {
			rule = (Rule) fragment.getRule();
		}
		if (rule != null) {
			if (rule.isDirty()) {
				title.append("** "); //$NON-NLS-1$
			}
			if (rule.isUntitled()) {
				title.append(manager.getUnnamedFileName(viewer));
			} else {
				title.append(rule.getName());
			}
		}
		return title.toString();
	}

	/** Causes the title bar to be recalculated */
	@Override
	public void updateTitle() {
		manager.updateTitle();
	}

	public void write(Writer out) throws IOException {
		throw new UnreachableCodeException();
	}

	@Override
	public boolean allowSave() {
		// Saving is refused if the license is read-only or the viewed rule is read-only, and save
		// applies the same two checks. Both expect the viewer to hold a fragment.
		if (WizardLicense.isReadOnly()
				|| viewer.getRuleFragment().getRule().isReadOnly()) {
			return false;
		} else {
			return true;
		}
	}

	public NodeDictionary getDictionary() {
		return viewer.getDictionary();
	}

	@Override
	public void save() {
		if (WizardLicense.isReadOnly()
				|| viewer.getRuleFragment().getRule().isReadOnly()) {
			return;
		}
		viewer.saveRuleAs(false);
	}

	@Override
	public void saveAs() {
		viewer.saveRuleAs(true);
	}

	public SiteRulerViewer getViewer() {
		return viewer;
	}

	// FileProvider methods

	@Override
	public File getFile() {
		// Returns null when there is no viewer, no fragment or no rule.
		File file = null;
		if (viewer != null) {
			Rule rule = null;
			RuleFragment fragment = viewer.getRuleFragment();
			if (fragment != null) {
				rule = (Rule) fragment.getRule();
			}
			if (rule != null) {
				file = rule.getFile();
			}
		}
		return file;
	}

	// AutoCreate Window methods

	public void closeAutoCreatorWindow() {
		// The divider must be stored before mainComponent is replaced, because
		// storeDividerLocation only acts while mainComponent is a JSplitPane. Dropping the panel
		// makes showAutoCreateWindow build a fresh one next time.
		storeDividerLocation();
		mainComponent = null;
		mainComponent = viewer.getComponent();
		autoCreatorPanel = null;
		autoCreateWindowIsPresent = false;

		// this is kinda cruel, but it works
		refresh();
	}

	public void refresh() {
		// Assumes the plug-in feature is registered; a missing feature is not handled here.
		RuleWizardPlugIn plugIn = AppFeatureProvider
				.getAppFeature(RuleWizardPlugIn.class);
		plugIn.showResults(this, false);
	}

	/**
	 * Recreates the rule and gives the rule as much of the original state as
	 * possible, saving whatever ID it had and creating a history for undo.
	 * 
	 * @param context -
	 *        the context saves all current settings, selections, etc.
	 */
	public void recreateRule(AutoCreationContext context) {
		// Rebuilding needs an existing fragment; without one the call is logged and nothing
		// changes.
		if (viewer.getRuleFragment() == null) {
			AppLogger.firewall("Fragment should not be null."); //$NON-NLS-1$
			return;
		}
		try {
			Rule rule = (Rule) viewer.getRuleFragment().getRule();
			// save the ID because we want to retain it
			String oldId = rule.getMetaData().getId();
			// The old metadata and head are captured before createRule so that the undo step can
			// put them back.
			final RuleMetaData oldMetaData = rule.getMetaData();
			final NodeComponent oldHeadComponent = rule.getRuleFragment()
					.getHead();
			context.createRule();

			Rule newRule = context.getRule();

			// save the file if it exists otherwise a save as should occur
			File f = rule.getFile();
			if (f != null && f.exists()) {
				newRule.setFile(f);
			}
			// The viewer now shows the new fragment, while the old rule object takes the new
			// metadata under its old ID.
			viewer.setRuleFragment(newRule.getRuleFragment());
			rule.setMetaData(newRule.getMetaData());
			rule.getMetaData().setId(oldId);
			// No undo step is recorded when the old rule had no head, because there is nothing to
			// restore.
			if (oldHeadComponent != null) {
				viewer.addUndoAction(new UndoAction() {
					@Override
					public void fire() {
						// Undo puts the old head and metadata onto whatever fragment the viewer
						// then holds, then refreshes the view and the button label, as the normal
						// path below does.
						viewer.getRuleFragment().setHead(oldHeadComponent);
						viewer.getRuleFragment().getRule().setMetaData(
								oldMetaData);
						viewer.ruleFragmentChanged();
						if (autoCreatorPanel != null) {
							autoCreatorPanel.resetButtonPanel();
						}
					}
				});
			}
		} catch (InterruptedException ex) {
			// cancel
		} catch (AutoCreateFailedException ex) {
			// A failed creation is logged, reported, and returns without the refresh steps below;
			// a cancel instead falls through to them.
			AppLogger.logException(ex);
			AppLogger.showMessage(WebtoolConstants.get(
					"error.creating.rule.compound", Util.getMessage(ex)), //$NON-NLS-1$
					1);
			return;
		}
		// After success or cancel, the viewer is told its fragment changed, the create label is
		// recomputed and the component is repainted.
		viewer.ruleFragmentChanged();
		if (autoCreatorPanel != null) {
			autoCreatorPanel.resetButtonPanel();
		}
		mainComponent.repaint();
	}

	private void createSplitPane() {
		mainComponent = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				autoCreatorPanel, viewer.getComponent());
		// Any property change on the split pane, not only a divider move, stores the current
		// divider location.
		PropertyChangeListener listener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				storeDividerLocation();
			}
		};
		((JSplitPane) mainComponent).addPropertyChangeListener(listener);
		int dividerLocation = retrieveDividerLocation();
		// retrieveDividerLocation gives -1 when there is no plug-in, and only a positive value is
		// applied, so zero or -1 leaves the split pane's default.
		if (dividerLocation > 0) {
			((JSplitPane) mainComponent).setDividerLocation(dividerLocation);
		}
		autoCreateWindowIsPresent = true;

	}

	/**
	 * Attempts to remember the divider location for the next time we have a
	 * split pane.
	 */
	private void storeDividerLocation() {
		if (mainComponent instanceof JSplitPane) {
			RuleWizardPlugIn plugIn = RuleWizardPlugIn.getPlugIn();
			if (plugIn != null) {
				plugIn
						.setAutoCreateWindowDividerLocation(((JSplitPane) mainComponent)
								.getDividerLocation());
			}
		}
	}

	/**
	 * @return the saved divider location or -1 if none
	 */
	private int retrieveDividerLocation() {
		RuleWizardPlugIn plugIn = RuleWizardPlugIn.getPlugIn();
		if (plugIn != null) {
			return plugIn.getAutoCreateWindowDividerLocation();
		}
		return -1;
	}

	public RuleViewerCreationPanel getAutoCreatorPanel() {
		return autoCreatorPanel;
	}

	public Vector getComponentsForLocation(SourceLocation location) {
		Vector components;
		components = new Vector();
		if (context != null) {
			return context.getComponentsForLocation(location);
		}
		return components;
	}

	public void showComponentsForLocation(SourceLocation location) {
		if (context != null) {
			// Earlier selections are cleared first, then every mapped component that has a UI is
			// selected.
			Vector components = getComponentsForLocation(location);
			viewer.clearCurrentSelections();
			Iterator iter = components.iterator();
			RuleComponentUI top = null;
			for (int i = 0; iter.hasNext(); ++i) {
				RuleComponentUI compUI = ((RuleComponent) iter.next()).getUI();
				// The scroll target comes from the first component only, so if its UI is null
				// nothing scrolls, even when later components have a UI.
				if (i == 0) {
					top = compUI;
				}
				if (compUI != null) {
					viewer.addCurrentSelection(compUI, false);
				}
			}
			if (top != null && !viewer.isComponentInView(top))
				viewer.scrollComponentToTop(top, true);
		}
	}

	public boolean isComponentMappingEnabled() {
		if (context == null)
			return false;
		// Mapping is reported off when there is no context or no current creator; otherwise the
		// creator decides.
		AutoCreator creator = context.getCurrentCreator();
		if (creator == null)
			return false;
		return creator.isComponentMappingEnabled();
	}
}
