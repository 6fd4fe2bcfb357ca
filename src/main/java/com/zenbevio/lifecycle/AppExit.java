package com.zenbevio.lifecycle;

import android.content.Context;

/**
 * Holds no state; close has no effect on the passed context.
 */
public class AppExit {

	/**
	 * Intentionally empty; the application is not closed here.
	 * @param context (Context) - caller context, unused.
	 */
	public static void close(Context context){
	}
}
