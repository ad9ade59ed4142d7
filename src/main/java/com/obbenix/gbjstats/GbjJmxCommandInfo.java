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
      catch (FileNotFoundException noTemplate)
        {
        System.err.println("Problem finding GbjJmxCommands.dat");
        return new GbjJmxCommandInfo[0];
        }
      }
    ArrayList<GbjJmxCommandInfo> cmds = new ArrayList<GbjJmxCommandInfo>();
    String name;
    while ((name = file.readLine()) != null)
      {
      name = name.trim();
      String description = file.readLine();
      String code = file.readLine();
      if (code == null) break;
      cmds.add(new GbjJmxCommandInfo(name,description.trim(),code.trim()));
      }
    try { file.close();} catch (Exception e) {}
    GbjJmxCommandInfo[] results = new GbjJmxCommandInfo[cmds.size()];
    for (int i = 0; i < cmds.size(); i++)
      results[i] = cmds.get(i);
    return results;
    }

  }
