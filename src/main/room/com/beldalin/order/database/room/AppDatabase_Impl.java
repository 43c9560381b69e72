/*
 * Defines the database schema that the app's local data is kept in: seventeen tables, most holding
 * an id plus `meta` and `data` text columns, and a few with typed columns for login, site
 * configuration, cart, profile and appointment services. `createOpenHelper` installs a
 * `RoomOpenHelper` delegate that Room calls as the file is opened. The delegate creates tables on
 * a new file, drops them on destructive migration, checks each live table against an expected
 * `TableInfo`, and sets up change tracking on open. The table list is repeated in
 * `createAllTables`, `dropAllTables`, `onValidateSchema`, `createInvalidationTracker` and
 * `clearAllTables`, so adding, renaming or retyping a table means editing all five consistently.
 * `appDao` lazily builds one shared DAO bound to this database.
 */
package com.beldalin.order.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class that Room instantiates at runtime. It supplies the open helper, the
 * invalidation tracker, the converter and migration metadata, and the DAO accessor for the
 * abstract `AppDatabase`.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Holds the single DAO instance once built. It is `volatile` so the unsynchronized null check in
  // `appDao` sees a fully constructed object published by another thread.
  private volatile AppDao _appDao;

  // Builds the SQLite open helper. It wraps a schema delegate (declared version 3) in a
  // `RoomOpenHelper`, which compares the stored identity string and version with the ones given
  // here and chooses among create, migrate and validate. It then asks the configured factory to
  // make the helper for the configured file name.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The integer given to the delegate is the schema version. Opening a file with a lower stored
    // version sends Room down its migration path, and the two strings after the delegate are the
    // identity values that `RoomOpenHelper` checks against `room_master_table`.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Runs when the file has no schema yet, and again after `dropAllTables` on a destructive
      // migration. `IF NOT EXISTS` makes each statement a no-op for a table that is already
      // present, so a partly created file does not fail here.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The `id` here is declared `NOT NULL`, which is why the expected column in
        // `onValidateSchema` for this table has notNull set to true. Changing one without the
        // other makes validation fail on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableCategory` (`id` INTEGER NOT NULL, `meta` TEXT, `data` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableProducts` (`id` INTEGER NOT NULL, `meta` TEXT, `data` TEXT, PRIMARY KEY(`id`))");
        // `issuedTime` is the only non-key column declared `NOT NULL` in this table. Inserting a
        // row without it fails at the SQLite level, and the validation entry for it also expects
        // notNull true.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableLoginResponse` (`id` INTEGER NOT NULL, `tokenType` TEXT, `expiresIn` INTEGER, `accessToken` TEXT, `refreshToken` TEXT, `warehouseId` INTEGER, `issuedTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Here `id` is a nullable `INTEGER PRIMARY KEY`, so SQLite treats it as the rowid alias.
        // Inserting with a null id makes SQLite pick a new key, typically one larger than the
        // current largest, for example 5 when rows 1 to 4 exist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableSiteConfigs` (`id` INTEGER, `title` TEXT, `minimumPrice` INTEGER, `multiplePrice` INTEGER, `tax` INTEGER, `currency` TEXT, `checkStock` INTEGER, `menuHeader` TEXT, `verifyUser` INTEGER, `stockMessage` TEXT, `outOfStockMessage` TEXT, `serviceTax` INTEGER, `color` TEXT, `paymentMethod` TEXT, `warehouse` TEXT, `closingMessage` TEXT, `orderColor` TEXT, `aboutUs` TEXT, `privacyPolicy` TEXT, `termsAndCondition` TEXT, `csr` TEXT, `contactlessDelivery` INTEGER, `userGroup` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableDeliveryAddressResponse` (`id` INTEGER, `meta` TEXT, `data` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tablePaymentMethodResponse` (`id` INTEGER, `meta` TEXT, `data` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableOrderHistoryResponse` (`id` INTEGER, `meta` TEXT, `data` TEXT, PRIMARY KEY(`id`))");
        // The key is `uniqueId`, not `id`, so several rows may share the same `id`. Money columns
        // use `REAL` (floating point), and `cartProducts` is stored as a single `TEXT` value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableCartResponse` (`uniqueId` INTEGER, `id` INTEGER, `cartNumber` TEXT, `categoryId` INTEGER, `warehouseId` INTEGER, `orderAmount` REAL, `discount` REAL, `subTotal` REAL, `deliveryCharge` REAL, `total` REAL, `message` TEXT, `cartProducts` TEXT, `deliveryDiscount` REAL, `offerDiscount` REAL, `campaignMessage` TEXT, PRIMARY KEY(`uniqueId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableFavorites` (`id` INTEGER, `meta` TEXT, `data` TEXT, PRIMARY KEY(`id`))");
        // Keyed by `profileKey` rather than `id`, so `id` is an ordinary nullable column that may
        // repeat. The loyalty point fields are stored as `TEXT`, not as numbers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableSignUpResponse` (`profileKey` INTEGER, `id` INTEGER, `email` TEXT, `username` TEXT, `firstName` TEXT, `lastName` TEXT, `verified` INTEGER, `mobileNumber` TEXT, `createdAt` TEXT, `updatedAt` TEXT, `image` TEXT, `totalLoyaltyPoints` TEXT, `currentLoyaltyPoints` TEXT, `userLevel` TEXT, `nextLevel` TEXT, `requiredLoyaltyPointsNext` TEXT, PRIMARY KEY(`profileKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableHomeReArranged` (`id` INTEGER, `homeRearrangedModel` TEXT, PRIMARY KEY(`id`))");
        // The primary key column is named `feedbackResponseId` instead of `id`. DAO queries
        // against this table must use that name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableFeedbackResponse` (`feedbackResponseId` INTEGER, `meta` TEXT, `data` TEXT, PRIMARY KEY(`feedbackResponseId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableOffers` (`id` INTEGER, `offerReArrangedDbModel` TEXT, `offerList` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableStoreResponse` (`storePrimaryKey` INTEGER, `meta` TEXT, `data` TEXT, `code` INTEGER, PRIMARY KEY(`storePrimaryKey`))");
        // Unlike the other tables, the `code` column here is `TEXT`, not `INTEGER`. The validation
        // entry mirrors this, so the two declarations must change together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableAppointmentService` (`id` INTEGER, `title` TEXT, `code` TEXT, `price` REAL, `duration` TEXT, `days` TEXT, `icon` TEXT, `status` INTEGER, `position` INTEGER, `serviceCategoryId` INTEGER, `quantity` INTEGER, `storeId` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableAppointmentHistory` (`aptHistoryPrimaryKey` INTEGER, `meta` TEXT, `data` TEXT, `code` INTEGER, PRIMARY KEY(`aptHistoryPrimaryKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableLandingPageHome` (`id` INTEGER NOT NULL, `meta` TEXT, `data` TEXT, `code` INTEGER, PRIMARY KEY(`id`))");
        // Creates Room's bookkeeping table, which holds a single identity row read on later opens
        // to detect schema changes. The entity tables above are dropped in `dropAllTables`, but
        // this table is not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // `INSERT OR REPLACE` with a fixed id keeps exactly one identity row however often this
        // runs. The string written must equal the first identity string passed with the delegate,
        // or the next open treats the schema as changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '139559acad8c7da1b7bee5f234d498a6')");
      }

      // Removes every entity table during a destructive migration, before `createAllTables`
      // rebuilds them empty. Each table must be listed here, or a stale table would survive and
      // `CREATE TABLE IF NOT EXISTS` would then keep its old layout.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tableCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `tableProducts`");
        _db.execSQL("DROP TABLE IF EXISTS `tableLoginResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tableSiteConfigs`");
        _db.execSQL("DROP TABLE IF EXISTS `tableDeliveryAddressResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tablePaymentMethodResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tableOrderHistoryResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tableCartResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tableFavorites`");
        _db.execSQL("DROP TABLE IF EXISTS `tableSignUpResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tableHomeReArranged`");
        _db.execSQL("DROP TABLE IF EXISTS `tableFeedbackResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tableOffers`");
        _db.execSQL("DROP TABLE IF EXISTS `tableStoreResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tableAppointmentService`");
        _db.execSQL("DROP TABLE IF EXISTS `tableAppointmentHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `tableLandingPageHome`");
        // The callback list can be null when no callbacks were registered, so it is checked before
        // iterating. The loop goes by index over a size captured once, and each callback sees the
        // drop after all tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after `createAllTables` on a brand-new file. It only forwards the event to
      // registered callbacks, in registration order, so they can seed data into the freshly
      // created tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open after creation, migration or validation has finished. The database
      // reference must be stored first, because the tracker setup and any callback that queries
      // through the database rely on it. Callbacks run last so they see a tracker that is already
      // set up.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Prepares change tracking on this connection so that writes to the seventeen tables
        // listed in `createInvalidationTracker` can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before migrations run, to remove the triggers Room keeps for full-text-search
      // tables so that migration SQL is not blocked by them. `createAllTables` here declares no
      // FTS tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks the live schema table by table against what the entities expect. For each table it
      // builds a `TableInfo` from hand-listed columns, reads the actual one with `TableInfo.read`,
      // and returns a failure for the first mismatch. The failure message names the table and
      // entity and prints both descriptions. Only if all seventeen tables match does it report
      // success.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 3 matches the three columns put next. Column order in the map does not matter,
        // since `TableInfo` equality compares by column name.
        final HashMap<String, TableInfo.Column> _columnsTableCategory = new HashMap<String, TableInfo.Column>(3);
        // The Column arguments are name, declared type, notNull, position within the primary key
        // (1 for the first key column, 0 for a column outside the key), default value (none here),
        // and where the definition came from. This entry expects a non-null `INTEGER` that is key
        // column 1.
        _columnsTableCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCategory.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCategory.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign key and index sets mean the live table must also have no foreign keys or
        // indices. Adding an index in SQL without adding it here would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableCategory = new TableInfo("tableCategory", _columnsTableCategory, _foreignKeysTableCategory, _indicesTableCategory);
        // Reads the real table definition from the open file. For a missing table this gives a
        // description with no columns, which is not equal to the expected one, so a missing table
        // fails validation too.
        final TableInfo _existingTableCategory = TableInfo.read(_db, "tableCategory");
        if (!_infoTableCategory.equals(_existingTableCategory)) {
          // The message pairs the table name with the entity class it maps to, then prints the
          // expected and found definitions, so a mismatch can be traced to the exact column.
          return new RoomOpenHelper.ValidationResult(false, "tableCategory(com.beldalin.order.feature.shared.model.response.CategoryResponse).\n"
                  + " Expected:\n" + _infoTableCategory + "\n"
                  + " Found:\n" + _existingTableCategory);
        }
        // Same shape as the category table: a non-null integer key plus two nullable text columns.
        final HashMap<String, TableInfo.Column> _columnsTableProducts = new HashMap<String, TableInfo.Column>(3);
        _columnsTableProducts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableProducts.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableProducts.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableProducts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableProducts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableProducts = new TableInfo("tableProducts", _columnsTableProducts, _foreignKeysTableProducts, _indicesTableProducts);
        final TableInfo _existingTableProducts = TableInfo.read(_db, "tableProducts");
        if (!_infoTableProducts.equals(_existingTableProducts)) {
          return new RoomOpenHelper.ValidationResult(false, "tableProducts(com.beldalin.order.feature.shared.model.response.ProductResponse).\n"
                  + " Expected:\n" + _infoTableProducts + "\n"
                  + " Found:\n" + _existingTableProducts);
        }
        // Seven columns, matching the DDL. `id` is key position 1 and `issuedTime` is the only
        // other column expected to be non-null, mirroring the `NOT NULL` in `createAllTables`.
        final HashMap<String, TableInfo.Column> _columnsTableLoginResponse = new HashMap<String, TableInfo.Column>(7);
        _columnsTableLoginResponse.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableLoginResponse.put("tokenType", new TableInfo.Column("tokenType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableLoginResponse.put("expiresIn", new TableInfo.Column("expiresIn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableLoginResponse.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableLoginResponse.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableLoginResponse.put("warehouseId", new TableInfo.Column("warehouseId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableLoginResponse.put("issuedTime", new TableInfo.Column("issuedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableLoginResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableLoginResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableLoginResponse = new TableInfo("tableLoginResponse", _columnsTableLoginResponse, _foreignKeysTableLoginResponse, _indicesTableLoginResponse);
        final TableInfo _existingTableLoginResponse = TableInfo.read(_db, "tableLoginResponse");
        if (!_infoTableLoginResponse.equals(_existingTableLoginResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tableLoginResponse(com.beldalin.order.feature.shared.model.response.LoginResponse).\n"
                  + " Expected:\n" + _infoTableLoginResponse + "\n"
                  + " Found:\n" + _existingTableLoginResponse);
        }
        // Twenty-three columns. `id` is expected as key column 1 but with notNull false, matching
        // the nullable `INTEGER PRIMARY KEY` in the DDL rather than the `NOT NULL` form used by
        // the category and products tables.
        final HashMap<String, TableInfo.Column> _columnsTableSiteConfigs = new HashMap<String, TableInfo.Column>(23);
        _columnsTableSiteConfigs.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("minimumPrice", new TableInfo.Column("minimumPrice", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("multiplePrice", new TableInfo.Column("multiplePrice", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("tax", new TableInfo.Column("tax", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("checkStock", new TableInfo.Column("checkStock", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("menuHeader", new TableInfo.Column("menuHeader", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("verifyUser", new TableInfo.Column("verifyUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("stockMessage", new TableInfo.Column("stockMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("outOfStockMessage", new TableInfo.Column("outOfStockMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("serviceTax", new TableInfo.Column("serviceTax", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("paymentMethod", new TableInfo.Column("paymentMethod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("warehouse", new TableInfo.Column("warehouse", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("closingMessage", new TableInfo.Column("closingMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("orderColor", new TableInfo.Column("orderColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("aboutUs", new TableInfo.Column("aboutUs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("privacyPolicy", new TableInfo.Column("privacyPolicy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("termsAndCondition", new TableInfo.Column("termsAndCondition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("csr", new TableInfo.Column("csr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("contactlessDelivery", new TableInfo.Column("contactlessDelivery", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("userGroup", new TableInfo.Column("userGroup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableSiteConfigs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableSiteConfigs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableSiteConfigs = new TableInfo("tableSiteConfigs", _columnsTableSiteConfigs, _foreignKeysTableSiteConfigs, _indicesTableSiteConfigs);
        final TableInfo _existingTableSiteConfigs = TableInfo.read(_db, "tableSiteConfigs");
        if (!_infoTableSiteConfigs.equals(_existingTableSiteConfigs)) {
          return new RoomOpenHelper.ValidationResult(false, "tableSiteConfigs(com.beldalin.order.feature.shared.model.response.ConfigResponse).\n"
                  + " Expected:\n" + _infoTableSiteConfigs + "\n"
                  + " Found:\n" + _existingTableSiteConfigs);
        }
        // The delivery address, payment method, order history and favorites tables share this
        // three-column layout, but with a nullable key, unlike the category and products tables.
        final HashMap<String, TableInfo.Column> _columnsTableDeliveryAddressResponse = new HashMap<String, TableInfo.Column>(3);
        _columnsTableDeliveryAddressResponse.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableDeliveryAddressResponse.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableDeliveryAddressResponse.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableDeliveryAddressResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableDeliveryAddressResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableDeliveryAddressResponse = new TableInfo("tableDeliveryAddressResponse", _columnsTableDeliveryAddressResponse, _foreignKeysTableDeliveryAddressResponse, _indicesTableDeliveryAddressResponse);
        final TableInfo _existingTableDeliveryAddressResponse = TableInfo.read(_db, "tableDeliveryAddressResponse");
        if (!_infoTableDeliveryAddressResponse.equals(_existingTableDeliveryAddressResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tableDeliveryAddressResponse(com.beldalin.order.feature.shared.model.response.DeliveryAddressResponse).\n"
                  + " Expected:\n" + _infoTableDeliveryAddressResponse + "\n"
                  + " Found:\n" + _existingTableDeliveryAddressResponse);
        }
        final HashMap<String, TableInfo.Column> _columnsTablePaymentMethodResponse = new HashMap<String, TableInfo.Column>(3);
        _columnsTablePaymentMethodResponse.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePaymentMethodResponse.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePaymentMethodResponse.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTablePaymentMethodResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTablePaymentMethodResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTablePaymentMethodResponse = new TableInfo("tablePaymentMethodResponse", _columnsTablePaymentMethodResponse, _foreignKeysTablePaymentMethodResponse, _indicesTablePaymentMethodResponse);
        final TableInfo _existingTablePaymentMethodResponse = TableInfo.read(_db, "tablePaymentMethodResponse");
        if (!_infoTablePaymentMethodResponse.equals(_existingTablePaymentMethodResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tablePaymentMethodResponse(com.beldalin.order.feature.shared.model.response.PaymentMethodResponse).\n"
                  + " Expected:\n" + _infoTablePaymentMethodResponse + "\n"
                  + " Found:\n" + _existingTablePaymentMethodResponse);
        }
        final HashMap<String, TableInfo.Column> _columnsTableOrderHistoryResponse = new HashMap<String, TableInfo.Column>(3);
        _columnsTableOrderHistoryResponse.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableOrderHistoryResponse.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableOrderHistoryResponse.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableOrderHistoryResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableOrderHistoryResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableOrderHistoryResponse = new TableInfo("tableOrderHistoryResponse", _columnsTableOrderHistoryResponse, _foreignKeysTableOrderHistoryResponse, _indicesTableOrderHistoryResponse);
        final TableInfo _existingTableOrderHistoryResponse = TableInfo.read(_db, "tableOrderHistoryResponse");
        if (!_infoTableOrderHistoryResponse.equals(_existingTableOrderHistoryResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tableOrderHistoryResponse(com.beldalin.order.feature.shared.model.response.OrderHistoryResponse).\n"
                  + " Expected:\n" + _infoTableOrderHistoryResponse + "\n"
                  + " Found:\n" + _existingTableOrderHistoryResponse);
        }
        // Fifteen columns keyed by `uniqueId`. The money fields are expected as `REAL`, so
        // changing one to `INTEGER` in the DDL without changing it here would fail the comparison
        // on the next open.
        final HashMap<String, TableInfo.Column> _columnsTableCartResponse = new HashMap<String, TableInfo.Column>(15);
        _columnsTableCartResponse.put("uniqueId", new TableInfo.Column("uniqueId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("cartNumber", new TableInfo.Column("cartNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("warehouseId", new TableInfo.Column("warehouseId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("orderAmount", new TableInfo.Column("orderAmount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("discount", new TableInfo.Column("discount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("subTotal", new TableInfo.Column("subTotal", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("deliveryCharge", new TableInfo.Column("deliveryCharge", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("total", new TableInfo.Column("total", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("cartProducts", new TableInfo.Column("cartProducts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("deliveryDiscount", new TableInfo.Column("deliveryDiscount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("offerDiscount", new TableInfo.Column("offerDiscount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("campaignMessage", new TableInfo.Column("campaignMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableCartResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableCartResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableCartResponse = new TableInfo("tableCartResponse", _columnsTableCartResponse, _foreignKeysTableCartResponse, _indicesTableCartResponse);
        final TableInfo _existingTableCartResponse = TableInfo.read(_db, "tableCartResponse");
        if (!_infoTableCartResponse.equals(_existingTableCartResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tableCartResponse(com.beldalin.order.feature.shared.model.response.CartResponse).\n"
                  + " Expected:\n" + _infoTableCartResponse + "\n"
                  + " Found:\n" + _existingTableCartResponse);
        }
        // Favorites use the same nullable-key, meta and data layout as the delivery address table.
        final HashMap<String, TableInfo.Column> _columnsTableFavorites = new HashMap<String, TableInfo.Column>(3);
        _columnsTableFavorites.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFavorites.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFavorites.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableFavorites = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableFavorites = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableFavorites = new TableInfo("tableFavorites", _columnsTableFavorites, _foreignKeysTableFavorites, _indicesTableFavorites);
        final TableInfo _existingTableFavorites = TableInfo.read(_db, "tableFavorites");
        if (!_infoTableFavorites.equals(_existingTableFavorites)) {
          return new RoomOpenHelper.ValidationResult(false, "tableFavorites(com.beldalin.order.feature.shared.model.response.FavouriteResponse).\n"
                  + " Expected:\n" + _infoTableFavorites + "\n"
                  + " Found:\n" + _existingTableFavorites);
        }
        // Sixteen columns keyed by `profileKey`. `id` appears with key position 0, confirming that
        // it is not part of the primary key.
        final HashMap<String, TableInfo.Column> _columnsTableSignUpResponse = new HashMap<String, TableInfo.Column>(16);
        _columnsTableSignUpResponse.put("profileKey", new TableInfo.Column("profileKey", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("verified", new TableInfo.Column("verified", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("mobileNumber", new TableInfo.Column("mobileNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("totalLoyaltyPoints", new TableInfo.Column("totalLoyaltyPoints", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("currentLoyaltyPoints", new TableInfo.Column("currentLoyaltyPoints", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("userLevel", new TableInfo.Column("userLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("nextLevel", new TableInfo.Column("nextLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("requiredLoyaltyPointsNext", new TableInfo.Column("requiredLoyaltyPointsNext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableSignUpResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableSignUpResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableSignUpResponse = new TableInfo("tableSignUpResponse", _columnsTableSignUpResponse, _foreignKeysTableSignUpResponse, _indicesTableSignUpResponse);
        final TableInfo _existingTableSignUpResponse = TableInfo.read(_db, "tableSignUpResponse");
        if (!_infoTableSignUpResponse.equals(_existingTableSignUpResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tableSignUpResponse(com.beldalin.order.feature.shared.model.response.SignUpResponse).\n"
                  + " Expected:\n" + _infoTableSignUpResponse + "\n"
                  + " Found:\n" + _existingTableSignUpResponse);
        }
        // Only two columns: a nullable key and one `TEXT` column holding the whole model.
        final HashMap<String, TableInfo.Column> _columnsTableHomeReArranged = new HashMap<String, TableInfo.Column>(2);
        _columnsTableHomeReArranged.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableHomeReArranged.put("homeRearrangedModel", new TableInfo.Column("homeRearrangedModel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableHomeReArranged = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableHomeReArranged = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableHomeReArranged = new TableInfo("tableHomeReArranged", _columnsTableHomeReArranged, _foreignKeysTableHomeReArranged, _indicesTableHomeReArranged);
        final TableInfo _existingTableHomeReArranged = TableInfo.read(_db, "tableHomeReArranged");
        if (!_infoTableHomeReArranged.equals(_existingTableHomeReArranged)) {
          return new RoomOpenHelper.ValidationResult(false, "tableHomeReArranged(com.beldalin.order.feature.shared.model.HomeReArrangedModel).\n"
                  + " Expected:\n" + _infoTableHomeReArranged + "\n"
                  + " Found:\n" + _existingTableHomeReArranged);
        }
        // The key column `feedbackResponseId` is expected at key position 1, and the two text
        // columns are nullable.
        final HashMap<String, TableInfo.Column> _columnsTableFeedbackResponse = new HashMap<String, TableInfo.Column>(3);
        _columnsTableFeedbackResponse.put("feedbackResponseId", new TableInfo.Column("feedbackResponseId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeedbackResponse.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeedbackResponse.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableFeedbackResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableFeedbackResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableFeedbackResponse = new TableInfo("tableFeedbackResponse", _columnsTableFeedbackResponse, _foreignKeysTableFeedbackResponse, _indicesTableFeedbackResponse);
        final TableInfo _existingTableFeedbackResponse = TableInfo.read(_db, "tableFeedbackResponse");
        if (!_infoTableFeedbackResponse.equals(_existingTableFeedbackResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tableFeedbackResponse(com.beldalin.order.feature.shared.model.response.FeedbackResponseModel).\n"
                  + " Expected:\n" + _infoTableFeedbackResponse + "\n"
                  + " Found:\n" + _existingTableFeedbackResponse);
        }
        // A nullable key plus two `TEXT` columns, one of which holds the offer list as a single
        // value.
        final HashMap<String, TableInfo.Column> _columnsTableOffers = new HashMap<String, TableInfo.Column>(3);
        _columnsTableOffers.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableOffers.put("offerReArrangedDbModel", new TableInfo.Column("offerReArrangedDbModel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableOffers.put("offerList", new TableInfo.Column("offerList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableOffers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableOffers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableOffers = new TableInfo("tableOffers", _columnsTableOffers, _foreignKeysTableOffers, _indicesTableOffers);
        final TableInfo _existingTableOffers = TableInfo.read(_db, "tableOffers");
        if (!_infoTableOffers.equals(_existingTableOffers)) {
          return new RoomOpenHelper.ValidationResult(false, "tableOffers(com.beldalin.order.feature.shared.model.OfferReArrangedDbModel).\n"
                  + " Expected:\n" + _infoTableOffers + "\n"
                  + " Found:\n" + _existingTableOffers);
        }
        // Four columns. `code` is an `INTEGER` here, while the appointment service table stores
        // its `code` as `TEXT`.
        final HashMap<String, TableInfo.Column> _columnsTableStoreResponse = new HashMap<String, TableInfo.Column>(4);
        _columnsTableStoreResponse.put("storePrimaryKey", new TableInfo.Column("storePrimaryKey", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStoreResponse.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStoreResponse.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStoreResponse.put("code", new TableInfo.Column("code", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableStoreResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableStoreResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableStoreResponse = new TableInfo("tableStoreResponse", _columnsTableStoreResponse, _foreignKeysTableStoreResponse, _indicesTableStoreResponse);
        final TableInfo _existingTableStoreResponse = TableInfo.read(_db, "tableStoreResponse");
        if (!_infoTableStoreResponse.equals(_existingTableStoreResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tableStoreResponse(com.beldalin.order.feature.shared.model.response.StoreResponse).\n"
                  + " Expected:\n" + _infoTableStoreResponse + "\n"
                  + " Found:\n" + _existingTableStoreResponse);
        }
        // Twelve columns. `price` is `REAL`, and `code`, `duration` and `days` are `TEXT`, each
        // matching the DDL for this table.
        final HashMap<String, TableInfo.Column> _columnsTableAppointmentService = new HashMap<String, TableInfo.Column>(12);
        _columnsTableAppointmentService.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppointmentService.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppointmentService.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppointmentService.put("price", new TableInfo.Column("price", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppointmentService.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppointmentService.put("days", new TableInfo.Column("days", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppointmentService.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppointmentService.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppointmentService.put("position", new TableInfo.Column("position", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppointmentService.put("serviceCategoryId", new TableInfo.Column("serviceCategoryId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppointmentService.put("quantity", new TableInfo.Column("quantity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppointmentService.put("storeId", new TableInfo.Column("storeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAppointmentService = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAppointmentService = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAppointmentService = new TableInfo("tableAppointmentService", _columnsTableAppointmentService, _foreignKeysTableAppointmentService, _indicesTableAppointmentService);
        final TableInfo _existingTableAppointmentService = TableInfo.read(_db, "tableAppointmentService");
        if (!_infoTableAppointmentService.equals(_existingTableAppointmentService)) {
          return new RoomOpenHelper.ValidationResult(false, "tableAppointmentService(com.beldalin.order.feature.shared.model.response.AppointmentServices).\n"
                  + " Expected:\n" + _infoTableAppointmentService + "\n"
                  + " Found:\n" + _existingTableAppointmentService);
        }
        // Same four-column shape as the store table, keyed by `aptHistoryPrimaryKey`.
        final HashMap<String, TableInfo.Column> _columnsTableAppointmentHistory = new HashMap<String, TableInfo.Column>(4);
        _columnsTableAppointmentHistory.put("aptHistoryPrimaryKey", new TableInfo.Column("aptHistoryPrimaryKey", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppointmentHistory.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppointmentHistory.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAppointmentHistory.put("code", new TableInfo.Column("code", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAppointmentHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAppointmentHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAppointmentHistory = new TableInfo("tableAppointmentHistory", _columnsTableAppointmentHistory, _foreignKeysTableAppointmentHistory, _indicesTableAppointmentHistory);
        final TableInfo _existingTableAppointmentHistory = TableInfo.read(_db, "tableAppointmentHistory");
        if (!_infoTableAppointmentHistory.equals(_existingTableAppointmentHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "tableAppointmentHistory(com.beldalin.order.feature.shared.model.response.AppointmentHistoryResponse).\n"
                  + " Expected:\n" + _infoTableAppointmentHistory + "\n"
                  + " Found:\n" + _existingTableAppointmentHistory);
        }
        // The landing page key is non-null, like category and products, and this table also
        // carries an integer `code` column.
        final HashMap<String, TableInfo.Column> _columnsTableLandingPageHome = new HashMap<String, TableInfo.Column>(4);
        _columnsTableLandingPageHome.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableLandingPageHome.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableLandingPageHome.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableLandingPageHome.put("code", new TableInfo.Column("code", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableLandingPageHome = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableLandingPageHome = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableLandingPageHome = new TableInfo("tableLandingPageHome", _columnsTableLandingPageHome, _foreignKeysTableLandingPageHome, _indicesTableLandingPageHome);
        final TableInfo _existingTableLandingPageHome = TableInfo.read(_db, "tableLandingPageHome");
        if (!_infoTableLandingPageHome.equals(_existingTableLandingPageHome)) {
          return new RoomOpenHelper.ValidationResult(false, "tableLandingPageHome(com.beldalin.order.feature.shared.model.response.LandingPageResponse).\n"
                  + " Expected:\n" + _infoTableLandingPageHome + "\n"
                  + " Found:\n" + _existingTableLandingPageHome);
        }
        // Reached only when every table matched. A null message accompanies the success result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work is needed after migrations finish. The FTS triggers dropped in `onPreMigrate` are
      // not recreated because this schema has none.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "139559acad8c7da1b7bee5f234d498a6", "f4047785bee0a892269011651c1e9e93");
    // Combines the app context, the database file name and the Room callback into the helper
    // configuration. Under `SupportSQLiteOpenHelper`, a null name opens an in-memory database
    // instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from the builder configuration. The callback above runs only when a
    // readable or writable database is first requested from this helper, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that records writes to the listed tables and notifies observers. No shadow
  // tables or views exist, so both maps are empty and only the seventeen named tables are watched.
  // A table missing from this list would never report changes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tableCategory","tableProducts","tableLoginResponse","tableSiteConfigs","tableDeliveryAddressResponse","tablePaymentMethodResponse","tableOrderHistoryResponse","tableCartResponse","tableFavorites","tableSignUpResponse","tableHomeReArranged","tableFeedbackResponse","tableOffers","tableStoreResponse","tableAppointmentService","tableAppointmentHistory","tableLandingPageHome");
  }

  // Deletes all rows from every entity table while keeping the tables themselves and the identity
  // row. It must not run on the main thread, and `assertNotMainThread` enforces this before any
  // work starts.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so observers and readers see either every table emptied
      // or none of them.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tableCategory`");
      _db.execSQL("DELETE FROM `tableProducts`");
      _db.execSQL("DELETE FROM `tableLoginResponse`");
      _db.execSQL("DELETE FROM `tableSiteConfigs`");
      _db.execSQL("DELETE FROM `tableDeliveryAddressResponse`");
      _db.execSQL("DELETE FROM `tablePaymentMethodResponse`");
      _db.execSQL("DELETE FROM `tableOrderHistoryResponse`");
      _db.execSQL("DELETE FROM `tableCartResponse`");
      _db.execSQL("DELETE FROM `tableFavorites`");
      _db.execSQL("DELETE FROM `tableSignUpResponse`");
      _db.execSQL("DELETE FROM `tableHomeReArranged`");
      _db.execSQL("DELETE FROM `tableFeedbackResponse`");
      _db.execSQL("DELETE FROM `tableOffers`");
      _db.execSQL("DELETE FROM `tableStoreResponse`");
      _db.execSQL("DELETE FROM `tableAppointmentService`");
      _db.execSQL("DELETE FROM `tableAppointmentHistory`");
      _db.execSQL("DELETE FROM `tableLandingPageHome`");
      // Reached only if all seventeen deletes succeed. If any statement throws, this is skipped
      // and `endTransaction` rolls back every delete in the batch.
      super.setTransactionSuccessful();
    } finally {
      // `endTransaction` runs on both success and failure, which commits or rolls back the work
      // and releases the transaction before the cleanup steps.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint so that the deleted pages reach the main file
      // before vacuuming. The returned cursor holds no needed data but must be closed to free it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses `VACUUM` inside a transaction. If the caller had an outer transaction still
      // open, the vacuum is skipped and the file is not shrunk.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tells Room which type converter classes the DAO needs, keyed by the DAO interface. Room uses
  // this to check that the required converters are available when the database is built.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AppDao.class, AppDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared, so an empty set is returned.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No automatic migrations exist. The specs map passed in is not read, and an empty list is
  // returned.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  // Returns one shared DAO per database instance, creating it on first use. The first check skips
  // locking once the field is set; otherwise the method locks on the database object.
  @Override
  public AppDao appDao() {
    if (_appDao != null) {
      return _appDao;
    } else {
      // The second null check inside the lock stops two threads that both saw null from each
      // building a DAO, so every caller gets the same instance.
      synchronized(this) {
        if(_appDao == null) {
          _appDao = new AppDao_Impl(this);
        }
        return _appDao;
      }
    }
  }
}
