package com.beldalin.order.database.room

import android.content.Context
import android.database.Cursor
import android.database.CursorWrapper
import android.os.CancellationSignal

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteQuery
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.write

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

    // close() waits for the transactions and reads other threads have under way: closed in the middle
    // of one, its connection keeps the write lock and every later write fails with SQLITE_BUSY, or the
    // read fails as "connection pool has been closed"
    private val transactions = ReentrantReadWriteLock()

    override fun beginTransaction() {
        transactions.readLock().lock()
        try { super.beginTransaction() } catch (e: RuntimeException) { transactions.readLock().unlock(); throw e }
    }

    override fun endTransaction() = try { super.endTransaction() } finally { transactions.readLock().unlock() }

    override fun query(query: SupportSQLiteQuery, signal: CancellationSignal?): Cursor {
        // Room's own change tracking reads under Room's close lock already
        if (query.sql.contains("room_table_modification_log")) return super.query(query, signal)
        transactions.readLock().lock()
        val cursor = try { super.query(query, signal) } catch (e: RuntimeException) { transactions.readLock().unlock(); throw e }
        return object : CursorWrapper(cursor) {
            private var held = true
            override fun close() = try { super.close() } finally { if (held) transactions.readLock().unlock(); held = false }
        }
    }

    override fun close() {
        transactions.write { super.close() }
        if (appDatabase === this) appDatabase = null
    }

    companion object {

        // Process-wide cached instance, reused across calls to avoid opening the file repeatedly.
        private var appDatabase: AppDatabase? = null

        fun getAppDatabase(context: Context?): AppDatabase? {
            // The cached instance is reused until it is closed; a closed one is replaced by a fresh
            // build (Room opens the file only at the first query, so isOpen can't tell them apart)
            return if (appDatabase != null) {
                appDatabase
            } else {
                // A null context yields null, and nothing is cached.
                context?.let {
                    // The file name fixes which on-disk database is opened. Changing it starts
                    // from an empty file, and the old data is not migrated.
                    Room.databaseBuilder(it, AppDatabase::class.java, "dalle")
                        .addMigrations(Migration.MIGRATION_1_2,Migration.MIGRATION_2_3).build()
                        .also { database -> appDatabase = database }
                }
            }
        }

    }
}
