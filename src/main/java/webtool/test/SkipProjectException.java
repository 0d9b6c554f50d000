package webtool.test;

/**
 * Indicates that the current project's files should be skipped.
 */

final class SkipProjectException extends RuntimeException {
}
