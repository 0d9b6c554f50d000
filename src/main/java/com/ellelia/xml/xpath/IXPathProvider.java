package com.ellelia.xml.xpath;

/** Something that holds an XPath. */
public interface IXPathProvider {

    String getXPath();

    void setXPath(String xpath);
}
