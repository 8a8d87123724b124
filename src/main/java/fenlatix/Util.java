/*
 * Holds shared SimpleDateFormat instances for fixed patterns, and loads an ImageIcon from a
 * class-path resource packed in a jar.
 */
package fenlatix;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class Util {
	public static final DateFormat DF = new SimpleDateFormat("EE dd-MM-yyyy");

	public static final DateFormat DFsort = new SimpleDateFormat("yyyyMMdd");

	public static final DateFormat formatReverse = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static final DateFormat formatDayOfWeek = new SimpleDateFormat("EE");

	public static final DateFormat formatMonth = new SimpleDateFormat("MMM");

	public static final DateFormat formatDayOfMonth = new SimpleDateFormat("dd");

	public static final DateFormat formatDateTime = new SimpleDateFormat(
			"dd-MM-yyyy HH:mm");

	public static final DateFormat formatDateHhMm = new SimpleDateFormat("HHmm");

	public ImageIcon createImageIconFromJar(String path)
			throws MalformedURLException, IOException {

		// path is resolved relative to this class; a missing resource makes getResource return
		// null, so this line throws NullPointerException.
		URL urlEvalPicture = new URL(getClass().getResource(path).toString());
		// create a connection to the jar
		JarURLConnection urlcon = (JarURLConnection) (urlEvalPicture
				.openConnection());

		// Reads through the jar connection opened above, whose cast needs the resource to come
		// from a jar; from a plain directory the cast throws ClassCastException.
		BufferedImage image = ImageIO.read(urlcon.getInputStream());
		ImageIcon icon = new ImageIcon(image);
		return icon;
	}
}
