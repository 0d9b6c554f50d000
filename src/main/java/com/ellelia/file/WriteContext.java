/*
 * Carries the settings of one report write: flags that pick what the report shows and how it is
 * produced, the indent, prefix and test path a writer updates as it goes, and the files the XML
 * and its transformed form go to. Most members are plain properties with no checks. The XML file's
 * place is worked out on the first request from the transformed file set at that moment and then
 * kept, so setTransformedReportFile must come before the first getTempXMLReportFile call.
 */
package com.ellelia.file;

import java.io.File;
import java.io.IOException;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.ParaSystem;

/** The options and running state of one report being written. */
public class WriteContext {

    private static final String NL_REPORT = "report";
    private static final String NL_XML_EXT = ".xml";

    private BaseLocation baseLocation;
    /**
     * These start empty, not null, so their getters return "" until set.
     */
    private String currentTestPath = "";
    private String indent = "";
    private String prefix = "";
    private boolean managerReport;
    private boolean developmentReport;
    /**
     * Starts true, and no setter in this class changes it.
     */
    private boolean outputErrors = true;
    private boolean shouldWritePageInformation;
    private String summaryTagEnd = "/>";
    /**
     * Null until getTempXMLReportFile builds it; kept from then on.
     */
    private File tempXMLReportFile;
    /**
     * The final output; when set before the first getTempXMLReportFile call, it also decides where
     * the XML is written.
     */
    private File transformedReportFile;
    private boolean transform;
    private boolean writeXMLBodyOnly;
    private boolean dataSourceValues;
    private boolean showNotes;
    private boolean regressionControls;
    private boolean showRequestSetup;
    private boolean showTransportDetails;
    private boolean structureReport;

    /** The saved location report paths are made relative to, or null. */
    public BaseLocation getBaseLocation() {
        return baseLocation;
    }

    public void setBaseLocation(BaseLocation location) {
        this.baseLocation = location;
    }

    public String getCurrentTestPath() {
        return currentTestPath;
    }

    public void setCurrentTestPath(String path) {
        this.currentTestPath = path;
    }

    public String getIndent() {
        return indent;
    }

    public void setIndent(String indent) {
        this.indent = indent;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public boolean getManagerReport() {
        return managerReport;
    }

    public void setManagerReport(boolean b) {
        this.managerReport = b;
    }

    public boolean getMelriRixDevelopmentReport() {
        return developmentReport;
    }

    public void setMelriRixDevelopmentReport(boolean b) {
        this.developmentReport = b;
    }

    public boolean getOutputErrors() {
        return outputErrors;
    }

    public boolean getShouldWritePageInformation() {
        return shouldWritePageInformation;
    }

    public void setShouldWritePageInformation(boolean b) {
        this.shouldWritePageInformation = b;
    }

    /** What closes a Summary start tag: "/>" unless a writer that adds content sets ">". */
    public String getSummaryTagEnd() {
        return summaryTagEnd;
    }

    public void setSummaryTagEnd(String s) {
        this.summaryTagEnd = s;
    }

    /** The file the XML goes to before it is transformed; beside the transformed file, or a temporary file. */
    public File getTempXMLReportFile() throws IOException {
        // Computed once; later changes to the transformed file no longer move it.
        if (tempXMLReportFile == null) {
            // The absolute form gives even a bare name such as "out.html" a parent, the working
            // directory, so this branch is skipped only when there is no transformed file or it
            // has no parent at all.
            if (transformedReportFile != null && transformedReportFile.getAbsoluteFile().getParentFile() != null) {
                String name = transformedReportFile.getName();
                int dot = name.lastIndexOf('.');
                // For "out/report.html" the XML goes to "out/report.xml"; a name with no dot, or
                // only a leading one, keeps its whole name before ".xml".
                tempXMLReportFile = new File(transformedReportFile.getAbsoluteFile().getParentFile(),
                    (dot > 0 ? name.substring(0, dot) : name) + NL_XML_EXT);
            } else {
                // The temporary file is created in the system temporary folder with a name
                // starting "report" and ending ".xml", and is removed when the JVM exits normally.
                tempXMLReportFile = File.createTempFile(NL_REPORT, NL_XML_EXT);
                tempXMLReportFile.deleteOnExit();
            }
        }
        return tempXMLReportFile;
    }

    public File getTransformedReportFile() {
        return transformedReportFile;
    }

    public void setTransformedReportFile(File f) {
        this.transformedReportFile = f;
    }

    public boolean getTransform() {
        return transform;
    }

    public void setTransform(boolean b) {
        this.transform = b;
    }

    public boolean getWriteXMLBodyOnly() {
        return writeXMLBodyOnly;
    }

    public void setWriteXMLBodyOnly(boolean b) {
        this.writeXMLBodyOnly = b;
    }

    /** The folder under which the report style sheets (reports/...) are installed. */
    public String getXSLLocation() {
        // One trailing separator is removed: "/opt/app/" gives "/opt/app", while "/opt/app" is
        // returned as it is.
        String root = ParaSystem.getInstallRoot();
        return root.endsWith(File.separator) ? root.substring(0, root.length() - 1) : root;
    }

    public boolean isDataSourceValues() {
        return dataSourceValues;
    }

    public void setDataSourceValues(boolean b) {
        this.dataSourceValues = b;
    }

    public boolean isShowNotes() {
        return showNotes;
    }

    public void setShowNotes(boolean b) {
        this.showNotes = b;
    }

    public boolean isRegressionControls() {
        return regressionControls;
    }

    public void setRegressionControls(boolean b) {
        this.regressionControls = b;
    }

    public boolean isShowRequestSetup() {
        return showRequestSetup;
    }

    public void setShowRequestSetup(boolean b) {
        this.showRequestSetup = b;
    }

    public boolean isShowTransportDetails() {
        return showTransportDetails;
    }

    public void setShowTransportDetails(boolean b) {
        this.showTransportDetails = b;
    }

    public boolean isStructureReport() {
        return structureReport;
    }

    public void setStructureReport(boolean b) {
        this.structureReport = b;
    }
}
