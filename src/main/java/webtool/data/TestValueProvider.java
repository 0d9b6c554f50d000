/*
 * Single factory method through which an implementer supplies a new TestValue.
 */
package webtool.data;

public interface TestValueProvider
{
	public abstract TestValue createTestValue();
}
