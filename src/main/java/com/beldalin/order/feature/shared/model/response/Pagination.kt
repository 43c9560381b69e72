/*
 * The total page count and page size of a paged list.
 */
package com.beldalin.order.feature.shared.model.response

class Pagination {
    var totalPages: Int? = null
    var perPage: Int? = null
}
