/*
 * Builds a monitoring plugin XML file for one stone and port by filling in two templates. main
 * reads the GCI version and the per-type stat name tables, then loads the server and service
 * templates. In the server text it replaces placeholders with the stone, port, version, command
 * list and system metric elements. For each cache type it then fills a fresh copy of the service
 * template with that type's stat metrics and splices it into the server text at the matching
 * service placeholder. Finally it writes the result to a file named from the version, stone and
 * port.
 */
package com.obbenix.gbjstats;

import com.obbenix.gbj.GbjSession;
import com.obbenix.gbjgci.GbjGciInterface;

import java.io.FileNotFoundException;
import java.io.PrintStream;

public class GbjHypericPluginGenerator {
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	// Static variables.
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	private static String[][] statNames;
	/**
	 * Version string reported by the GCI layer, used both in the output file name and for the
	 * ###VERSION### placeholder.
	 */
	private static String gciVersion;
	static String ServerTemplateFile  = "GbjHypericServerTemplate.xml";
	static String ServiceTemplateFile = "GbjHypericServiceTemplate.xml";

	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	// Constructor.
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	protected GbjHypericPluginGenerator() {
	}

	/**
	 * Replaces every occurrence of placeholder. Searching resumes at the start of the inserted text,
	 * so a replacement that contains placeholder would loop forever.
	 */
	private static void substitute(StringBuilder text,
								   String placeholder,
								   String replacement) {

		int ndx = 0;
		do {
			ndx = text.indexOf(placeholder, ndx);
			if (ndx >= 0) {
				text.replace(ndx, ndx + placeholder.length(), replacement);
			}
		} while (ndx >= 0);
	}

	private static String getCommands() {
		GbjJmxCommandInfo[] commandInfo = GbjJmxCommandInfo.readCommandInfo();

		StringBuilder cmds = new StringBuilder();
		// Each name is preceded by a comma, so commands stop and kill yield ",stop,kill", and an
		// empty command list yields an empty string.
		for (int i = 0; i < commandInfo.length; i++) {
			cmds.append(",");
			cmds.append(commandInfo[i].name);
		}
		return cmds.toString();
	}

	/**
	 * Emits one metric element per system stat with a fixed 60000 interval; the units and rate
	 * attributes appear only when those fields are non-null. The whole block replaces
	 * ###METRICS### in the template passed in.
	 */
	private static void generateSystemMetrics(StringBuilder template) {
		StringBuilder buf = new StringBuilder();

		GbjJmxSystemStatInfo[] stats = GbjJmxSystemStatInfo.readSystemStatInfo();
		for (GbjJmxSystemStatInfo stat : stats) {
			buf.append("      <metric name=\"" + stat.name + "\"\n");
			buf.append("              template=\"${OBJECT_NAME}:" + stat.name + "\"\n");
			buf.append("              category=\"" + stat.category + "\"\n");
			buf.append("              indicator=\"true\"\n");
			buf.append("              collectionType=\"" + stat.type + "\"\n");
			buf.append("              interval=\"60000\"\n");
			if (stat.units != null)
				buf.append("              units=\"" + stat.units + "\"\n");
			if (stat.rate != null)
				buf.append("              rate=\"" + stat.rate + "\"\n");
			buf.append("              />\n\n");
		}

		substitute(template, "###METRICS###", buf.toString());
	}

	private static void generateService(StringBuilder template,
										String name,
										String[] statNames) {
		// Fills one copy of the service template: ###PTYPE### becomes the type name, and each stat
		// name becomes a dynamic UTILIZATION metric with the same 60000 interval, all replacing
		// ###METRICS###.
		substitute(template, "###PTYPE###", name);

		StringBuilder buf = new StringBuilder();

		for (String statName : statNames) {
			buf.append("      <metric name=\"" + statName + "\"\n");
			buf.append("              template=\"${OBJECT_NAME}:" + statName + "\"\n");
			buf.append("              category=\"UTILIZATION\"\n");
			buf.append("              indicator=\"true\"\n");
			buf.append("              collectionType=\"dynamic\"\n");
			buf.append("              interval=\"60000\"/>\n\n");
		}

		substitute(template, "###METRICS###", buf.toString());
	}

