package com.ellelia.simulator;

import java.util.Properties;

/** Gives the properties shown for it while a load test runs. */
public interface RuntimePropertiesProvider {

    Properties getProperties();
}
