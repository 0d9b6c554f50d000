/*
 * Marker interface with no members of its own; it extends MelriRixError and is implemented by
 * StaticSecurityError.
 */
package webtool.errview;

import melririx.api.MelriRixError;

public interface StaticAnalysisError extends MelriRixError
{}
