/*
 * Runs a command-line process that watches the cache statistics of one stone's processes and
 * exposes each process as a JMX MBean through an RMI connector. main first calls parseArgs to fill
 * the static settings, then builds the connector, optionally opens a control session, attaches to
 * the stone and starts the connector. It then loops forever, and each cycle GbjCacheStats.sample
 * sorts process ids into new, surviving and dead lists. New ids get MBeans through
 * registerCacheStats, dead ones are removed through unregisterCacheStats, and the pid-keyed maps
 * keep the object names needed for that removal. MaskingThread and PasswordField read the
 * control-session password from standard input while overwriting its echo.
 */
package com.obbenix.gbjstats;

import com.obbenix.gbj.GbjParameters;
import com.obbenix.gbj.GbjSession;
import com.obbenix.gbj.GbjException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

//       
//       =====================
//       GbjJmxCacheStatsMonitor
//       =====================
//  
/**
This class samples the cache statistics of a stone's processes
and publishes them as JMX MBeans, optionally with a control session.
*/

public class GbjJmxCacheStatsMonitor
  {
  /**
   * Prints a backspace followed by the echo character about once per millisecond, so each
   * character the terminal echoes is overwritten while a password is typed.
   */
  private static class MaskingThread extends Thread{
    /**
     * Starts true and only stopMasking clears it; volatile so the clear made by the reading thread
     * is seen by the masking loop.
     */
    private volatile boolean stop = true;
    private char echochar = '*';

    /**
    *@param prompt The prompt displayed to the user
    */
    public MaskingThread(String prompt) {
      
      // The prompt is printed at construction, before the masking thread starts.
      System.out.print(prompt);
    }

    /**
    * Begin masking until asked to stop.
    */
    public void run() {

      // The loop runs at maximum priority so the overwriting keeps pace with echoed keys; the old
      // priority is saved for the finally block.
      int priority = Thread.currentThread().getPriority();
      Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

      try {
        while(stop) {
          System.out.print("\010" + echochar);
          try {
            Thread.currentThread().sleep(1);
          } catch (InterruptedException iex) {
            // Restores the interrupt flag and ends masking.
            Thread.currentThread().interrupt();
            return;
          }
        }
      } finally { // restore the original priority
        Thread.currentThread().setPriority(priority);
      }
    }

    /**
    * Instruct the thread to stop masking.
    */
    public void stopMasking() {
      this.stop = false;
    }
  }

  private static class PasswordField {
    /**Reads user password from given input stream.*/
    public static final char[] getPassword(InputStream in, String prompt) throws IOException {
      // MaskingThread is used only as a Runnable here: the wrapping Thread runs its run method
      // while this thread blocks reading the stream.
      MaskingThread maskingthread = new MaskingThread(prompt);
      Thread thread = new Thread(maskingthread);
      thread.start();

      char[] lineBuffer;
      char[] buf;
      buf = lineBuffer = new char[128];

      int room = buf.length;
      int offset = 0;
      int c;

      // Reads one byte per character until newline or end of stream, e.g. input "ab\n" yields
      // {'a','b'}.
      loop:   while (true) {
        switch (c = in.read()) {
          case -1: 
          case '\n':
            break loop;

          // CR followed by LF or end of stream ends the line; otherwise the following byte is
          // pushed back and control falls through to default, so the CR itself is stored.
          case '\r':
            int next = in.read();
            if ((next != '\n') && (next != -1)) {
              if (!(in instanceof PushbackInputStream)) {
                in = new PushbackInputStream(in);
              }
              ((PushbackInputStream)in).unread(next);
            } else {
              break loop;
            }

          default:
            // Grows the buffer when full: after 128 characters room is 0, the 129th makes it -1, a
            // 256-char buffer is made and room becomes 256 - 128 - 1 = 127.
            if (--room < 0) {
              buf = new char[offset + 128];
              room = buf.length - offset - 1;
              System.arraycopy(lineBuffer, 0, buf, 0, offset);
              // The old buffer is blanked so no copy of the typed characters stays in it.
              Arrays.fill(lineBuffer, ' ');
              lineBuffer = buf;
            }
            buf[offset++] = (char) c;
            break;
        }
      }
      maskingthread.stopMasking();
      // An empty line or an immediate end of stream gives null rather than an empty array.
      if (offset == 0) {
          return null;
      }
      char[] ret = new char[offset];
      System.arraycopy(buf, 0, ret, 0, offset);
      // The working buffer is blanked once its characters are copied into the result.
      Arrays.fill(buf, ' ');
      return ret;
    }
  }

  /**
   * Prompts with the user name; an IOException is printed and the password stays null before
   * conversion to a String.
   */
  private static String getPassword(String user)
    {
    char[] password = null;
    try
      {
      password = PasswordField.getPassword(System.in, "Enter password for user " + user + ": ");
      } 
    catch (IOException ioe) 
      { 
      ioe.printStackTrace();
      }

    return String.valueOf(password);
    }

  /**
   * Defaults that parseArgs replaces from the command line.
   */
  static String GbjSessionName = "GbjJmxCacheStatsMonitor";
  static String StoneName = "gs64stone";
  static String UserName = "DataCurator";
  static String Password = "swordfish";
  static String GemNetName = "gcilnkobj";
  static long PortNumber = 0;
  static long CycleTimeMilliseconds = 1000;
  static boolean ControlSession = false;
  static MBeanServer mbs;
  /**
   * Keyed by process id and created in main before the sampling loop; the first pair tracks the
   * GemStone-domain MBeans and the hyperic pair the Hyperic-domain ones, so unregisterCacheStats
   * can look up what to remove.
   */
  private static Map<Long,ObjectName>      nameMap;
  private static Map<Long,GbjJmxCacheStats> statMap;
  private static Map<Long,ObjectName>	hypericNameMap;
  private static Map<Long,GbjJmxCacheStats> hypericStatMap;

  protected GbjJmxCacheStatsMonitor()
    {
    }

  private static void printHelpText()
    {
    System.out.println("");
    System.out.println("java com.obbenix.gbjstats.GbjJmxCacheStatsMonitor <portNumber> [args]");
    System.out.println("");
    System.out.println("portNumber:");
    System.out.println("  A valid unused port on this machine");
    System.out.println("  (Must have rmiregistry <portNumber> in effect)");
    System.out.println("");
    System.out.println("args:");
    System.out.println("  -h            -- print help text");
    System.out.println("  -s <stone>    -- Stone name");
    System.out.println("                   (defaults to " + StoneName + ")");
    System.out.println("  -u <user>     -- GemStone user for control session");
    System.out.println("                   if not supplied, control session is not started");
    System.out.println("                   (User will be prompted for password)");
    System.out.println("  -g <gemnetid> -- GemNetId");
    System.out.println("                   (defaults to " + GemNetName + ")");
    System.out.println("  -i <interval> -- Sampling interval in milliseconds");
    System.out.println("                   (defaults to " + CycleTimeMilliseconds + ")");
    System.out.println("");
    }

  /**
   * For example "9000 -s mystone -i 500" sets port 9000, stone mystone and a 500 ms interval, with
   * no control session.
   */
  private static void parseArgs(String[] args)
    {
    // No arguments or a leading -h prints help and exits with status 0.
    if (args.length == 0 || args[0].equals("-h"))
      {
      printHelpText();
      System.exit(0);
      }
    
 
    try
      {
      PortNumber = Long.valueOf(args[0]);
      }
    catch (NumberFormatException e)
      {
      System.out.println("First argument must be a port number");
      System.exit(1);
      }

    // Each option consumes the following argument by advancing i.
    for (int i = 1; i < args.length; i++)
      {
      if (args[i].equals("-s"))
        StoneName = args[++i];
      else if (args[i].equals("-u"))
        {
        // -u turns on the control session and prompts for the password at once, during parsing.
        ControlSession = true;
        UserName = args[++i];
        Password = getPassword(UserName);
        }
      else if (args[i].equals("-g"))
        GemNetName = args[++i];
      else if (args[i].equals("-i"))
        CycleTimeMilliseconds = Long.valueOf(args[++i]);
      else
        {
        System.out.println("Invalid command line argument: " + args[i]);
        System.exit(1);
	}
      }
    }

  private static void registerHypericSystemStats(GbjCacheStats stoneStats, GbjCacheStats shrpcStats,GbjSession session)
    {
	    try
	    {
		    // One system MBean per stone, combining the stone's statistics with those of the
		    // shared page cache monitor.
		    GbjJmxSystemStats systemMBean = new GbjJmxSystemStats(stoneStats, shrpcStats, session);
		    ObjectName mbeanSystemName = new ObjectName("GemStone/Hyperic:version=3.2.0,stone="+StoneName);
		    mbs.registerMBean(systemMBean, mbeanSystemName);
	     }
	     catch (Exception e)
	     {
		     System.err.println("ERROR: Problem in registerHypericSystemStats()");
		     e.printStackTrace();
	     }
    }
  protected static void registerHypericCacheStats(GbjCacheStats stats, GbjSession session, long pid)
  {
	  try
	  {
		  ObjectName mbeanName = new ObjectName("GemStone/Hyperic:version=3.2.0,stone="+StoneName+",ptype="+stats.cacheTypeString()+",process="+stats.name);
		  GbjJmxCacheStats gjcStats = new GbjJmxCacheStats(stats, session);
		  mbs.registerMBean(gjcStats, mbeanName);
		  // Recorded so unregisterCacheStats can remove this MBean when the process dies.
		  hypericNameMap.put(pid, mbeanName);
		  hypericStatMap.put(pid, gjcStats);
	  }
	  catch (Exception e)
	  {
		  System.err.println("ERROR: Problem in registerHypericCacheStats()");
		  e.printStackTrace();
	  }
  }

  private static void registerCacheStats(GbjCacheStats stats, GbjSession session, long pid)
    {
    try
      {
      // If naming or registration throws, the error is printed and the pid is not added to the
      // maps.
      ObjectName mbeanName = new ObjectName("GemStone:stone=" +StoneName+ 
                                            ",process=" + stats.name);
      GbjJmxCacheStats gjcStats = new GbjJmxCacheStats(stats, session);
      mbs.registerMBean(gjcStats, mbeanName);
      nameMap.put(pid, mbeanName);
      statMap.put(pid, gjcStats);
      }
    catch (Exception e)
      {
      System.err.println("ERROR: Problem in registerCacheStats()");
      e.printStackTrace();
      }
    }

  private static void unregisterCacheStats(long pid)
    {
    try 
      {
      mbs.unregisterMBean(nameMap.get(pid));
      } 
    catch (Exception e) 
      {
      System.out.println("ERROR: Problem in unregisterCacheStats()");
      e.printStackTrace();
      }
    // Map entries are dropped even if unregistering failed, so the pid is not handled again.
    nameMap.remove(pid);
    statMap.remove(pid);
	    
    // Errors here are swallowed silently, so a pid that has no Hyperic entry passes through
    // without output.
    try
    {
	    mbs.unregisterMBean(hypericNameMap.get(pid));
	    hypericNameMap.remove(pid);
	    hypericStatMap.remove(pid);
    }
    catch (Exception e) {/*unreg hyperic stats*/}

    }

  public static void main(String[] args)
    {
    Boolean system_stats_registered = false;
    GbjCacheStats stoneStats = null;
    GbjCacheStats shrpcStats = null;

    parseArgs(args);

    mbs = ManagementFactory.getPlatformMBeanServer();

    // The connector looks up an RMI registry on localhost at PortNumber, which the help text says
    // must already be running.
    String url = "service:jmx:rmi:///jndi/rmi://localhost:" + PortNumber + "/jmxrmi";
    JMXConnectorServer cs = null;
    try
      {
      JMXServiceURL serviceURL = new JMXServiceURL(url);
      // The connector is only created here; it starts after the stone is attached and the maps
      // exist.
      cs = JMXConnectorServerFactory.newJMXConnectorServer(serviceURL, null, mbs);
      } 
    catch (Exception e) 
      {
      System.out.println("ERROR: Problem with JMX connector setup");
      e.printStackTrace();
      System.exit(1);
      }

    GbjSession.initialize(true, GbjSessionName, 10000, 200, 1000);
    GbjSession session = null;

    // Without -u the session stays null and is passed as such to every MBean; the system MBean's
    // execute then answers that the control session is not running.
    if (ControlSession)
      {
      GbjParameters p = new GbjParameters();
      p.serverName = StoneName;
      p.userName = UserName;
      p.password = Password;
      p.gemnetName = GemNetName;
      p.transactionMode = GbjParameters.MANUAL_TRANSACTIONS;
      session = new GbjSession(p);
      session.connect();

      // Installs a Smalltalk handler for GemStoneError 6009 that aborts the transaction and
      // re-enables signaled abort errors, then enables those errors for the session.
      session.execute(" Exception    category: GemStoneError    number: 6009    do: [:ex:cat:num:args |      System abortTransaction.      System enableSignaledAbortError ].  System enableSignaledAbortError. ");
      }

    int maxSessions = 0;
    try
      {
      // The value returned by attach sizes the pid lists and maps.
      maxSessions = GbjCacheStats.attach(StoneName);
      } 
    catch (GbjException e) 
      {
      System.out.println("ERROR: problem attaching to stone " + StoneName);
      System.exit(1);
      }

    List<Long> newPids = new ArrayList<Long>(maxSessions);
    List<Long> oldPids = new ArrayList<Long>(maxSessions);
    List<Long> deadPids = new ArrayList<Long>(maxSessions);
    nameMap = new HashMap<Long,ObjectName>(maxSessions);
    statMap = new HashMap<Long,GbjJmxCacheStats>(maxSessions);
    hypericNameMap = new HashMap<Long,ObjectName>(maxSessions);
    hypericStatMap = new HashMap<Long,GbjJmxCacheStats>(maxSessions);

    try
      {
      cs.start();
      } 
    catch (IOException e) 
      {
      System.out.println("ERROR: Problem with port " + PortNumber);
      System.exit(1);
      }
    while (true)
      {
      long startTime = System.currentTimeMillis();
      // sample refills the three lists each cycle.
      GbjCacheStats.sample(newPids, oldPids, deadPids);
      for (long pid : newPids)
        {
        GbjCacheStats stats = GbjCacheStats.fetch(pid);
        // Only processes whose type code is at most TYPE_GEM get MBeans.
        if (stats.type <= GbjCacheStats.TYPE_GEM)
          {
          registerCacheStats(stats, session, pid);
          if (stats.type == GbjCacheStats.TYPE_STONE) stoneStats = stats;
          if (stats.type == GbjCacheStats.TYPE_SPCMONITOR) shrpcStats = stats;
          // The locals persist across cycles, so the stone and monitor stats may arrive in
          // different cycles; the system MBean is registered in the first cycle where both are
          // known.
          if (!system_stats_registered && stoneStats != null  && shrpcStats != null)
          {
		  system_stats_registered=true; // do this one time
		  registerHypericSystemStats(stoneStats, shrpcStats, session);
	  }
	}
      }
      for (long pid : deadPids)
        unregisterCacheStats(pid);
      for (long pid : oldPids)
        {
        // fetch is called for every surviving pid each cycle; its return value is not kept.
        GbjCacheStats.fetch(pid);
        }
      long workTime = System.currentTimeMillis() - startTime;
      // With the default 1000 ms interval and 250 ms of work the loop sleeps 750 ms; with 1200 ms
      // of work it prints the warning and starts the next cycle at once.
      long sleepTime = CycleTimeMilliseconds - workTime;
      if (sleepTime < 0)
        {
        System.out.println("WARNING: Sample interval too short -- calculations take longer!");
        }
      else
        try { Thread.sleep(sleepTime); } catch (Exception e) {}
      }
    }
  }
