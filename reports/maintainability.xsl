<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the XML structure report of a test suite into an HTML maintainability report: the number of suites, tests and data sources, and the tests with the tools they use. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/">
    <html><head><title>Maintainability Report</title></head>
      <body>
        <h1>Maintainability Report</h1>
        <table border="1">
          <tr><th>Test suites</th><td><xsl:value-of select="count(//TestSuite)"/></td></tr>
          <tr><th>Tests</th><td><xsl:value-of select="count(//Test)"/></td></tr>
          <tr><th>Data sources</th><td><xsl:value-of select="count(//DataSource)"/></td></tr>
        </table>
        <table border="1">
          <tr><th>Test</th><th>Location</th><th>Tool</th><th>Type</th></tr>
          <xsl:for-each select="//Test">
            <tr><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@testPath"/></td>
              <td><xsl:value-of select="Tool/@name"/></td><td><xsl:value-of select="Tool/@type"/></td></tr>
          </xsl:for-each>
        </table>
      </body></html>
  </xsl:template>
</xsl:stylesheet>
