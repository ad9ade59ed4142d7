/*
 * Starts GbjJmxCacheStatsMonitor.main on a daemon thread, with a free port, an RMI registry
 * already created on it and the password fed through System.in. The test then connects as a JMX
 * client and checks the system, stone and gem MBeans and their operations. Values the monitor
 * updates are checked through await, which retries them. The single test runs in stages: stone
 * attributes and commands, then a session's gem appearing, counting work and being stopped, then a
 * shutdown. Its finally block waits until the stopped file is gone, and a last login must then
 * succeed.
 */
package com.obbenix.gbjstats;

import static org.junit.Assert.*;

import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbjParameters;
import com.obbenix.gbj.GbjSession;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.Callable;

import javax.management.AttributeNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Test;

// The monitor's main (with -u, the password read from the console) against the stand-in, an
// RMI registry on its port, and a JMX client reading its MBeans and calling their operations.
public class GbjJmxCacheStatsMonitorTest {

  /**
   * Re-evaluates the condition every 100 ms and fails with "timed out" once 15 seconds pass
   * without it holding.
   */
  static void await(Callable<Boolean> c) throws Exception {
    for (long end = System.currentTimeMillis() + 15000; !c.call(); Thread.sleep(100))
      assertTrue("timed out", System.currentTimeMillis() < end);
  }

  static GbjSession login() {
    GbjParameters p = new GbjParameters();
    p.serverName = "gs64stone";
    p.userName = "DataCurator";
    p.password = "swordfish";
    GbjSession s = new GbjSession(p);
    s.connect();
    return s;
  }

  @Test
  public void publishesProcessesAndSystemAndRunsOperations() throws Exception {
    int port;
    // Binding port 0 makes the OS choose a free port; the socket is closed at once so the registry
    // can take that port.
    try (ServerSocket ss = new ServerSocket(0)) { port = ss.getLocalPort(); }
    LocateRegistry.createRegistry(port);
    // The password for -u comes from standard input, so it is queued here before the monitor
    // thread starts.
    System.setIn(new ByteArrayInputStream("swordfish\n".getBytes()));
    Thread t = new Thread(() -> GbjJmxCacheStatsMonitor.main(new String[] {"" + port, "-u", "DataCurator", "-i", "100"}));
    t.setDaemon(true);
    t.start();

    ObjectName system = new ObjectName("GemStone/Hyperic:version=3.2.0,stone=gs64stone");
    ObjectName stone = new ObjectName("GemStone:stone=gs64stone,process=gs64stone");
    MBeanServerConnection m = null;
    // Connection attempts repeat every 200 ms, failing the test only after 15 seconds of
    // IOException, until the monitor's server answers at the jmxrmi name in the registry.
    for (long end = System.currentTimeMillis() + 15000; m == null; Thread.sleep(200)) {
      try {
        JMXConnector c = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi"));
        m = c.getMBeanServerConnection();
      } catch (java.io.IOException e) {
        assertTrue(e.toString(), System.currentTimeMillis() < end);
      }
    }
    // An effectively final copy lets the lambdas below capture the connection.
    MBeanServerConnection j = m;
    await(() -> j.isRegistered(system));
    assertEquals("gs64stone", j.getAttribute(stone, "Name"));
    assertTrue((Long) j.getAttribute(system, "ProcessCount") >= 3);
    assertTrue((Long) j.getAttribute(system, "LoginCount") >= 1);
    assertEquals("7", j.invoke(system, "Execute", new Object[] {"3 + 4"}, new String[] {"java.lang.String"}));
    assertTrue(j.invoke(system, "StoneVersion", null, null).toString().contains("'gsVersion'->'3.6.0'"));
    // The count is read before AbortTransaction, so the wait can look for exactly one more abort.
    long aborts = (Long) j.getAttribute(stone, "AbortCount");
    assertEquals("System", j.invoke(system, "AbortTransaction", null, null));
    await(() -> (Long) j.getAttribute(stone, "AbortCount") == aborts + 1);
    try {
      j.getAttribute(stone, "NoSuchStat");
      fail();
    } catch (AttributeNotFoundException e) {
      assertEquals("NoSuchStat", e.getMessage());
    }
    // Unknown operations on both stone and system beans answer "Invalid command" rather than
    // throwing.
    assertEquals("Invalid command", j.invoke(stone, "noSuchOperation", null, null));
    assertEquals("Invalid command", j.invoke(system, "NoSuchCommand", null, null));

    // A session that logs in and out comes and goes; its gem counts its work and can be stopped.
    GbjSession s = login();
    // Gem beans are named gem plus the session id, so this login's bean can be named before it
    // registers.
    ObjectName gem = new ObjectName("GemStone:stone=gs64stone,process=gem" + s.getSessionId());
    await(() -> j.isRegistered(gem));
    assertTrue(j.invoke(system, "CurrentSessions", null, null).toString().contains(" " + s.getSessionId()));
    long sends = (Long) j.getAttribute(gem, "MessageSends");
    s.printit("(1 to: 10) inject: 0 into: [:a :b | a + b]");
    await(() -> (Long) j.getAttribute(gem, "MessageSends") > sends + 10);
    assertEquals("Hyperic tracing enabled", j.invoke(gem, "enableHypericTrace", null, null));
    // Enabling the trace registers a further Hyperic bean for this gem.
    assertTrue(j.isRegistered(new ObjectName("GemStone/Hyperic:version=3.2.0,stone=gs64stone,ptype=Gem,process=" + gem.getKeyProperty("process"))));
    s.close();
    await(() -> !j.isRegistered(gem));
    s = login();
    ObjectName gem2 = new ObjectName("GemStone:stone=gs64stone,process=gem" + s.getSessionId());
    await(() -> j.isRegistered(gem2));
    // kill and stop on the second gem each answer a message; afterwards the bean goes away and the
    // session can no longer run code.
    assertEquals("GemStone process killed", j.invoke(gem2, "kill", null, null));
    assertEquals("Session stopped", j.invoke(gem2, "stop", null, null));
    await(() -> !j.isRegistered(gem2));
    GbjSession stopped = s;
    assertThrows(GbjException.class, () -> stopped.printit("3 + 4"));
    // The monitor's own session id comes from running System session through Execute, and a stop
    // on that gem is refused.
    ObjectName control = new ObjectName("GemStone:stone=gs64stone,process=gem" + j.invoke(system, "Execute", new Object[] {"System session"}, new String[] {"java.lang.String"}));
    assertEquals("Cannot stop JMX control session", j.invoke(control, "stop", null, null));
    assertEquals("Session stopped", j.invoke(new ObjectName("GemStone:stone=gs64stone,process=spcmon"), "stop", null, null));

    // Shutdown runs stopstone: the stone and spcmon leave, logins fail; then it serves again.
    File stopFile = new File("stubs/gemstone/run/gs64stone.stopped");
    try {
      assertEquals("Stone shutdown", j.invoke(system, "Shutdown", null, null));
      await(() -> !j.isRegistered(stone));
      assertThrows(GbjException.class, () -> login());
    } finally {
      // Runs even when a shutdown check fails, waiting until the stopped file is deleted or
      // already absent; the closing login then must succeed.
      await(() -> stopFile.delete() || !stopFile.exists());
    }
    login().close();
  }
}
