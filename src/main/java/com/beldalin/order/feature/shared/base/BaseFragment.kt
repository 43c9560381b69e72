/*
 * Ties a fragment's presenter to the fragment's view lifecycle and gives the presenter the
 * BaseView calls as toasts and message pop-ups. The presenter is created lazily on first use and
 * kept for the fragment's life. It is attached after every onViewCreated and detached before each
 * onDestroyView, so it survives a view being rebuilt. A null presenter is allowed and then nothing
 * is attached. Calls that need a context do nothing once the fragment has none.
 */
package com.beldalin.order.feature.shared.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.utils.util.customviews.CustomDialog

/**
 * A fragment with its presenter: created by createPresenter, attached once the view is created and
 * detached when it is destroyed. The type arguments may be nullable types.
 */
abstract class BaseFragment<V : BaseView?, P : BasePresenter<*>?> : Fragment(), BaseView {

    /**
     * Built by createPresenter on first read, normally in onViewCreated, and the same instance is
     * reused for later views of this fragment.
     */
    val presenter: P by lazy { createPresenter() }

    abstract fun createPresenter(): P

    /**
     * P is only known as BasePresenter<*>?, so this cast lets attachView take this fragment; a
     * null presenter gives null and both attach and detach are skipped.
     */
    @Suppress("UNCHECKED_CAST")
    private val basePresenter get() = presenter as BasePresenter<BaseView>?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached after super so the presenter only sees a fragment whose view exists.
        basePresenter?.attachView(this)
    }

    override fun onDestroyView() {
        // Detached before super, so the presenter stops calling the view before it is torn down.
        basePresenter?.detachView()
        super.onDestroyView()
    }

    override fun getAppDatabase(): AppDatabase? = AppDatabase.getAppDatabase(context)

    override fun showToast(msg: String?) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    override fun showToast(msg: Int) = showToast(getString(msg))

    override fun showMessagePop(msg: String?) = showMessagePop(msg, object : DialogListener {
        override fun onOkClicked() {}
    })

    override fun showMessagePop(msg: Int) = showMessagePop(getString(msg))

    override fun showMessagePop(msg: String?, listener: DialogListener) = CustomDialog.showMessagePop(context, msg, listener)

    /**
     * A null message is replaced by the general fallback text.
     */
    override fun showErrorDialog(errorMsg: String?) = showMessagePop(errorMsg ?: "Something went wrong.")

    override fun clearAllDataAndRelaodApp() {
        // Without a context, as once the fragment is detached, nothing is cleared or reloaded.
        context?.let { BaseActivity.clearAllDataAndReload(it) }
    }

    override fun hideLoading() {}

    fun reloadApplication(finishLoadingAcitivty: Boolean) {
        // Without a context nothing is started.
        context?.let { BaseActivity.reloadApplication(it, finishLoadingAcitivty) }
    }

    /**
     * Clears the database through the given context, not the fragment's.
     */
    fun clearApplicationData(context: Context) = BaseActivity.clearAppData(context)
}
