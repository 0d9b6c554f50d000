package webtool.errview;

import com.ellelia.gui.ReportPreferences;
import com.ellelia.util.AppLogger;
import com.ellelia.xml.XMLUtil;

import java.util.Date;

import webtool.app.WebtoolApp;
import webtool.traffic.Invocation;
import webtool.traffic.NamedObjectUsable;

/**
 * This class encapsulates the logic for formatting ErrorContext traffic entity
 * into plain strings and report XML.
 * 
 */
public class ErrorTrafficFormater {

    public final static String NL_CRLF = "\r\n";
    public final static String NL_CRLF_CRLF = "\r\n\r\n";

    private static final String NL_REQUEST_CDATA = "<Request><![CDATA[";
    private static final String NL_REQUEST_CDATA_END = "]]></Request>";
    private static final String NL_RESPONSE_CDATA = "<Response><![CDATA[";
    private static final String NL_RESPONSE_CDATA_END = "]]></Response>";
    private static final String NL_TRAFFIC = "<Traffic";
    private static final String NL_TRAFFIC2 = "</Traffic>\n";
    private static final String NL_END_TAG1 = ">";
    private static final String NL_INDEX = "index";
    private static final String NL_EXECUTION_TIME = "executionTime";

    /**
     * Method getTrafficString.
     * 
     * @param traffic
     * @return String
     */
    public static String getTrafficString(NamedObjectUsable traffic) {
        // Request comes first, then a blank line, then the response. If nothing but whitespace is
        // left, the result is null rather than an empty string.
        String request = getRequestString(traffic);
        String response = getResponseString(traffic);

        StringBuffer buf = new StringBuffer();

        String trafficStr = null;
        if (request != null) {
            buf.append(request).append(NL_CRLF_CRLF);
        }

        if (response != null) {
            buf.append(response);
        }

        trafficStr = buf.toString();
        if (trafficStr.trim().length() == 0) {
            trafficStr = null;
        }
        return trafficStr;
    }

    /**
     * Method getRequestString.
     * 
     * @param traffic
     * @return String
     */
    public static String getRequestString(NamedObjectUsable traffic) {
        return (getTraffic(traffic, "Request HTTP Headers",
                "XML Request"));
    }

    /**
     * Method getResponseString.
     * 
     * @param traffic
     * @return String
     */
    public static String getResponseString(NamedObjectUsable traffic) {

        return (getTraffic(traffic, "Response HTTP Headers",
                "XML Response"));
    }

    /**
     * Method getResponseBody. Method returns the response body as a string.
     * 
     * @param traffic - the traffic object.
     * @return String - String object containing the response.
     */
    public static String getResponseBody(NamedObjectUsable traffic) {
        return (getTraffic(traffic, null, "XML Response"));
    }

    /**
     * Method getRequestBody. Method returns the request body as a string.
     * 
     * @param traffic - the traffic object.
     * @return String - String object containing the request.
     */
    public static String getRequestBody(NamedObjectUsable traffic) {
        return (getTraffic(traffic, null, "XML Request"));
    }

    /**
     * Method getResponseHeader.
     * 
     * @param traffic
     * @return String
     */
    public static String getResponseHeader(NamedObjectUsable traffic) {
        return (getTraffic(traffic, "Response HTTP Headers", null));
    }

    /**
     * Method getRequestHeader.
     * 
     * @param traffic
     * @return String
     */
    public static String getRequestHeader(NamedObjectUsable traffic) {
        return (getTraffic(traffic, "Request HTTP Headers", null));

    }

    /**
     * This is a factored method for getting the header and body information from a
     * particular traffic object.
     * 
     * @param traffic
     * @return String
     */
    private static String getTraffic(NamedObjectUsable traffic,
            String headerType,
            String bodyType) {

        // Returns null for null traffic or when neither part has text. A null headerType skips the
        // header and a null bodyType skips the body, which is how the header-only and body-only
        // getters reuse this.
        StringBuffer buf = null;
        String trafficStr = null;
        if (traffic != null) {
            buf = new StringBuffer();

            String header = null;
            if (headerType != null) {
                header = (String)traffic.get(headerType);
            }

            String body = null;
            if (bodyType != null) {
                body = traffic.getDataValueText(bodyType);
            }

            if (body != null) {
                // Only the body is beautified; the header text is used as stored.
                body = XMLUtil.attemptBeautify(body);
            }

            // Blank parts are skipped so no stray CRLF pair is emitted. With no header, the body
            // starts the string.
            if (canAddToTraffic(header)) {
                buf.append(header).append(NL_CRLF_CRLF);
            }

            if (canAddToTraffic(body)) {
                buf.append(body);
            }

            trafficStr = buf.toString();
            if (trafficStr.trim().length() == 0) {
                trafficStr = null;
            }
        }

        return trafficStr;
    }

    /**
     * Method canAddToTraffic. Method determines if the input string can be added to the
     * traffic string.
     * 
     * @param input - the input to be added.
     */
    private static boolean canAddToTraffic(String input) {
        boolean ret = false;
        if (input != null && input.trim().length() > 0) {
            ret = true;
        }

        return ret;
    }

