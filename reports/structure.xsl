<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the XML structure report of a test suite into HTML: the suites nested as lists, with their data sources, tests, tools and scripts. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/">
    <html><head><title>Project Structure Report</title></head>
      <body>
        <h1>Project Structure Report</h1>
        <p><xsl:value-of select="Report/@app"/><xsl:text> </xsl:text><xsl:value-of select="Report/@version"/>, <xsl:value-of select="Report/@time"/></p>
        <ul><xsl:apply-templates select="Report/TestSuite"/></ul>
      </body></html>
  </xsl:template>
  <xsl:template match="TestSuite">
    <li><b><xsl:value-of select="@name"/></b>
      <xsl:apply-templates select="Requirements/Notes"/>
      <xsl:apply-templates select="DataSources"/>
      <ul><xsl:apply-templates select="TestSuite|Test"/></ul>
    </li>
  </xsl:template>
  <xsl:template match="Test">
    <li><xsl:value-of select="@name"/>
      <xsl:apply-templates select="Requirements/Notes"/>
      <xsl:for-each select="Tool">
        <br/>Tool: <xsl:value-of select="@name"/> (<xsl:value-of select="@type"/>)
      </xsl:for-each>
      <xsl:for-each select=".//Script">
        <br/><input type="hidden" id="{concat('script-', ancestor::Test[1]/@testPath, '/', ancestor::Test[1]/@name)}" value="{.}"/>
        <pre><xsl:value-of select="."/></pre>
      </xsl:for-each>
    </li>
  </xsl:template>
  <xsl:template match="Notes">
    <p><i><xsl:value-of select="."/></i></p>
  </xsl:template>
  <xsl:template match="DataSources">
    <xsl:for-each select="DataSource">
      <p>Data source: <xsl:value-of select="@name"/> (<xsl:value-of select="@type"/>)</p>
      <xsl:if test="Row">
        <table border="1">
          <tr><xsl:for-each select="Row[1]/Column"><th><xsl:value-of select="@name"/></th></xsl:for-each></tr>
          <xsl:for-each select="Row">
            <tr><xsl:for-each select="Column"><td><xsl:value-of select="."/></td></xsl:for-each></tr>
          </xsl:for-each>
        </table>
      </xsl:if>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
