package com.ellelia.api;

/**
 * Text handed to a tool by a script, with its MIME type name.
 */
public class Text
{
	private final String body;
	private final String type;

	public Text(String body, String type)
	{
		this.body = body;
		this.type = type;
	}

	public String getBody()
	{
		return body;
	}

	public String getType()
	{
		return type;
	}

	public String toString()
	{
		return body;
	}
}
