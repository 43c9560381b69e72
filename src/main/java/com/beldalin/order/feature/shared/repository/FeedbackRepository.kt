/*
 * Fetches the FAQ and the feedback sections through result, caches the sections in Room and posts
 * feedback. The section cache is written by saveFeedbackResponseToDb and read by
 * getFeedbackResponseFromDb, and both close the database they are given when done.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.FaqResponse
import com.beldalin.order.feature.shared.model.response.FeedbackResponseModel
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The FAQ and the feedback form: its sections (kept in Room) and sending the feedback.
 */
class FeedbackRepository : BaseRepository() {

    fun getFaq(): Single<List<FaqResponse>> = result(apiService?.getFaq()) { it?.data }

    /**
     * A body whose data is null fails, so only a response that carries sections is emitted whole.
     */
    fun getFeedbackSection(): Single<FeedbackResponseModel> =
        result(apiService?.getFeedbackSection()) { it?.takeIf { body -> body.data != null } }

    fun saveFeedbackResponseToDb(response: FeedbackResponseModel, appDatabase: AppDatabase?): Single<FeedbackResponseModel> =
        Completable.fromAction {
            appDatabase?.appDao()?.saveFeedbackResponseToDb(response)
            appDatabase?.close()
        }.toSingleDefault(response)

    /**
     * Closes the database on success and on error alike; the error keeps only the message text,
     * empty when there is none.
     */
    fun getFeedbackResponseFromDb(appDatabase: AppDatabase?): Single<FeedbackResponseModel> {
        return Single.create { e ->
            appDatabase?.appDao()?.getFeedbackResponseFromDb()?.getSubscription()?.subscribe({
                appDatabase.close()
                e.onSuccess(it)
            }, {
                appDatabase.close()
                e.onError(Throwable(it.localizedMessage ?: ""))
            })
        }
    }

    /**
     * body holds the section id, the message and, from a guest, name, email and contact number.
     */
    fun postFeedback(token: String, body: Map<String, Any?>): Single<String> =
        result(apiService?.postFeedback(authorization = token.ifEmpty { null }, body = getGlobalUtils(request = body))) { "success" }
}
