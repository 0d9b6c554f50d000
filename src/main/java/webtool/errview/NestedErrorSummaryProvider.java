package webtool.errview;

// Marker interface.
public interface NestedErrorSummaryProvider {

}
