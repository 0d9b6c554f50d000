package webtool.gui;

/**
 * Something that indicates when an activity has completed.
 */
public interface DoneIndicator {
}
