package webtool.tool;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnreachableCodeException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.errview.ErrorContextSourceRange;
import webtool.site.BooleanAuxData;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.suppress.Suppression;
import webtool.tool.gui.DeleteOrphan;

/**
 * This is an error that is created when an analysis is run to find pages that
 * are unreachable.
 */
public class Orphan extends ErrorContext {
	private static final String STR_ITEM_UNREACHABLE = WebtoolConstants.get("item.is.unreachable"); //$NON-NLS-1$
	private static final String STR_ORPHANED_ITEMS = WebtoolConstants.get("orphaned.items"); //$NON-NLS-1$
    private static final String STR_DELETE_PAGE = WebtoolConstants.get("delete.page"); //$NON-NLS-1$
    private static final String STR_MAKE_ANCHOR = WebtoolConstants.get("make.anchor"); //$NON-NLS-1$
	private static final String STR_ALL_ORPHANS_WITH = WebtoolConstants.get("all.orphans.with.no"); //$NON-NLS-1$
	private static final String STR_BAD_ARG_PASSED = WebtoolConstants.get("bad.arg.passed.to"); //$NON-NLS-1$
   
	private static final byte VERSION = 1; 
    
    OrphanFinder finder;

	/**
	 * Default constructor
	 * Must be public for reflection
	 */
	public Orphan() {
		super();
	}
	
	public Orphan(OrphanFinder orphanFinder, StaticItem page) {
        // An orphan has no source position, so the range is empty and the value is 0.
        super(page, new ErrorContextSourceRange(), 0L);
        finder = orphanFinder;
	}
	
	/**
	 * Return the ID for this Orphan type (ErrorContext.ORPHAN_ID)
	 */
	public int getID() {
		return ORPHAN_ID;
	}
	
	/**
	 * Return the display text for the orphan.
	 */
	public String getMessage() {
		return STR_ITEM_UNREACHABLE;
	}

	/**
	 * Compare this ErrorContext to another
	 *
	 * @param e The other error we are comparing to
	 */
	public int compareTo(ErrorContext e) {
		// All orphans compare as equal to each other. Other errors are ordered by their ID, with
		// the other ID minus this one.
		if (e instanceof Orphan) return 0;
		return e.getID() - getID();
	}

	/**
	 * Return the name of the tab that orphaned error views are represented by
	 */
	public String getLabel() {
		return STR_ORPHANED_ITEMS;
	}

	/**
	 * Return the location of the help file for the orphan view
	 */
	public String getHelp() {
		return "orphan.htm"; //$NON-NLS-1$
	}

    public boolean addMenu(JPopupMenu menu) {
        super.addMenu(menu);
        // Obsolete orphans get only the base menu entries. The method returns true either way.
        if (! isObsolete()) {
            JMenuItem item = new JMenuItem(STR_DELETE_PAGE);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    deletePage();
                }
            });
            menu.add(item);
            item = new JMenuItem(STR_MAKE_ANCHOR + " " + page.getName());
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        setAnchor();
                    } catch (InterruptedException ex) {
                        // This clears the thread's interrupt status, and the anchor action ends
                        // there.
                        Thread.interrupted();
                    }
                }
            });
            menu.add(item);
        }
        return true;
    }
    
    void setAnchor() throws InterruptedException {
        WebItem item = page.getWebItem();
        // Without a web item, nothing is marked. The orphan is still removed and the finder is
        // updated.
        if (item != null) {
            item.putData("anchor", new BooleanAuxData(true));
            item.iconStateChanged();
        }
        // The orphan is taken out of the view before the finder is told.
        win.remove(this);
        finder.update(this);
    }
    
    void deletePage() {
        final DeleteOrphan del = new DeleteOrphan((StaticItem) page.getWebItem());
        del.addOkAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The orphan is removed only when the dialog reports the problem fixed.
                if (del.problemFixed()) getErrorView().remove(Orphan.this);
            }
        });
        del.setVisible(true);
    }
    
    public JRadioButton[] getSpecificSuppressions() {
		JRadioButton[] buttons = new JRadioButton[1];
		String ext = OrphanExtSuppression.getExtension(this);
		// Without an extension, the button text falls back to a generic label.
		if (ext == null) {
			buttons[0] = new JRadioButton(STR_ALL_ORPHANS_WITH);
		} else {
			Object[] obj = { ext };
			String text = WebtoolConstants.get("all.orphans.with.compound", obj); //$NON-NLS-1$
			buttons[0] = new JRadioButton(text);
		}
		buttons[0].setMnemonic('e');

		return buttons;
	}

	/**
	 * Create an orphan-specific kind of suppression.
	 * 
	 * @param suppressionType -1 for orphan , 0 for extension
	 */
	public Suppression createSuppression(int suppressionType) {
		switch (suppressionType) {
			case -1 :
				return new OrphanSuppression(this);
			case 0 :
				return new OrphanExtSuppression(this);
			default :
				// Any other value is logged and then raises an exception, so null is never
				// returned.
				AppLogger.firewall(STR_BAD_ARG_PASSED);
				throw new UnreachableCodeException();
		}
	}
	
	/**
	 * Read an Orphan's state from an input stream. The ErrorContextLoader is
	 * passed up without modification.
	 * @param loader The loader to read to.
	 * @param in The stream to read from.
	 */
	protected void readExternal(ErrorContextLoader loader, SerializationInput in) throws IOException, ClassNotFoundException {
		byte version = in.readByteVersion();
		// Newer versions are rejected before any superclass data is read.
		if (version > VERSION) {
			throw new IOException();
		}
		super.readExternal(loader, in);
		switch(version) {
			case 1:
                // Version 1 adds no fields beyond the superclass data.
                break;
			default:
				Object[] obj = { String.valueOf(version)};
				String str = WebtoolConstants.get("unsupported.orphan.version.compound", obj); //$NON-NLS-1$
				throw new IOException(str);
		}
	}

	/**
	 * Write an Orphan's state to an output stream.
	 * @param out The stream to write to.
	 */
	protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out, scw);
	}
	
	public boolean showSuppressAllErrorsInFile() {
	    return false;
	}
	
    public void copyFrom(ErrorContext error) {
        // This copies only the finder. A non-Orphan argument fails the cast.
        finder = ((Orphan) error).finder;
    }
}
