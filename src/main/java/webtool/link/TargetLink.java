package webtool.link;

/**
 * A link with the target modifier.
 */
public interface TargetLink {
    /**
     * Implementers store the target; UserTargetLink includes it in its toString.
     */
    public void setTarget(String target);
}
