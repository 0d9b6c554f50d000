/*
 * Takes a one-time snapshot of two TimedOutputStreams, the request and the response, and stores
 * each as a StreamPerformanceData holding the size and the first- and last-byte times. The values
 * are copied in the constructor, so bytes written to the streams afterwards are not reflected.
 */
package webtool.messaging;

import com.ellelia.net.StreamPerformanceData;
import com.ellelia.net.TimedOutputStream;

public class RequestResponsePerformanceData {

  private final StreamPerformanceData requestData =
        new StreamPerformanceData();

  private final StreamPerformanceData responseData =
        new StreamPerformanceData();

  public RequestResponsePerformanceData(TimedOutputStream requestStream,
        TimedOutputStream responseStream) {
    this(requestStream, responseStream, 0);
  }

  /**
   * @param requestByteOffset
   *           a value to add to the request stream's size.
   */
  public RequestResponsePerformanceData(TimedOutputStream requestStream,
        TimedOutputStream responseStream, long requestByteOffset) {
    // The offset is added only to the request size. For example, 500 bytes written plus an offset
    // of 40 gives a size of 540. The two-argument constructor passes 0.
    requestData.setSize(requestStream.size() + requestByteOffset);
    requestData.setFirstByteTime(requestStream.getFirstByteTime());
    requestData.setLastByteTime(requestStream.getLastByteTime());

    responseData.setSize(responseStream.size());
    responseData.setFirstByteTime(responseStream.getFirstByteTime());
    responseData.setLastByteTime(responseStream.getLastByteTime());
  }

  public StreamPerformanceData getRequestData() {
    return requestData;
  }

  public StreamPerformanceData getResponseData() {
    return responseData;
  }

}
