/*
 * Extends the method holder with a stack activation's receiver and its argument and temporary
 * names and values.
 */
package com.obbenix.tools;

import com.obbenix.gbj.GbjObject;

// This is a holder class for the activations.


class GbxActivationHolder extends GbxMethodHolder {
    GbjObject receiver;
    GbjObject argsAndTempNames;
    GbjObject argsAndTemps;

GbxActivationHolder(String aName, GbjObject aProxy) {
	super(aName,aProxy);
    }

/**
 * The step point fills the inherited textPosition and the end point fills endPoint.
 */
GbxActivationHolder(String aName, GbjObject aProxy, String aPrintString, GbjObject aClass,String aClassName, GbjObject aReceiver, String aSelector, String aProtocol, int aStepPoint, int anEndPoint, GbjObject argNames, GbjObject args) {
    super(aSelector,aProxy);
    super.displayString = aPrintString;
    super.inClass = aClass;
    super.className = aClassName;
    receiver = aReceiver;
    super.protocol = aProtocol;
    super.textPosition = aStepPoint;
    super.endPoint = anEndPoint;
    argsAndTempNames = argNames;
    argsAndTemps = args;
}

}
