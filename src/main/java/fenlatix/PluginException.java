package fenlatix;

/**
 * Exception of the Plugin.
 */
public class PluginException extends Exception {
	
	/**
	 * Kept fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -8406582428173923128L;

/**
   * @param msg Message
   */
  public PluginException(String msg) {
    super(msg);
  }
  
 
}
