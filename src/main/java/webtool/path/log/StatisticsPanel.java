/*
 * Builds a two-column form that shows a log file's title and its first and last entry dates, then
 * takes a start date, an end date and a maximum entry count, with an optional red error line at
 * the bottom. The date pattern comes from the reader's format when that is an IISFormat, and
 * otherwise from a fixed fallback. One SimpleDateFormat built from that pattern formats the shown
 * dates and the field defaults, and getStart and getEnd parse the user's text with it, so unedited
 * fields parse back to the given dates. getMaxEntries reads a blank field as -1.
 */
package webtool.path.log;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;

/**
 * A widget that allows the selection of a start and stop date from a log
 * file, and offers a maximum number of entries to process.
 */
public class StatisticsPanel extends JPanel
{
    /**
     * The labels are looked up once, when the class loads, so they do not follow a later change of
     * locale.
     */
    private static final String STR_LOG_FILE =
        WebtoolConstants.get( "log.file2");

    private static final String STR_FIRST_ENTRY =
        WebtoolConstants.get( "first.entry");

    private static final String STR_LAST_ENTRY =
        WebtoolConstants.get( "last.entry");

    private static final String STR_ENTER_DATES_IN =
        WebtoolConstants.get( "enter.dates.in.the");

    private static final String STR_START_DATE =
        WebtoolConstants.get( "start.date");

    private static final String STR_END_DATE =
        WebtoolConstants.get( "end.date");

    private static final String STR_MAXIMUM_ENTRIES =
        WebtoolConstants.get( "maximum.entries");

    private static final String NL_COURIER = "Courier";

    /**
     * The fallback pattern gives a two-digit month and day, a four-digit year and 24-hour time to
     * the minute, with no seconds.
     */
    private static final String NL_MM_DD_YYYY = "MM/dd/yyyy HH:mm";

    Font courier;
    /**
     * The pattern string is kept so the example line can show it to the user next to a sample
     * date.
     */
    String fmt;
    /**
     * Built in the constructor and used later by getStart and getEnd, so the input is parsed with
     * the same pattern it was shown in.
     */
    SimpleDateFormat format;
    JTextField startField;
    JTextField endField;
    JTextField maxEntries;
    
