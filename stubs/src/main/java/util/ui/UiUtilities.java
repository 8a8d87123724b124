/*
 * Stand-in for TV-Browser's UI helpers (the host is not rebuilt).
 */
package util.ui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class UiUtilities {

	/**
	 * The topmost visible modal dialog owned, directly or through other modal dialogs, by the
	 * frame; the frame itself when there is none. Null stays null.
	 */
	public static Window getLastModalChildOf(Frame frame) {
		Window last = frame;
		boolean deeper = last != null;
		while (deeper) {
			deeper = false;
			for (Window child : last.getOwnedWindows()) {
				if (child instanceof Dialog && child.isVisible() && ((Dialog) child).isModal()) {
					last = child;
					deeper = true;
					break;
				}
			}
		}
		return last;
	}
}
