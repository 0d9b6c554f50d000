/*
 * Defines sound link kinds as a LinkType subclass. Four shared instances each pair a tag name with
 * an attribute name, and type is an instance built with neither.
 */
package webtool.link;

public class SoundLink extends LinkType {
    private static final String NL_BGSOUND = "BGSOUND";
    private static final String NL_SRC = "Src";
    private static final String NL_TABLE = "TABLE";
    /**
     * This mixed-case attribute name is shared by the TABLE, TD and TH kinds, while BGSOUND uses
     * Src.
     */
    private static final String NL_BGSOUND2 = "Bgsound";
    private static final String NL_TD = "TD";
    private static final String NL_TH = "TH";
    
    public static SoundLink BGSOUND_SRC = new SoundLink(NL_BGSOUND, NL_SRC);
    public static SoundLink TABLE_BGSOUND = new SoundLink(NL_TABLE, NL_BGSOUND2);
    public static SoundLink TD_BGSOUND = new SoundLink(NL_TD, NL_BGSOUND2);
    public static SoundLink TH_BGSOUND = new SoundLink(NL_TH, NL_BGSOUND2);
        
    public static SoundLink type = new SoundLink();

    public SoundLink() {
    }
    
    public SoundLink(String tag, String attribute) {
        super(tag, attribute);
    }
}
