/*
 * Holds the name, category, type, units and rate of one system statistic. readSystemStatInfo loads
 * them from GbjJmxSystemStats.dat, falls back to the template file, and returns an empty array if
 * neither exists. Each data line gives five whitespace-separated tokens in that order, and missing
 * trailing tokens become null.
 */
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
      catch (FileNotFoundException noTemplate)
        {
        System.err.println("Problem finding GbjJmxSystemStats.dat");
        return new GbjJmxSystemStatInfo[0];
        }
      }
    ArrayList<GbjJmxSystemStatInfo> stats = new ArrayList<GbjJmxSystemStatInfo>();
    while (file.readLine() != null)
      {
      String name = file.nextToken();
      String category = file.nextToken();
      String type = file.nextToken();
      String units = file.nextToken();
      // The literal text "null" marks an absent units or rate value and becomes a Java null.
      if (units != null && units.equals("null")) units = null;
      String rate = file.nextToken();
      if (rate != null && rate.equals("null")) rate = null;
      stats.add(new GbjJmxSystemStatInfo(name,category,type,units,rate));
      }
    try { file.close();} catch (Exception e) {}
    GbjJmxSystemStatInfo[] result = new GbjJmxSystemStatInfo[stats.size()];
    for (int i = 0; i < stats.size(); i++)
      result[i] = stats.get(i);
    return result;
    }

  }
