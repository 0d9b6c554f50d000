/*
 * Shows and edits the "comments" AuxString of an AuxDataHolder in a scrolling text area with a
 * clipboard menu. The text is read once in the constructor and written back only when apply is
 * called, while lock and unlock toggle the text area.
 */
package webtool.site.gui;

import com.ellelia.app.Lockable;
import com.ellelia.swing.ClipboardUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import webtool.site.AuxDataHolder;
import webtool.site.AuxString;

public class CommentsPanel extends JPanel implements Lockable {
	
	private static final String NL_CENTER = "Center";
	
	AuxDataHolder item;
	JTextArea textArea;

	/** Creates a new instance of CommentsPanel */
	public CommentsPanel(AuxDataHolder item) {
		super(new BorderLayout());
		this.item = item;
		textArea = new JTextArea() {

			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension dim = super.getPreferredScrollableViewportSize();
				// The preferred viewport height is fixed at twelve rows, so the scroll pane asks
				// for that much space whatever the text length.
				dim.height = 12 * getRowHeight();
				return dim;
			}
		};
		ClipboardUtil.addMenu(textArea);
		AuxString comments = (AuxString) item.getData("comments");
		if (comments != null) {
			textArea.setText(comments.getValue());
		}
		JScrollPane scroll = new JScrollPane(textArea);
		add(NL_CENTER, scroll);
	}

	public void apply() {
		String text = textArea.getText();
		// Blank or whitespace-only text removes the entry instead of storing an empty comment.
		if (text == null || text.trim().length() == 0) {
			this.item.clearData("comments");
		} else {
			this.item.putData("comments", new AuxString(text));
		}
	}

	public void lock() {
		setEnabled(false);
	}

	public void unlock() {
		setEnabled(true);
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		textArea.setEnabled(b);
	}
}