    /**
     * Method getTrafficXML. Method returns the XML format of the request and response
     * traffic.
     * 
     * @param traffic - the NamedObjectUsable object.
     * @return String - String object containing the traffic/
     */
    private static String getTrafficXML(NamedObjectUsable traffic) {
        StringBuffer buffer = new StringBuffer();
        ReportPreferences reportPrefs = WebtoolApp.getWebtoolApp()
                .getWebtoolPreferences()
                .getReportPreferences();

        // When the preferences reject a message, the message-limit text from the preferences is
        // reported in its place instead of the traffic.
        boolean shouldReportReqAsIs = reportPrefs.isReportable((String)traffic
                .get("XML Request"));

        String request = null;
        if (!shouldReportReqAsIs) {
            request = reportPrefs.getMessageLimitStr();
        }
        else {
            request = getRequestString(traffic);
        }

        // The response is considered only when a request string exists. Without one the buffer
        // stays empty and getXML writes no Traffic element at all.
        if (request != null) {
            buffer.append(NL_REQUEST_CDATA)
                    .append(XMLUtil.toXML(request, true))
                    .append(NL_REQUEST_CDATA_END);

            String response = null;

            boolean shouldReportRespAsIs = reportPrefs
                    .isReportable(traffic.getDataValueText("XML Response"));

            if (!shouldReportRespAsIs) {
                response = reportPrefs.getMessageLimitStr();
            }
            else {
                response = getResponseString(traffic);
            }

            if (response != null) {
                buffer.append(NL_RESPONSE_CDATA)
                        .append(XMLUtil.toXML(response, true))
                        .append(NL_RESPONSE_CDATA_END);
            }
        }
        return (buffer.toString());
    }

    /**
     * getTrafficTagWithIndex.
     * 
     * @param row : row which holds the row-index that will be emitted into the report.
     * @param traffic : traffic which will emit the execution time
     * @return String - String object containing the trafficTag
     */
    private static String getTrafficTagWithIndex(String row,
            NamedObjectUsable traffic) {
        int rowNumber = getRowNumber(row);

        // -1 is treated as "no time available", and in that case the executionTime attribute is
        // omitted.
        long executionTime = Invocation.getExecutionTime((Date)traffic.get("XML Request Time"),
                (Date)traffic.get("XML Response Time"));

        String endTag = NL_END_TAG1;

        if (executionTime != -1) {
            // the end tag is influenced by the attribute value.
            endTag = generateAttributeValue(NL_EXECUTION_TIME, executionTime)
                    + NL_END_TAG1;
        }

        // Index comes before executionTime. For row "(row 3)" and a time of 120 the tag is
        // <Traffic index="3" executionTime="120">.
        if (rowNumber != -1) {
            return (NL_TRAFFIC + generateAttributeValue(NL_INDEX, rowNumber) + endTag);
        }
        else {
            return (NL_TRAFFIC + endTag);
        }
    }

    /**
     * Method generateAttributeValue,
     * 
     * @param attribute
     * @return
     */
    private static final String generateAttributeValue(String attribute, long value) {
        return (" " + attribute + "=\"" + value + "\"");
    }

    /**
     * Method generateAttributeValue,
     * 
     * @param attribute
     * @return
     */
    private static final String generateAttributeValue(String attribute, int value) {
        return (" " + attribute + "=\"" + value + "\"");
    }

    /**
     * Method getRowNumber, This method takes the input string and gives out the result in
     * the integer format.
     * 
     * @param dataSourceStr
     * @return int
     */
    private static int getRowNumber(String dataSourceStr) {
        if (dataSourceStr != null) {

            // The last "(row " occurrence is used, so "a (row 1) b (row 12)" gives 12. A missing
            // marker, a missing ")" or a non-numeric value gives -1, and bad numbers are logged. A
            // literal "(row -1)" cannot be told apart from no row.
            int startIndex = dataSourceStr.lastIndexOf("(row ");
            int endIndex = dataSourceStr.indexOf(")", startIndex + "(row ".length());

            if (startIndex != -1 && (endIndex != -1 && endIndex < dataSourceStr.length())) {
                try {
                    return Integer.parseInt(dataSourceStr.substring(startIndex
                            + "(row ".length(),
                            endIndex));
                }
                catch (NumberFormatException e) {
                    AppLogger.logException(e);
                }
                catch (IndexOutOfBoundsException e) {
                    AppLogger.logException(e);
                }
            }
        }
        return (-1);
    }

    /**
     * This method will return the XML representation of the traffic.
     * 
     * @param traffic
     * @param tag
     * @return String containing XML representation.
     */
    public static String getXML(NamedObjectUsable traffic, String tag) {
        StringBuffer sb = new StringBuffer();

        if (traffic != null) {
            String trafficXML = getTrafficXML(traffic);
            // Empty traffic XML produces no Traffic wrapper, so the result is then the empty
            // string.
            if (trafficXML.length() != 0) {
                String trafficTag = getTrafficTagWithIndex(tag, traffic);

                sb.append(trafficTag);
                sb.append(trafficXML);
                sb.append(NL_TRAFFIC2);
            }
        }

        return sb.toString();

    }

}
