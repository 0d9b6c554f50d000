/*
 * Holds where a load test report is written: three output file names and a TcmReportConfig, as
 * plain properties with no checks or defaults.
 */
package webtool.loadtest;

public class LoadTestReportOutputConfig {

    /**
     * Fields start as null, and the getters return whatever was last set, including null.
     */
    private String binReportFileName;
    private String xmlReportFileName;
    private String htmlReportFileName;
    private TcmReportConfig tcmReportConfig;

    public String getBinReportFileName() { return binReportFileName; }
    public String getXmlReportFileName() { return xmlReportFileName; }
    public String getHtmlReportFileName() { return htmlReportFileName; }
    public TcmReportConfig getTcmReportConfig() { return tcmReportConfig; }

    public void setBinReportFileName(String fileName) { binReportFileName = fileName; }
    public void setXmlReportFileName(String fileName) { xmlReportFileName = fileName; }
    public void setHtmlReportFileName(String fileName) { htmlReportFileName = fileName; }
    public void setTcmReportConfig(TcmReportConfig tcmReportConfig) { this.tcmReportConfig = tcmReportConfig; }
}
