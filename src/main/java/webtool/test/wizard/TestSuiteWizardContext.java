package webtool.test.wizard;

import com.ellelia.util.Branch;

/**
 * Where the new test suite of the wizard goes: under the given branch, or on its own when the
 * branch is null.
 */
public class TestSuiteWizardContext
{
    private Branch parent;

    public TestSuiteWizardContext(Branch parent)
    {
        this.parent = parent;
    }

    public Branch getParent()
    {
        return parent;
    }
}
