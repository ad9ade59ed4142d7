package com.obbenix.tools;

import com.obbenix.gbj.GbjObject;

/**
Combines a name and a GbjObject, the proxy of the server object it stands for. The tools show
the holder in their lists by its display string, which subclasses refine.
 */
class GbxHolder {

	String name;
	GbjObject proxy;

	GbxHolder() {
	}

	GbxHolder(String aName, GbjObject aProxy) {
		name = aName;
		proxy = aProxy;
	}

	String name() {
		return name;
	}

	GbjObject proxy() {
		return proxy;
	}

	void proxy_(GbjObject aProxy) {
		proxy = aProxy;
	}

	String displayString() {
		return name;
	}
}
