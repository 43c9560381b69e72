/*
 * Passes home-screen requests to a HomeRepository that it creates itself, returning the
 * repository's RxJava Singles unchanged, so the caller picks threads and subscribes. Network calls
 * are keyed by a warehouse id. The rearranged-home and landing-page database reads and writes pass
 * the nullable AppDatabase through untouched. The class holds no state apart from that repository.
 */
package com.beldalin.order.feature.home

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.HomeReArrangedModel
import com.beldalin.order.feature.shared.model.response.AppCategoryResponse
import com.beldalin.order.feature.shared.model.response.HomeResponse
import com.beldalin.order.feature.shared.model.response.LandingPageResponse
import com.beldalin.order.feature.shared.repository.HomeRepository

import io.reactivex.Single

class HomeInteractor{
    private val homeRepository: HomeRepository = HomeRepository()


    fun getHomeFromApi(warehouseId: Int): Single<HomeResponse> {
        return homeRepository.getHomeFromApi(warehouseId);
    }


    /**
     * Parameters arrive as layout, page, category, but the repository receives appLayoutId,
     * appCatId, page, so keep this reordering if either signature changes.
     */
    fun getAppCategory(appLayoutId: Int, page: Int, appCatId: Int): Single<AppCategoryResponse> {
        return homeRepository.getAppCategory(appLayoutId, appCatId, page);
    }

    fun getLandingPageFromApi(warehouseId: Int): Single<LandingPageResponse> {
        return homeRepository.getLandingPageNewHome(warehouseId);
    }

    /**
     * The declared return type is nullable, so callers must handle a null Single as well as its
     * emitted model.
     */
    fun getHomeReArranged(appDatabase: AppDatabase?): Single<HomeReArrangedModel>? {
        return homeRepository?.getHomeReArranged(appDatabase);
    }

    /**
     * The repository takes the model first and the database second, the reverse of this method's
     * parameters.
     */
    fun saveHomeReArranged(appDatabase: AppDatabase?,homeReArranged: HomeReArrangedModel): Single<HomeReArrangedModel>? {
        return homeRepository?.saveHomeReArrangedInDb(homeReArranged,appDatabase);
    }

    /**
     * Stores the landing-page response through the repository; getLandingPageHome reads it back
     * from the same database.
     */
    fun saveLandingPageHome(appDatabase: AppDatabase?,homeReArranged: LandingPageResponse): Single<LandingPageResponse> {
        return homeRepository.saveLandingPageHomeInDb(homeReArranged,appDatabase);
    }

    fun getLandingPageHome(appDatabase: AppDatabase?): Single<LandingPageResponse> {
        return homeRepository.getLandingPageHomeFromDb(appDatabase);
    }

}
