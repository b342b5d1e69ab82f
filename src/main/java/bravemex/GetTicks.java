/*
 * Reads instrument names and per-instrument tick limits from a CSV, subscribes each name the
 * platform recognizes, then starts a timer task one second later. On each pass, while the control
 * file exists, it fetches the last eleven seconds of ticks for every instrument and hands them to
 * MyInstrument, which merges and writes them out, and then it reschedules itself. The history,
 * console and timer are set in onStart and then read from the timer thread. onStop cancels the
 * timer.
 */
package bravemex;

import com.dukascopy.api.IAccount;
import com.dukascopy.api.IBar;
import com.dukascopy.api.IConsole;
import com.dukascopy.api.IContext;
import com.dukascopy.api.IHistory;
import com.dukascopy.api.IMessage;
import com.dukascopy.api.IStrategy;
import com.dukascopy.api.ITick;
import com.dukascopy.api.Instrument;
import com.dukascopy.api.JFException;
import com.dukascopy.api.Period;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GetTicks implements IStrategy {
	private IHistory history = null;
	private IConsole console;
	private IContext myContext;
	private Timer timer = null;
	
	/**
	 * Keyed by the first CSV column, so a repeated name replaces the earlier entry and keeps only
	 * the last line's limit.
	 */
	HashMap<String, MyInstrument> myInstruments 
	= new HashMap<String, MyInstrument>();
	
	class GetTicksTimer extends TimerTask
	{
		@Override
		public void run() {
			
			//first check for "get_ticks.yes" existence... if yes, proceed
			File f = new File("c:\\CFD_exchange\\Controls\\get_ticks.yes");
			if (f.exists())
			{
				for (MyInstrument myInstrument : myInstruments.values())
				{
					try {
						// Catching here lets the other instruments run, and the next pass is still
						// scheduled after a failure.
						getTicksByTimeInterval(myInstrument);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				//deploy new task
				// A new one-shot task per pass gives a 5 s pause after each pass finishes, not a
				// fixed rate.
				timer.schedule(new GetTicksTimer(), 5000);
			}
			else
			{
				// Removing the control file ends the loop, because no further task is scheduled.
				myContext.stop();
			}
		}
	}
	
	@Override
	public void onStart(IContext context) throws JFException
	{
		history = context.getHistory();
		console = context.getConsole();
		myContext = context;
		loadInstruments();
		
		if (!myInstruments.isEmpty())
		{	
			for (MyInstrument myInstrument : myInstruments.values())
			{			
				// A name the platform does not recognize keeps a null instrument;
				// getTicksByTimeInterval resolves the name again and skips it.
				Instrument instrument = Instrument.fromString(myInstrument.name);
				if (instrument != null)
				{
					context.setSubscribedInstruments(Collections.singleton(instrument), true);
					myInstrument.instrument = instrument;
				}
			}
		}
		else
		{
			console.getOut().println("No instrument is requested.");
			// Returning here means no timer is created, so onStop finds it null.
			context.stop();
			return;
		}
		
		File folder = new File("c:\\CFD_exchange\\realtime");

		if (!folder.exists())
			folder.mkdir();
		
		console.getOut().println("Getting tick data");
		timer = new Timer();
		timer.schedule(new GetTicksTimer(), 1000);
	}
	
	@Override
	public void onTick(Instrument instrument, ITick tick) throws JFException
	{
	}
	
	@Override
	public void onBar(Instrument instrument, Period period, IBar askBar, IBar bidBar)
	{
	}
	
	@Override
	public void onStop() throws JFException
	{
		// The timer is null when onStart stopped early because there were no instruments.
		if (timer != null)
			timer.cancel();
		console.getOut().println("Stopped");
	}

	@Override
	public void onMessage(IMessage message) throws JFException
	{
	}

	@Override
	public void onAccount(IAccount account) throws JFException
	{
	}

	private void getTicksByTimeInterval(MyInstrument myInstrument) throws JFException
	{
		Instrument instrument = Instrument.fromString(myInstrument.name);
		if (instrument == null)
			return;
		
		ITick lastTick = history.getLastTick(instrument);
		// The window runs from 11000 ms before the last tick up to it. For example, a last tick at
		// 1,000,000 gives 989,000 to 1,000,000. Passes are about five seconds apart, so windows
		// overlap, and MyInstrument merges the repeats by time.
		List<ITick> ticks = history.getTicks(instrument, lastTick.getTime() - 11000, lastTick.getTime());
		
		console.getOut().println(instrument.name());
		myInstrument.addTicks(ticks);
		console.getOut().println("Added");
	}
	
	private void loadInstruments()
	{
		try
		{
		File f = new File("c:\\CFD_exchange\\instruments.csv");
		if (f.exists())
		{
			try (FileReader fr = new FileReader(f))
			{
			String strLine;
			
			//Read File Line By Line
			BufferedReader br = new BufferedReader(fr);
			//skip the header line
			strLine = br.readLine();
			while ((strLine = br.readLine()) != null)
			{
				strLine = strLine.trim();
				if (strLine.length() > 0)
				{
					// Each line is expected to be name,limit; MyInstrument parses the limit as an
					// integer.
					String[] arrayParts = strLine.split(",");
					MyInstrument myInstrument = new MyInstrument(
						arrayParts[0].trim(),
						arrayParts[1].trim());
					
					myInstruments.put(myInstrument.name, myInstrument);
				}
			}
			}
		}
		else
		{
			// A missing file leaves the map empty, which makes onStart stop the strategy.
			console.getOut().println("File not found: instruments.csv");
			return;
		}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
