<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the XML structure report of a load test configuration into HTML: one table of scenarios, then the QoS metrics of each. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/">
    <html><head><title>Load Test Configuration</title></head>
      <body><xsl:apply-templates select="//LoadTestConfiguration"/></body></html>
  </xsl:template>
  <xsl:template match="LoadTestConfiguration">
    <h1>Load Test Configuration</h1>
    <xsl:apply-templates select="Scenarios"/>
  </xsl:template>
  <xsl:template match="Scenarios">
    <h2>Scenarios (<xsl:value-of select="@count"/>)</h2>
    <xsl:for-each select="*">
      <h3><xsl:value-of select="@name"/></h3>
      <table border="1">
        <tr><th>Duration</th><th>Controlled parameter</th><th>Min</th><th>Max</th></tr>
        <tr><td><xsl:value-of select="@duration"/></td><td><xsl:value-of select="@controlled-parameter"/></td>
          <td><xsl:value-of select="@min"/></td><td><xsl:value-of select="@max"/></td></tr>
      </table>
      <xsl:apply-templates select="QoSMetrics"/>
    </xsl:for-each>
  </xsl:template>
  <xsl:template match="QoSMetrics">
    <h4>QoS metrics (<xsl:value-of select="@count"/>)</h4>
    <table border="1">
      <tr><th>Name</th><th>Group</th><th>Description</th><th>Notes</th></tr>
      <xsl:for-each select="Metric">
        <tr><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@group"/></td>
          <td><xsl:value-of select="@description"/></td><td><xsl:value-of select="@notes"/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
