/*
 * A persistent set that keeps insertion order by storing, for each element, a node linking to its
 * previous and next elements inside a persistent map. `first` and `last` mark the ends of that
 * chain, and the empty set holds `Absent` in both. `add` appends at the tail and `remove` joins
 * the removed element's neighbours. Each change returns a new set and leaves this one unchanged.
 */
package app.collections.persistent

import hashmap.PersistentMap
import immutable.PersistentSet
import markers.Absent

class PersistentOrderedSet<E>(
    private val first: Any?,
    private val last: Any?,
    private val map: PersistentMap<Any?, OrderedSetNode<E>>
) : AbstractSet<E>(), PersistentSet<E> {
    override fun add(element: E): PersistentSet<E> {
        // Adding an element that is already present returns this same instance, so the element
        // keeps its original position in the order.
        if (map.containsKey(element)) return this
        return if (isEmpty()) {
            PersistentOrderedSet(element, element, map.put(element, OrderedSetNode()))
        } else {
            // update last
            var m = map
            val currentLast = last as E
            val old = m.get(currentLast)!!
            // The old tail must point forward to the new element before the new node is stored, or
            // iteration would stop at the old tail.
            m = m.put(currentLast, old.withNext(element))
            // insert
            val new: OrderedSetNode<E> = OrderedSetNode(currentLast)
            m = m.put(element, new)
            PersistentOrderedSet(first, element, m)
        }
    }

    override fun contains(element: E): Boolean = map.containsKey(element)

    override val size: Int
        get() = map.size

    override fun iterator(): Iterator<E> = OrderedSetIterator(first, map)

    override fun remove(element: E): PersistentSet<E> {
        val node = map.get(element) ?: return this
        var m = map.remove(element)

        if (node.hasPrevious()) {
            val before = m.get(node.previous())!!
            m = m.put(node.previous(), before.withNext(node.next()))
        }
        if (node.hasNext()) {
            val after = m.get(node.next())!!
            m = m.put(node.next(), after.withPrevious(node.previous()))
        }
        // Removing the head makes its successor the new first, and removing the tail makes its
        // predecessor the new last.
        val newFirst: Any? = if (node.hasPrevious()) first else node.next()
        val newLast: Any? = if (node.hasNext()) last else node.previous()
        return PersistentOrderedSet(newFirst, newLast, m)
    }

    companion object {
        private val EMPTY = PersistentOrderedSet<Nothing>(
            Absent, Absent, PersistentMap.empty()
        )

        fun empty(): PersistentSet<Nothing> = EMPTY
    }
}
