/*
 * Stand-in for TV-Browser's context-menu entry of a plug-in (the host is not rebuilt).
 */
package devplugin;

import javax.swing.Action;

public class ActionMenu {

	private final Action action;

	public ActionMenu(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}
}
