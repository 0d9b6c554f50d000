package com.ellelia.api;

/**
 * The context handed to user scripts run by the application itself.
 */
public interface ScriptingContext extends Context
{
}
