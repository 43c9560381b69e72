package com.beldalin.order.database.room

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.beldalin.order.database.room.migration.Migration
import com.beldalin.order.database.room.typeconvertor.*
import com.beldalin.order.feature.shared.model.HomeReArrangedModel
import com.beldalin.order.feature.shared.model.OfferReArrangedDbModel
import com.beldalin.order.feature.shared.model.response.AppointmentHistoryResponse
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse
import com.beldalin.order.feature.shared.model.response.FavouriteResponse
import com.beldalin.order.feature.shared.model.response.FeedbackResponseModel
import com.beldalin.order.feature.shared.model.response.LandingPageResponse
import com.beldalin.order.feature.shared.model.response.LoginResponse
import com.beldalin.order.feature.shared.model.response.OrderHistoryResponse
import com.beldalin.order.feature.shared.model.response.PaymentMethodResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.feature.shared.model.response.StoreResponse

/**
 * Raising the version requires a matching Migration in the builder. No destructive fallback is
 * set, so Room throws when an older file has no migration path. exportSchema = false means no
 * schema JSON is written.
 */
@Database(entities = [LoginResponse::class, OrderHistoryResponse::class, DeliveryAddressResponse::class, CartResponse::class, FavouriteResponse::class
    , ConfigResponse::class, PaymentMethodResponse::class, StoreResponse::class, ProductResponse::class,
        CategoryResponse::class, OfferReArrangedDbModel::class, HomeReArrangedModel::class, SignUpResponse::class,
        AppointmentHistoryResponse::class, AppointmentServices::class, FeedbackResponseModel::class,LandingPageResponse::class
], version = 3, exportSchema = false)

/**
 * Converters listed here apply to every entity and DAO in this database. A list or object field
 * needs a converter here to be stored.
 */
@TypeConverters(OrdersHistoryTypeConverter::class, DeliveryAddressResponseConvertor::class, OffersTypeConvertor::class,
    CartResponseTypeConvertor::class, FabTypeConverter::class,  ConfigTypeConvertor::class, FeedbackTypeConvertor::class,
    PaymentMethodTypeConverter::class, StoreTypeConvertor::class,  ProductTypeConvertor::class,
    CategoryResponseTypeConvertor::class, HomeRearrangedTypeConvertor::class, AppointmentHistoryTypeConvertorClass::class)

abstract class AppDatabase : RoomDatabase() {
    abstract fun appDao(): AppDao?

    // The instance getAppDatabase hands out stays open while its application runs: other threads may
    // still use it when a repository closes it after a save, and a closed instance that Room reopens
    // keeps its DAO's statements on the closed file ("attempt to re-open an already-closed object")
    override fun close() {
        if (this !== appDatabase) super.close()
    }

    companion object {

        // Process-wide cached instance, reused across calls to avoid opening the file repeatedly,
        // and the application it was built for.
        @Volatile
        private var appDatabase: AppDatabase? = null
        private var application: Context? = null

        @Synchronized
        fun getAppDatabase(context: Context?): AppDatabase? {
            // A null context yields the cached instance, or null.
            val app = context?.let { it.applicationContext ?: it } ?: return appDatabase
            // Built anew only for another application than the cached one's (on a device there is one;
            // each Robolectric test has its own, with its own files), closing the old one
            if (app !== application) {
                closeAppDatabase()
                // The file name fixes which on-disk database is opened. Changing it starts
                // from an empty file, and the old data is not migrated.
                appDatabase = Room.databaseBuilder(app, AppDatabase::class.java, "dalle")
                    .addMigrations(Migration.MIGRATION_1_2,Migration.MIGRATION_2_3).build()
                application = app
            }
            return appDatabase
        }

        /** Closes the cached instance (before its file is deleted); the next getAppDatabase builds a new one. */
        @Synchronized
        fun closeAppDatabase() {
            val old = appDatabase ?: return
            appDatabase = null
            application = null
            old.close()
        }

    }
}
