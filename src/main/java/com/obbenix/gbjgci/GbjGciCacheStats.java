/*
 * A plain data record of one process's cache statistics: a TYPE_ code, a name, two ids, and
 * counters held as int or long arrays.
 */
package com.obbenix.gbjgci;

public class GbjGciCacheStats {
  public int type;
  public String name;
  public long pid;
  public long sid;
  public int[] stats32;
  public long[] stats64;

  /**
   * Marks a record that has not yet been given a type.
   */
  public final static int TYPE_UNASSIGNED = -1;
  public final static int TYPE_SPCMONITOR = 0;
  public final static int TYPE_STONE = 1;
  public final static int TYPE_PGSVR = 2;
  public final static int TYPE_GEM = 3;
  public final static int TYPE_STATMON = 4;
  public final static int TYPE_APP = 5;
  public final static int TYPE_SYSTEM = 6;
}
