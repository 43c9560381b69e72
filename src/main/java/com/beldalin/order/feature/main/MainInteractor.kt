/*
 * Forwards login, token retrieval, login persistence, warehouse association and Firebase detail
 * posting to one MainRepository it owns. Each method returns the repository's Single as is, so
 * subscribers pick threads and handle errors.
 */
package com.beldalin.order.feature.main

import android.app.Activity
import android.content.Context
import android.view.View

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.request.LoginRequest
import com.beldalin.order.feature.shared.model.request.PostFirebaseRequest
import com.beldalin.order.feature.shared.model.response.LoginResponse
import com.beldalin.order.feature.shared.repository.MainRepository

import io.reactivex.Single

class MainInteractor {

    private val mainRepository = MainRepository()
    fun doLogin(loginRequest: LoginRequest): Single<LoginResponse> {
        return mainRepository.doLogin(loginRequest)
    }

    /**
     * All six arguments reach the repository in the same order; by type, the database and context
     * may be null.
     */
    fun getToken(
        appDatabase: AppDatabase?,
        context: Context?,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View,
        eventValue: String
    ): Single<String> {
        return mainRepository.getToken(appDatabase, context, eventLogs, activity , txvView, eventValue)
    }

    fun saveloginResponseToDb(loginResponse: LoginResponse, appDatabase: AppDatabase?) : Single<LoginResponse> {
        return mainRepository.saveLoginResponseToDb(loginResponse, appDatabase)
    }

    /**
     * The repository takes warehouseId before accessToken, so the order changes here; swapping
     * them would not compile, since the types differ.
     */
    fun associateApiCall(accessToken: String, warehouseId: Int , context: Context?): Single<String> {
        return mainRepository.associateApiCall(warehouseId, accessToken, context)
    }

    /**
     * Delegates to storeFirebaseDetailPost, whose name differs from this method's.
     */
    fun storeFirebaseDetail(storeFirebaseRequest: PostFirebaseRequest) : Single<String> {
        return mainRepository.storeFirebaseDetailPost(storeFirebaseRequest)
    }
}
