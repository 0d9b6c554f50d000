/*
 * Abstract panel base for name-value property editors that are both Applyable and data-source
 * listeners, leaving apply, update and updateColumnNames to subclasses.
 */
package webtool.data;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class NameValuePropertiesView extends JPanel implements Applyable, DataSourceChangedListener {
	public NameValuePropertiesView(LayoutManager layout) {
		super(layout);
	}
	
	public abstract void apply();
	public abstract void update();
	public abstract void updateColumnNames(ToolControlDataSourceUser user);
}
