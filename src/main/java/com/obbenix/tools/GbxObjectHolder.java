package com.obbenix.tools;

import com.obbenix.gbj.GbjObject;

/**
Combines a String a GbjObject which represents an object, and a string to display
this object in the GBJ Client.
 */
class GbxObjectHolder extends GbxHolder{

  boolean isNamedSlot;
  /**
   * -1 in any of these means not set or not applicable; the two sizes start at -1 until something
   * fills them in.
   */
  int namedSlot, indexableSlot, remoteSize, fetchedSize;
  GbjObject slotObject;
  String className;

  GbxObjectHolder(String aName, GbjObject aProxy){
	super(aName, aProxy);
	isNamedSlot = true;
	namedSlot = indexableSlot = -1;
	remoteSize = fetchedSize = -1;
  }

  GbxObjectHolder(String aName, GbjObject aProxy,
  boolean named, int slot, GbjObject anObject, String aClassName){
	super(aName, aProxy);
	isNamedSlot = named;
	// Exactly one of namedSlot and indexableSlot holds the slot number; the other is -1, as chosen
	// by isNamedSlot.
	if(isNamedSlot){
	  namedSlot = slot;
	  indexableSlot = -1;
	  } else {
		indexableSlot = slot;
		namedSlot = -1;
		}
	slotObject = anObject;
	className = aClassName;
	remoteSize = fetchedSize = -1;
  }
}
