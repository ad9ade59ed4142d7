package com.obbenix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

// TopazProcess drives $GEMSTONE/bin/topaz (the stand-in's) through its standard streams.
public class TopazProcessTest {

  static TopazProcess loggedIn() throws Exception {
    TopazProcess t = new TopazProcess(System.getenv("GEMSTONE"), null);
    assertEquals("topaz>", t.prompt());
    assertEquals("", t.command("set user DataCurator password swordfish gemstone gs64stone"));
    assertEquals("successful login\n", t.command("login"));
    assertEquals("topaz 1>", t.prompt());
    return t;
  }

  @Test
  public void headerCommandsPromptAndExit() throws Exception {
    TopazProcess t = loggedIn();
    assertTrue(t.header(), t.header().startsWith("Topaz") && t.header().endsWith("\n"));
    t.commandNoWait("printit");
    // A reply line longer than the 200-char buffer, then the prompt.
    t.commandNoWait("(1 to: 100) inject: '' into: [:s :i | s , 'abc']");
    assertEquals("'" + "abc".repeat(100) + "'\n", t.command("%"));
    assertEquals("topaz 1>", t.prompt());
    assertEquals("", t.command("exit"));
    assertTrue(t.topaz.waitFor(20, TimeUnit.SECONDS));
    assertEquals(0, t.topaz.exitValue());
    // An installation path with a blank in it.
    Path spaced = Files.createSymbolicLink(Files.createTempDirectory("topaz").resolve("gem stone"),
        Paths.get(System.getenv("GEMSTONE")).toAbsolutePath());
    TopazProcess s = new TopazProcess(spaced.toString(), null);
    assertEquals("topaz>", s.prompt());
    s.command("exit");
  }

  @Test
  public void timeoutThenTheNoWaitReplyComesWithTheNextRead() throws Exception {
    TopazProcess t = loggedIn();
    t.commandNoWait("printit");
    // topaz waits for the % line: no prompt comes within the second.
    assertEquals("", t.command("6 * 7", 1));
    assertEquals("", t.prompt());
    t.commandNoWait("%");
    assertEquals("", t.prompt());
    // The next read returns the reply left in the stream, up to its prompt.
    assertEquals("42\n", t.command("logout"));
    assertEquals("topaz 1>", t.prompt());
    // A reply and a prompt that come in parts, each after a read has timed out.
    PipedOutputStream parts = new PipedOutputStream();
    t.in = new PipedInputStream(parts);
    parts.write("4".getBytes());
    assertEquals("", t.command("", 1));
    parts.write("2\ntopaz 1".getBytes());
    assertEquals("42\n", t.command("", 1));
    parts.write("> ".getBytes());
    assertEquals("", t.command("", 1));
    assertEquals("topaz 1>", t.prompt());
    t.command("exit");
  }
}
