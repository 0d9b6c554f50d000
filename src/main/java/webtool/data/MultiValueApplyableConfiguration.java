/*
 * Wraps one MultiValue under a display name so a configuration UI can show and save it.
 * createControl builds a ParameterizedValueControl that edits the wrapped MultiValue directly,
 * titled with the name; getKey reuses the name, and getExternalizables exposes the same MultiValue
 * for serialization.
 */
package webtool.data;

import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.ParasoftExternalizable;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.border.TitledBorder;

public class MultiValueApplyableConfiguration implements ApplyableConfiguration
{
    private MultiValue mv;
    private String name;
    
    public MultiValueApplyableConfiguration(MultiValue mv, String name)
    {
        this.mv = mv;
        this.name = name;
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public Object getKey()
    {
        return getName();
    }
    
    public Vector getApplyableConfigurations()
    {
        // Returns null rather than an empty Vector, so callers must handle null.
        return null;
    }
    
    public Component createControl(Branch parentBranch)
    {
        // The data source user is looked up from the branch passed in, not from the MultiValue's
        // own parent branch.
        ToolControlDataSourceUser user = (ToolControlDataSourceUser) BranchUtil.getBranch(parentBranch, ToolControlDataSourceUser.class);
        ParameterizedValueControl pvc = new ParameterizedValueControl(this.mv, user);
        pvc.setBorder(new TitledBorder(this.name));
        return pvc;
    }

    public MultiValue getMultiValue()
    {
        return this.mv;
    }

	public List<ParasoftExternalizable> getExternalizables()
	{
		// A new list is built on each call, but it holds the same MultiValue instance the control
		// edits.
		List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
		list.add(this.mv);
		return list;
	}
}
