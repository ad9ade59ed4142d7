/*
 * Holds a session's kernel objects and SmallInteger bounds, unpacked by fixed position from an
 * array of oops into public fields.
 */
package com.obbenix.gbj;

public class GbjKernelObjects {

	public GbjObject GbjGciInterface;
	/**
	 * Not set by the constructor, so it stays null here.
	 */
	public GbjObject Illegal;
	public GbjObject Zero;
	public GbjObject One;
	public long maxSmallInteger;
	public long minSmallInteger;
	public GbjObject True;
	public GbjObject False;
	public GbjObject Nil;
	public GbjObject GemStoneError;
	public GbjObject System;
	public GbjObject Array;
	public GbjObject Association;
	public GbjObject Symbol;
	public GbjObject UserProfile;
	// kernelOop holds the kernel object oops and the SmallInteger bounds at fixed positions
	public GbjKernelObjects(GbjSession session,long[] kernelOop) {
		// Taken from the session itself, not from the oop array.
		GbjGciInterface = (GbjObject)session.gbjGciInterface;
		// Indexes 0 to 12 are all read, so an array shorter than 13 entries throws
		// ArrayIndexOutOfBoundsException.
		Nil = (GbjObject)session.objWithOop(kernelOop[0]);
		System = (GbjObject)session.objWithOop(kernelOop[1]);
		GemStoneError = (GbjObject)session.objWithOop(kernelOop[2]);
		Zero = (GbjObject)session.objWithOop(kernelOop[3]);
		One = (GbjObject)session.objWithOop(kernelOop[4]);
		// Entries 5 and 6 are stored as plain longs, not turned into objects.
		maxSmallInteger = kernelOop[5];
		minSmallInteger = kernelOop[6];
		True = (GbjObject)session.objWithOop(kernelOop[7]);
		False = (GbjObject)session.objWithOop(kernelOop[8]);
		Symbol = (GbjObject)session.objWithOop(kernelOop[9]);
		Array = (GbjObject)session.objWithOop(kernelOop[10]);
		Association = (GbjObject)session.objWithOop(kernelOop[11]);
		UserProfile = (GbjObject)session.objWithOop(kernelOop[12]);
	}
}
