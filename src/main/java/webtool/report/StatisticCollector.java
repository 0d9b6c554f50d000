/*
 * A web tool that counts each HTML page's STYLE, SCRIPT, FRAME and FORM elements, sorting scripts
 * into JavaScript, VB and other by their type or language attribute. doApply loads the page's
 * parsed HTML, tallies each element kind, and when any count is positive attaches an AuxDataVector
 * to the page under "statistics" holding one tagged count per nonzero kind. Non-HTML items, and
 * pages whose HTML cannot be loaded, get nothing recorded, yet doApply still returns true.
 * Serialization writes a one-byte version ahead of the superclass data, and reading accepts
 * version 1 only.
 */
package webtool.report;

import com.ellelia.gui.ResultWindow;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;

import webtool.app.WebtoolConstants;
import webtool.site.AuxDataVector;
import webtool.site.StringIntData;
import webtool.site.WebItem;

public final
class StatisticCollector extends webtool.tool.WebTool
{
    private static final String STR_STATISTIC_COLLECTOR =
                    WebtoolConstants.get("statistic.collector");
    public static final String DEFAULT_ICON = "DefaultTool";

    private static final String NL_STYLE = "STYLE";
    private static final String NL_SCRIPT = "SCRIPT";
    private static final String NL_TYPE = "type";
    private static final String NL_LANGUAGE = "language";
    private static final String NL_JAVASCRIPT = "javascript";
    private static final String NL_JSCRIPT = "jscript";




    private static final String NL_VBS = "vbs";
    private static final String NL_VBSCRIPT = "vbscript";
    private static final String NL_HAS_SCRIPT_LANGUAGE =
        ": has <SCRIPT LANGUAGE=\"", NL_TEXT_JAVASCRIPT = "text/javascript";
    private static final String NL_TEXT_VISUALBASIC = "text/visualbasic";
    private static final String NL_HAS_SCRIPT_TYPE =
        ": has <SCRIPT TYPE=\"";

    private static final String NL_FRAME = "FRAME";
    private static final String NL_FORM = "FORM";
    /**
     * These tags label the stored counts: J for JavaScript, V for VB, O for other scripts, F for
     * frames, Fo for forms and S for style elements.
     */
    private static final String NL_J = "#J";
    private static final String NL_V = "#V";
    private static final String NL_O = "#O";
    private static final String NL_F = "#F";
    private static final String NL_FO = "#Fo";
    private static final String NL_S = "#S";


    public
    StatisticCollector()
    {
        super(STR_STATISTIC_COLLECTOR, DEFAULT_ICON);
    }


    public
    boolean equals(Object obj)
    {
        if(!(obj instanceof StatisticCollector)) { return false; }
        return toolEquals(obj);
    }


    public
    int hashCode()
    {
        return getName().hashCode();
    }


    public ResultWindow getResultWindow()
    {
        return null;
    }


