/*
 * Holds a class's name and proxy with an optional version, version count, hierarchy depth,
 * instance-variable names and metaclass, and builds the browser label from them.
 */
package com.obbenix.tools;

import com.obbenix.gbj.GbjObject;

// Not a client class, just a data structure to display
// a class in various browsers.

class GbxClassHolder extends GbxHolder {
/**
 * -1 marks version, version count and depth as not supplied, and the two-argument constructor
 * leaves all three that way.
 */
int version = -1;
int numberOfVersions = -1;
int depth = -1;
String  instVarNames;
boolean isSpecial = false;
GbjObject metaclass;
GbxClassHolder(String aName,GbjObject aProxy) {
    super(aName,aProxy);
}
GbxClassHolder(String aName,GbjObject aProxy,int aVersion, int versionCount, GbjObject meta) {
    super(aName,aProxy);
    version = aVersion;
    numberOfVersions = versionCount;
    metaclass = meta;
}
GbxClassHolder(String aName,GbjObject aProxy,int aVersion, int versionCount,int aDepth,String ivNames,boolean special,GbjObject meta) {
    super(aName,aProxy);
    version = aVersion;
    numberOfVersions = versionCount;
    depth = aDepth;
    instVarNames = ivNames;
    isSpecial = special;
    metaclass = meta;
}
int numberOfVersions() {
    return numberOfVersions;
}
/**
 * Name indented by depth, followed by the version
 * unless it is the only version.
 */
String displayString() {
    String nameText = super.displayString();
    int versionNum = version();
    String versionString;
    // No suffix is added when the version is unknown or is the only version; e.g. depth 2, name
    // Foo and version 3 of 3 give six spaces followed by Foo [3].
    if (versionNum == -1 || (versionNum == 1 && numberOfVersions() == 1))
        versionString = "";
    else
        versionString = " [" + versionNum + "]";
    return depthString() + nameText + versionString;
}
String depthString() {
    String depthText = "";
    // Adds three spaces per level of depth; an unknown depth adds none.
    if (depth != -1)
        for (int i=0;i<depth;i++) depthText = depthText + "   ";
    return depthText;
}
String ivString() {
    return (instVarNames == null) ? "" : instVarNames;
}
int version() {
    return version;
}
String instVarNames() {
    return instVarNames;
}
boolean isSpecial() {
    return isSpecial;
}
int depth() {
    return depth;
}
GbjObject metaclass() {
    return metaclass;
}
GbxClassHolder defaultCopy() {
    // The copy keeps name, proxy, version, version count and metaclass, but resets depth,
    // instance-variable names and isSpecial to their defaults.
    return new GbxClassHolder(name(),proxy(),version,numberOfVersions,metaclass);
}
}
