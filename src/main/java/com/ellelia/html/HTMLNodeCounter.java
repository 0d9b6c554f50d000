package com.ellelia.html;

/**
 * Counts the nodes of a chain.
 */
public class HTMLNodeCounter
{
    public static int getNodeCount(HTMLNode top)
    {
        int ct = 0;
        for (HTMLNode n = top; n != null; n = n.getNext())
            ct++;
        return ct;
    }
}
