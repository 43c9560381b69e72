/*
 * Holds the schema upgrades Room runs in sequence when it opens a database stored at an older
 * version. Step 1 to 2 creates the landing page table, and step 2 to 3 adds nullable TEXT columns
 * for user group and loyalty data.
 */
package com.beldalin.order.database.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration {

    val MIGRATION_1_2 = object : androidx.room.migration.Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // IF NOT EXISTS lets this step pass when the table is already present. Its columns
            // must match the entity Room expects, or opening fails schema validation.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `tableLandingPageHome` (`id` INTEGER NOT NULL, `meta` TEXT, `data` TEXT, `code` INTEGER,  PRIMARY KEY(`id`))"
            )
        }
    }

    val MIGRATION_2_3 = object : androidx.room.migration.Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `tableSiteConfigs` ADD COLUMN `userGroup` TEXT ")
            database.execSQL("ALTER TABLE `tableSignUpResponse` ADD COLUMN `totalLoyaltyPoints` TEXT")
            database.execSQL("ALTER TABLE `tableSignUpResponse` ADD COLUMN `currentLoyaltyPoints` TEXT")
            database.execSQL("ALTER TABLE `tableSignUpResponse` ADD COLUMN `userLevel` TEXT")
            database.execSQL("ALTER TABLE `tableSignUpResponse` ADD COLUMN `nextLevel` TEXT")
            database.execSQL("ALTER TABLE `tableSignUpResponse` ADD COLUMN `requiredLoyaltyPointsNext` TEXT")
        }
    }

}
