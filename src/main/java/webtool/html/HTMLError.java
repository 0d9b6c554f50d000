package webtool.html;

import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.help.HelpProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnreachableCodeException;

import java.io.IOException;

import javax.swing.tree.DefaultTreeModel;

import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.errview.ErrorContextSourceRange;
import webtool.errview.ErrorNodeInserter;
import webtool.errview.ErrorTreeNode;
import webtool.errview.ErrorTreeNodeFactory;
import webtool.errview.ErrorView;
import webtool.errview.StaticAnalysisError;
import webtool.site.WebItemReference;

/**
 * The base class for all HTML errors.
 *
 */
public abstract class HTMLError
    extends ErrorContext
    implements ErrorNodeInserter, ErrorTreeNodeFactory, StaticAnalysisError
{
    private static final String NL_RESULTS_HTM = "results.htm";
    private static final String NL_UNSUPPORTED_HTMLERROR_VERSION = "Unsupported HTMLError version: ";

    public static final int NONE = 0;
    // This is the first sorting mode
    public static final int HEADER = 1;
    public static final int CATEGORY = 2;

    /**
     * Shared by every error. It picks the grouping in find and the node class in createNode, so
     * both must see the same value.
     */
    public static  int SORTMODE = HEADER;

    private static final byte version = 2;

    protected String msg; // the error message text

    /**
     * The default constructor.
     */
    public HTMLError()
    {
    }

    /**
     * Constructs HTMLError object with one line of the error information.
     * @param ref the reference to the page in which the error occurs
     * @param line the line number in the page below which the error begins
     * @param msg error's message text
     */
    public HTMLError(WebItemReference ref, int line, String msg)
    {
        this(ref, new ErrorContextSourceRange(line), msg);
    }

    /**
     * Constructs HTMLError object with a specified error context.
     * @param ref the reference to the page in which the error occurs
     * @param range the error context for the page below which the error begins
     * @param msg error's message text
     */
    public HTMLError(WebItemReference ref, ErrorContextSourceRange range, String msg)
    {
        super(ref, range, 0L);
        this.msg = msg;
    }

    /**
     * Obtains the actual error's message text
     *
     * @return the error message text
     */
    public String getMessage()
    {
        return msg;
    }

    /**
     * Returns an array of failure categories associated with the current failure
     * @return the array of associated categories
     */
    public abstract String[] getCategories();

    /**
     * Returns the title of the header assigned to the failure
     * @return the header
     */
    public abstract String getHeader();

    public int getID()
    {
        return HTMLERROR_ID;
    }

    /**
     * Compares against another error object.
     *
     * @param e: other error object
     */
    public int compareTo(ErrorContext e)
    {
        // Errors of other kinds are ordered by ID difference. HTML errors are ordered by message,
        // with the argument's message compared to this one, which gives descending order. A null
        // message throws.
        if (!(e instanceof HTMLError)) {
            return e.getID() - getID();
        }
        else {
            return ((HTMLError) e).getMessage().compareTo(msg);
        }
    }

    /**
     * Returns the name/path to the help file in the local system.
     * @return the local name/pth to the help file
     */
    public String getHelp()
    {
        return NL_RESULTS_HTM;
    }

    /**
     * Returns the actual text to display in the tree
     * @return tree text
     */
    public abstract String getLabel();

    /**
     * Reads the data associated with this error via the special loader
     * @param loader the error loading mechanism
     * @param in the serialization input stream associated with an external
     * storage of data
     */
    protected void readExternal(ErrorContextLoader loader, SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        // Accepts versions up to 2. Version 1 held the message inline, version 2 reads it through
        // the loader's string cache, and anything below 1 reaches the default case.
        byte version = in.readByteVersion();
        if (version > HTMLError.version) {
            throw new IOException();
        }
        super.readExternal(loader, in);
        switch (version) {
        case 1:
            msg = FileUtil.readUTF(in, "msg");
            break;
        case 2:
            msg = loader.readUTF(in);
            break;
        default:
            throw new IOException(NL_UNSUPPORTED_HTMLERROR_VERSION + version);
        }
    }

    /**
     * Writes the data associated with this error into the
     * string cache.
     * @param out the serialization output stream opened for external storage of data
     * @param scw the string cache for serialization
     */
    protected void writeExternal(SerializationOutput out, StrCacheWriter scw)
        throws IOException
    {
        // Always writes the current version, so the message goes through the string cache that
        // version 2 reading expects.
        out.writeByteVersion(version);
        super.writeExternal(out, scw);
        scw.write(out, msg);
    }

    /**
     * Finds a tree node from errors list given its category.
     * Additionally factory creation methods for category and error
     * nodes must be provided as well.
     *
     * @param category the root category node
     * @return error node for the tree
     */
    public ErrorTreeNode find(ErrorTreeNode category)
    {
        ErrorTreeNode node;
        switch (SORTMODE) {
        case HEADER:
            String str = getHeader();
            node = category.findNode(str, this, str, true);
            break;

        case CATEGORY:
            String[] cat = getCategories();
            // With no categories the message is filed directly under the root; otherwise only the
            // first category is used.
            if (cat.length == 0) {
                node = category;
            }
            else {
                node = category.findNode(cat[0], this, cat[0], true);
            }
            break;

        // NONE and any other value skip grouping.
        default:
            node = category;
        }
        return node.find(getMessage(), ErrorTreeNode.TOPIC, this, this);
    }

    // HTML errorTree node factory
    public ErrorTreeNode createNode(ErrorView win, DefaultTreeModel model, Object obj)
    {
        // String labels become group nodes for the current sort mode, and anything else becomes
        // the leaf for this error. In NONE mode a string label throws.
        if (obj instanceof String) {
            String theString = (String) obj;
            switch (SORTMODE) {
            case HEADER:
                class HTMLHeaderNode extends ErrorTreeNode implements HelpProvider
                {
                    HTMLHeaderNode(ErrorView view, DefaultTreeModel model1, String s)
                    {
                        super(view, model1, s, TOPIC);
                    }

                    public String getHelp()
                    {
                        // Help comes from the enclosing error that created the node.
                        return HTMLError.this.getHelp();
                    }
                }
                return new HTMLHeaderNode(win, model, theString);
            case CATEGORY:
                return new HTMLCategoryNode(win, model, theString);
            default:
                throw new UnreachableCodeException();
            }
        }
        else {
            return new HTMLErrorNode(win, model, this);
        }
    }

    /**
     * Copies the data from another object of the same class
     *
     * @param error another <code>HTMLError</code> data
     */
    public void copyFrom(ErrorContext error)
    {
        // Only the message is copied. The argument must be an HTMLError, or the cast fails.
        msg = ((HTMLError) error).msg;
    }
}
