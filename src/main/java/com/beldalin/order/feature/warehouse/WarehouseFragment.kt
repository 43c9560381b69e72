/*
 * Reads the stored config after the view is created and adds one plain TextView row per warehouse
 * to lnlWarehouse. The rows are built in code rather than through an adapter. The config read is
 * held in one Disposable that onDestroyView disposes, so a late result cannot add rows after the
 * view is gone.
 */
package com.beldalin.order.feature.warehouse

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.shared.model.response.Warehouse
import com.beldalin.order.feature.splash.SplashInteractor
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.disposables.Disposable

/**
 * The city picker over the main screen: one row a warehouse of the stored config, the current one
 * in bold. A pick saves the warehouse id and hands its title to MainActivity.setWarehouseTitle,
 * which reloads the cart and tabs when the city changed.
 */
class WarehouseFragment : Fragment() {
    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_warehouse, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lnlWarehouse = view.findViewById<LinearLayout>(R.id.lnlWarehouse)
        // If the activity is not a MainActivity, a null database is passed. The empty error
        // handler leaves the list blank on any failure.
        disposable = SplashInteractor().getConfigResponseFromDb((activity as? MainActivity)?.appDatabase)
            .getSubscription()?.subscribe({ config ->
                config.warehouse?.forEach { warehouse -> lnlWarehouse.addView(warehouseRow(warehouse)) }
            }, {})
    }

    private fun warehouseRow(warehouse: Warehouse): TextView {
        return TextView(requireContext()).apply {
            text = warehouse.title
            textSize = 16f
            // The padding is in raw pixels, not dp.
            setPadding(0, 24, 0, 24)
            setTextColor(resources.getColor(R.color.colorTextPriceDark, null))
            // With no saved id (0) and no warehouse of id 0, no row is bold.
            if (warehouse.id == PreferenceUtils.getWarehouseIdFromPref(requireContext())) setTypeface(null, Typeface.BOLD)
            setOnClickListener {
                val mainActivity = activity as? MainActivity
                // A warehouse without an id is saved as 1.
                PreferenceUtils.saveWarehouseId(warehouse.id ?: 1, requireContext())
                // The picker is closed before the title is handed over; a null title is passed as
                // "".
                mainActivity?.closeWarehouseFragment()
                mainActivity?.setWarehouseTitle(warehouse.title ?: "")
            }
        }
    }

    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }
}
