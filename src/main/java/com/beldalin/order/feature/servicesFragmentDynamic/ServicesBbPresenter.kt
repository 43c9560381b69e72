/*
 * Presenter that loads a category's services one page at a time and handles cart add, update and
 * delete for a ServicesBbView. Each load is three Rx steps in order: read the config from the
 * database, read the cart from the database, then fetch the services for the category and page.
 * After that, cart quantities are copied onto the fetched services, sub categories and their
 * services are sorted by position, and everything is flattened into typed rows for the view.
 * attachView must run first, because it creates the interactor and the disposable container that
 * the later calls depend on.
 */
package com.beldalin.order.feature.servicesFragmentDynamic

import android.content.Context
import com.beldalin.order.R
import com.beldalin.order.feature.serviceCategory.ServiceCategoryInteractor
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.model.AptSubCat
import com.beldalin.order.feature.shared.model.AptSubCatAndServicesRearranged
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.AppointmentServicesResponse
import com.beldalin.order.feature.shared.model.response.AppointmentSubCatAndServices
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.subscription
import com.beldalin.order.utils.util.GlobalUtils
import io.reactivex.disposables.CompositeDisposable

class ServicesBbPresenter(val context: Context?) :
        BasePresenter<ServicesBbView>() {


    /**
     * This stays null until attachView. Every call goes through ?., so a request made before
     * attaching does nothing.
     */
    internal var serviceCategoryInteractor: ServiceCategoryInteractor? = null


    override fun attachView(view: ServicesBbView) {
        super.attachView(view)
        serviceCategoryInteractor = ServiceCategoryInteractor()
        // A new container is made on each attach. Only the load subscriptions are added to it; the
        // cart subscriptions are not.
        compositeDisposable = CompositeDisposable()
    }


    /**
     * Shows the skeleton only when showRefresh is true. When there is no network, okAction runs
     * after the user confirms the dialog.
     */
    fun getServicesByCategory(serviceCategoryId: Int, page: Int, showRefresh: Boolean, okAction: (() -> Unit)) = ifViewAttached { view ->

        var config = ConfigResponse()

        val aptServicesInCart = ArrayList<AppointmentServices>()

        if (GlobalUtils.isNetworkAvailable(context)) {

            if (showRefresh) {
                view.showSkeletonLoading()
            }

            // If the config or cart read fails, the services are never fetched and the error
            // callback runs instead.
            getConfigsFromDb(view.appDatabase)
                    .flatMap {

                        config = it

                        serviceCategoryInteractor?.getAptServicesCartFromDb(view.appDatabase)


                    }
                    .flatMap {

                        aptServicesInCart.addAll(it)

                        serviceCategoryInteractor?.getServicesByServiceCatId(serviceCategoryId, page)

                    }
                    .subscription
                    ?.subscribe({ services ->

                        view.hideSkeletonLoading()

                        view.hideSwipeRefresh()

                        // This changes services in place and returns the same object, so
                        // servicesFilledWithCartItems and services are one response.
                        val servicesFilledWithCartItems = addQuantityToServicesIfPresentInCart(aptServicesInCart, services)

                        // The sort works on the response's own list, but assigning the result back
                        // matters when data was null, because it then becomes an empty list.
                        services.data = reArrangeServicesListByPosition(servicesFilledWithCartItems.data)

                        // For example, sub category A with two services and sub category B with
                        // none give these rows: aptSubcat, aptServices, aptServices, aptSubcat,
                        // noServices.
                        val reArrangedServices = reArrangeServices(services)

                        view.populateServicesAndCatInView(reArrangedServices, config, services)

                        view.updateCartBtn()


                    }, { error ->

                        view.hideSkeletonLoading()

                        view.hideSwipeRefresh()

                        // The fixed text is used when the error has no localized message.
                        view.showErrorDialog(showErrorMsgs(error.localizedMessage ?: "Something went wrong."))

                    })
                    ?.let {

                        compositeDisposable?.add(it)


                    }


        } else {

            // The skeleton is never shown on this path, so only the swipe refresh needs hiding.
            view.hideSwipeRefresh()
            view.showMessagePop(context?.getString(R.string.error_no_network) ?: "", object : DialogListener {
                override fun onOkClicked() {
                    okAction.invoke()
                }
            })
        }


    }

    /**
     * Runs the same chain for a later page, but with no skeleton, no swipe refresh and no cart
     * button refresh. Results go to populateMoreServicesAndCatInView, and a lost network shows a
     * toast instead of a dialog.
     */
    fun getMoreServicesByCategory(serviceCategoryId: Int, page: Int) = ifViewAttached { view ->

        var config = ConfigResponse()

        val aptServicesInCart = ArrayList<AppointmentServices>()

        if (GlobalUtils.isNetworkAvailable(context)) {

            getConfigsFromDb(view.appDatabase)
                    .flatMap {

                        config = it

                        serviceCategoryInteractor?.getAptServicesCartFromDb(view.appDatabase)


                    }
                    .flatMap {

                        aptServicesInCart.addAll(it)

                        serviceCategoryInteractor?.getServicesByServiceCatId(serviceCategoryId, page)

                    }
                    .subscription
                    ?.subscribe({ services ->

                        val servicesFilledWithCartItems = addQuantityToServicesIfPresentInCart(aptServicesInCart, services)

                        services.data = reArrangeServicesListByPosition(servicesFilledWithCartItems.data)

                        val reArrangedServices = reArrangeServices(services)

                        view.populateMoreServicesAndCatInView(reArrangedServices, config, services)


                    }, { error ->

                        view.showErrorDialog(showErrorMsgs(error.localizedMessage ?: "Something went wrong."))

                    })
                    ?.let {

                        compositeDisposable?.add(it)


                    }


        } else {
            view.showToast(context?.getString(R.string.error_no_network) ?: "")
        }


    }

    /**
     * On success, the view switches the row at position to update buttons for the returned saved
     * service and stores the outlet id.
     */
    fun saveAptServiceToDb(appointmentService: AppointmentServices, position: Int) = ifViewAttached { view ->

        serviceCategoryInteractor?.saveAptServiceToDb(view.appDatabase, appointmentService)
                ?.subscription
                ?.subscribe({ savedService ->

                    view.showUpdateBtns(savedService, position)

                    view.saveOutletIdInPreference()

                    view.showToast("Item is added to cart.")

                    view.updateCartBtn()

                }, { error ->

                    view.showToast(error.localizedMessage ?: "Something went wrong.")

                })


    }

    /**
     * Only the cart button is refreshed on success; the returned service is not used.
     */
    fun updateAptServiceInDb(appointmentService: AppointmentServices) = ifViewAttached { view ->


        serviceCategoryInteractor?.updateServiceToDb(view.appDatabase, appointmentService)
                ?.subscription
                ?.subscribe({ updatedService ->

                    view.updateCartBtn()


                }, { error ->


                    view.showToast(error.localizedMessage ?: "Something went wrong.")

                })


    }


    /**
     * A service with a null id is deleted as id 0. On success, the row at position goes back to
     * its add-to-cart button.
     */
    fun deleteServiceFromCart(appointmentServices: AppointmentServices, position: Int) = ifViewAttached { view ->


        serviceCategoryInteractor?.deleteServiceFromAptCart(view.appDatabase, appointmentServices.id ?: 0)
                ?.subscription
                ?.subscribe({ response ->

                    view.showAddToCartBtn(appointmentServices, position)

                    view.showToast("Product has been deleted successfully.")


                    view.updateCartBtn()


                }, { error ->

                    view.showToast(error.localizedMessage ?: "Something went wrong.")

                })


    }

    // Copies the cart quantity onto every fetched service that is already in the cart.
    private fun addQuantityToServicesIfPresentInCart(aptServicesInCart: List<AppointmentServices>, aptServiceResponse: AppointmentServicesResponse): AppointmentServicesResponse {


        val data = aptServiceResponse.data

        // If data is null or empty, or the cart is empty, the response is returned unchanged.
        if (data != null && data.isNotEmpty()) {


            if (aptServicesInCart.isNotEmpty()) {

                data.forEach { appointmentSubCatAndServices ->

                    val aptServices = appointmentSubCatAndServices.services


                    if (aptServices != null && aptServices.isNotEmpty()) {

                        // Matching is by id against every cart entry. If the cart holds the same
                        // id more than once, the last match's quantity wins. The fetched service
                        // objects are mutated directly.
                        for (i in aptServices.indices) {

                            for (j in aptServicesInCart.indices) {

                                if (aptServices[i].id == aptServicesInCart[j].id) {
                                    aptServices[i].quantity = aptServicesInCart[j].quantity
                                }
                            }

                        }

                    }

                }

            }


        }
        aptServiceResponse.data = data

        return aptServiceResponse

    }

    private fun reArrangeServicesListByPosition(data: List<AppointmentSubCatAndServices>?): List<AppointmentSubCatAndServices> {


        // The cast does not copy, so sorting here reorders the response's own list, and the
        // returned list is that same object. Null data yields a new empty list. The data must be
        // mutable.
        val reArrangedData: MutableList<AppointmentSubCatAndServices> = data as? MutableList<AppointmentSubCatAndServices> ?: ArrayList()

        if (reArrangedData.isNotEmpty()) {

            // sortBy is stable, so sub categories with equal positions keep their server order.
            reArrangedData.sortBy { it.position }

            for (i in reArrangedData.indices) {


                // Every sub category gets the same type tag.
                reArrangedData[i].type = "aptSubcatAndServices"

                // A services list that is not a MutableList at runtime fails the cast and stays in
                // server order.
                val services = reArrangedData[i].services as? MutableList<AppointmentServices>
                services?.sortBy { it.position }


            }
        }

        return reArrangedData


    }


    // Flattens sub categories and their services into one list of typed rows.
    private fun reArrangeServices(aptServiceResponse: AppointmentServicesResponse): List<AptSubCatAndServicesRearranged> {

        val servicesListRearranged: MutableList<AptSubCatAndServicesRearranged> = ArrayList()


        if (aptServiceResponse.data != null && aptServiceResponse.data!!.isNotEmpty()) {


            val servicesAndSubCat = aptServiceResponse.data!!

            for (i in servicesAndSubCat.indices) {

                // Each sub category adds one header row built from its id, title, position and
                // icon, followed by its service rows.
                servicesListRearranged.add(AptSubCatAndServicesRearranged("aptSubcat",
                        AptSubCat(servicesAndSubCat[i].id, servicesAndSubCat[i].title,
                                servicesAndSubCat[i].position, servicesAndSubCat[i].icon)))

                val services = servicesAndSubCat[i].services


                if (services != null && services.isNotEmpty()) {

                    for (k in services.indices) {

                        servicesListRearranged.add(AptSubCatAndServicesRearranged("aptServices", null, services[k]))
                    }

                } else {
                    // A sub category with null or empty services gets one noServices row right
                    // after its header.
                    servicesListRearranged.add(AptSubCatAndServicesRearranged("noServices"))
                }

            }

        } else {

            // With no sub categories at all, the list is a single noServices row with no header.
            servicesListRearranged.add(AptSubCatAndServicesRearranged("noServices"))

        }

        return servicesListRearranged

    }

}
