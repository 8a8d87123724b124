/*
 * Stand-in for TV-Browser's plug-in version (the host is not rebuilt).
 */
package devplugin;

public class Version {

	private final int major;
	private final int minor;
	private final boolean stable;

	public Version(int major, int minor, boolean stable) {
		this.major = major;
		this.minor = minor;
		this.stable = stable;
	}

	@Override
	public String toString() {
		return major + "." + minor + (stable ? "" : " beta");
	}
}
