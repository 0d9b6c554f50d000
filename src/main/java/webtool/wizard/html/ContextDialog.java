package webtool.wizard.html;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLText;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExceptionWrapper;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.site.FileReference;
import webtool.site.StaticItem;
import webtool.site.URLReference;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.tool.DataProvider;
import webtool.wizard.GenericEnforcer;
import webtool.wizard.RuleContext;

/**
 * Ask user for correct/incorrect page + text input. Can be accepted, skipped,
 * or canceled. Best used in batch mode, where all actions occur without direct
 * user feedback.
 */
public class ContextDialog extends JDialog {
    private static final String STR_OK = WebtoolConstants.get("ok");
    private static final String STR_SKIP = WebtoolConstants.get("skip");
    private static final String STR_CANCEL = WebtoolConstants.get("cancel");
    private static final String STR_VIEW_PAGE = WebtoolConstants
            .get("view.page");
    private static final String STR_INPUT_TEXT = WebtoolConstants
            .get("input.text");

    private static final String NL_CENTER = "Center";
    private static final String NL_SOUTH = "South";

    /**
     * Number of context lines before and after current line. This is a default,
     * but can be changed on a case by case basis with setNumLines().
     */
    private static int numLines = 3;

    /**
     * Text from the field on OK or Enter. Stays null on Skip or when the window is closed, and is
     * empty when OK is pressed with a blank field.
     */
    String result = null;
    /**
     * Set only by Cancel. showInputDialog turns it into an exception after the dialog closes.
     */
    boolean cancelBatch = false;

