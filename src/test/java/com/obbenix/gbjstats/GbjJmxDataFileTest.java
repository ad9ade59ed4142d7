/*
 * Runs GbjJmxDataFile as a child JVM on a named data file. Its report must echo each data line
 * with its numbered whitespace-separated tokens, then the text after readTemplate:, then END. run
 * puts the exit code on the first line of output.
 */
package com.obbenix.gbjstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// GbjJmxDataFile <file> run as its own program, with GBJ naming the folder that holds server/.
public class GbjJmxDataFileTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static String run(String gbj, String file) throws IOException, InterruptedException {
    ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), GbjJmxDataFile.class.getName(), file);
    pb.environment().put("GBJ", gbj);
    pb.redirectErrorStream(true);
    Process p = pb.start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    return p.waitFor() + "\n" + out;
  }

  @Test
  public void printsLinesTokensThenTemplate() throws Exception {
    // The working directory serves as GBJ here, so its server folder supplies the real system
    // stats template.
    String out = run(System.getProperty("user.dir"), "GbjJmxSystemStatsTemplate.dat");
    assertTrue(out, out.startsWith("0\nLine 1: SessionCount UTILIZATION dynamic none null\n"
        + "   1: SessionCount\n   2: UTILIZATION\n   3: dynamic\n   4: none\n   5: null\nLine 2: "));
    assertTrue(out, out.contains("\nreadTemplate:\nSessionCount UTILIZATION dynamic none null\nLoginCount "));
    assertTrue(out, out.endsWith(" 1m\nEND\n") && !out.contains("#"));
  }

  @Test
  public void blankLinesAreSkippedAndAMissingFileIsReported() throws Exception {
    File server = tmp.newFolder("server");
    // Two spaces between a and b still give two tokens; the comment line and the blank before the
    // data are dropped, but the blank between data lines stays in the template.
    Files.write(new File(server, "x.dat").toPath(), "# note\n\na  b\n\nc\n".getBytes());
    String gbj = tmp.getRoot().getPath();
    assertEquals("0\nLine 1: a  b\n   1: a\n   2: b\nLine 2: c\n   1: c\nreadTemplate:\na  b\n\nc\nEND\n",
        run(gbj, "x.dat"));
    // A missing file gives exit code 1 and a "Cant open file" message.
    assertTrue(run(gbj, "y.dat").startsWith("1\nCant open file y.dat\n"));
  }
}
