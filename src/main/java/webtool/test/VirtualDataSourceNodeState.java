/*
 * Restorable state wrapper that, on restore, refreshes the owning suite's virtual data sources
 * before delegating to the wrapped state; it does so only when the node's user object creates or
 * provides virtual data sources.
 */
package webtool.test;

import com.ellelia.data.VirtualDataSourceCreator;
import com.ellelia.data.VirtualDataSourceCreatorProvider;
import com.ellelia.util.FilterState;
import com.ellelia.util.RestorableState;

public class VirtualDataSourceNodeState extends FilterState {

  private TestSuite vdsOwner;

  public VirtualDataSourceNodeState(RestorableState state, TestTreeNode node) {
    super(state);

    Object userObject = node.getUserObject();
    if (userObject instanceof VirtualDataSourceCreator || userObject instanceof VirtualDataSourceCreatorProvider) {
      vdsOwner = node.getSuite();
    }
  }

  @Override
  public void restore() {
    if (vdsOwner != null) {
      vdsOwner.refreshVirtualDataSources();
    }
    super.restore();
  }
}
