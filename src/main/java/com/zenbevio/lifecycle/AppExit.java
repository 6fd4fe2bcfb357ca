package com.zenbevio.lifecycle;

import android.content.Context;

/**
 * Holds no state; close ends the process without using the passed context.
 */
public class AppExit {

	/**
	 * Closes the application: the process exits with status 0.
	 * @param context (Context) - caller context, unused.
	 */
	public static void close(Context context){
		new ExitTask().run();
	}
}
