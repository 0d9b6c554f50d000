package webtool.wizard.rules.Accessibility.HTML;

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
		RuleContext context = new RuleContext(null, new RuleEnforcer()
		{
			public WebItemReference currPage()
			{
				return new NamedReference("page.html");
			}
		}, null);
		ColorContrast.addBackgroundColor(null, context);
		assertFalse(ColorContrast.isBackgroundDefined(null, context));
		ColorContrast.setBackgroundIfDefined("bgcolor=\"white\"", context);
		assertTrue(ColorContrast.isBackgroundDefined(null, context));
	}
}
