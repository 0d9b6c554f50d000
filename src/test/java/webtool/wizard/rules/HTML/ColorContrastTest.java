/*
 * Checks that both ColorContrast classes record no background for a page that defines no color,
 * and that a bgcolor attribute string does define one. The records are kept in a RuleContext whose
 * enforcer always answers page.html as the current page.
 */
package webtool.wizard.rules.HTML;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import webtool.site.NamedReference;
import webtool.site.WebItemReference;
import webtool.wizard.RuleContext;
import webtool.wizard.RuleEnforcer;

public class ColorContrastTest
{
	@Test
	public void aPageWithoutColorHasNoBackground() throws Exception
	{
		RuleContext context = newContext();
		// Adding a null color must not count as a defined background.
		ColorContrast.addBackgroundColor(null, context);
		assertFalse(ColorContrast.isBackgroundDefined(null, context));
		ColorContrast.setBackgroundIfDefined("bgcolor=\"white\"", context);
		assertTrue(ColorContrast.isBackgroundDefined(null, context));
		// The accessibility rules' twin of this class keeps its records the same way.
		context = newContext();
		webtool.wizard.rules.Accessibility.HTML.ColorContrast.addBackgroundColor(null, context);
		assertFalse(webtool.wizard.rules.Accessibility.HTML.ColorContrast.isBackgroundDefined(null, context));
	}

	/**
	 * The anonymous enforcer overrides currPage so that the context always has page.html as its
	 * current page.
	 */
	private static RuleContext newContext()
	{
		return new RuleContext(null, new RuleEnforcer()
		{
			public WebItemReference currPage()
			{
				return new NamedReference("page.html");
			}
		}, null);
	}
}
