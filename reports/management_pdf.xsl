<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the XML management report of a run into XSL-FO for a PDF: the totals, then per asset the pages tested and the pages with errors in each category. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-width="210mm" page-height="297mm" margin="20mm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:flow flow-name="xsl-region-body" font-size="10pt">
          <fo:block font-size="16pt">Management Report</fo:block>
          <fo:block><xsl:value-of select="Report/@app"/><xsl:text> </xsl:text><xsl:value-of select="Report/@version"/>, <xsl:value-of select="Report/@time"/>, <xsl:value-of select="Report/@project"/></fo:block>
          <xsl:for-each select="Report/Results">
            <fo:block space-before="6pt">Tests ran: <xsl:value-of select="@testsRan"/>, failed: <xsl:value-of select="@testsFailed"/>, skipped: <xsl:value-of select="@testsSkipped"/>, passed: <xsl:value-of select="@percentagePassed"/>%</fo:block>
          </xsl:for-each>
          <fo:block font-size="12pt" space-before="6pt">Asset Summary</fo:block>
          <xsl:for-each select="Report/Results//Assets/Asset/Category">
            <fo:block><xsl:value-of select="../@name"/>, <xsl:value-of select="@name"/>: <xsl:value-of select="@pages"/> pages, <xsl:value-of select="@pagesWithErrors"/> with errors</fo:block>
          </xsl:for-each>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
