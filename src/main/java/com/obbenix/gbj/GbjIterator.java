package com.obbenix.gbj;

import com.obbenix.gbjgci.GbjGciInterface;
import com.obbenix.gbjgci.GbjGciSession;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

/** This class can be used to support the Collection mechanisms set up
in the GBJ package. It implements Enumeration and takes an argument of the
GemStone collection to be enumerated. An optional argument to the constructor
allows one to start enumeration not at the first element of the collection,
but some value of the index.

@see com.obbenix.gbj.GbjCollection#elements
*/

public class GbjIterator implements Enumeration {

	GbjObject collection;
	GbjSession session;
	long collectionSize;
	long collectionIdx;
	int cacheSize;
	int cacheIdx;
	GbjObject[] cache;

	/** This is the amount of objects cached
		*/
	public static int BatchSize = 1000;

	private static Logger log = GbjGciInterface.setupLogger(GbjIterator.class);

	/**
	 * Indices are 1-based; startingIdx equal to size plus 1 gives an empty iteration.
	 */
	public GbjIterator(GbjObject onCollection,long startingIdx) {
		if (GbjGciSession.isDEBUG) log.fine("Setting up GbjIterator on " + onCollection);
		session = onCollection.getSession();
		collection = onCollection;
		collectionSize = onCollection.getIndexedSize();
		collectionIdx = startingIdx;
		// For an empty collection no cache is allocated, and hasMoreElements is false for any
		// startingIdx of 1 or more.
		if (collectionSize > 0) {
			if (collectionIdx > collectionSize + 1) throw new GbjException("Invalid startingIdx in GbjIterator()");	
			// The cache holds at most BatchSize objects; a size of 2500 gives a cache of 1000.
			cacheSize = (int)Math.min(collectionSize, BatchSize);
			// Setting cacheIdx to cacheSize forces a fetch on the first nextElement.
			cacheIdx = cacheSize;
			cache = new GbjObject[cacheSize];
		}
	}
	public GbjIterator(GbjObject onCollection) {
		this(onCollection, 1);
	}
	public GbjIterator(GbjCollection onCollection) {
		this((GbjObject)onCollection);
	}

/**
Returns true if any elements remain to be iterated over
@return boolean
*/
	public boolean hasMoreElements() {
		return collectionIdx <= collectionSize;
	}

	public Object nextElement() {
		if (GbjGciSession.isDEBUG) log.fine("Getting next element at index " + collectionIdx + "/" + cacheIdx);
		if (!hasMoreElements()) throw new NoSuchElementException("End of data");

		if (cacheIdx >= cacheSize) getNextBatch();
		GbjObject next = cache[cacheIdx];
		cacheIdx++;
		collectionIdx++;
		return next;
	}

	private void getNextBatch() {
		if (GbjGciSession.isDEBUG) log.fine("Getting batch at index " + collectionIdx);
		// The last batch is shorter; with 2500 elements, index 2001 gives 500.
		int batchSize = (int)Math.min(BatchSize, collectionSize-collectionIdx+1);
		session.getObjs(collection, collectionIdx, batchSize, cache);
		cacheIdx = 0;
	}

/**
Gets the remaining elements of a collection as an array.
@return GbjObject[]
*/
	public GbjObject[] remainingElements() {

		long lsize = collectionSize - collectionIdx + 1;
		// Returns an empty array when iteration has already reached the end.
		if (lsize == 0 ) return new GbjObject[0];
		if (lsize > Integer.MAX_VALUE) throw new GbjException("Implementation limit on remainingElements()");
		int size = (int) lsize;
		// The returned array must hold exactly the remaining elements
		if (size != cacheSize && size > 0) cache = new GbjObject[size];
		if (GbjGciSession.isDEBUG) log.fine("remainingElements: " + collectionIdx + " " + size);

		session.getObjs(collection, collectionIdx, size, cache);
		collectionIdx = collectionSize + 1;
		cacheIdx = cacheSize;
		return cache;
	}
}
