/*
 * Receives the images found by ImageAppender and ImageLinkFinder, with or without a content type.
 */
package webtool.imagetest;

public interface ImageProcessor {
	void process(Object o, String altText, ImageCriteria crit);
	void process(Object o, String contentType, String altText, ImageCriteria crit);
    boolean isThreaded();
}
