/*
 * Echoes messages through AppLogger.showMessage. send and receive wrap the message's toString in
 * the "send.compound" or "receive.compound" template from WebtoolConstants, while message passes
 * text through unchanged.
 */
package webtool.app;

import com.ellelia.util.AppLogger;

import webtool.app.message.WebtoolMessage;

class LogEcho
{
  public void send(WebtoolMessage msg)
  {
    Object[] msgArgs = new Object[] { msg.toString() };
    AppLogger.showMessage(WebtoolConstants.get("send.compound", msgArgs));
  }

  public void receive(WebtoolMessage msg)
  {
    Object[] msgArgs = new Object[] { msg.toString() };
    AppLogger.showMessage(WebtoolConstants.get("receive.compound", msgArgs));
  }

  public void message(String msg)
  {
    AppLogger.showMessage(msg);
  }
}
