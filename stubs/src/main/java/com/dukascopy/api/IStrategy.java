// Stand-in of the trading platform's strategy API: only the members this project calls.
package com.dukascopy.api;

public interface IStrategy
{
	void onStart(IContext context) throws JFException;

	void onTick(Instrument instrument, ITick tick) throws JFException;

	void onBar(Instrument instrument, Period period, IBar askBar, IBar bidBar) throws JFException;

	void onStop() throws JFException;

	void onMessage(IMessage message) throws JFException;

	void onAccount(IAccount account) throws JFException;
}
