/*
 * Maps a given string to a key string derived from it.
 */
package webtool.gui;

public interface KeyExtractor {
	public String extractKey(String string);
}
