package com.ellelia.api;

import java.util.Collection;

/**
 * A message handed to and returned by a transport extension written by the user.
 */
public interface ICustomMessage<T>
{
	byte[] getBodyBytes();

	String getBodyString();

	void setBodyBytes(byte[] content);

	void setBodyString(String content);

	String getContentType();

	void setContentType(String mimeType);

	String getCharacterEncoding();

	void setCharacterEncoding(String charset);

	T getHeaderField(String name);

	Collection<String> getHeaderNames();

	void setHeader(String name, T value);

	/**
	 * Answers all headers as the text of HTTP headers.
	 */
	String getHeaders();
}
