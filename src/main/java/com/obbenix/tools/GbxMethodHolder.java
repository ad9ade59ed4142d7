package com.obbenix.tools;

import com.obbenix.gbj.GbjObject;
import com.obbenix.gbj.GbjSession;

/**
Combines a String a GbjObject which represents a method, and a string to display
this method in the GBJ Client.
 */
class GbxMethodHolder extends GbxHolder{

	GbjObject inClass;
	String className, displayString, protocol, sourceCode;
	/**text position and end point of code text
	*/
	int textPosition, endPoint, stepPoint;

	GbxMethodHolder(){
	super();
	}

	GbxMethodHolder(String aName, GbjObject aProxy){
	super(aName, aProxy);
	}

/**
Create a new GbxMethodHolder. The new instance holds the pair of GbjProxy
objects (method and correspoonding string for display) provided.
 */
	GbxMethodHolder(String name, GbjObject aProxy,
	GbjObject aClass, String aClassName, String aDisplayString, String aCategory, int aPosition, String src){
	  super(name, aProxy);
	  inClass = aClass;
    className = aClassName;
	  displayString = aDisplayString;
	  protocol = aCategory;
	  textPosition = aPosition;
	  sourceCode = src;
	}

	GbxMethodHolder(String name, GbjObject aProxy,
	GbjObject aClass, String aClassName, String aDisplayString, String aCategory, int aPosition,
   int endPosition, int aStepPoint, String src){
	  super(name, aProxy);
	  inClass = aClass;
    className = aClassName;
	  displayString = aDisplayString;
	  protocol = aCategory;
	  textPosition = aPosition;
    endPoint = endPosition;
    stepPoint = aStepPoint;
	  sourceCode = src;
	}

	GbjObject remoteClass(){
	  return inClass;
	}
	String remoteClassName(){
	  return className;
	}

	String protocol(){
	  return protocol;
	}
	String selector(){
		return name();
	}

	/**
	 * The session comes from the method proxy, so proxy must be set before this is called.
	 */
	GbjSession session(){
	  return proxy.getSession();
	}
	String displayString(){
	  if (displayString == null){
	    return super.displayString();
	  } else {
	    return displayString;
	  }
	}
	/**
	 * Keeps identity, class and protocol but drops the display string, source and positions; the
	 * position -1 and null display string make displayString() fall back to the superclass value.
	 */
	GbxMethodHolder defaultCopy(){
	  return new GbxMethodHolder(this.name(),  this.proxy(),
	  this.inClass, this.remoteClassName(), null, this.protocol(), -1, null);
	}

  int stepPoint(){
    return stepPoint;
  }
}
