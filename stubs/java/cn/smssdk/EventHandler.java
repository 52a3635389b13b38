// Stand-in for SMSSDK's EventHandler: the app extends it to hear the answers of SMSSDK.
package cn.smssdk;

public class EventHandler {
	/** event 2: a code was requested, 3: a code was submitted; result -1 means success. */
	public void afterEvent(int event, int result, Object data) {
	}
}
