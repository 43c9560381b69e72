package com.beldalin.order.feature.shared.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.constants.BundleConstants
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import io.reactivex.disposables.CompositeDisposable

/**
 * An activity with its presenter: created by createPresenter, attached in onCreate and detached in
 * onDestroy. Each screen overrides showErrorDialog itself.
 */
abstract class BaseActivity<V : BaseView, P : BasePresenter<V>> : AppCompatActivity(), BaseView {

    val presenter: P by lazy { createPresenter() }

    // Subscriptions of the screen itself, disposed with it.
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
    }

    override fun onDestroy() {
        presenter.detachView()
        compositeDisposable?.dispose()
        super.onDestroy()
    }

    override fun getAppDatabase(): AppDatabase? = AppDatabase.getAppDatabase(this)

    override fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun showToast(msg: Int) = showToast(getString(msg))

    override fun showMessagePop(msg: String?) = showMessagePop(msg, object : DialogListener {
        override fun onOkClicked() {}
    })

    override fun showMessagePop(msg: Int) = showMessagePop(getString(msg))

    override fun showMessagePop(msg: String?, listener: DialogListener) = CustomDialog.showMessagePop(this, msg, listener)

    override fun clearAllDataAndRelaodApp() = clearAllDataAndReload(this)

    override fun hideLoading() {}

    fun hideKeyboard(view: View?) = GlobalUtils.hideKeyboard(this, view)

    fun reloadApplication(finishLoadingAcitivty: Boolean) = reloadApplication(this, finishLoadingAcitivty)

    fun clearApplicationData(context: Context) = clearAppData(context)

    /**
     * The color of the loyalty user group with this title in the configs, black when none matches.
     */
    fun getCurrentUserGroupColor(configResponse: ConfigResponse, currentUserGroup: String): String {
        return configResponse.userGroup?.firstOrNull { it.title.equals(currentUserGroup, true) }?.color ?: "#000000"
    }

    companion object {

        /**
         * Starts the app again from its launcher screen, on a new task; finishLoadingAcitivty goes to
         * it as the extra of that name.
         */
        fun reloadApplication(context: Context, finishLoadingAcitivty: Boolean) {
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
            intent.putExtra(BundleConstants.finishLoadingAcitivty, finishLoadingAcitivty)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }

        /**
         * Deletes the app's database (closed first, so that the next use opens a new, empty one).
         */
        fun clearAppData(context: Context) {
            AppDatabase.closeAppDatabase()
            context.databaseList().forEach { context.deleteDatabase(it) }
        }

        /**
         * Clears the database and the preferences, keeping the FCM token and the warehouse, and
         * starts the app again.
         */
        fun clearAllDataAndReload(context: Context) {
            val fcmToken = PreferenceUtils.getFcmToken(context)
            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
            clearAppData(context)
            PreferenceUtils.clearAllPrefrence(context)
            PreferenceUtils.saveWarehouseId(warehouseId, context)
            PreferenceUtils.saveFcmToken(context, fcmToken)
            reloadApplication(context, false)
        }
    }
}
