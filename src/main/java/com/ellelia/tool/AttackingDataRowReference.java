package com.ellelia.tool;

/**
 * The row of an attack data source a penetration test run uses, with the parameter it attacks.
 */
public class AttackingDataRowReference
{
	private final String testedParameter;

	public AttackingDataRowReference(String testedParameter)
	{
		this.testedParameter = testedParameter;
	}

	/**
	 * Answers the name of the attacked parameter, or null if it is not known.
	 */
	public String getTestedParameter()
	{
		return testedParameter;
	}
}