    /**
     * Creates a StatisticsPanel.
     * @param reader    of log file to analyze
     * @param title     of log file
     * @param first     entry in log file
     * @param last      entry in log file
     * @param max default entry count
     * @param err error message to show, or null
     */
    public StatisticsPanel( LogFileReader reader, String title,
                            Date first, Date last, int max, String err)
    {
        super( new GridBagLayout());
        
        courier = new Font( NL_COURIER, Font.PLAIN, 12);

        // obtain the date format
        
        Format rf = reader.getFormat();
        
        if( rf instanceof IISFormat)
            fmt = ((IISFormat)rf).getDateFormat();
        else
            fmt = NL_MM_DD_YYYY;
        
        format = new SimpleDateFormat( fmt);
            
        // construct  the display
        
        GridBagLayout bag = (GridBagLayout) getLayout();
        // One constraints object is reused for every component. GridBagLayout.setConstraints
        // stores a copy, so changing gridx or gridy afterwards does not move components that were
        // already added.
        GridBagConstraints c = new GridBagConstraints();
        
        c.insets = new Insets( 1, 2, 1, 2);   
        c.fill = GridBagConstraints.HORIZONTAL; 
        c.weightx = 1.0;
        c.gridx = 0;
        c.gridwidth = 1;
        c.gridy = 0;

        JLabel l = new JLabel( STR_LOG_FILE + " ");
        bag.setConstraints( l, c);
        add( l);
        c.gridx = 1;
        
        // Long titles are cut to 32 characters plus "...", 35 in all. For example, a 40-character
        // title becomes its first 32 characters followed by "...".
        if( title.length() > 35)
            title = title.substring( 0, 32) + "...";
            
        l = new JLabel( title);
        l.setFont( courier);
        bag.setConstraints( l, c);
        add( l);
        c.gridy++;
        c.gridx = 0;

        l = new JLabel( STR_FIRST_ENTRY + " ");
        bag.setConstraints( l, c);
        add( l);
        c.gridx = 1;
        // first and last are expected to be non-null, because DateFormat rejects a null with an
        // IllegalArgumentException.
        l = new JLabel( format.format( first));
        l.setFont( courier);
        bag.setConstraints( l, c);
        add( l);
        c.gridy++;
        c.gridx = 0;
        
        l = new JLabel( STR_LAST_ENTRY + " ");
        bag.setConstraints( l, c);
        add( l);
        c.gridx = 1;
        l = new JLabel( format.format( last));
        l.setFont( courier);
        bag.setConstraints( l, c);
        add( l);
        c.gridy++;
        c.gridx = 0;
        // A width of 2 lets the spacer, the hint and the example each span both columns.
        c.gridwidth = 2;
        
        // An empty panel with a preferred height of 20 acts as vertical space between the summary
        // and the input rows.
        JPanel gap = new JPanel();
        gap.setPreferredSize( new Dimension( 10, 20));
        bag.setConstraints( gap, c);
        add( gap);
        c.gridy++;
        
        l = new JLabel( STR_ENTER_DATES_IN + " ");
        bag.setConstraints( l, c);
        add( l);
        c.gridy++;
        
        // The example shows the pattern together with the current time formatted by it, so the
        // user sees the expected layout filled in.
        String compound = WebtoolConstants.get(
            "e.g.compound", fmt, format.format(new Date()));
        
        l = new JLabel( compound);
        l.setFont( courier);
        bag.setConstraints( l, c);
        add( l);
        c.gridy++;
        // Back to one cell per component for the label and field rows; gridx is still 0 from the
        // spacer row.
        c.gridwidth = 1;
        l = new JLabel( STR_START_DATE);
        bag.setConstraints( l, c);
        add( l);
        c.gridx = 1;

        startField = new JTextField( 30);
        startField.setFont( courier);
        // Prefilled with the first date. Under the fallback pattern the seconds are dropped, so an
        // unedited field parses back to the first date cut to the minute.
        startField.setText( format.format( first));
        bag.setConstraints( startField, c);
        add( startField);
        c.gridx = 0;
        c.gridy++;
        l = new JLabel( STR_END_DATE);
        bag.setConstraints( l, c);
        add( l);
        c.gridx = 1;
        
        endField = new JTextField( 30);
        endField.setFont( courier);
        endField.setText( format.format( last));
        bag.setConstraints( endField, c);
        add( endField);
        c.gridx = 0;
        c.gridy++;

        l = new JLabel( STR_MAXIMUM_ENTRIES);
        bag.setConstraints( l, c);
        add( l);
        c.gridx = 1;
        
        maxEntries = new JTextField( 30);
        maxEntries.setFont( courier);
        
        // A negative max leaves the field blank, which getMaxEntries then reads back as -1.
        if( max >= 0)
            maxEntries.setText( String.valueOf(max));
            
        bag.setConstraints( maxEntries, c);
        add( maxEntries);

        // The error row is added only when a message is given, and it spans both columns below the
        // maximum-entries row.
        if( err != null)
        {
            c.gridx = 0;
            c.gridy++;            
            c.gridwidth = 2;
            l = new JLabel( err);
            l.setFont( courier);
            l.setForeground( Color.red);
            bag.setConstraints( l, c);
            add( l);        
        }
    }
    
    /**
     * @return the start date.
     */
    public Date getStart() throws ParseException
    {                
        // DateFormat.parse reads from the start of the text and ignores anything after a valid
        // date. It throws ParseException when no date can be read at the start.
        return format.parse( startField.getText());
    }
    
    /**
     * @return the end date.
     */
    public Date getEnd() throws ParseException
    {    
        return format.parse( endField.getText());
    }
    
    /**
     * @return the maximum entries to process.
     */
    public int getMaxEntries() throws ParseException
    {
        // The text is trimmed, so a field holding only spaces counts as blank.
        String s = maxEntries.getText().trim();
        
        if( s.length() == 0)
            return -1;
            
        try
        {
            // The number is returned as typed, including zero or a negative value; for example,
            // "-5" gives -5.
            return Integer.parseInt( s);
        }
        catch( NumberFormatException e)
        {       
            // A NumberFormatException, as from "12a" or a value past the int range, is turned into
            // a ParseException at offset 0. Callers can then handle all three getters with one
            // catch.
            throw new ParseException(
                WebtoolConstants.get( "unparseable.number.compound", s), 0);
        }
    }
}
