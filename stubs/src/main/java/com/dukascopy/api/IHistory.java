// Stand-in of the trading platform's strategy API: only the members this project calls.
package com.dukascopy.api;

import java.util.List;

public interface IHistory
{
	ITick getLastTick(Instrument instrument) throws JFException;

	List<ITick> getTicks(Instrument instrument, long from, long to) throws JFException;
}
