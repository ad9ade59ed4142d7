package com.obbenix.tools;

import com.obbenix.gbj.GbjObject;

// Not a client class, just a data structure to display
// a dictionary of the symbol list in the browsers.

class GbxDictionaryHolder extends GbxHolder {

GbxDictionaryHolder(String aName, GbjObject aProxy) {
    super(aName, aProxy);
}
}
