/*
 * Passes service-category and cart requests straight to one ServiceCategoriesRepository and
 * returns each result unchanged as an RxJava Single. The two lookups take a store id, or a
 * category id and a page. The cart methods take a nullable AppDatabase from the caller and hand it
 * through without checking it.
 */
package com.beldalin.order.feature.serviceCategory

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.AppointmentServicesResponse
import com.beldalin.order.feature.shared.model.response.ServiceCategories
import com.beldalin.order.feature.shared.repository.ServiceCategoriesRepository

import io.reactivex.Single

class ServiceCategoryInteractor {
    /**
     * Created along with the interactor, so each interactor has its own repository; the presenter
     * makes a new interactor on every attachView.
     */
    private val serviceCategoryRepository: ServiceCategoriesRepository = ServiceCategoriesRepository()

    /**
     * get service Categories List from Api
     */
    fun getServiceCategoriesFromApi(storeId: Int): Single<List<ServiceCategories>> {
        return serviceCategoryRepository.getServiceCategoriesByStoreId(storeId)
    }

    /**
     * get services By Service Cat Id
     */
    fun getServicesByServiceCatId(serviceCategoryId: Int, page: Int): Single<AppointmentServicesResponse> {
        // Any bounds on page, such as the number of the first page, are left to the repository.
        return serviceCategoryRepository.getAllServicesByServiceCategoryId(serviceCategoryId, page)
    }

    /**
     * save AptService to db
     */
    fun saveAptServiceToDb(appDatabase: AppDatabase?, aptService: AppointmentServices): Single<AppointmentServices> {
        // The repository takes the service first and the database second here, the reverse order
        // of the other cart calls.
        return serviceCategoryRepository.saveAptServiceToDb(aptService, appDatabase)
    }

    /**
     * update services to db
     */
    fun updateServiceToDb(
        appDatabase: AppDatabase?,
        aptService: AppointmentServices
    ): Single<AppointmentServices> {
        return serviceCategoryRepository.updateAptService(appDatabase, aptService)
    }

    /**
     * get Services Cart from db
     */
    fun getAptServicesCartFromDb(appDatabase: AppDatabase?): Single<List<AppointmentServices>> {
        return serviceCategoryRepository.getAptCartServicesFromDb(appDatabase)
    }

    /**
     * delete Service From Apt Cart
     */
    fun deleteServiceFromAptCart(appDatabase: AppDatabase?, serviceId: Int): Single<Boolean> {
        // Only the service id is passed, so the repository decides how matching cart rows are
        // found.
        return serviceCategoryRepository.deleteServiceFromCart(appDatabase, serviceId)
    }

    /**
     * delete Services Table : clear existing cart
     */
    fun deleteServiceTable(appDatabase: AppDatabase?): Single<Boolean> {
        // Clears the whole cart; the repository's Boolean is returned as it is.
        return serviceCategoryRepository.deleteServicesTable(appDatabase)
    }
}
