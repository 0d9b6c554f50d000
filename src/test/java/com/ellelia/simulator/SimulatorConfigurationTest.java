/*
 * Checks the machine list of SimulatorConfiguration and how the whole configuration is saved.
 * Machines are InstanceInfo entries that are added, renamed and removed through the attempt
 * methods, which throw SimulatorConfigurationException when a rule is broken. The master on
 * localhost port 0 is listed first. The second test sets profiles, a scenario and a disabled
 * remote machine, writes them with writeOn, reads them with readFrom, and expects readFrom to make
 * its result the current configuration.
 */
package com.ellelia.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

/** A load-test configuration's machines follow their rules and the whole configuration survives saving. */
public class SimulatorConfigurationTest {

    @Test
    public void machinesAreUniqueAndTheMasterStays() throws Exception {
        // The master is already present right after construction, as the list of IDs shows.
        SimulatorConfiguration config = new SimulatorConfiguration(null, null, null, null, false);
        config.attemptAddInstance(new InstanceInfo("box", 8189));
        try {
            // Host names are compared without regard to case, so BOX on the same port clashes with
            // box.
            config.attemptAddInstance(new InstanceInfo("BOX", 8189));
            fail("same machine added twice");
        } catch (SimulatorConfigurationException e) {
        }
        try {
            // The master cannot be removed.
            config.attemptRemoveInstance(InstanceInfo.createMasterInstance());
            fail("master removed");
        } catch (SimulatorConfigurationException e) {
        }
        // The rename finds the machine by its old host and port and gives it the new ones.
        config.attemptRenameInstance(new InstanceInfo("box", 8189), "other", 9000);
        assertEquals("[localhost:0, other:9000]", config.getAllInstanceIDs().toString());
        // Disabling the second machine lowers the instance count to 1, so only enabled machines
        // are counted.
        config.getActiveInstances().elementAt(1).setEnabled(false);
        assertEquals(1, config.getInstanceCount());
        config.attemptRemoveInstance(new InstanceInfo("other", 9000));
        // After the removal only the master is left.
        assertEquals(1, config.getAllInstances().size());
    }

    @Test
    public void savedConfigurationReadsBack() throws Exception {
        SimulatorConfiguration config = new SimulatorConfiguration(null, null, null, null, false);
        config.setName("night run");
        AgentGroup profile = new AgentGroup("buyers", new AgentCreator(null));
        profile.setDisabled(true);
        config.getProfiles().addElement(profile);
        Scenario scenario = new Scenario("ramp", 600);
        // Sets the controlled parameter to HITS, invocation mode 1 and a range of 10 to 50; after
        // reading, only the upper end, 50, is checked.
        scenario.setLoad(Scenario.HITS, 1, 10, 50);
        config.getScenarios().addElement(scenario);
        InstanceInfo remote = new InstanceInfo("box", 8189);
        config.attemptAddInstance(remote);
        // The machine is disabled after it was added, so the disabled flag is only saved if
        // writing uses the machine's current state.
        remote.setEnabled(false);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
        // Flushing puts all written bytes into the array before it is read.
        config.writeOn(out, false);
        out.flush();
        SimulatorConfiguration read = SimulatorConfiguration.readFrom(
            new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null);

        assertEquals("night run", read.getName());
        assertEquals("[buyers]", read.getProfileIDs().toString());
        assertTrue(read.getProfiles().elementAt(0).isDisabled());
        Scenario s = read.getScenarios().elementAt(0);
        assertEquals(600, s.getDurationSec());
        assertEquals(Scenario.HITS, s.getControlledParameter());
        assertEquals(1, s.getInvocationMode());
        assertEquals(50, s.getParameterRange()[1]);
        assertEquals("[localhost:0, box:8189]", read.getAllInstanceIDs().toString());
        assertFalse(read.getAllInstances().elementAt(1).getInfo().isEnabled());
        // readFrom must also make the configuration it read the current one.
        assertEquals(read, SimulatorConfiguration.getCurrentConfiguration());
    }
}
