// Stand-in for androidx.room.RxRoom of androidx.room:room-rxjava2, which no registry serves at a
// version that goes with Room 2.4.2. Only what Room's generated AppDao_Impl calls: createSingle.
package androidx.room

import io.reactivex.Single
import java.util.concurrent.Callable

object RxRoom {
    /**
     * A Single that runs the query each time it is subscribed to; an exception thrown by the
     * query (such as EmptyResultSetException for an empty result) becomes its error.
     */
    @JvmStatic
    fun <T> createSingle(callable: Callable<T>): Single<T> = Single.fromCallable(callable)
}
