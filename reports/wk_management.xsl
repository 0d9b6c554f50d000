<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the XML management report of a run into HTML: the totals, then per asset the pages tested and the pages with errors in each category. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/">
    <html><head><title>Management Report</title></head>
      <body>
        <h1>Management Report</h1>
        <p><xsl:value-of select="Report/@app"/><xsl:text> </xsl:text><xsl:value-of select="Report/@version"/>, <xsl:value-of select="Report/@time"/>, <xsl:value-of select="Report/@project"/></p>
        <table border="1">
          <tr><th>Tests ran</th><th>Failed</th><th>Skipped</th><th>Passed (%)</th></tr>
          <tr><td><xsl:value-of select="Report/Results/@testsRan"/></td><td><xsl:value-of select="Report/Results/@testsFailed"/></td>
            <td><xsl:value-of select="Report/Results/@testsSkipped"/></td><td><xsl:value-of select="Report/Results/@percentagePassed"/></td></tr>
        </table>
        <h2>Asset Summary</h2>
        <table border="1">
          <tr><th>Asset</th><th>Category</th><th>Pages</th><th>Pages with errors</th></tr>
          <xsl:for-each select="Report/Results//Assets/Asset/Category">
            <tr><td><xsl:value-of select="../@name"/></td><td><xsl:value-of select="@name"/></td>
              <td><xsl:value-of select="@pages"/></td><td><xsl:value-of select="@pagesWithErrors"/></td></tr>
          </xsl:for-each>
        </table>
      </body></html>
  </xsl:template>
</xsl:stylesheet>
