// Stand-in of the trading platform's strategy API: only the members this project calls.
package com.dukascopy.api;

public enum Instrument
{
	/**
	 * Five pairs only; the platform's enum lists many more.
	 */
	EURUSD("EUR/USD"), GBPUSD("GBP/USD"), USDJPY("USD/JPY"), USDCHF("USD/CHF"), AUDUSD("AUD/USD");

	private final String text;

	Instrument(String text)
	{
		this.text = text;
	}

	/** The instrument written as the platform writes it, such as "EUR/USD"; null for any other text. */
	public static Instrument fromString(String text)
	{
		for (Instrument instrument : values())
			if (instrument.text.equals(text))
				return instrument;
		return null;
	}
}
