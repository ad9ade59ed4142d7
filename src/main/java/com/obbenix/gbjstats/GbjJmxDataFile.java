/*
 * Reads line-based data files, skipping empty lines and lines that begin with '#', and splits each
 * line it returns into tokens with a regex. nextToken then walks the tokens of the last line read,
 * and readTemplate instead returns the rest of the file as one string. The one-argument
 * constructor resolves names under the directory in the GBJ environment variable and splits on
 * whitespace. The two-argument constructor takes the path as given with a caller-chosen regex.
 */
package com.obbenix.gbjstats;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

//       
//       ======================
//       GbjJmxDataFile
//       ======================
//  
/**
This class simplifies reading simple data files
and returns tokens one at a time.  The rest of
a file can also be read as a whole template.
*/

public class GbjJmxDataFile
  {


  private BufferedReader reader;
  private String regex;
  private String[] tokens;
  private int nextToken;


  protected GbjJmxDataFile(String fileName)
    throws FileNotFoundException
    {
    // The file is looked up in the server folder under the GBJ environment variable.
    String fullName = System.getenv("GBJ") + "/server/" + fileName;
    reader = new BufferedReader(new FileReader(fullName));
    regex = "\\s+";
    nextToken = 0;
    tokens = null;
    }


  protected GbjJmxDataFile(String fileName, String r)
    throws FileNotFoundException
    {
    reader = new BufferedReader(new FileReader(fileName));
    regex = r;
    nextToken = 0;
    tokens = null;
    }


  protected String readLine()
    {
    String line;
    try
      {
      do { line = reader.readLine(); }
      while (line != null && (line.length() == 0 || line.charAt(0) == '#')) ;
      if (line == null)  return null;
      }
    catch (IOException e)
      {
      return null;
      }
    // Each returned line replaces the token array and resets the cursor, so tokens left over from
    // the previous line are lost.
    tokens = line.split(regex);
    nextToken = 0;
    return line;
    }


  /**
   * Skips leading empty and '#' lines, then returns every later line verbatim, comments included;
   * null if nothing remains.
   */
  protected String readTemplate()
    {
    StringBuilder contents = new StringBuilder();
    String line;
    try
      {
      do
        {
        line = reader.readLine();
        if (line == null)  return null;
        }
      while (line.length() == 0 || line.charAt(0) == '#');
      }
    catch (IOException e)
      {
      return null;
      }
    try
      {
      do
        {
        contents.append(line);
        line = reader.readLine();
        // Newlines go only between lines, so lines "a" and "b" give "a\nb" with no trailing
        // newline.
        if (line != null)
          contents.append("\n");
        } while (line != null);
      }
    catch (IOException e)
      {
      // return what was read so far
      }
    return contents.toString();
    }


  protected void close()
    {
    try { reader.close(); } catch (Exception e) {}
    }


  protected String nextToken()
    {
    // Null until readLine has returned a line, and null again once that line's tokens are used up.
    if (tokens == null) return null;
    if (nextToken >= tokens.length) return null;
    return tokens[nextToken++];
    }


  /**
   * Prints each line with its tokens, then reopens the file because readLine has already consumed
   * the reader before readTemplate runs.
   */
  public static void main(String[] args)
    {
    GbjJmxDataFile file = null;
    try
      {
      file = new GbjJmxDataFile(args[0]);
      }
    catch (Exception e)
      {
      System.out.println("Cant open file " + args[0]);
      e.printStackTrace();
      System.exit(1);
      }
    int i = 1;
    while (true)
      {
      String line = null;
      try
        {
        line = file.readLine();
        }
      catch (Exception e)
        {
        System.exit(1);
        }
      if (line == null) break;
      System.out.println("Line " + i + ": " + line);
      String token;
      int j = 1;
      while ( (token = file.nextToken()) != null)
        {
        System.out.println("   " + j + ": " + token);
        j++;
        }
      i++;
      }
    file.close();
    try
      {
      file = new GbjJmxDataFile(args[0]);
      }
    catch (Exception e)
      {
      System.out.println("Cant open file " + args[0]);
      e.printStackTrace();
      System.exit(1);
      }
    System.out.println("readTemplate:");
    System.out.println(file.readTemplate());
    System.out.println("END");
    file.close();
    }
  }
