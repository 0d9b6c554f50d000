package webtool.diff;

/**
 * A reported error that offers a way to ignore its difference.
 */
public interface IgnoreDifferenceProvider
{
    IgnoreDifference getIgnoreDifference();
}
