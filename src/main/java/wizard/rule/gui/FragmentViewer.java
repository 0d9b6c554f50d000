/*
 * Shows a rule fragment on a Swing panel and hands the panel's painting, hit tests and preferred
 * size to a RuleViewerUI look, which also sets the bounds of each component's box. A mouse press
 * finds the box under the pointer by searching the component tree from the fragment's head and
 * replaces the selection with it. A popup trigger builds a menu, from the look first and otherwise
 * from ComponentMenu. A double click opens the node dialog. After an edit, ruleFragmentChanged
 * marks the rule dirty, lays the canvas out again, repaints and tells the listeners.
 */
package wizard.rule.gui;

import com.ellelia.gui.ResultWindow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import wizard.node.NodeDictionary;
import wizard.node.Selection;
import wizard.rule.GenericRule;
import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;

/**
 * Shows a rule fragment through its look on a canvas and lets the user select and edit its
 * components; subclasses say which kinds of component may be added.
 */
public class FragmentViewer {
	/**
	 * Null means nothing is shown: the viewer then counts as read-only, and componentAt and
	 * getDictionary return null.
	 */
	protected RuleFragment fragment;
	protected RuleViewerUI lookAndFeel;
	protected ResultWindow window;
	protected boolean supportsCollectors = true;
	protected boolean supportsCustomComponents = true;
	protected boolean supportsAssertions = true;
	protected boolean supportsOutputs = true;
	protected boolean supportsMethods = true;
	protected boolean supportsDataFlow = false;
	/**
	 * Holds no duplicates; the listeners are told in the order they were added.
	 */
	protected Vector ruleChangedListeners = new Vector();
	/**
	 * Holds RuleComponentUI boxes, not components, in the order they were selected; the last one
	 * is what getSelectedComponent returns.
	 */
	protected Vector selections = new Vector();
	/**
	 * Made on the first call to getComponent and reused after that.
	 */
	protected JScrollPane scroller;
	protected Canvas canvas = new Canvas();

	/**
	 * The Swing component the viewer draws on; it hands painting, hit tests and sizing to the
	 * viewer.
	 */
	protected class Canvas extends JPanel {
		Canvas() {
			setBackground(Color.white);
			setFocusable(true);
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			FragmentViewer.this.paint(g);
		}

		/**
		 * Swing asks contains to decide which component gets a mouse event, so a viewer subclass
		 * can narrow the clickable area by overriding the viewer's contains.
		 */
		public boolean contains(int x, int y) {
			return FragmentViewer.this.contains(x, y);
		}

		/**
		 * The panel's own rectangle test; the viewer's default contains calls this rather than
		 * canvas.contains, which would call back into the viewer without end.
		 */
		boolean insideCanvas(int x, int y) {
			return super.contains(x, y);
		}

		public Dimension getPreferredSize() {
			// Measuring needs a Graphics, and getGraphics gives null while the panel is not
			// displayable; in that case, or with no look, the plain JPanel size is used.
			Graphics g = (lookAndFeel == null) ? null : getGraphics();
			if (g == null)
				return super.getPreferredSize();
			try {
				return lookAndFeel.layout(g);
			} finally {
				g.dispose();
			}
		}
	}

	public FragmentViewer() {
		canvas.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Focus is taken so that the key bindings the canvas holds for the focused state
				// reach it.
				canvas.requestFocusInWindow();
				RuleComponentUI ui = componentAt(e.getX(), e.getY());
				// Pressing on a box that is already selected keeps the whole selection, and
				// pressing on empty space keeps it too; only an unselected box replaces it.
				if (ui != null && !isSelected(ui)) {
					clearCurrentSelections();
					addCurrentSelection(ui, false);
				}
				// Both press and release are checked because platforms differ in which of the two
				// is the popup trigger.
				maybePopup(e);
				if (!e.isPopupTrigger() && e.getClickCount() == 2 && ui != null)
					edit(ui.getComponent());
			}

