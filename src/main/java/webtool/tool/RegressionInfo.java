/*
 * Keeps the regression state of one web item: the control text it is expected to produce,
 * alternate controls, differences to ignore, and the outcome of the last check. check selects a
 * control by description and diffs it line by line against fresh content. It counts only
 * differences that no suppression covers, sets the status to pass or fail, and keeps the
 * differences on failure. createControl and setCurrent decide which control is current, moving a
 * replaced current control into otherControls. writeExternal and readExternal persist
 * suppressions, last results and controls in a fixed order, and getLastPage rebuilds the control
 * text with stored differences applied.
 */
package webtool.tool;

import com.ellelia.file.Diff;
import com.ellelia.file.Difference;
import com.ellelia.file.FileUtil;
import com.ellelia.html.CollapsingHTMLReconstructor;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.util.AppLogger;
import com.ellelia.util.IntegerUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.Vector;

import webtool.diff.IgnoredTextDiff;
import webtool.path.PathItem;
import webtool.site.AuxData;
import webtool.site.WebItem;

/**
 * The RegressionInfo object stores regression testing data for a web item.
 *
 */
public final class RegressionInfo
    implements AuxData
{
    private static final String NL_CANNOT_SET_CONTROL               = "Cannot set control."; //$NON-NLS-1$
    private static final String NL_STR_REGRESSION_TESTS             = "RegressionTests"; //$NON-NLS-1$
    private static final String NL_BAD_DIFF_TYPE                    = "Bad diff type: "; //$NON-NLS-1$

    /** Identifies the piece of data stored in RegressionInfo. */
    public static final String INFO = NL_STR_REGRESSION_TESTS;

	/** Version for versioning data when writing/reading. */
    private static final int VERSION = 8;

    /**
     * Control used by check when no control applies to the description; null until one is created
     * or read.
     */
    RegressionControl currentControl;

    /**
     * Alternate controls, searched after currentControl in list order; setCurrent removes the new
     * current control from this list.
     */
    Vector otherControls;

    /**
     * IgnoredTextDiff entries; a difference for which suppress returns true does not count as a
     * failure in check.
     */
    Vector suppressions = null;

    // 0 = not run, 1 = pass, 2 = fail, 3 = in progress
    private transient int runStatus = 0;
    /**
     * Differences from the last failing check, suppressed ones included; null after a pass, after
     * resetStatus or removeDifferences, and before any check.
     */
    private Vector lastResults = null;

    /**
     * Writes, in this order, the suppression count and entries, the last-result count and entries,
     * a flag plus the current control, and the other-control count and entries; the newest branch
     * of readExternal reads them back in the same order. A null list is written as count 0.
     */
    public void writeExternal( final SerializationOutput out,
                               final boolean cache )
        throws IOException
    {
        // Cache streams carry no version byte; readExternal assumes VERSION when cache is true, so
        // writer and reader must pass the same flag.
        if ( !cache )
        {
            out.writeByteVersion( VERSION );
        }

        if ( suppressions != null )
        {
            out.writeInt( suppressions.size(), "suppressionsSize" );
            for ( Iterator it = suppressions.iterator(); it.hasNext(); )
            {
                IgnoredTextDiff i = (IgnoredTextDiff)it.next();
                i.writeOn( out );
            }
        }
        else
        {
            out.writeInt( 0, "suppressionsSize" );
        }

        if ( lastResults != null )
        {
            out.writeInt( lastResults.size(), "lastResultsSize" );
            for ( Iterator it = lastResults.iterator(); it.hasNext(); )
            {
                Difference r = (Difference)it.next();
                r.writeOn( out );
            }
        }
        else
        {
            out.writeInt( 0, "lastResultsSize" );
        }

        boolean write = ( currentControl != null );
        out.writeBoolean( write, "currentControl" );
        if ( write )
        {
            currentControl.writeOn( out );
        }

        int size = 0;
        if ( otherControls != null )
        {
            size = otherControls.size();
        }
        out.writeInt( size, "otherControlsSize" );
        if ( size > 0 )
        {
            for ( Iterator it = otherControls.iterator(); it.hasNext(); )
            {
                RegressionControl c = (RegressionControl)it.next();
                c.writeOn( out );
            }
        }
    }

    /**
     * Returns the version read, or VERSION for cache streams. Cases fall through from newest to
     * oldest, so each version reads the fields it has, and fields stored in an older layout are
     * read further down or after the switch. Example: a version 5 stream reads the control flag
     * and other controls, then the discarded flag, then suppressions as plain Differences, and
     * nothing after the switch.
     */
    public int readExternal( final SerializationInput in,
                             final boolean cache )
        throws IOException,
               ClassNotFoundException
    {
        int version = 0;
        if ( cache )
        {
            version = VERSION;
        }
        else
        {
            version = in.readByteVersion();
        }

        switch ( version )
        {
            case VERSION:
            case 7:
            {
                int ct = in.readInt( "suppressionsSize" );
                // An empty count resets suppressions to null rather than keeping an earlier list.
                if ( ct == 0 )
                {
                    suppressions = null;
                }
                else
                {
                    suppressions = new Vector();
                    while ( ct > 0 )
                    {
                        IgnoredTextDiff i = IgnoredTextDiff.readFrom( in );
                        suppressions.add( i );
                        ct--;
                    }
                }
            }
            case 6:
            {
                int ct = in.readInt( "lastResultsSize" );
                // A zero count leaves lastResults as it was.
                if ( ct > 0 )
                {
                    lastResults = new Vector();
                    while ( ct > 0 )
                    {
                        Difference r = Difference.readFrom( in );
                        lastResults.add( r );
                        ct--;
                    }
                }
            }
            case 5:
            {
                boolean read = in.readBoolean( "currentControl" );
                if ( read )
                {
                    currentControl = RegressionControl.readFrom( in );
                }
            }
            {
                int size = in.readInt( "otherControlsSize" );
                // For versions 5 and later otherControls is replaced, with an empty Vector when
                // the count is 0.
                otherControls = new Vector( size );
                while ( size > 0 )
                {
                    RegressionControl c = RegressionControl.readFrom( in );
                    otherControls.add( c );
                    size--;
                }
            }
            case 4:
            {
                // Versions 4 to 7 stored a boolean here; it is read only to keep the stream
                // aligned.
                if ( version < 8 )
                {
                    in.readBoolean( "" ); // obsolete flag, read and discarded
                }
            }
            case 2:
            case 3:
            {
                // Versions before 7 stored suppressions as bare Difference records after the
                // controls; each one is wrapped in an IgnoredTextDiff.
                if ( version < 7 )
                {
                    int ct = in.readInt( "suppressionsSize" ); //$NON-NLS-1$
                    if ( ct != 0 )
                    {
                        suppressions = new Vector();
                        while ( ct > 0 )
                        {
                            suppressions.add( new IgnoredTextDiff( Difference.readFrom( in ) ) );
                            ct--;
                        }
                    }
                    else
                    {
                        suppressions = null;
                    }
                }
            }
            // Version 1 reads nothing inside the switch; any value outside 1 to 8, such as 0 or 9,
            // fails with UnsupportedVersion.
            case 1:
            break;
            default:
            {
                throw new UnsupportedVersion( version );
            }
        }

        // older versions store the control text directly
        if ( version < 3 )
        {
            // Versions 1 and 2 store the control with readString; it becomes a control with an
            // empty description.
            String str = in.readString( "currentControl" );
            currentControl = new RegressionControl( str, "" );
        }
        else if ( version < 5 )
        {
            // Versions 3 and 4 store it with readLongString instead; versions 5 and later read it
            // inside the switch.
            String str = in.readLongString( "currentControl" );
            currentControl = new RegressionControl( str, "" );
        }

        return version;
    }

    public AuxData load( final SerializationInput in,
                         final boolean storingCache )
        throws IOException,
               ClassNotFoundException
    {
        // Returns null for any input and reads nothing from in.
        return null;
    }

    public boolean isTransient()
    {
        return false;
    }

    /**
     * Used to get regression info from some {@link webtool.site.WebItem}
     */
    public static RegressionInfo getInfo( final WebItem item,
                                          final boolean create )
    {
        // Returns null when the item has no entry and create is false.
        RegressionInfo info = (RegressionInfo)item.getData( NL_STR_REGRESSION_TESTS );
        if ( create )
        {
            if ( info == null )
            {
                info = new RegressionInfo();
                item.putData( NL_STR_REGRESSION_TESTS, info );
				// A newly created entry on a PathItem also marks that item required.
				if ( item instanceof PathItem )
				{
					final PathItem pi = (PathItem)item;
					pi.setRequired( true );
				}
            }
        }
        return info;
    }

    public int getStatus()
    {
        // Returns one of the codes 0 to 3 described at runStatus, or whatever value was passed to
        // setStatus.
        return runStatus;
    }

    public Color getColor()
    {
        // Any code outside 1 to 3 is shown in gray, the same as not run.
        switch ( runStatus )
        {
            case 1:
            {
                return Color.green;
            }
            case 2:
            {
                return Color.red;
            }
            case 3:
            {
                return Color.yellow;
            }
            default:
            case 0:
            {
                return Color.gray;
            }
        }
    }

    public void resetStatus()
    {
        // Clears the status to not run and drops stored differences; controls and suppressions
        // stay.
        runStatus = 0;
        lastResults = null;
    }

    /**
     * @return regression control with the provided description or null
     */
    public RegressionControl getControl( final String desc )
    {
        // Nothing is searched when currentControl is null, even if otherControls holds entries.
        // The current control is tried first, then the others in list order, and the first whose
        // appliesTo accepts desc wins.
        if ( currentControl != null )
        {
            if ( currentControl.appliesTo( desc ) )
            {
                return currentControl;
            }
            if ( otherControls != null )
            {
                for ( Iterator it = otherControls.iterator(); it.hasNext(); )
                {
                    RegressionControl c = (RegressionControl)it.next();
                    if ( c.appliesTo( desc ) )
                    {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    public RegressionControl getControlMatchingText( final String text )
    {
        // Same search order as getControl, but a control matches when its text equals text
        // according to StringUtil.equals.
        if ( currentControl != null )
        {
            if ( StringUtil.equals( text, currentControl.getValue() ) )
            {
                return currentControl;
            }
            if ( otherControls != null )
            {
                for ( Iterator it = otherControls.iterator(); it.hasNext(); )
                {
                    RegressionControl c = (RegressionControl)it.next();
                    if ( StringUtil.equals( text, c.getValue() ) )
                    {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    public void createControl( final WebItem item,
                               final Reader controlReader,
                               final String desc,
                               final boolean multimatch )
        throws IOException,
               InterruptedException
    {
        // The whole reader is read into one string before any state changes. Then a control
        // matching desc gets the new text; otherwise a control with identical text gets desc
        // added; otherwise, unless multimatch is set, the current control's text is overwritten;
        // with multimatch or no current control a new control is made. Every branch except the
        // overwrite makes the chosen control current.
        String text = FileUtil.getContents( controlReader );

        // Status and stored differences are cleared whichever branch runs below.
        resetStatus();
        RegressionControl cont = getControl( desc );
        if ( cont != null )
        {
            cont.setValue( text );
            setCurrent( cont );
        }
        else
        {
            cont = getControlMatchingText( text );
            if ( cont != null )
            {
                cont.addData( desc );
                setCurrent( cont );
            }
            else
            {
                // Overwriting the current control's text does not record desc on it.
                if ( currentControl != null && !multimatch )
                {
                    // replace the old control
                    currentControl.setValue( text );
                }
                else
                {
                    cont = new RegressionControl( text, desc );
                    setCurrent( cont );
                }
            }
        }
    }

    public void setControl( final String text )
    {
        // Overwrites only the current control's text; with no current control it only logs through
        // AppLogger.firewall.
        if ( currentControl != null )
        {
            currentControl.setValue( text );
        }
        else
        {
            AppLogger.firewall( NL_CANNOT_SET_CONTROL );
        }
    }

    private void setCurrent( final RegressionControl cont )
    {
        // The old current control goes to the end of otherControls, and cont is removed from that
        // list so it is not kept in both places. Example: current A, others [B, C]; setCurrent(B)
        // leaves current B, others [C, A]. Passing the current control changes nothing.
        if ( currentControl != null )
        {
            if ( currentControl != cont )
            {
                if ( otherControls == null )
                {
                    otherControls = new Vector();
                }
                otherControls.remove( cont );
                otherControls.add( currentControl );
            }
        }
        currentControl = cont;
    }

    public void setStatus( final int status )
    {
        // Accepts any int; getColor shows unknown codes as gray.
        runStatus = status;
    }

    public void check( final BufferedReader contentReader,
                       final WebItem item,
                       final String desc,
                       final boolean useHTMLWhitespaceCollapse )
        throws IOException,
               InterruptedException
    {
        // Compares content with the control for desc, or with the current control when none
        // applies. With no control at all the content becomes the control and the run passes
        // without a diff. Otherwise the chosen control is made current, status is 3 during the
        // diff, then 1 when there are no differences or all are suppressed, and 2 otherwise.
        RegressionControl cont = getControl( desc );
        if ( cont == null )
        {
            cont = currentControl;
        }

        if ( cont == null )
        {
            createControl( item, contentReader, desc, false );
            runStatus = 1;
            return;
        }

        setCurrent( cont );
        final String ctlStr = cont.getValue();

        runStatus = 3;
        lastResults = null;
        String[] oldLines;
        String[] newLines;
        // Whitespace collapsing is applied only to the stored control text, and only when the item
        // reports cached HTML; the new content is split unchanged.
        if ( useHTMLWhitespaceCollapse && item.isHTMLCached() )
        {
            final HTMLData parsedOldData = HTMLDataReader.parse( ctlStr, item.getEncoding() );
            final String cleanOldData = CollapsingHTMLReconstructor.reconstructHTMLCollapsingWhitespace( parsedOldData );
            oldLines = com.ellelia.file.Diff.lines( cleanOldData );
        }
        else
        {
            oldLines = com.ellelia.file.Diff.lines( ctlStr );
        }
        newLines = com.ellelia.file.Diff.lines( contentReader );
        
        final Vector newDiff = com.ellelia.file.Diff.getDifferences( oldLines, newLines );
        int failCount = 0;

        lastResults = newDiff;
        // A null result leaves failCount at 0, so the run passes.
        if ( lastResults != null )
        {
            if ( suppressions != null )
            {
                // run through and see which matches we are suppressing
                for ( Iterator it = lastResults.iterator(); it.hasNext(); )
                {
                    // Example: 3 differences with 1 suppressed give failCount 2 and status fail,
                    // and all 3 stay in lastResults.
                    Difference r = (Difference)it.next();
                    if ( !suppress( r ) )
                    {
                        failCount++;
                    }
                }
            }
            else
            {
                failCount = lastResults.size();
            }
        }

        // A pass discards the differences, including any that were only suppressed.
        if ( failCount == 0 )
        {
            runStatus = 1;
            lastResults = null;
        }
        else
        {
            runStatus = 2;
        }
    }

    public String getControl()
    {
        // Returns the current control's text, or an empty string with a firewall log when there is
        // none, so the result is never null.
        if ( currentControl != null )
        {
            return currentControl.getValue();
        }
        AppLogger.firewall( "" );
        return "";
    }

    /**
     * Get a displayable page with regions identified that have different
     * values.
     */
    public String getLastPage( Vector diffs )
    {
        // Uses diffs when given, otherwise lastResults; with neither, the plain control text is
        // returned. Each Difference type is read in diff notation such as 3a4, 2,4c2 or 5d4, with
        // old-file line numbers, and applied to a list of the control lines.
        final String ctlStr = getControl();
        final Vector newDiffs = (diffs != null) ? diffs : lastResults;

        if ( newDiffs == null )
        {
            return ctlStr;
        }

        try
        {
            final String[] oldLines = com.ellelia.file.Diff.lines( ctlStr );
            final Vector data = new Vector();
            for ( int i = 0; i < oldLines.length; i++ )
            {
                data.add( oldLines[i] );
            }
            int modOff = 0;
            for ( Iterator it = newDiffs.iterator(); it.hasNext(); )
            {
                final Difference r = (Difference)it.next();
                final String type = r.getType();
                boolean processed = false;
                {
                    int x = 0;
                    int loc = 0;
                    // x > 0 rejects a letter at position 0, so the type must begin with a line
                    // number.
                    if ( ( x = type.indexOf( 'a' ) ) > 0 )
                    {
                        final int startAdd = IntegerUtil.parseInt( type );
                        String changeLines[] = com.ellelia.file.Diff.lines( r.getDetails() );
                        int currOff = 0;
                        // Added lines go after old line startAdd, at index startAdd + modOff; for
                        // 3a4 with modOff 0 the first new line lands at index 3, just after the
                        // third line.
                        loc = startAdd;
                        for ( int i = 0; i < changeLines.length; i++ )
                        {
                            // Only lines starting with '>' carry new text; substring(2) drops the
                            // marker and the character after it.
                            if ( changeLines[i].charAt( 0 ) == '>' )
                            {
                                data.insertElementAt( changeLines[i].substring( 2 ),
                                                      loc + modOff );
                                loc++;
                                currOff++;
                            }
                        }
                        modOff += currOff;
                        processed = true;
                    }
                    else if ( ( x = type.indexOf( 'c' ) ) > 0 )
                    {
                        int currOff = 0;
                        final int y = type.indexOf( ',' );
                        // A comma before the letter marks a start,end range; removing at the same
                        // index start - 1 + modOff each time takes the next old line because the
                        // list shifts up. Example: 2,4c2 removes index 1 three times, then inserts
                        // the new lines from index 1.
                        if ( y > 0 && y < x )
                        {
                            int start = IntegerUtil.parseInt( type );
                            int end = IntegerUtil.parseInt( type.substring( y + 1 ) );
                            while ( start <= end )
                            {
                                data.removeElementAt( start - 1 + modOff );
                                currOff--;
                                end--;
                            }
                        }
                        else
                        {
                            final int start = IntegerUtil.parseInt( type );
                            data.removeElementAt( start - 1 + modOff );
                            currOff--;
                        }
                        String changeLines[] = com.ellelia.file.Diff.lines( r.getDetails() );
                        loc = IntegerUtil.parseInt( type );
                        for ( int i = 0; i < changeLines.length; i++ )
                        {
                            if ( changeLines[i].charAt( 0 ) == '>' )
                            {
                                // modOff has not yet absorbed currOff, so insertion starts exactly
                                // where the removed lines began.
                                int newLine = modOff + loc - 1;
                                data.insertElementAt( changeLines[i].substring( 2 ), newLine );
                                loc++;
                                currOff++;
                            }
                        }
                        modOff += currOff;
                        processed = true;
                    }
                    else if ( ( x = type.indexOf( 'd' ) ) > 0 )
                    {
                        int currOff = 0;
                        int y = type.indexOf( ',' );
                        // Deletions use the same range handling as changes but insert nothing.
                        if ( y > 0 && y < x )
                        {
                            int start = IntegerUtil.parseInt( type );
                            int end = IntegerUtil.parseInt( type.substring( y + 1 ) );
                            while ( start <= end )
                            {
                                data.removeElementAt( start - 1 + modOff );
                                currOff--;
                                end--;
                            }
                        }
                        else
                        {
                            final int start = IntegerUtil.parseInt( type );
                            data.removeElementAt( start - 1 + modOff );
                            currOff--;
                        }
                        modOff += currOff;
                        processed = true;
                    }
                }

                // An unrecognized type aborts the whole rebuild and returns the unchanged control
                // text.
                if ( !processed )
                {
                    AppLogger.firewall( NL_BAD_DIFF_TYPE + type );
                    return ctlStr;
                }

            }

            final StringBuffer sb = new StringBuffer();
            for ( Iterator it = data.iterator(); it.hasNext(); )
            {
                // Every line, including the last, ends with a newline.
                sb.append( (String)it.next() + '\n' );
            }
            return sb.toString();

        }
        catch ( IOException ioe )
        {
            // An IOException while rebuilding also returns the plain control text.
            return ctlStr;
        }
    }

    public boolean hasResults()
    {
        // True whenever lastResults is non-null, which right after check means the last run
        // failed.
        if ( lastResults != null )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public Vector getDifferences()
    {
        // Returns the live Vector, not a copy.
        return lastResults;
    }

    public void removeDifferences()
    {
        lastResults = null;
    }

    public void setIgnoredDiffs( final Vector supp )
    {
        // Stores the given Vector itself, so later changes to it affect check.
        suppressions = supp;
    }

    public Vector getSuppressions()
    {
        return suppressions;
    }

    public boolean suppress( final Difference r )
    {
        // suppressions may be null here; the decision is left to IgnoredTextDiff.isDiffIgnored.
        return ( IgnoredTextDiff.isDiffIgnored( r, suppressions ) );
    }

    public Vector getOtherControls()
    {
        return otherControls;
    }

    public RegressionControl getCurrentControl()
    {
        return currentControl;
    }

    public void reset()
    {
        // Drops all controls and empties both lists in place; run status and lastResults are left
        // as they were.
        currentControl = null;
        if ( otherControls != null )
        {
            otherControls.clear();
        }
        if ( suppressions != null )
        {
            suppressions.clear();
        }
    }

    public void ignoreCurrentDifferences()
    {
        // Replaces any earlier suppressions with one IgnoredTextDiff per stored difference; with
        // no stored differences the list becomes empty, not null.
        suppressions = new Vector();
        if ( lastResults != null )
        {
            for ( Iterator it = lastResults.iterator(); it.hasNext(); )
            {
                Difference r = (Difference)it.next();
                IgnoredTextDiff Ignore = new IgnoredTextDiff( r );
                suppressions.add( Ignore );
            }
        }
    }
}
