package com.ellelia.api;

/**
 * A variable of a test suite as user scripts see it: a name and a value.
 */
public class TestSuiteVariable
{
	private final String name;
	private Object value;

	public TestSuiteVariable(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public String toString()
	{
		return String.valueOf(value);
	}
}
