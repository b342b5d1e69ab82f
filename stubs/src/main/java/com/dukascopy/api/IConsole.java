// Stand-in of the trading platform's strategy API: only the members this project calls.
package com.dukascopy.api;

import java.io.PrintStream;

public interface IConsole
{
	PrintStream getOut();
}
