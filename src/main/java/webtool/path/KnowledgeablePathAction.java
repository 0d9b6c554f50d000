package webtool.path;

/**
 * An abstract PathAction that keeps a reference to the PathWalker
 * processing it.
 */
public abstract class KnowledgeablePathAction implements PathAction {

	/**
	 * Null until setPathWalker is called, so getPathWalker returns null before then.
	 */
	private PathWalker pw;

    /**
     * Gets the PathWalker that is processing this action.
     */
	public PathWalker getPathWalker() {
		return pw;
	}

    /**
     * Sets the PathWalker that is processing this action.
     * @param pw the <tt>PathWalker</tt> that is processing this action
     */
	public void setPathWalker(PathWalker pw) {
		this.pw = pw;
	}
	
}
