package webtool.diff;

import java.util.Vector;

/**
 * Keeps a list of ignored differences that an editor hands back.
 */
public interface IgnoredDiffUser
{
    /**
     * Takes the ignored differences (IgnoredTextDiff) the user kept.
     */
    void setIgnoredDiffs(Vector suppressions);
}
