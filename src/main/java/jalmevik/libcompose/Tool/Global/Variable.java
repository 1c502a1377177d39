/*
 * Process-wide static settings, including the PCM byte-order flag.
 */
package jalmevik.libcompose.Tool.Global;

public class Variable {
	public static String StorageDirectoryPath = null;
	public static String ErrorFilePath;
	public static boolean isBigEnding = false;
}
