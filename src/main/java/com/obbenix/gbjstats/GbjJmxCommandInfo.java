package com.obbenix.gbjstats;

import java.io.FileNotFoundException;
import java.util.ArrayList;

//       
//       ===================
//       GbjJmxCommandInfo
//       ===================
//  
/**
This class contains the name, description and Smalltalk code
of a command which can be executed on the control session.
*/

public class GbjJmxCommandInfo
  {

  protected String name;
  protected String description;
  protected String code;


  protected GbjJmxCommandInfo(String n, String d, String c)
    {
    name = n; description = d; code = c;
    }


//       =======================
//       readCommandInfo
//       =======================
//
/**
Reads a file describing commands available with
appropriate Smalltalk code to execute the command.
*/

  protected static GbjJmxCommandInfo[] readCommandInfo()
    {
    GbjJmxDataFile file = null;
    try { file = new GbjJmxDataFile("GbjJmxCommands.dat");}
    catch (FileNotFoundException e)
      {
      try { file = new GbjJmxDataFile("GbjJmxCommandsTemplate.dat");}
      catch (FileNotFoundException e2)
        {
        System.err.println("Problem finding GbjJmxCommands.dat");
        return new GbjJmxCommandInfo[0];
        }
      }
    ArrayList<GbjJmxCommandInfo> cmds = new ArrayList<GbjJmxCommandInfo>();
    String n;
    while ((n = file.readLine()) != null)
      {
      n = n.trim();
      String d = file.readLine();
      String c = file.readLine();
      if (c == null) break;
      cmds.add(new GbjJmxCommandInfo(n,d.trim(),c.trim()));
      }
    try { file.close();} catch (Exception e) {}
    GbjJmxCommandInfo[] results = new GbjJmxCommandInfo[cmds.size()];
    for (int i = 0; i < cmds.size(); i++)
      results[i] = cmds.get(i);
    return results;
    }

  }
