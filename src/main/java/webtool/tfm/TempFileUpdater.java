/*
 * Callback that writes a changed temp file back to its source.
 */
package webtool.tfm;

public interface TempFileUpdater {
    void checkin();
}
