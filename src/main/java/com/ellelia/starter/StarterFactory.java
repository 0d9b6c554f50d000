package com.ellelia.starter;

/** Makes the starter for a machine. */
public interface StarterFactory {

    Starter createStarter(String host, int port);
}
