/*
 * Exposes one GbjCacheStats object as a read-only JMX dynamic MBean. Attribute reads return the
 * name or look up a stat value in the wrapped object's map, so values are only as fresh as its
 * last update. getMBeanInfo advertises Name, every stat name of the object's type and three
 * operations, and invoke dispatches those operations. stop runs stopstone for a stone or sends a
 * stopSession expression through the control session otherwise, kill runs kill -9 on the process,
 * and enableHypericTrace registers the stats with the monitor.
 */
package com.obbenix.gbjstats;

import com.obbenix.gbj.GbjSession;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.Descriptor;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ReflectionException;
import javax.management.modelmbean.DescriptorSupport;

//=========================================================================
//=========================================================================
public class GbjJmxCacheStats implements DynamicMBean {

    /**
     * Leaves stats and session null; the attribute and operation methods read stats, so it must be
     * set before use.
     */
    public GbjJmxCacheStats() {
    }

    /**
     * Builds a descriptor named from the name of the stats field, with descriptor type mbean.
     */
    private Descriptor buildDescriptor(GbjCacheStats s) {
        Descriptor dscr = new DescriptorSupport();

                dscr.setField("name", "GbjJmxCacheStats:" + stats.name);
                dscr.setField("descriptorType", "mbean");

                return dscr;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public GbjJmxCacheStats(GbjCacheStats s, GbjSession ses) {
        stats = s;
        session = ses;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    protected GbjJmxCacheStats(GbjCacheStats s, GbjSession ses, GbjJmxCacheStatsMonitor m) {
        this(s, ses);
        // Also records the monitor this wrapper belongs to.
        monitor = m;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    protected String[] statNames() {
        return stats.statNames();
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    protected long getStats(String name) {
        return stats.get(name);
    }

    // Command support for this MBean:
    public String stop() {
        // A stone is stopped by running stopstone with its name; closing the child's standard
        // input gives it end of input at once, and only exit status 0 counts as success. Any
        // exception falls through to the failure message.
        if (stats.type == GbjCacheStats.CacheType.STONE.ordinal()) {
            try {
                Process p = rt.exec("stopstone -I " + stats.name);
                p.getOutputStream().close();
                if (p.waitFor() == 0)
                    return "Stone shutdown";
            } catch (Exception e) {
            }
            return "Problem stopping stone"  + stats.name;
        }

        // Other process types are stopped through the control session, which must exist and must
        // not be the session being stopped.
        if (session == null)
            return "Control session not running";

        if (stats.sid == session.getSessionId())
            return "Cannot stop JMX control session";

        // A reply beginning with System is taken as success; any other reply text is returned to
        // the JMX caller as the message.
        String result = session.printit("System stopSession: " + stats.sid);

        if (result.startsWith("System"))
            return "Session stopped";
        else
            return result;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public String kill() {
        // The control session is protected only when a session is set. Success is reported as soon
        // as the command starts, without waiting for its exit status.
        if (session != null && stats.sid == session.getSessionId())
            return "Cannot kill JMX control session";

        try {
            rt.exec("kill -9 " + stats.pid);
            return "GemStone process killed";
        } catch (Exception e) {
            return "Problem executing kill command";
        }
    }

    /**
     * Set only by the three-argument constructor.
     */
    public GbjJmxCacheStatsMonitor monitor;

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public String enableHypericTrace() {
        try {
            // Registers the same stats and session with the monitor under this process id; any
            // exception is reduced to a failure string.
            GbjJmxCacheStatsMonitor.registerHypericCacheStats(stats, session, stats.pid);
            return "Hyperic tracing enabled";
        } catch (Exception e) {
            return "Problem trying to enable Hyperic tracing";
        }
    }

    //---------------------------------------------------------------------
    // Get the attribute specified by attribute from this MBean.
    //
    // Returns:	the value of the retrieved attribute.
    //
    // Exceptions thrown:
	//  AttributeNotFoundException - Attribute specified is not accessible in the MBean.
    //---------------------------------------------------------------------
    @Override
    public Object getAttribute(String attribute)
            throws AttributeNotFoundException {

	        // Check attribute
        if (attribute.equals("Name")) {
            // Name is the one String attribute; every other name is treated as a stat.
            return stats.name;
        }

	        // Process the attribute named.
        long result;
        try {
            // Unknown stat names surface from GbjCacheStats.get as IllegalArgumentException and
            // become the JMX not-found exception; the long is boxed to Long on return.
            result = getStats(attribute);
        } catch (IllegalArgumentException e) {
            throw new AttributeNotFoundException(attribute);
        }

        // return value.
        return result;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    //
	//
	// Get the attributes specified in the MBean.
	//
	// Parameter: 	attributes - A String array of names of the attributes to be retrieved.
	//
	// Return: 		AttributeList - The list of attributes retrieved.
	//
    //---------------------------------------------------------------------
    @Override
    public AttributeList getAttributes(String[] attributes) {
        // Instantiate AttributeList.
        AttributeList list = new AttributeList();

        // Go through the attributes specified by attributes,
        // put them in list (as type Attribute), return list.
        for (String attribute : attributes) {
            // Names that are not found are skipped without error, so the returned list can be
            // shorter than the request.
            try {
                list.add(new Attribute(attribute, getAttribute(attribute)));
            } catch (AttributeNotFoundException e) {
            }
        }

        return list;
    }

    /**
     * All three operations take no parameters and return a String status.
     */
    protected MBeanOperationInfo[] getMBeanOperationInfo() {
        // Gather up operations.
        MBeanOperationInfo[] opers = {new MBeanOperationInfo("stop", "Stop the GemStone process", null, "String", MBeanOperationInfo.ACTION),
                                      new MBeanOperationInfo("kill", "Kill the GemStone process", null, "String", MBeanOperationInfo.ACTION),
                                      new MBeanOperationInfo("enableHypericTrace",
                                                             "Enable tracing this GemStone process from Hyperic",
                                                             null,
                                                             "String",
                                                             MBeanOperationInfo.ACTION)};

                return opers;
    }

    private MBeanInfo mbeanInfo = null;

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    @Override
    public MBeanInfo getMBeanInfo() {
       // Built once and cached, so the advertised names are those of the object's type at the
       // first call.
       if (mbeanInfo != null) return mbeanInfo;

       // The sorted set orders the attributes alphabetically and drops duplicate names; with stats
       // b and a the attributes become Name, a, b.
       SortedSet<String> names = new TreeSet<String>();
       for (String statName : statNames()) {
           names.add(statName);
       }

       // One more slot than there are names, for Name at index 0; the iterator fills slots 1
       // onward in sorted order.
       MBeanAttributeInfo[] attrs = new MBeanAttributeInfo[names.size()+1];

       Iterator<String> it = names.iterator();

	   attrs[0] = new MBeanAttributeInfo("Name", "java.lang.String", "CacheStat: Name", true, false, false);

       for (int i = 1; i < attrs.length; i++) {
           String name = it.next();

           // Set attribute
	       attrs[i] = new MBeanAttributeInfo(name, "java.lang.Long", "CacheStat: " + name, true, false, false);
       }

       // Create the MBeanInfo.
	   mbeanInfo = new MBeanInfo(this.getClass().getName(), "Property Manager MBean", attrs, null, getMBeanOperationInfo(), null);

       return mbeanInfo;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    @Override
    public Object invoke(String actionName, Object[] params, String[] signature)
            throws UnsupportedOperationException, ReflectionException {
        // See if the name matches an operation.

        if (actionName.equals("stop"))
           return stop();

        if (actionName.equals("kill"))
           return kill();

       if (actionName.equals("enableHypericTrace"))
         return enableHypericTrace();

       // Unknown operations return this string instead of throwing, and params and signature are
       // never read.
       return "Invalid command";
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    @Override
    public void setAttribute(Attribute attribute)
            throws AttributeNotFoundException {
        // Every attribute is read-only, so any attempt to set one fails.
        throw new AttributeNotFoundException("Can't set attributes for GbjCacheStats");
    }

    @Override
    public AttributeList setAttributes(AttributeList attributes) {
        // Nothing is set, so the list of attributes set is empty.
        return new AttributeList();
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
	public GbjCacheStats stats;
	public GbjSession session;

    /**
     * Shared by all instances to run the stopstone and kill commands.
     */
    protected static Runtime rt = Runtime.getRuntime();
}