    public boolean doApply(
        com.ellelia.tool.ToolUsable item,
        com.ellelia.tool.BatchContext cxt, com.ellelia.api.Context context)
            throws InterruptedException
    {
        Object o = item.getSpecific();
        // Items that are not HTML web items return true with nothing recorded.
        if(!(o instanceof WebItem)) { return true; }
        WebItem page = (WebItem) o;
        if(!page.isHTML()) { return true; }

        HTMLData data = null;
        try
        {
            data = page.getHTML(cxt);
        }
        catch(IOException e)
        {
            // A failed load is logged and then handled like missing HTML: no statistics are stored
            // and the method still returns true.
            AppLogger.logException(e);
        }
        if(data == null) { return true; }

        int numJava, numVB, numOther, numStyle, numFrames, numForms;
        numJava = numVB = numOther = numStyle = numFrames = numForms = 0;

        // Only the number of STYLE elements matters, so each element is fetched and dropped.
        Enumeration enumr = data.elements(NL_STYLE);
        while(enumr.hasMoreElements())
        {
            enumr.nextElement();
            ++numStyle;
        }

        enumr = data.elements(NL_SCRIPT);
        while(enumr.hasMoreElements())
        {
            BeginAnchor begin = (BeginAnchor) enumr.nextElement();
            String type = begin.tokenValue(NL_TYPE);
            String s = begin.tokenValue(NL_LANGUAGE);
            // A type attribute takes precedence; the language attribute is consulted only when
            // type is absent.
            if(type != null)
            {
                if(type.equalsIgnoreCase(NL_TEXT_JAVASCRIPT)) { ++numJava; }
                else if(type.equalsIgnoreCase(NL_TEXT_VISUALBASIC)) { ++numVB; }
                else
                {
                    // An unrecognized type is printed to standard output with the page's relative
                    // path and counted as other.
                    System.out.println(
                        page.getRelativePath() + NL_HAS_SCRIPT_TYPE + type +
                        "\">");
                    ++numOther;
                }
            }
            else if(s == null || StringUtil.startsWithIgnoreCase(s,
                         NL_JAVASCRIPT) ||
                    StringUtil.startsWithIgnoreCase(s, NL_JSCRIPT)
                ) { ++numJava; }
            else if(s.equalsIgnoreCase(NL_VBS) || s.equalsIgnoreCase(NL_VBSCRIPT)) { ++numVB; }
            else
            {
                System.out.println(
                    page.getRelativePath() + NL_HAS_SCRIPT_LANGUAGE + s
                    + "\">");
                ++numOther;
            }
        }

        enumr = data.elements(NL_FRAME);
        while(enumr.hasMoreElements())
        {
            enumr.nextElement();
            ++numFrames;
        }

        enumr = data.elements(NL_FORM);
        while(enumr.hasMoreElements())
        {
            enumr.nextElement();
            ++numForms;
        }

        // A page with every count at zero gets no statistics entry at all.
        if(numJava + numVB + numOther + numFrames + numForms + numStyle > 0)
        {
            AuxDataVector adv = new AuxDataVector();
            page.putData("statistics", adv);
            // Entries are added in the fixed order J, V, O, F, Fo, S, and zero counts are left
            // out; for example, two JavaScript scripts and one form give #J=2 followed by #Fo=1.
            if(numJava > 0)
            {
                adv.add(new StringIntData(NL_J, numJava));
            }
            if(numVB > 0)
            {
                adv.add(new StringIntData(NL_V, numVB));
            }
            if(numOther > 0)
            {
                adv.add(new StringIntData(NL_O, numOther));
            }
            if(numFrames > 0)
            {
                adv.add(new StringIntData(NL_F, numFrames));
            }
            if(numForms > 0)
            {
                adv.add(new StringIntData(NL_FO, numForms));
            }
            if(numStyle > 0)
            {
                adv.add(new StringIntData(NL_S, numStyle));
            }
        }

        return true;
    }


    protected boolean doAccept(com.ellelia.tool.ToolUsable item)
    {
        // Applies the same filter as doApply's early returns: only web items that are HTML are
        // accepted.
        if(!(item.getSpecific() instanceof WebItem)
          || !((WebItem) item.getSpecific()).isHTML())
        {
            return false;
        }
        return true;
    }


    protected void readExternal(SerializationInput in) throws IOException,
        ClassNotFoundException
    {
        int version = in.readByteVersion();
        // Any version other than VERSION is rejected before the superclass reads; the switch after
        // it repeats the check, so adding a version means changing both places.
        if(version < VERSION || version > VERSION)
        {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
        switch(version)
        {
            case 1:
                break;
            default:
                throw new UnsupportedVersion(version);
        } // switch
    }


    static final int VERSION = 1;


    protected void writeExternal(SerializationOutput out) throws IOException
    {
        // The version byte goes ahead of the superclass data, matching the order readExternal
        // reads them in.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }


    public int hasErrorOutput() { return 0; }


    public boolean hasNonErrorOutput() { return true; }
}
