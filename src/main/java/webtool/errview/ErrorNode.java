/*
 * Tree node whose user object is an ErrorContext; the constructor's second flag is whether that
 * error is an ErrorContextProvider. toString builds the label from the error's message, line and
 * page description, shaped by the mode of the owning view's slave when it is an ErrorViewTree. The
 * popup menu holds the error's own items, then the view's items; activation is handed to the
 * error.
 */
package webtool.errview;

import com.ellelia.gui.ActiveMutableTreeNode;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import javax.swing.JPopupMenu;

import webtool.app.WebtoolConstants;

/**
 * ErrorNode wraps each ErrorContext added to an ErrorView.  Each node
 * knows how to activate itself and how to obtain the popup menu
 * associated with itself.
 * 
 */
public class ErrorNode extends ActiveMutableTreeNode implements TreeConstants {
    private static final String STR_NO_ERROR_DETAILS = WebtoolConstants.get("no.error.details.available");

    //Strings
    protected final String NL_COLON = ":";
    protected ErrorView win;

    public ErrorNode(ErrorView win, ErrorContext err) {
		super(err, err instanceof ErrorContextProvider);
		this.win = win;
	}

	@Override
    public String toString() {
		ErrorContext error = (ErrorContext)userObject;
		int linenum = error.getLine();
		ErrorViewSlave slave = win.getSlave();
		String msg = error.getMessage();
		// A null message is replaced by the no-details text and logged, so the label never shows
		// null.
		if (msg == null) {
            msg = STR_NO_ERROR_DETAILS;
			AppLogger.firewall("error.getMessage() returned null on " + Util.debug(error));
		} else {
			// Newlines become spaces so the label stays on one row.
			msg = error.getMessage().replace('\n', ' ');
		}
		if (slave instanceof ErrorViewTree) {
			int mode = ((ErrorViewTree)slave).getMode();
			// Only modes 2 and 6 take this branch; mode 6 with a page description gives e.g.
			// "page:12:msg", otherwise the line and message alone.
			if (mode == 2 || mode == 6) {
				String loc = error.getPageDescription();
				if (loc != null && loc.length() > 0 && mode == 6) {
					if (linenum > 0) {
						return loc + NL_COLON + Integer.toString(linenum) + NL_COLON + msg;
					} else {
						return loc + NL_COLON + msg;
					}
				} else {
					if (linenum > 0) {
                        return WebtoolConstants.get("line3.compound", Integer.toString(linenum), msg);
					} else {
						return msg;
					}
				}
			}
		}
		// Missing anchors always show page and message, e.g. "page:12 - msg", or "page - msg" when
		// the line is 0 or less.
		if (error instanceof MissingAnchor) {
			if (linenum > 0) {
				return error.getPageDescription() + NL_COLON + Integer.toString(linenum) + " - " + msg;
			} else {
				return error.getPageDescription() + " - " + msg;
			}
		} else if (error.getReferringPage() == null) {
			if (linenum > 0) {
                return WebtoolConstants.get("line3.compound", Integer.toString(linenum), msg);
			} else {
				return msg;
			}
		} else {
			// With a referring page the label is just page and line, without the message.
			if (linenum > 0) {
				return error.getPageDescription() + NL_COLON + Integer.toString(linenum);
			} else {
				return error.getPageDescription();
			}
		}
	}

    protected JPopupMenu getPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		ErrorContext error = (ErrorContext)userObject;
		error.addMenu(menu);
		// A separator parts the error's own items from the view's items.
		SwingUtil.addSeparator(menu);
		win.addViewMenu(menu);
		win.addStandardMenu(menu);
		return menu;
	}

    public void doActivate() {
		ErrorContext error = (ErrorContext)userObject;
		error.doActivate();
	}
}
