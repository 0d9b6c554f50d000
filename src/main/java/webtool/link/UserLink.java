/*
 * Defines user link kinds. It holds shared instances for the A and AREA tags with the Href
 * attribute, each in a plain form and in a UserTargetLink form that also carries a target, plus a
 * no-argument instance named type.
 */
package webtool.link;

public class UserLink extends LinkType {
    private static final String NL_A = "A";
    private static final String NL_HREF = "Href";
    private static final String NL_AREA = "AREA";
    
    public static UserLink A_HREF = new UserLink(NL_A, NL_HREF);
    public static UserTargetLink A_HREF_TARGET = new UserTargetLink(NL_A, NL_HREF);
    public static UserLink AREA_HREF = new UserLink(NL_AREA, NL_HREF);
    public static UserTargetLink AREA_HREF_TARGET = new UserTargetLink(NL_AREA, NL_HREF);

    public static UserLink type = new UserLink();
    
    public UserLink() {        
    }

    public UserLink(String tag, String attribute) {
        super(tag, attribute);
    }
}
