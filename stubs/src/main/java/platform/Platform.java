// Stand-in of the trading platform and its history server, not a rebuild of them: it starts
// GetTicks, serves ticks from files and ends the run once the strategy asks to stop.
package platform;

import bravemex.GetTicks;

import com.dukascopy.api.IConsole;
import com.dukascopy.api.IContext;
import com.dukascopy.api.IHistory;
import com.dukascopy.api.IStrategy;
import com.dukascopy.api.ITick;
import com.dukascopy.api.Instrument;
import com.dukascopy.api.JFException;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class Platform implements IContext, IHistory, IConsole
{
	public static class Tick implements ITick
	{
		private final long time;
		private final double bid;
		private final double ask;

		public Tick(long time, double bid, double ask)
		{
			this.time = time;
			this.bid = bid;
			this.ask = ask;
		}

		public long getTime() { return time; }
		public double getBid() { return bid; }
		public double getAsk() { return ask; }
	}

	/** Holds <INSTRUMENT>.csv files of "time,bid,ask" lines, time in epoch milliseconds. */
	private final File tickFolder;
	private final CountDownLatch stopped = new CountDownLatch(1);

	public Platform(File tickFolder)
	{
		this.tickFolder = tickFolder;
	}

	/** Usage: Platform <tick folder> */
	public static void main(String[] args) throws Exception
	{
		new Platform(new File(args[0])).run(new GetTicks());
	}

	/** Starts the strategy and, once it has asked to stop, stops it. */
	public void run(IStrategy strategy) throws JFException, InterruptedException
	{
		// Only onStart and onStop are called in this stub, while the real platform also calls
		// onTick, onBar, onMessage and onAccount as the strategy runs.
		strategy.onStart(this);
		stopped.await();
		strategy.onStop();
	}

	public IHistory getHistory() { return this; }
	public IConsole getConsole() { return this; }
	public PrintStream getOut() { return System.out; }
	public void stop() { stopped.countDown(); }

	public void setSubscribedInstruments(Set<Instrument> instruments, boolean lock)
	{
		// This stub only prints the set and ignores lock, whereas the real context subscribes the
		// strategy to those instruments.
		getOut().println("Subscribed: " + instruments);
	}

	public ITick getLastTick(Instrument instrument) throws JFException
	{
		List<ITick> ticks = getTicks(instrument, Long.MIN_VALUE, Long.MAX_VALUE);
		return ticks.isEmpty() ? null : ticks.get(ticks.size() - 1);
	}

	/** The ticks with from <= time <= to, oldest first, read again at each call. */
	public List<ITick> getTicks(Instrument instrument, long from, long to) throws JFException
	{
		List<ITick> ticks = new ArrayList<ITick>();
		try
		{
			for (String line : Files.readAllLines(new File(tickFolder, instrument.name() + ".csv").toPath()))
			{
				if (line.isBlank())
					continue;
				String[] parts = line.split(",");
				long time = Long.parseLong(parts[0].trim());
				if (from <= time && time <= to)
					ticks.add(new Tick(time, Double.parseDouble(parts[1]), Double.parseDouble(parts[2])));
			}
		}
		catch (Exception e)
		{
			throw new JFException(e);
		}
		ticks.sort(Comparator.comparingLong(ITick::getTime));
		return ticks;
	}
}
