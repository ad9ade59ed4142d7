package com.obbenix.gbjstats;

import com.obbenix.gbj.GbjSession;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ReflectionException;

//       
//       ====================
//       GbjJmxSystemStats
//       ====================
//  
/**
This class wraps GbjCacheStats with JMX MBean attributes
for reading system level statistics, falling back to the
shrpc statistics, and offers administrative commands.
*/

public class GbjJmxSystemStats extends GbjJmxCacheStats
  {

  private GbjJmxCommandInfo[] commandInfo = null;

  private GbjCacheStats shrpcStats;


  public GbjJmxSystemStats(GbjCacheStats s, GbjCacheStats shrpc, GbjSession session)
    {
    super(s, session);
    shrpcStats = shrpc;
    commandInfo = GbjJmxCommandInfo.readCommandInfo();
    }


//       ===================
//       readSystemStatInfo
//       ===================
//
/**
Reads information about system level statistics from a file.
*/

  protected static String[] readSystemStatInfo()
    {
    if (statNames == null)
      {
      GbjJmxSystemStatInfo[] statInfo = GbjJmxSystemStatInfo.readSystemStatInfo();
      statNames = new String[statInfo.length];
      for (int i = 0; i < statInfo.length; i++)
        statNames[i] = statInfo[i].name;
      }
    return statNames;
    }


//       ===========
//       execute
//       ===========
//
/**
Executes a given string as Smalltalk code on control session.

@param command Smalltalk code to be executed.
*/

  public String execute(String command)
    {
    if (session == null) return "Control session not running";
    try
      {
      return session.printit(command);
      }
    catch (Exception e)
      {
      return "Error executing ST command: " + command;
      }
    }


//       ===========
//       shutdown
//       ===========
//
/**
Shuts down the associated GemStone database
by running stopstone with the immediate option.
*/

  public String shutdown()
    {
    try
      {
      Process p = rt.exec("stopstone -I " + stats.name);
      p.getOutputStream().close();
      if (p.waitFor() == 0)
        return "Stone shutdown";
      }
    catch (Exception e)
      {
      }
    return "Problem stopping stone" + stats.name;
    }


//       ===========
//       invoke
//       ===========
//
/**
Invokes a named command and replies with the result.

@param actionName The name of the command to be executed.
@param params The command parameters to be executed as ST code.
@param signature MBean operation parameter type signatures.
*/

  @Override
  public Object invoke(String actionName, Object[] params, String signature[])
    throws UnsupportedOperationException, ReflectionException
    {
    if (actionName.equals("Shutdown"))
      {
      return shutdown();
      }
    if (actionName.equals("Execute"))
      {
      String cmd = (String) params[0];
      return execute(cmd);
      }
    for (int i = 0; i < commandInfo.length; i++)
      if (actionName.equals(commandInfo[i].name))
        return execute(commandInfo[i].code);
    return "Invalid command";
    }


//       ===========
//       statNames
//       ===========
//
/**
Returns the names of all available statistics.
*/

  private static String[] statNames = null;

  @Override
  protected String[] statNames()
    {
    if (statNames == null)
      {
      GbjJmxDataFile file = null;
      try
        {
        file = new GbjJmxDataFile("GbjJmxSystemStats.dat");
        }
      catch (FileNotFoundException e)
        {
        try
          {
          file = new GbjJmxDataFile("GbjJmxSystemStatsTemplate.dat");
          }
        catch (FileNotFoundException noTemplate)
          {
          System.err.println("Problem finding GbjJmxSystemStats.dat");
          return new String[0];
          }
        }
      ArrayList<String> stats = new ArrayList<String>();
      while (file.readLine() != null)
        {
        stats.add(file.nextToken());
        }
      try { file.close(); } catch (Exception e) {}
      statNames = new String[stats.size()];
      for (int i = 0; i < stats.size(); i++)
        statNames[i] = stats.get(i);
      }
    return statNames;
    }


//       ======================
//       getMBeanOperationInfo
//       ======================
//
/**
Returns information about MBean administrative commands.
*/

  private MBeanOperationInfo[] mbeanOperationInfo = null;

  @Override
  protected MBeanOperationInfo[] getMBeanOperationInfo()
    {
    if (mbeanOperationInfo != null) return mbeanOperationInfo;
    MBeanOperationInfo[] opers = new MBeanOperationInfo[commandInfo.length + 2];
    opers[0] = new MBeanOperationInfo(
    "Shutdown",
    "Shutdown this GemStone database",
    null,
    "String",
    MBeanOperationInfo.ACTION);
    opers[commandInfo.length + 1] = new MBeanOperationInfo(
    "Execute",
    "Execute a smalltalk command on control session",
    new MBeanParameterInfo[] { new MBeanParameterInfo("command", "java.lang.String", "Command to execute") },
    "String",
    MBeanOperationInfo.ACTION);
    for (int i = 0; i < commandInfo.length; i++)
      opers[i + 1] = new MBeanOperationInfo(
      commandInfo[i].name,
      commandInfo[i].description,
      null,
      "String",
      MBeanOperationInfo.ACTION);
    mbeanOperationInfo = opers;
    return opers;
    }


//       ==========
//       getStats
//       ==========
//
/**
Accesses GbjCacheStats to return the named statistic, 
falling back to the shrpc statistics when the stone does not have it.
*/

  @Override
  protected long getStats(String name)
    {
    try
      {
      return stats.get(name);
      }
    catch (IllegalArgumentException e)
      {
      return shrpcStats.get(name);
      }
    }


  }
