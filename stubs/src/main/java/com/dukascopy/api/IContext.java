// Stand-in of the trading platform's strategy API: only the members this project calls.
package com.dukascopy.api;

import java.util.Set;

public interface IContext
{
	IHistory getHistory();

	IConsole getConsole();

	void stop();

	void setSubscribedInstruments(Set<Instrument> instruments, boolean lock);
}
