package com.ellelia.help;

/** A control or view that names its help page. */
public interface HelpProvider {
    public String getHelp();
}