	private static void waitForDebug() {
	}

	public static void main(String[] args) throws Exception {

		/*
		 * Open the GBS
		 */
		GbjSession.initialize(true,
				"GbjHypericPluginGenerator", 10000, 200, 1000);

		// The version is read before the argument check so that the usage text can show the real
		// file name pattern.
		gciVersion = GbjGciInterface.gciVersion();

		// A wrong argument count prints usage and exits with status 0.
		if (args.length != 2) {
			System.out.println("Usage: ");
			System.out.println("java com.obbenix.gbjstats.GbjHypericPluginGenerator <stonename> <portnum>");
			System.out.println("Produces XML file gs_"+gciVersion+"_<stonename>_<portnum>-plugin.xml");
			System.exit(0);
		}

		String stoneName = args[0];
		String portStr   = args[1];
		// For stone prod and port 9010 this is gs_, then the version, then _prod_9010-plugin.xml.
		String fileName = "gs_" + gciVersion
				+ "_" + stoneName + "_" + portStr
				+ "-plugin.xml";

		System.out.println("Stone:    " + stoneName);
		System.out.println("Port:     " + portStr);
		System.out.println("Version:  " + gciVersion);
		System.out.println("XML file: " + fileName);

		//-------------------------------------------------------------------------
		// Now read in the required stat names.
		//-------------------------------------------------------------------------
		GbjGciInterface.GCSIinitialize();
		// Rows of this table are indexed by cache type number; the loop below reads them by enum
		// ordinal.
		statNames = GbjGciInterface.GCSIstatNames();

		//-------------------------------------------------------------------------
		// Now open the service and server template files.
		//-------------------------------------------------------------------------
		GbjJmxDataFile inputFile = null;

		// See if we can open the server template
		try {
			// A missing template ends the run with status 1 before anything is written; the same
			// variable is reused for the service template below.
			inputFile = new GbjJmxDataFile(ServerTemplateFile);
		} catch (FileNotFoundException e) {
			System.err.println("Problem opening server template file");
			waitForDebug();
			System.exit(1);
		}

		// Read the file.
		String serverTemplate = inputFile.readTemplate();
		inputFile.close();
		// The server text is edited in place, while the service template stays a String so that
		// each type starts from an unmodified copy.
		StringBuilder serverBuf = new StringBuilder(serverTemplate);

		// See if we can open the service template
		try {
			inputFile = new GbjJmxDataFile(ServiceTemplateFile);
		} catch (FileNotFoundException e) {
			System.err.println("Problem opening service template file");
			waitForDebug();
			System.exit(1);
		}

		// Read the file.
		String serviceTemplate = inputFile.readTemplate();
		inputFile.close();

		//-------------------------------------------------------------------------
		// Now perform the substitutions
		//-------------------------------------------------------------------------
		substitute(serverBuf, "###STONE###",		stoneName);
		substitute(serverBuf, "###PORT###",			portStr);
		substitute(serverBuf, "###VERSION###",	    gciVersion);
		substitute(serverBuf, "###COMMANDS###",     getCommands());

		// System metrics fill the server's own ###METRICS### placeholder; each service copy has
		// its ###METRICS### replaced in generateService before it is inserted, so the two blocks
		// do not mix.
		generateSystemMetrics(serverBuf);

		for (GbjCacheStats.CacheType type : GbjCacheStats.CacheType.values()) {
			StringBuilder serviceBuf = new StringBuilder(serviceTemplate);

			// Insert service metrics
			String name = type.typeName();
			// The stat names row is chosen by ordinal, so the enum order must match the native
			// type numbering, as cacheType already assumes.
			generateService(serviceBuf, name, statNames[type.ordinal()]);

			// Insert service into server
			String tag = "###SERVICE_" + name + "###";
			substitute(serverBuf, tag, serviceBuf.toString());
		}

		//-------------------------------------------------------------------------
		// Write out the XML file.
		//-------------------------------------------------------------------------
		PrintStream file = new PrintStream(fileName);
		file.println(serverBuf.toString());
		file.close();
	}
}
