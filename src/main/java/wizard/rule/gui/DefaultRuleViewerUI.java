/*
 * Lays out and paints the viewer's rule fragment, and can render it to an image file. layout walks
 * the component tree, stores each box in its component's UI bounds and grows the shared size
 * field; paint always runs layout first and draws from those bounds. getLabel gives the text for
 * both measuring and drawing, so box widths fit the labels. writeIOImage measures on a one-pixel
 * image to size the real one, then paints into it.
 */
package wizard.rule.gui;

import com.ellelia.gui.PreferencesPanel;
import com.ellelia.util.AppLogger;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import wizard.WizardConstants;
import wizard.node.AnyNode;
import wizard.rule.BooleanComponent;
import wizard.rule.ChoiceComponent;
import wizard.rule.CodeComponent;
import wizard.rule.LogicComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.ParentComponent;
import wizard.rule.RuleComponent;
import wizard.rule.SetComponent;
import wizard.rule.SetOpComponent;
import wizard.rule.StringComponent;

/**
 * Draws a rule as a tree of labelled boxes, left to right: each component's sub-components stand
 * to its right, one below the other.
 */
public class DefaultRuleViewerUI extends RuleViewerUI {
	/**
	 * MARGIN surrounds the whole tree, PAD sits inside each box, H_GAP separates a box from its
	 * children's column, V_GAP separates siblings.
	 */
	private static final int MARGIN = 10;
	private static final int PAD = 5;
	private static final int H_GAP = 30;
	private static final int V_GAP = 8;
	private static final Color SELECTED = new Color(200, 220, 255);
	private static final Color DISABLED = Color.lightGray;

	/**
	 * Extent found by the last layout; replaced at the start of every layout.
	 */
	protected Dimension size = new Dimension();

	public DefaultRuleViewerUI(FragmentViewer viewer) {
		super(viewer);
	}

	/**
	 * The text of a component's box.
	 */
	public static String getLabel(RuleComponent rc) {
		// Example: a negated, case-ignoring string component named "name" with expression "get.*"
		// yields "name !~ get.* (i)"; the logic suffix appears only when the type is not ALL.
		String name = rc.getName() == null ? "" : rc.getName();
		String logic = "";
		if (rc instanceof ParentComponent) {
			int type = ((ParentComponent)rc).getLogicComponent().getType();
			if (type != LogicComponent.ALL)
				logic = " [" + ((ParentComponent)rc).getLogicComponent().getName() + "]";
		}
		if (rc instanceof NodeComponent) {
			StringBuffer sb = new StringBuffer();
			Vector types = ((NodeComponent)rc).getTypes();
			for (int i = 0; i < types.size(); i++) {
				if (i > 0)
					sb.append(", ");
				sb.append(((AnyNode)types.elementAt(i)).getName());
			}
			// The head shows only its types; a child node is prefixed by its name and " ... " when
			// indirect, otherwise ": ".
			String prefix = (rc.getParent() == null) ? "" : name + (((NodeComponent)rc).isIndirect() ? " ... " : ": ");
			return prefix + sb + logic;
		}
		if (rc instanceof StringComponent) {
			StringComponent sc = (StringComponent)rc;
			return name + (sc.getNegatePattern() ? " !~ " : " =~ ") + (sc.getExpression() == null ? "" : sc.getExpression())
				+ (sc.getIgnoreCase() ? " (i)" : "") + logic;
		}
		if (rc instanceof NumberComponent)
			return name + ": " + ((NumberComponent)rc).getExpression() + logic;
		if (rc instanceof BooleanComponent)
			return name + " = " + ((BooleanComponent)rc).getValue() + logic;
		if (rc instanceof ChoiceComponent) {
			String[] values = ((ChoiceComponent)rc).getValues();
			StringBuffer sb = new StringBuffer(name + " in {");
			for (int i = 0; i < values.length; i++)
				sb.append(i > 0 ? ", " : "").append(values[i]);
			return sb.append("}").append(logic).toString();
		}
		// Checked before the SetComponent case; the label also reads it as a SetComponent.
		if (rc instanceof SetOpComponent)
			return "Set " + ((SetComponent)rc).getLabel() + " op " + ((SetOpComponent)rc).getOperand();
		if (rc instanceof SetComponent)
			return "Set " + ((SetComponent)rc).getLabel();
		if (rc instanceof OutputComponent) {
			OutputComponent oc = (OutputComponent)rc;
			return oc.getTarget() + ": " + (oc.getBody() == null ? "" : oc.getBody());
		}
		if (rc instanceof CodeComponent)
			return "Code " + name;
		return name;
	}

	public Dimension layout(Graphics g) {
		size = new Dimension(0, 0);
		if (viewer.getRuleFragment() != null && viewer.getRuleFragment().getHead() != null) {
			FontMetrics fm = g.getFontMetrics();
			int h = layout(viewer.getRuleFragment().getHead(), MARGIN, MARGIN, fm);
			// The height adds the margin above and below; the width already includes both margins
			// through x and the recursive call.
			size.height = Math.max(size.height, MARGIN + h + MARGIN);
		}
		return size;
	}

