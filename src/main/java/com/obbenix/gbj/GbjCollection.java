package com.obbenix.gbj;

import java.util.Enumeration;

/**
This class defines the GemStone <code>Collection</code> that subclasses the GBJ
class <code>GbjObject</code> it is the super class of all GemStone collections.
Some methods typically defined in subclasses are defined here.
Some restrictions on subclasses are here. We do define the method
<code>add:</code> but cannot guarantee that this is accessible - for example
if the collection is a sorted collection an exception will be thrown.
*/


public class GbjCollection extends GbjObject {

	/**
	An enumeration of all elements in this collection.
	@see com.obbenix.gbj.GbjIterator
	*/
	public Enumeration elements(){
		// Enumeration starts at index 1 and fetches elements in batches of GbjIterator.BatchSize.
		return new GbjIterator(this);
	}

	public GbjObject[] allElements()
	{
		// Fetches every element in one call instead of batch by batch.
		return new GbjIterator(this).remainingElements();
	}

	// The contents of the Collection have changed:
	// mark them changed and check the value again.
	private void refresh() {
		// Marks the cached state as changed before rechecking its value.
		markChanged();
		checkValue();
	}

/**
The theoretical interface for any collection
*/
	public Object add(Object obj) throws GbjException {
		// The collection may reject add:, a sorted collection for one, and the error reaches the
		// caller before refresh runs.
		sendMsg("add:", obj);
		refresh();
		return obj;
	}
	public GbjCollection addAll(GbjCollection obj) throws GbjException {
		sendMsg("addAll:", obj);
		refresh();
		return obj;
	}
	/**
	 * Sends one add: per element and refreshes only once at the end; if one send fails, the
	 * elements sent before it stay added and no refresh happens.
	 */
	public Object addAll(Object[] obj) throws GbjException {
		// A null array throws NullPointerException before any message is sent.
		for (int i = 0; i < obj.length; i++)
			sendMsg("add:", obj[i]);
		refresh();
		return obj;
	}
	public GbjCollection asArray() throws GbjException {
		// The cast throws ClassCastException if the reply is not a GbjCollection.
		return (GbjCollection)sendMsg("asArray");
	}
	public GbjObject asByteArray() throws GbjException {
		return sendMsg("asByteArray");
	}
	public GbjCollection asIdentityBag() throws GbjException {
		return (GbjCollection)sendMsg("asIdentityBag");
	}
	public GbjCollection asIdentitySet() throws GbjException {
		return (GbjCollection)sendMsg("asIdentitySet");
	}
	public GbjCollection asOrderedCollection() throws GbjException {
		return (GbjCollection)sendMsg("asOrderedCollection");
	}
	public GbjCollection asSortedCollection() throws GbjException {
		return (GbjCollection)sendMsg("asSortedCollection");
	}
	public GbjCollection asSortedCollection(String sortBlock) throws GbjException {
		// The sort block travels as source text and is compiled on the server.
		return (GbjCollection)sendMsg("asSortedCollectionWithSortBlockString:", sortBlock);
	}
	public GbjCollection asSortedOrderedCollection() throws GbjException {
		return (GbjCollection)sendMsg("asSortedOrderedCollection");
	}
	public GbjCollection collect(String collectBlock) throws GbjException {
		// Block arguments here and below are Smalltalk source strings, not Java code.
		return (GbjCollection)sendMsg("collectWithBlockString:", collectBlock);
	}
	public GbjObject detect(String detectBlock) throws GbjException {
		return sendMsg("detectWithBlockString:", detectBlock);
	}
	public int identicalOccurrencesOf(GbjObject anObject) throws GbjException {
		// The reply's intValue is taken as the count.
		return sendMsg("identicalOccurrencesOf:", anObject).intValue();
	}
	public boolean includes(GbjObject anObject) throws GbjException {
		return sendMsg("includes:", anObject).booleanValue();
	}
	public boolean includesIdentical(GbjObject anObject) throws GbjException {
		return sendMsg("includesIdentical:", anObject).booleanValue();
	}
	public boolean includesValue(GbjObject anObject) throws GbjException {
		return sendMsg("includesValue:", anObject).booleanValue();
	}
	public GbjObject injectInto(GbjObject arg, String block) throws GbjException {
		// Builds the two-keyword message inject:intoBlockString: from its two parts.
		return sendMsg("inject:", arg, "intoBlockString:", block);
	}
	public boolean isEmpty() throws GbjException {
		return sendMsg("isEmpty").booleanValue();
	}
	public int occurrencesOf(GbjObject anObject) throws GbjException {
		return sendMsg("occurrencesOf:", anObject).intValue();
	}
	public GbjCollection reject(String rejectBlock) throws GbjException {
		return (GbjCollection)sendMsg("rejectWithBlockString:", rejectBlock);
	}
	public GbjObject remove(GbjObject obj) throws GbjException {
		return sendMsg("remove:", obj);
	}
	public GbjObject removeIdentical(GbjObject obj) throws GbjException {
		return sendMsg("removeIdentical:", obj);
	}
	public GbjObject removeValue(GbjObject obj) throws GbjException {
		return sendMsg("removeValue:", obj);
	}
	public GbjObject removeAll(GbjCollection obj) throws GbjException {
		return sendMsg("removeAll:", obj);
	}
	public GbjObject removeAllIdentical(GbjCollection obj) throws GbjException {
		return sendMsg("removeAllIdentical:", obj);
	}
	public GbjCollection select(String selectBlock) throws GbjException {
		return (GbjCollection)sendMsg("selectWithBlockString:", selectBlock);
	}
	public GbjCollection sortAscending() throws GbjException {
		return (GbjCollection)sendMsg("sortAscending");
	}
	public GbjCollection sortDescending() throws GbjException {
		return (GbjCollection)sendMsg("sortDescending");
	}
	public GbjCollection sortAscending(String variableName) throws GbjException {
		return (GbjCollection)sendMsg("sortAscending:", variableName);
	}
	public GbjCollection sortDescending(String variableName) throws GbjException {
		return (GbjCollection)sendMsg("sortDescending:", variableName);
	}
	public GbjCollection sortWith(String specs) throws GbjException {
		return (GbjCollection)sendMsg("sortWith:", specs);
	}
/**
Read-locks the contents of the collection.
*/
	public void readLockContents() throws GbjException {
		// The lock request is sent to the kernel System object with this collection as its
		// argument, not to the collection itself.
		getSession().kernel.System.sendMsg("readLockAll:", this);
	}
/**
Write-locks the contents of the collection.
*/
	public void writeLockContents() throws GbjException {
		getSession().kernel.System.sendMsg("writeLockAll:", this);
	}
/**
Exclusively locks the contents of the collection.
*/
	public void exclusiveLockContents() throws GbjException {
		getSession().kernel.System.sendMsg("exclusiveLockAll:", this);
	}
/**
The collection's members are unlocked by this session.
*/
	public void removeLocksOnContents() throws GbjException {
		// Drops every kind of lock this session holds on the members.
		getSession().kernel.System.sendMsg("removeLockAll:", this);
	}

}
