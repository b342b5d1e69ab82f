/*
 * Checks the CSV files MyInstrument writes. csv() builds the expected text: the header, then each
 * time as epoch milliseconds and as local date-time, with fixed prices. read() loads a written
 * file from the realtime folder.
 */
package bravemex;

import static org.junit.Assert.assertEquals;

import com.dukascopy.api.ITick;
import com.dukascopy.api.Instrument;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Test;

import platform.Platform;

public class MyInstrumentTest
{
	/** The CSV that MyInstrument should write for ticks at these times, each with bid 1.5 and ask 1.6. */
	static String csv(long... times)
	{
		String str = "Timestamp, DateTime,Bid,Ask\n";
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
		for (long time : times)
			str += time + "," + formatter.format(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault())) + ",1.5,1.6\n";
		return str;
	}

	static String read(String name) throws Exception
	{
		return Files.readString(Path.of("C:\\CFD_exchange\\realtime\\" + name));
	}

	private static ITick tick(long time)
	{
		return new Platform.Tick(time, 1.5, 1.6);
	}

	@Test
	public void keepsTheNewestTicksOnceAndBacksUpTheOldFile() throws Exception
	{
		MyInstrument myInstrument = new MyInstrument("EUR/USD", "3");
		myInstrument.instrument = Instrument.EURUSD;

		myInstrument.addTicks(Arrays.asList(tick(1000), tick(2000)));
		// The repeated 2000 appears once in the result and 1000 drops out, leaving the three
		// newest ticks. The earlier file, holding 1000 and 2000, goes to the backup.
		myInstrument.addTicks(Arrays.asList(tick(2000), tick(3000), tick(4000)));

		assertEquals(csv(2000, 3000, 4000), read("EURUSD.csv"));
		assertEquals(csv(1000, 2000), read("EURUSD.backup.csv"));
	}
}