    public ContextDialog(String title, String msg, RuleContext context,
            HTMLNode node) {
        // The dialog is modal, so setVisible(true) in showInputDialog blocks until a button
        // handler disposes it.
        super(App.getAppConsole(), createTitle(context, title), true);

        HTMLEnforcer enforcer = (HTMLEnforcer) context.getGenericEnforcer();
        HTMLData data = enforcer.getCurrentData();
        // Uses the static numLines shared by every dialog, so setNumLines affects all later
        // dialogs.
        String textContext = getContext(data, node, numLines);

        WebItemReference ref = enforcer.getWebItemReference();

        final JTextArea textArea = new JTextArea(textContext);
        textArea.setEditable(false);
        // the user won't see a blank line at the end. The code below is
        // intended to anticipate how JTextArea will render textContext.
        int highlightLine = numLines;
        // A full context has numLines*2+1 lines with the target at zero-based row numLines. Fewer
        // lines means the target is near the start or end of the document, so its row is
        // recomputed.
        if (textArea.getLineCount() != numLines * 2 + 1) {
            int nodeLine = node.getLine();
            if (nodeLine > numLines) {
                HTMLNode top;
                // Walks to the last node, whose line is taken as the last line of the document.
                // data must hold at least one node.
                for (top = data.top(); top.getNext() != null; top = top
                        .getNext()) {
                    ;
                }
                int totalLines = top.getLine();
                if (nodeLine + numLines > totalLines) {
                    // Example: numLines 3, totalLines 10, nodeLine 9 gives lines 6..10, a line
                    // count of 5 and row 5+9-10-1 = 3, which is line 9.
                    highlightLine = textArea.getLineCount() + nodeLine
                            - totalLines - 1;
                }
            } else {
                // Context starts at document line 1, so line N is row N-1. For example, a node on
                // line 2 is row 1.
                highlightLine = nodeLine - 1;
            }
        }
        try {
            DefaultHighlighter.DefaultHighlightPainter dh = new DefaultHighlighter.DefaultHighlightPainter(
                    Color.yellow);
            textArea.getHighlighter().addHighlight(
                    textArea.getLineStartOffset(highlightLine),
                    textArea.getLineEndOffset(highlightLine), dh);
        } catch (BadLocationException e) {
            // A row outside the text area only loses the highlight, and the dialog still opens.
            AppLogger.logException(e);
        }
        ClipboardUtil.addMenu(textArea);

        JScrollPane scrollText = new JScrollPane(textArea);
        getContentPane().add(scrollText, NL_CENTER);

        // layout text area and input
        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        JPanel box = new JPanel(bag);

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0;
        JLabel msgLabel = new JLabel(WebtoolConstants.get("line.compound", msg,
                Integer.toString(node.getLine())));
        bag.setConstraints(msgLabel, c);
        box.add(msgLabel);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridy++;
        final JTextField inputText = new JTextField();
        ClipboardUtil.addMenu(inputText);
        bag.setConstraints(inputText, c);
        box.add(inputText);
        // Enter in the field accepts, exactly like OK.
        inputText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = inputText.getText();
                setVisible(false);
                dispose();
            }
        });

        // ok/cancel
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.CENTER;
        JPanel buttons = new JPanel();
        JButton ok = new JButton(STR_OK);
        JButton skip = new JButton(STR_SKIP);
        JButton cancel = new JButton(STR_CANCEL);
        JButton browse = new JButton(STR_VIEW_PAGE);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = inputText.getText();
                setVisible(false);
                dispose();
            }
        });
        skip.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Skip leaves result null.
                setVisible(false);
                dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelBatch = true;
                setVisible(false);
                dispose();
            }
        });
        buttons.add(ok);
        buttons.add(skip);
        buttons.add(cancel);
        buttons.add(browse);
        String url = null;
        // A URL comes from a URL reference, a file reference or a static item. Anything else
        // leaves it null and disables the browse button.
        if (ref instanceof URLReference) {
            url = ((URLReference) ref).getURL().toString();
        } else if (ref instanceof FileReference) {
            url = FileUtil.toURLString(((FileReference) ref).getFile());
        } else if (ref != null) {
            WebItem wi = ref.getWebItem();
            if (wi instanceof StaticItem) {
                url = wi.getURL();
            }
        }
        final String browseURL = url;
        if (url != null) {
            browse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    WebtoolApp.getBrowser().show(browseURL);
                }
            });
        } else {
            browse.setEnabled(false);
        }
        bag.setConstraints(buttons, c);
        box.add(buttons);

        getContentPane().add(box, NL_SOUTH);
        pack();

        this.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                // Focus is requested only once the window is open, since a component cannot take
                // focus before its window is showing.
                inputText.requestFocus();
            }
        });
        App.centerDialog(this);
    }

    /**
     * Display modal dialog with title, prompt, current rule information, and
     * text component node context.
     * 
     * @param title -
     *            title of dialog
     * @param msg -
     *            prompt to display
     * @param context -
     *            current rule information
     * @param target -
     *            node for context
     * @exception ExceptionWrapper
     *                wrapping java.lang.InterruptedException if batch operation
     *                was cancelled
     * @return String entered or null if skipped
     */
    public static String showInputDialog(String title, String msg,
            RuleContext context, HTMLNode target) {
        ContextDialog dialog = new ContextDialog(title, msg, context, target);
        dialog.setVisible(true);
        // Only Cancel aborts the batch. Closing the window behaves like Skip and returns null.
        if (dialog.cancelBatch) {
            throw new ExceptionWrapper(new InterruptedException());
        }
        return dialog.result;
    }

    /**
     * Collect text before and after target within numLines.
     * 
     * @param data -
     *            data in which target resides.
     * @param target -
     *            node to show context for
     * @param numLines -
     *            number of lines before and after target to display
     * 
     * @return String context
     */
    public static String getContext(final HTMLData data, HTMLNode target,
            final int numLines) {
        StringBuffer ret = new StringBuffer();
        // Example: a target on line 10 with numLines 3 covers lines 7..13.
        int first = target.getLine() - numLines;
        int last = target.getLine() + numLines;
        HTMLNode node = data.top();
        boolean isFirst = true;
        int prev = 0;
        // Nodes must come in ascending line order, because the loop stops at the first node past
        // last.
        for (; node != null; node = node.getNext()) {
            int line = node.getLine();
            if (line < first) {
                ;
            } else if (line > last) {
                // A non-text node past last contributes nothing.
                if (node instanceof HTMLText) {
                    // leading lines of text up to `last'
                    ret.append(cut2(node.toString(), last - prev + 1));
                }
                break; // we're done
            } else {
                if (isFirst && node instanceof HTMLText) {
                    // trailing lines of text starting at `first'
                    ret.append(cut(node.toString(), line - first + 1));
                } else {
                    ret.append(node.toString());
                }
                isFirst = false;
            }
            prev = line;
        }
        return ret.toString();
    }

    /**
     * Scan from end of text for nLines of newline-separated lines. Return that
     * part of text which contains those lines.
     */
    static String cut(final String text, int nLines) {
        int x;
        // Stops just after the nLines-th newline from the end. For example, "a\nb\nc" with nLines
        // 2 keeps "b\nc".
        scan: for (x = text.length() - 1; x >= 0; --x) {
            switch (text.charAt(x)) {
            case '\n':
                if (--nLines == 0) {
                    ++x;
                    break scan;
                }
                break;
            }
        }
        // Reached only when fewer than nLines newlines were found, in which case the whole text is
        // returned.
        if (x < 1) {
            return text;
        }
        return text.substring(x);
    }

    /**
     * Scan from start of text for nLines of newline-separated lines. Return
     * that part of text which contains those lines.
     */
    static String cut2(final String text, int nLines) {
        int x;
        // Stops at the nLines-th newline from the start. With fewer newlines, x ends at
        // text.length() and the whole text is returned.
        scan: for (x = 0; x < text.length(); ++x) {
            switch (text.charAt(x)) {
            case '\n':
                if (--nLines == 0) {
                    break scan;
                }
                break;
            }
        }
        // Empty text, or a cut point at the very start, yields an empty string.
        if (x <= 0) {
            return "";
        }
        return text.substring(0, x);
    }

    /**
     * Create appropriate dialog title.
     * 
     * @param context
     *            the current rule context
     * @param title
     *            current title (can be null)
     * @return String dialog title
     */
    static String createTitle(RuleContext context, String title) {
        // Preference order: the reference display string, then the data provider identifier, then
        // the title alone, then the default label. A non-null title is appended after ": ".
        GenericEnforcer enforcer = context.getGenericEnforcer();
        WebItemReference ref;
        if ((ref = enforcer.getWebItemReference()) != null) {
            String str = ref.displayString();
            if (str != null) {
                if (title == null) {
                    return str;
                }
                return str + ": " + title;
            }
        }
        ToolUsable usable = enforcer.currUsable();
        if (usable instanceof DataProvider) {
            DataProvider provider = (DataProvider) usable;
            String str = provider.getIdentifier();
            if (str != null) {
                if (title == null) {
                    return str;
                }
                return str + ": " + title;
            }
        }
        return (title == null) ? STR_INPUT_TEXT : title;
    }

    /**
     * Set number of lines for context. Initial default is 3, and value must be
     * 3 or more.
     * 
     * @param nLines
     *            desired number of lines.
     */
    public static void setNumLines(int nLines) {
        // Values below 3 are ignored without error.
        if (nLines >= 3) {
            ContextDialog.numLines = nLines;
        }
    }
}
