/*
 * Runs GbjHypericPluginGenerator in a child JVM with this test's class path, the temporary folder
 * as working directory and GBJ set in its environment. The checks cover the exit code, the console
 * output and the plugin XML written into that folder. run returns the exit code on the first line,
 * followed by the merged stdout and stderr.
 */
package com.obbenix.gbjstats;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// GbjHypericPluginGenerator <stone> <port> run as its own program in an empty folder.
public class GbjHypericPluginGeneratorTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Defaults to the working directory, which holds the server templates; JUnit makes a fresh
   * instance per test, so the change made in missingServerFilesAreReportedOrLeftEmpty does not
   * carry over.
   */
  String gbj = System.getProperty("user.dir");

  String run(String... args) throws Exception {
    // The first four slots hold the java launcher, -cp, the class path and the main class; the
    // caller's arguments are copied after them.
    String[] cmd = new String[args.length + 4];
    cmd[0] = System.getProperty("java.home") + "/bin/java";
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    cmd[3] = GbjHypericPluginGenerator.class.getName();
    System.arraycopy(args, 0, cmd, 4, args.length);
    ProcessBuilder pb = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true);
    pb.environment().put("GBJ", gbj);
    Process p = pb.start();
    // Output is read to its end before waitFor, so a child that fills its pipe cannot stall.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    return p.waitFor() + "\n" + out;
  }

  @Test
  public void writesThePluginWithEveryPlaceholderFilled() throws Exception {
    String out = run("gs64stone", "9010");
    assertTrue(out, out.startsWith("0\n") && out.contains("XML file: gs_3.6.0_gs64stone_9010-plugin.xml"));
    String xml = new String(Files.readAllBytes(new File(tmp.getRoot(), "gs_3.6.0_gs64stone_9010-plugin.xml").toPath()));
    // No ### placeholder and no line starting with # may be left in the XML.
    assertFalse(xml, xml.contains("###") || xml.contains("\n#"));
    assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<plugin name=\"gbj-gs64stone-9010\">")
        && xml.contains("<actions include=\"Shutdown,StoneVersion,CurrentSessions,AbortTransaction\"/>")
        && xml.contains("template=\"${OBJECT_NAME}:FailedCommitCount\"\n              category=\"THROUGHPUT\"")
        && xml.contains("<service name=\"Gem\">") && xml.contains("${OBJECT_NAME}:MessageSends"));
  }

  @Test
  public void aWrongArgumentCountPrintsTheUsage() throws Exception {
    String out = run("gs64stone");
    // One argument makes the program print its usage, still exit with 0 and write no file.
    assertTrue(out, out.startsWith("0\n") && out.contains("\nUsage: \n") && out.contains("gs_3.6.0_<stonename>_<portnum>-plugin.xml"));
    assertEquals(0, tmp.getRoot().list().length);
  }

  // A missing template is reported; missing command and statistics files leave their lists empty.
  @Test
  public void missingServerFilesAreReportedOrLeftEmpty() throws Exception {
    File server = tmp.newFolder("gbj", "server");
    gbj = server.getParent();
    // GBJ names a gbj folder whose server directory starts empty; the templates are copied in one
    // at a time, so each missing-file message shows with exit code 1 before a full run succeeds.
    assertTrue(run("s", "1").matches("(?s)1\n.*\nProblem opening server template file\n"));
    Files.copy(new File("server/GbjHypericServerTemplate.xml").toPath(), new File(server, "GbjHypericServerTemplate.xml").toPath());
    assertTrue(run("s", "1").matches("(?s)1\n.*\nProblem opening service template file\n"));
    Files.copy(new File("server/GbjHypericServiceTemplate.xml").toPath(), new File(server, "GbjHypericServiceTemplate.xml").toPath());
    assertTrue(run("s", "1").startsWith("0\n"));
    String xml = new String(Files.readAllBytes(new File(tmp.getRoot(), "gs_3.6.0_s_1-plugin.xml").toPath()));
    // Shutdown is still listed even when no command file exists.
    assertTrue(xml, xml.contains("<actions include=\"Shutdown\"/>") && !xml.contains("###") && xml.contains("<service name=\"Gem\">"));
  }
}
