/*
 * Holds one scheduled piece of code for setTimeout or setInterval. It stores the code, the
 * millisecond time it is due, a repeat interval, and an id unique within the process. The shorter
 * constructor sets the interval to -1, and toString prints the interval only when it is not
 * negative.
 */
package webtool.ecmascript.interpret;

/** Timed Events are used for setTimeout and setInterval
 */
public class TimedEvent {
  /**
   * A counter shared by every event; nextID raises it under a lock.
   */
  private static int IDCount = 0;

  Object code;
  long runAt;
  long interval;
  // this field is not used at this time
  ECMAWindow window = null;
  int id;

  public TimedEvent(ECMAWindow window, Object code, long runAt) {
    this(window, code, runAt, -1);
  }

  public TimedEvent(ECMAWindow window, Object code, long runAt,
      long interval) {
    this.code = code;
    this.runAt = runAt;
    this.interval = interval;
    this.window = window;
    this.id = nextID();
  }

  public Object getCode() { return code; };

  public long getTime() { return runAt; }
  public void setTime(long time) { runAt = time; }

  public long getInterval() { return interval; }
  public void setInterval(long interval) { this.interval = interval; }

  public boolean isReady(long time) {
    // An event is ready once the given time reaches runAt, and an exactly equal time counts as
    // ready.
    return (time >= runAt);
  }

  public boolean isReady() {
    return isReady(System.currentTimeMillis());
  }

  public int getID() { return id; }

  public String toString() {
    if (interval < 0)
      return code + " @" + runAt;
    return code + " @" + runAt + "[" + interval+ "]";
  }

  /**
   * The counter is incremented before it is returned, so the first event gets id 1.
   */
  private static synchronized int nextID() {
    return ++IDCount;
  }
}
