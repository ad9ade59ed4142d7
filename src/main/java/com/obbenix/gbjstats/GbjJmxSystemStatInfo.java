package com.obbenix.gbjstats;

import java.io.FileNotFoundException;
import java.util.ArrayList;

//       
//       =======================
//       GbjJmxSystemStatInfo
//       =======================
//  
/**
A class to store information about each system level statistic,
its name, category, type, what units its expressed in,
and an optional rate.
*/

public class GbjJmxSystemStatInfo
  {
  protected String name;
  protected String category;
  protected String type;
  protected String units;
  protected String rate;


  protected GbjJmxSystemStatInfo(String n, String c, String t, String u, String r)
    {
    name = n; category = c; type = t; units = u; rate = r;
    }


  protected static GbjJmxSystemStatInfo[] readSystemStatInfo()
    {
    GbjJmxDataFile file = null;
    try { file = new GbjJmxDataFile("GbjJmxSystemStats.dat");}
    catch (FileNotFoundException e)
      {
      try { file = new GbjJmxDataFile("GbjJmxSystemStatsTemplate.dat");}
      catch (FileNotFoundException e2)
        {
        System.err.println("Problem finding GbjJmxSystemStats.dat");
        return new GbjJmxSystemStatInfo[0];
        }
      }
    ArrayList<GbjJmxSystemStatInfo> stats = new ArrayList<GbjJmxSystemStatInfo>();
    while (file.readLine() != null)
      {
      String n = file.nextToken();
      String c = file.nextToken();
      String t = file.nextToken();
      String u = file.nextToken();
      if (u != null && u.equals("null")) u = null;
      String r = file.nextToken();
      if (r != null && r.equals("null")) r = null;
      stats.add(new GbjJmxSystemStatInfo(n,c,t,u,r));
      }
    try { file.close();} catch (Exception e) {}
    GbjJmxSystemStatInfo[] result = new GbjJmxSystemStatInfo[stats.size()];
    for (int i = 0; i < stats.size(); i++)
      result[i] = stats.get(i);
    return result;
    }

  }
