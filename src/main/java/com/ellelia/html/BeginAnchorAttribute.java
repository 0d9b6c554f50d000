package com.ellelia.html;

import com.ellelia.api.html.Attribute;

/**
 * One attribute of a begin tag: its name and its value without quotes.
 */
public class BeginAnchorAttribute implements Attribute
{
    private String name;
    private String value;

    public BeginAnchorAttribute(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
