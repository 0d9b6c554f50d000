/*
 * Extends UserLink with a target string set through TargetLink. toString adds @ and the target to
 * the parent's text, and shows null when no target was set.
 */
package webtool.link;

public class UserTargetLink extends UserLink implements TargetLink {
    String target;

    public UserTargetLink() {
    }

    public UserTargetLink(String tag, String attribute) {
        super(tag, attribute);
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }
    
    public String toString() {
        return new StringBuilder(String.valueOf(super.toString()))
                            .append('@').append(target).toString();
    }    
}
