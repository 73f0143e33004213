// Stand-in for xUtils3's entry class x (only x.Ext.init and setDebug).
package org.xutils;

import android.app.Application;

public class x {

	public static class Ext {
		private static Application app;
		private static boolean debug;

		public static void init(Application application) {
			app = application;
		}

		public static void setDebug(boolean isDebug) {
			debug = isDebug;
		}
	}
}
