/*
 * Gives access to an ImageVerifier tool instance held by the implementer.
 */
package webtool.imagetest;

public interface ImageVerifierProvider
{
	ImageVerifier getImageVerifier();
}
