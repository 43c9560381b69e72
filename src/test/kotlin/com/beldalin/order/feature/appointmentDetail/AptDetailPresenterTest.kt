/*
 * Checks that AptDetailPresenter.reArrangeList groups services by parentName, whatever their
 * order. With services under A, B, A, both A services follow a single A header, giving header A,
 * service, service, header B, service. Header rows carry the parentName, and service rows carry
 * null.
 */
package com.beldalin.order.feature.appointmentDetail

import com.beldalin.order.feature.shared.model.response.AptDetailService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AptDetailPresenterTest {

    @Test
    fun servicesOfOneSubCategoryFollowOneHeaderWhereverTheyStand() {
        val services = listOf("A", "B", "A").map { name -> AptDetailService().apply { parentName = name; title = "$name service" } }
        val rows = AptDetailPresenter(RuntimeEnvironment.getApplication()).reArrangeList(services)
        assertEquals(listOf("aptSubcat", "aptServices", "aptServices", "aptSubcat", "aptServices"), rows.map { it.type })
        assertEquals(listOf("A", null, null, "B", null), rows.map { it.parentName })
    }
}
