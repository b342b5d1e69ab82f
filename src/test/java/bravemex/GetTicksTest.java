/*
 * Runs GetTicks on Platform, which serves ticks from files, against prepared tick, instrument and
 * control files, and checks what it writes and how it stops. start() runs the platform on its own
 * thread and polls every 100 ms until output appears, so each test begins after a first pass.
 * System.out is buffered meanwhile so printed messages can be checked.
 */
package bravemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import platform.Platform;

public class GetTicksTest
{
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream systemOut = System.out;
	private final Platform platform = new Platform(new File("ticks"));
	private static final File GBPUSD = new File("C:\\CFD_exchange\\realtime\\GBPUSD.csv");

	@Before
	public void captureOutput()
	{
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreOutput()
	{
		System.setOut(systemOut);
	}

	private static File[] realtimeFiles()
	{
		return new File(".").listFiles((dir, name) -> name.startsWith("C:\\CFD_exchange\\realtime\\"));
	}

	/** Starts a run on GBP/USD and the unknown GBPUSD, and waits for its first pass. */
	private Thread start() throws Exception
	{
		for (File f : realtimeFiles())
			f.delete();
		new File("ticks").mkdir();
		// The ticks are unsorted on purpose. The newest is at 25000, so an 11-second window keeps
		// 14000 and 25000 and drops 13999 by one millisecond.
		Files.writeString(Path.of("ticks", "GBPUSD.csv"), "3000,1.5,1.6\n25000,1.5,1.6\n13999,1.5,1.6\n14000,1.5,1.6\n");
		// Both names get 5. Only "GBP/USD" matches an Instrument text, which the first test checks
		// by finding exactly one output file.
		Files.writeString(Path.of("c:\\CFD_exchange\\instruments.csv"), "name,limit\nGBP/USD,5\nGBPUSD,5\n");
		new File("c:\\CFD_exchange\\Controls\\get_ticks.yes").createNewFile();

		Thread run = new Thread(() -> {
			try {
				platform.run(new GetTicks());
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		run.start();
		while (!GBPUSD.exists())
			Thread.sleep(100);
		return run;
	}

	@Test(timeout = 20000)
	public void writesTheLast11SecondsOfKnownInstrumentsUntilTheControlFileIsGone() throws Exception
	{
		Thread run = start();
		assertEquals("[./C:\\CFD_exchange\\realtime\\GBPUSD.csv]", Arrays.toString(realtimeFiles()));
		assertEquals(MyInstrumentTest.csv(14000, 25000), MyInstrumentTest.read("GBPUSD.csv"));

		// Removing the control file is what ends the passes here, with no call to platform.stop().
		new File("c:\\CFD_exchange\\Controls\\get_ticks.yes").delete();
		run.join();
		assertTrue(out.toString().contains("Stopped"));
	}

	@Test(timeout = 20000)
	public void aStopByTheUserEndsThePasses() throws Exception
	{
		Thread run = start();
		platform.stop();
		run.join();
		GBPUSD.delete();
		// A pass that still ran after the stop would write the file again during this six-second
		// wait.
		Thread.sleep(6000);
		assertFalse(GBPUSD.exists());
	}

	@Test(timeout = 5000)
	public void withoutInstrumentsItSaysSoAndAsksToStop() throws Exception
	{
		new File("c:\\CFD_exchange\\instruments.csv").delete();
		platform.run(new GetTicks());
		assertTrue(out.toString().contains("File not found: instruments.csv\nNo instrument is requested.\n"));
	}
}
