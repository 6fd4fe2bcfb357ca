package com.zenbevio.lifecycle;

/**
 * Terminates the process when run.
 */
final class ExitTask implements Runnable 
{
	@Override
	public void run() 
	{
		// Status zero signals normal termination; this call never returns normally.
		System.exit(0);
	}
}
