/*
 * Two-case result type: b wraps a non-null value of T and a wraps a Throwable, and each returns
 * its payload from a() and uses it for equality.
 */
package com.melderel.checkout.api

open class c<T> {

    // Successful result holding the response data
    class b<T : Any>(private val a: T) : c<T>() {

        fun a(): T {
            return a
        }

        override fun equals(other: Any?): Boolean {
            // The same instance is equal at once; otherwise the object must be another b with an
            // equal wrapped value, so b(1) equals b(1).
            if (this !== other) {
                if (other is b<*> && a == other.a) {
                    return true
                }
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            return a.hashCode()
        }

        override fun toString(): String {
            return "Success(data=$a)"
        }
    }

    // Failed result holding the error
    class a(private val a: Throwable) : c<Nothing>() {

        fun a(): Throwable {
            return a
        }

        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                // Throwable does not override equals, so two a instances match only when they wrap
                // the same Throwable object.
                if (other is c.a && a == other.a) {
                    return true
                }
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            return a.hashCode()
        }

        override fun toString(): String {
            return "Error(throwable=$a)"
        }
    }
}
