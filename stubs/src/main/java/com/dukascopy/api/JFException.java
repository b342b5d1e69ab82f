// Stand-in of the trading platform's strategy API: only the members this project calls.
package com.dukascopy.api;

public class JFException extends Exception
{
	public JFException(Throwable cause)
	{
		super(cause);
	}
}
