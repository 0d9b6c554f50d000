<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the XML development report of a run into HTML: each test with its status, then its errors by page and line. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/">
    <html><head><title>Development Report</title></head>
      <body>
        <h1>Development Report</h1>
        <p><xsl:value-of select="Report/@app"/><xsl:text> </xsl:text><xsl:value-of select="Report/@version"/>, <xsl:value-of select="Report/@time"/>, <xsl:value-of select="Report/@project"/></p>
        <xsl:apply-templates select="Report/Results//Test"/>
      </body></html>
  </xsl:template>
  <xsl:template match="Test">
    <h2><xsl:value-of select="@name"/> (<xsl:value-of select="@status"/>)</h2>
    <table border="1">
      <tr><th>Page</th><th>Line</th><th>Error</th></tr>
      <xsl:for-each select=".//Error">
        <tr><td><xsl:value-of select="Page"/></td><td><xsl:value-of select="Line"/></td><td><xsl:value-of select="Message"/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