			public void mouseReleased(MouseEvent e) {
				maybePopup(e);
			}
		});
	}

	/**
	 * An empty menu is not shown, so a look that handled the popup itself leaves no second menu.
	 */
	private void maybePopup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		JPopupMenu menu = new JPopupMenu();
		doPopup(e, menu);
		if (menu.getComponentCount() > 0)
			menu.show(canvas, e.getX(), e.getY());
	}

	/**
	 * Fills the popup for a right click; a look that shows its own popup takes precedence.
	 */
	protected void doPopup(MouseEvent e, JPopupMenu menu) {
		// The look gets a Graphics of its own for measuring; that context is disposed even when
		// popup throws.
		if (lookAndFeel != null) {
			Graphics g = getGraphics();
			try {
				if (lookAndFeel.popup(e, g))
					return;
			} finally {
				if (g != null)
					g.dispose();
			}
		}
		// Component items are offered only for a selected component in an editable fragment.
		RuleComponent selected = getSelectedComponent();
		if (selected != null && !isReadOnly())
			new ComponentMenu(this, selected).fill(menu);
	}

	/**
	 * Opens the editor of a component: the node dialog for node components.
	 */
	protected void edit(RuleComponent rc) {
		if (rc instanceof NodeComponent && !isReadOnly())
			new ModifyNodeDialog((NodeComponent)rc, this, true).setVisible(true);
	}

	/**
	 * Read-only when there is no fragment, when the licence is read-only, or when the fragment's
	 * rule says so.
	 */
	protected boolean isReadOnly() {
		return fragment == null || wizard.rule.WizardLicense.isReadOnly()
			|| (fragment.getRule() != null && fragment.getRule().isReadOnly());
	}

	public RuleFragment getRuleFragment() {
		return fragment;
	}

	public void setRuleFragment(RuleFragment fragment) {
		this.fragment = fragment;
		// The new fragment gets this viewer's look, even when the look is still null.
		if (fragment != null)
			fragment.setRuleViewerUI(lookAndFeel);
		// The old selection holds boxes of the previous fragment, so it is dropped; revalidate
		// makes Swing ask for the new preferred size.
		clearCurrentSelections();
		canvas.revalidate();
		repaint();
	}

	public NodeDictionary getDictionary() {
		return (fragment == null) ? null : fragment.getDictionary();
	}

	public String getCurrentRuleDirectory() {
		NodeDictionary d = getDictionary();
		return (d == null) ? null : d.getRuleDirectory();
	}

	/**
	 * This base viewer has no target language; RuleViewer overrides it with the manager's.
	 */
	public Selection getTargetLanguage() {
		return null;
	}

	/**
	 * A Rule shows its name; any other rule shows its file name, and a missing rule or file gives
	 * the empty string.
	 */
	public String getTitle() {
		GenericRule rule = (fragment == null) ? null : fragment.getRule();
		if (rule instanceof wizard.rule.Rule)
			return ((wizard.rule.Rule)rule).getName();
		return (rule == null || rule.getFile() == null) ? "" : rule.getFile().getName();
	}

	public void setLookAndFeel(RuleViewerUI ui) {
		// The look is pointed back at this viewer so it can reach the fragment it draws.
		lookAndFeel = ui;
		if (ui != null)
			ui.setViewer(this);
		repaint();
	}

	public RuleViewerUI getUI() {
		return lookAndFeel;
	}

	public JComponent getCanvas() {
		return canvas;
	}

	public Graphics getGraphics() {
		return canvas.getGraphics();
	}

	public void repaint() {
		canvas.repaint();
	}

	/**
	 * Paints the fragment through the look.
	 */
	public void paint(Graphics g) {
		if (lookAndFeel != null)
			lookAndFeel.paint(g);
	}

	/**
	 * Whether the point lies on the canvas.
	 */
	public boolean contains(int x, int y) {
		// The default lets the whole panel take clicks.
		return canvas.insideCanvas(x, y);
	}

	public void setResultWindow(ResultWindow window) {
		this.window = window;
	}

	/**
	 * The viewer in a scroll pane, as windows show it.
	 */
	public JComponent getComponent() {
		if (scroller == null)
			scroller = new JScrollPane(canvas);
		return scroller;
	}

	public void addRuleChangedListener(RuleChangedListener l) {
		if (!ruleChangedListeners.contains(l))
			ruleChangedListeners.addElement(l);
	}

	/**
	 * Call after the fragment was edited: marks the rule changed, redraws and tells the listeners.
	 */
	public void ruleFragmentChanged() {
		if (fragment != null && fragment.getRule() != null)
			fragment.getRule().setDirty(true);
		canvas.revalidate();
		repaint();
		// A copy is walked so that a listener which adds or removes listeners inside ruleChanged
		// does not upset the loop.
		Enumeration e = ((Vector)ruleChangedListeners.clone()).elements();
		while (e.hasMoreElements())
			((RuleChangedListener)e.nextElement()).ruleChanged();
	}

	/**
	 * The UI of the component drawn at that point, or null.
	 */
	public RuleComponentUI componentAt(int x, int y) {
		if (fragment == null || fragment.getHead() == null)
			return null;
		return componentAt(fragment.getHead(), x, y);
	}

	/**
	 * The parent's box is tested before its children, depth-first, so the first box that contains
	 * the point wins: if the head's box spans (0,0,200,100), a press at (50,20) returns the head
	 * even when a child's box covers that point as well.
	 */
	private RuleComponentUI componentAt(RuleComponent rc, int x, int y) {
		if (rc.getUI().getBounds().contains(x, y))
			return rc.getUI();
		Enumeration e = rc.getChildren();
		while (e.hasMoreElements()) {
			RuleComponentUI found = componentAt((RuleComponent)e.nextElement(), x, y);
			if (found != null)
				return found;
		}
		return null;
	}

	public boolean isSelected(RuleComponentUI ui) {
		return selections.contains(ui);
	}

	public RuleComponent getSelectedComponent() {
		return selections.isEmpty() ? null : ((RuleComponentUI)selections.lastElement()).getComponent();
	}

	public void addCurrentSelection(RuleComponentUI ui, boolean scroll) {
		// A box that is already selected is not added again, though scrolling and repainting still
		// happen.
		if (!selections.contains(ui))
			selections.addElement(ui);
		if (scroll)
			canvas.scrollRectToVisible(ui.getBounds());
		repaint();
	}

	public void clearCurrentSelections() {
		selections.removeAllElements();
		repaint();
	}

	public boolean isComponentInView(RuleComponentUI ui) {
		// True only when the whole box lies within the visible part of the canvas.
		return canvas.getVisibleRect().contains(ui.getBounds());
	}

	/**
	 * Scrolls so that the component stands at the top of the view, left aligned when asked.
	 */
	public void scrollComponentToTop(RuleComponentUI ui, boolean alignLeft) {
		// A rectangle the size of the view is scrolled into sight with its top at the box's top,
		// which brings that top to the top of the view where the canvas is tall enough: with a 300
		// high view and a box at y 500, the asked rectangle runs from 500 to 800. Without
		// alignLeft the horizontal position stays as it was.
		Rectangle view = canvas.getVisibleRect();
		Rectangle b = ui.getBounds();
		canvas.scrollRectToVisible(new Rectangle(alignLeft ? b.x : view.x, b.y, view.width, view.height));
	}
}
