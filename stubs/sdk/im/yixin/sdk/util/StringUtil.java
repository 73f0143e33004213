// Stand-in for the Yixin SDK's StringUtil (isBlank only).
package im.yixin.sdk.util;

public class StringUtil {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
