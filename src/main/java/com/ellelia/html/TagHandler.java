package com.ellelia.html;

/**
 * Called by a link reader with the value taken from a tag.
 */
public abstract class TagHandler
{
    public abstract void handleTag(String tag) throws InterruptedException;
}
