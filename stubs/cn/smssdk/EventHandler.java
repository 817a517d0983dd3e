// Stand-in for the SMS verification-code SDK (a service not rebuilt here): the result handler.
package cn.smssdk;

public abstract class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
