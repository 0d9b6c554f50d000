package webtool.site;

/**
 * listener interface for web directories cache swapping events.
 */
public interface WebDirectoryCacheListener {

/**
 * Invoked after web directory was swapped out of memory.
 */
void swappedOut();

}
