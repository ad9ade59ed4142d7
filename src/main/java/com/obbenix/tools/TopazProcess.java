package com.obbenix.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

//-------------------------------------------------------------------------------------------
// class TopazProcess
//
// Supply the launching of the Topaz-Process. The commands
// will be done synchronously.
//
//-------------------------------------------------------------------------------------------
public class TopazProcess {

  InputStream in;
  OutputStream out;
  /**
   * The child process stays running between commands; all reads and writes go through its standard
   * streams.
   */
  Process topaz;
  String header;
  /**
   * Holds the last prompt seen. It is cleared before every command and read, so an empty value
   * after a read means no prompt arrived in time.
   */
  String prompt = "";

  /**
   * Responses are gathered in pieces of at most this many chars; a line longer than this is
   * appended to the result in several chunks.
   */
  static final int bufsize = 200;
  public boolean debug = false;
  /**
   * The chars of a line or prompt read so far, and their count; kept between reads, so a read
   * that times out part way leaves them for the next one.
   */
  char[] buffer = new char[bufsize];
  int count = 0;

  // Constructor. Execute topaz process.
  //
  // GSdir is the fully qualified path name to the GemStone-Smalltalk
  // installation tree (e.g. /opt/gemstone/GemStone_1.0)
  // args is a string containing the options to be passed to the
  // shell command "topaz"

  public TopazProcess(String GSdir, String args) throws IOException {
    String executable;
    // Builds the path to the topaz executable, using the separator of the host OS.
    if (System.getProperty("os.name").startsWith("Windows")) {
      executable = GSdir + "\\bin\\topaz";
    } else {
      executable = GSdir + "/bin/topaz";
    }
    // A null args launches topaz with no options. The options are split on blanks; the
    // executable stays one element, so a GSdir containing spaces is passed as one path.
    StringTokenizer options = new StringTokenizer(args == null ? "" : args);
    String[] command = new String[1 + options.countTokens()];
    command[0] = executable;
    for (int n = 1; n < command.length; n++) command[n] = options.nextToken();
    // Topaz's error output goes to this process's, so a full pipe never stops topaz.
    topaz = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    in = topaz.getInputStream();
    out = topaz.getOutputStream();
    // Consumes the startup banner up to the first prompt, so the first command's reply does not
    // begin with it. This blocks until the prompt appears.
    header = receiveResponse();
  }


  public String prompt() {return prompt;}
  public String header() {return header;}


  // Send text to topaz. Do not wait for a reply.

  public void commandNoWait(String s) throws IOException {
    // Nothing is read back here; the output stays in the stream and is returned by the next read.
    if (debug) System.out.println("DEBUG no wait command: " + s);
    prompt = "";
    out.write(s.getBytes());
    out.write('\n');
    out.flush();
  }


  // Send a string of text to topaz. The number of seconds to wait for
  // a response is specified.

  public String command(String s, int secondsToWait) throws IOException {

    if (debug) System.out.println("DEBUG wait command: " + s);
    prompt = "";

    out.write(s.getBytes());
    out.write('\n');
    out.flush();

    // After "exit" topaz ends and sends no prompt, so reading would only wait out the full
    // timeout.
    if (s.equals("exit")) return "";    

    return receiveResponse(secondsToWait);
  }


  // Send a string of text to topaz. Wait for a response.

  public String command(String s) throws IOException {

    // 999999 seconds is about 11.5 days, effectively waiting until the prompt appears.
    return command(s, 999999);

  }


  // Read a response from topaz. Will time out after 'secondsToWait'.
  // Call this method after 'command()' to get additional response data.

  private String receiveResponse(int secondsToWait) throws IOException {

    StringBuffer result = new StringBuffer();
    int j;
    int k;
    int seconds;
    prompt = "";

    // A short pause gives topaz time to start replying before the first check of available().
    try {Thread.sleep(100); }
    catch (InterruptedException e) {}

    // Polls once per second. secondsToWait of 0 skips the loop and returns an empty string after
    // the initial pause.
    for (seconds=1; seconds<=secondsToWait; seconds++) {
      if (debug) System.out.println("Second " + seconds);
      if (debug) System.out.println("Available chars: "+in.available());
      // read() is only called when bytes are available, so it does not block here. Each byte is
      // taken as one char.
      while (in.available()>0) {


        j = count;

        buffer[count++] = (char) in.read();
        if (debug) System.out.println("reading " + buffer[j] + "(" + buffer[j] + ") index " + count);
        if (debug) System.out.println("DEBUG available: " + in.available());

        // A full line, or a full buffer, is moved into the result and the buffer restarts at index
        // 0.
        if (buffer[j] == '\n' || j >= bufsize-1 ) {
          result.append(buffer, 0, j+1);
          for (k = 0; k < j; k++) buffer[k] = 0;
          count = 0;
        }

        else if (buffer[j] == '>') {
          if (debug) System.out.println("Checking for prompt");
          // The prompt is recognised only as a short line starting with "topaz" and ending in '>'.
          // Prompt text is never appended to the result.
          if ( ( count<=10 ) && (buffer[0]=='t') &&
            (buffer[1]=='o') && (buffer[2]=='p') &&
            (buffer[3]=='a') && (buffer[4]=='z') ) {
            if (debug) System.out.println("Found prompt, read space..");
            // Consumes the blank after '>' so it is not left in the stream for the next reply.
            // This read blocks until that byte arrives.
            buffer[count++] = (char) in.read();
            if (debug) System.out.println("trim buffer");
            // Only the chars read since the last line: the rest of the buffer may hold old ones.
            prompt = (new String(buffer, 0, count)).trim();
            count = 0;

            if (debug) System.out.println("done");
            if (debug) System.out.println("DEBUG prompt: |" + prompt + "|");
            if (debug) System.out.println("DEBUG response: " + result);
            return result.toString();
          }

        }
      }
      // No sleep after the last poll, so the timeout is not extended by one extra second.
      if (seconds < secondsToWait)
        try { Thread.sleep(1000); }
        catch (InterruptedException e) {}
    }
    // Timed out without a prompt; the result holds only complete lines or chunks. A partial last
    // line stays in the buffer for the next read.
    return result.toString();
  }


  // Read a response from topaz, waiting until the prompt appears
  // (with a practically unlimited timeout).

  private String receiveResponse() throws IOException {
    return receiveResponse(999999);
  }

}
