/*
 * Keeps a rolling window of the newest ticks for one instrument, capped at limit, and rewrites
 * that window as a CSV after each merge. addTicks receives overlapping batches, and ticks are
 * keyed by time so repeats replace each other. instrument must be set before addTicks, because the
 * output file names come from it.
 */
package bravemex;

import com.dukascopy.api.ITick;
import com.dukascopy.api.Instrument;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.TreeMap;

public class MyInstrument {
	public String name;
	public Instrument instrument = null;
	private Integer limit;
	
	/**
	 * Keyed by tick time in ms, so two ticks with the same millisecond keep the later one added.
	 */
	private TreeMap<Long, ITick> ticks = new TreeMap<Long, ITick>();
	
	public MyInstrument(String name, String strLimit)
	{
		this.name = name;
		this.limit = Integer.parseInt(strLimit);
	}
	
	public void addTicks(List<ITick> ticks)
	{
		//add ticks to a tree
		for (int i=0; i<ticks.size(); i++)
		{
			ITick t = ticks.get(i);
			this.ticks.put(t.getTime(), t);
		}
		
		//truncate all data in tree above limit
		int outdatedCount = Math.max(this.ticks.size() - this.limit, 0);
		if (outdatedCount > 0) {
			// For example, with 105 ticks and a limit of 100, outdatedCount is 5. The key at index
			// 5 is the sixth oldest, and headMap holds the keys strictly below it, so clearing it
			// removes five and leaves 100.
			Long toKey = (Long)this.ticks.keySet().toArray()[outdatedCount];
			this.ticks.headMap(toKey).clear();
		}
		
		//write to a file
		String str = "Timestamp, DateTime,Bid,Ask\n";
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
        // The tree iterates in ascending time order, so rows are written oldest first.
        for (ITick t : this.ticks.values())
		{
        	Timestamp stamp = new Timestamp(t.getTime());
        	// toLocalDateTime uses the JVM's default time zone.
        	String strDate = formatter.format(stamp.toLocalDateTime());
        	
			str += t.getTime() + ",";
			str += strDate + ",";
			str += t.getBid() + ",";
			str += t.getAsk();
			str += "\n";
		}
        
        try
        {
            File newTextFile = new File("C:\\CFD_exchange\\realtime\\" + instrument.name() + ".tmp");
			File existingFile = new File("C:\\CFD_exchange\\realtime\\" + instrument.name() + ".csv");
			File backupFile = new File("C:\\CFD_exchange\\realtime\\" + instrument.name() + ".backup.csv");

            // The data is written to .tmp, then the old csv is renamed to backup and the tmp file
            // to csv, so the csv is replaced by a rename rather than written in place.
            if (backupFile.exists())
            	backupFile.delete();
            if (newTextFile.exists())
            	newTextFile.delete();
            
            newTextFile.createNewFile();

            FileWriter fw = new FileWriter(newTextFile.getAbsoluteFile());
            try (BufferedWriter bw = new BufferedWriter(fw))
            {
            	bw.write(str);
            }

            if (existingFile.exists())
            	existingFile.renameTo(backupFile);
            if (newTextFile.exists())
            	newTextFile.renameTo(existingFile);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
	}
}