	private int layout(RuleComponent rc, int x, int y, FontMetrics fm) {
		int w = fm.stringWidth(getLabel(rc)) + 2 * PAD;
		int h = fm.getHeight() + 2 * PAD;
		rc.getUI().setBounds(new Rectangle(x, y, w, h));
		size.width = Math.max(size.width, x + w + MARGIN);
		// Children stack downward from the parent's top; with box height 25 and two leaf children
		// of 25, childY advances by 33 twice and 58 is returned.
		int childY = y;
		Enumeration e = rc.getChildren();
		while (e.hasMoreElements()) {
			int used = layout((RuleComponent)e.nextElement(), x + w + H_GAP, childY, fm);
			childY += used + V_GAP;
		}
		// With no children the second term is negative, so the box height wins.
		return Math.max(h, childY - y - V_GAP);
	}

	public void paint(Graphics g) {
		if (viewer.getRuleFragment() == null || viewer.getRuleFragment().getHead() == null)
			return;
		if (g instanceof Graphics2D)
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Laid out on every paint so the bounds match the current font.
		layout(g);
		paint(viewer.getRuleFragment().getHead(), g);
	}

	private void paint(RuleComponent rc, Graphics g) {
		Rectangle r = rc.getUI().getBounds();
		// Filled first so the outline and text are drawn on top.
		g.setColor(viewer.isSelected(rc.getUI()) ? SELECTED : Color.white);
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(rc.isEnabled() ? Color.black : DISABLED);
		if (g instanceof Graphics2D)
			((Graphics2D)g).setStroke(new BasicStroke(rc instanceof NodeComponent ? 2f : 1f));
		g.drawRect(r.x, r.y, r.width, r.height);
		FontMetrics fm = g.getFontMetrics();
		// The baseline sits one ascent below the top padding.
		g.drawString(getLabel(rc), r.x + PAD, r.y + PAD + fm.getAscent());
		Enumeration e = rc.getChildren();
		while (e.hasMoreElements()) {
			RuleComponent child = (RuleComponent)e.nextElement();
			Rectangle c = child.getUI().getBounds();
			g.setColor(Color.gray);
			// Each connector bends at the middle of the horizontal gap: across from the parent's
			// mid-height, vertically to the child's mid-height, then across to the child's left
			// edge.
			int midX = r.x + r.width + H_GAP / 2;
			g.drawLine(r.x + r.width, r.y + r.height / 2, midX, r.y + r.height / 2);
			g.drawLine(midX, r.y + r.height / 2, midX, c.y + c.height / 2);
			g.drawLine(midX, c.y + c.height / 2, c.x, c.y + c.height / 2);
			paint(child, g);
		}
	}

	/**
	 * Sets the size of the font the boxes are labelled in.
	 */
	public PreferencesPanel getPreferencesPanel() {
		// Starts at the canvas font size with range 6 to 48; SpinnerNumberModel throws
		// IllegalArgumentException when that size falls outside the range.
		final JSpinner fontSize = new JSpinner(new SpinnerNumberModel(viewer.getCanvas().getFont().getSize(), 6, 48, 1));
		PreferencesPanel panel = new PreferencesPanel(new FlowLayout(FlowLayout.LEFT)) {
			public void apply() {
				JComponent canvas = viewer.getCanvas();
				// deriveFont with a float changes only the size, keeping family and style.
				canvas.setFont(canvas.getFont().deriveFont(((Number)fontSize.getValue()).floatValue()));
				canvas.revalidate();
				canvas.repaint();
			}
		};
		panel.add(new JLabel(WizardConstants.get("font.size")));
		panel.add(fontSize);
		return panel;
	}

	public boolean popup(MouseEvent e, Graphics g) {
		return false;
	}

	public boolean writeIOImage(File file, String format) {
		// A probe graphics with the canvas font lets text be measured before the real image's size
		// is known.
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics pg = probe.getGraphics();
		pg.setFont(viewer.getCanvas().getFont());
		Dimension d = layout(pg);
		pg.dispose();
		// At least 1 by 1, since an empty fragment lays out to 0 by 0 and BufferedImage rejects
		// zero sizes.
		BufferedImage image = new BufferedImage(Math.max(1, d.width), Math.max(1, d.height), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setFont(viewer.getCanvas().getFont());
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		// paint lays out again on this graphics; with the same font the bounds match the measured
		// size.
		paint(g);
		g.dispose();
		try {
			// ImageIO.write returns false when no writer handles the format; an IOException is
			// logged and also reported as false.
			return ImageIO.write(image, format, file);
		} catch (IOException e) {
			AppLogger.logException(e);
			return false;
		}
	}
}
