<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the XML report of a test run into HTML: the totals, then each suite or test with the status of its tests, then the errors. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/">
    <html><head><title>Test Report</title></head>
      <body>
        <h1>Test Report</h1>
        <p><xsl:value-of select="Report/@app"/><xsl:text> </xsl:text><xsl:value-of select="Report/@version"/>, <xsl:value-of select="Report/@time"/>, <xsl:value-of select="Report/@project"/></p>
        <xsl:apply-templates select="Report/Results"/>
      </body></html>
  </xsl:template>
  <xsl:template match="Results">
    <table border="1">
      <tr><th>Tests ran</th><th>Failed</th><th>Skipped</th><th>Passed (%)</th><th>Errors</th><th>Duration (ms)</th></tr>
      <tr><td><xsl:value-of select="@testsRan"/></td><td><xsl:value-of select="@testsFailed"/></td>
        <td><xsl:value-of select="@testsSkipped"/></td><td><xsl:value-of select="@percentagePassed"/></td>
        <td><xsl:value-of select="@errors"/></td><td><xsl:value-of select="@duration"/></td></tr>
    </table>
    <xsl:apply-templates select="TestSuite|Test"/>
  </xsl:template>
  <xsl:template match="TestSuite|Test">
    <h2><xsl:value-of select="@name"/></h2>
    <table border="1">
      <tr><th>Test</th><th>Status</th><th>Ran</th><th>Failed</th><th>Skipped</th><th>Duration (ms)</th></tr>
      <xsl:for-each select="descendant-or-self::Test">
        <tr><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@status"/></td>
          <td><xsl:value-of select="@ran"/></td><td><xsl:value-of select="@failure"/></td>
          <td><xsl:value-of select="@skipped"/></td><td><xsl:value-of select="@duration"/></td></tr>
      </xsl:for-each>
    </table>
    <xsl:if test=".//Error">
      <h3>Errors</h3>
      <ul>
        <xsl:for-each select=".//Error">
          <li><xsl:value-of select="ancestor::Test[1]/@name"/>: <xsl:value-of select="Message"/></li>
        </xsl:for-each>
      </ul>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
