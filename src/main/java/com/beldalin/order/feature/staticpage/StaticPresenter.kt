/*
 * Loads a static page for a StaticView with RxJava. attachView creates a fresh interactor and
 * CompositeDisposable, and detachView clears the interactor and disposes every pending
 * subscription. getStaticPage acts only while a view is attached. It checks the network, shows the
 * skeleton, subscribes, and routes either the result or the error to the view. If attachView has
 * not run yet, the interactor is null and the call falls into the empty-message error branch.
 */
package com.beldalin.order.feature.staticpage

import android.content.Context
import com.beldalin.order.R
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.disposables.CompositeDisposable

class StaticPresenter(var context: Context) : BasePresenter<StaticView>() {
    /**
     * Exists only between attachView and detachView; a null value here sends getStaticPage to its
     * error branch.
     */
    private var staticPageInteractor: StaticPageInteractor? = null
    override fun attachView(view: StaticView) {
        super.attachView(view)
        staticPageInteractor = StaticPageInteractor()
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        staticPageInteractor = null
        // Disposing before super.detachView cancels an in-flight request, so its success and error
        // callbacks never reach a view that is leaving.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getStaticPage(slug: String) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<StaticView> {
            override fun run(view: StaticView) {
                if (GlobalUtils.isNetworkAvailable(context)) {
                    view.showSkeletonLoading()
                    // If the interactor or the Single is null, no request is made; the skeleton is
                    // hidden and the error view is shown instead.
                    staticPageInteractor?.getStaticPageData(slug)?.getSubscription()?.let { staticPageObservable ->
                        val disposable = staticPageObservable.subscribe({ response ->
                            view.hideSkeletonLoading()
                            view.showStaticPageData(response)
                        }, { throwable ->
                            view.hideSkeletonLoading()
                            view.showErrorView(showErrorMsgs(throwable.localizedMessage ?: ""))
                        }
                        )
                        compositeDisposable?.add(disposable)

                    } ?: run {
                        view.hideSkeletonLoading()
                        view.showErrorView(showErrorMsgs(""))
                    }

                } else {
                    view.hideSkeletonLoading()
                    // The skeleton was never shown on this path, but hiding it still reveals the
                    // main view before the no-network message appears.
                    view.showErrorView(context.getString(R.string.error_no_network))
                }
            }
        })
    }
}
