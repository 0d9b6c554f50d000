/*
 * Keeps the load test simulator configuration in step with changes to machine profiles. Each
 * callback fetches the current configuration from the load test tree and does nothing when there
 * is none. Otherwise it asks the configuration to rename, add or remove the instance identified by
 * host and port. A SimulatorConfigurationException is caught and discarded, so the caller never
 * sees a failed update.
 */
package webtool.loadtest;

import com.ellelia.simulator.InstanceInfo;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.SimulatorConfigurationException;

import webtool.loadtest.sim.view.tree.LoadTestTreeUtil;
import webtool.monkey.MachineProfileListener;

class LtMachineProfileListener implements MachineProfileListener
{
  public void machineChanged(String oldHost, int oldPort, String newHost, int newPort)
  {
    try
    {
      SimulatorConfiguration config = LoadTestTreeUtil.getConfigFromTree();
      if (config != null)
      {
        // The old host and port build the key of the existing instance; only the new pair is
        // passed as the target of the rename.
        config.attemptRenameInstance(new InstanceInfo(oldHost, oldPort), newHost, newPort);
      }
    }
    catch (SimulatorConfigurationException e)
    {
    }
  }
  
  public void machineCreated(String host, int port)
  {
    try
    {
      SimulatorConfiguration config = LoadTestTreeUtil.getConfigFromTree();
      if (config != null)
      {
        config.attemptAddInstance(new InstanceInfo(host, port));
      }
    }
    catch (SimulatorConfigurationException e)
    {
    }
  }

  public void machineRemoved(String host, int port)
  {
    try
    {
      SimulatorConfiguration config = LoadTestTreeUtil.getConfigFromTree();
      if (config != null)
      {
        config.attemptRemoveInstance(new InstanceInfo(host, port));
      }
    }
    catch (SimulatorConfigurationException e)
    {
    }
  }
}
