// Stand-in for androidx.room.EmptyResultSetException of androidx.room:room-rxjava2, which no
// registry serves at a version that goes with Room 2.4.2. Room's generated AppDao_Impl throws it
// when a query for a Single finds no row.
package androidx.room

class EmptyResultSetException(message: String) : RuntimeException(message)
