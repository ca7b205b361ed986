/*
 * Keeps the player's hearts, jewels, stars, four item counters, purchase status and per-network ad
 * counters in memory, and stores them in a single row of an SQLCipher table. The constructor
 * opens, creates or upgrades the database, makes sure the table has exactly one row, and loads
 * that row into the fields. Every method that changes state is synchronized: it edits the fields
 * and then calls save(), which copies them and writes them on one background thread. Getters read
 * the fields, not the database. Heart regeneration is worked out only when refillState is read,
 * from the stored refillTime.
 */
package app.propertydata

import ads.AdCountListener
import ads.AdType
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteException
import app.gamedata.SudokuCell
import app.sqlcipher.BoolIntConverter
import app.sqlcipher.DbUpgrade
import app.sqlcipher.SqlCipherDbUpgrader
import app.sqlcipher.SqlCipherNative
import app.sqlcipher.SqlCipherOpenHelper
import app.sudoku.model.GameKind
import app.sudoku.util.BillingMessages
import app.sudoku.util.DebugSettings
import com.talderix.MyException
import com.talderix.easysudoku.core.AnalyticsEvent
import com.talderix.easysudoku.core.EasySudokuApplication
import com.talderix.easysudoku.core.Native
import com.talderix.firebase.CrashReporter
import logging.LogLevel
import java.io.File
import java.util.Arrays
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import net.sqlcipher.database.SQLiteDatabase
import storage.DatabaseFileChecker

/**
 * Ad events reach this class through onCountEvent from AdCountListener, and each one bumps one of
 * the per-network counters below.
 */
class PropertyData(context: Context)
    : AdCountListener
{
// Fields -------------------------------------

    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    // Lives in memory only. It is set by markInitialized and reported by isReady and describe.
    private var ready = false
    private val database: SQLiteDatabase
    // The _id of the row that loadRow read. It is fixed for the life of the object and is the only
    // row that updateRow writes.
    private val rowId: String
    private var flagA = false
    private var iabStatus = IabStatus.ZERO
    // Epoch milliseconds. refillState measures it against System.currentTimeMillis, so times
    // passed to consumeHeart and startRefill need to come from that same clock.
    private var refillTime = 0L
    // addHeart, refillState and refillHeartsWithJewels all keep this at 5 or below.
    private var hearts = 0
    private var jewels = 0
    private var stars = 0
    private var autoPencilmarkCount = 0
    private var checkMistakeCount = 0
    private var markerCount = 0
    private var techniqueHintCount = 0
    private var updateTime = 0L
    // This field has no column in the table, so every new PropertyData starts with it false unless
    // setFirstUse is called.
    private var firstUse = false
    private var flagB = false
    private var valueM = 0L
    private var valueN = 0L
    private var interstitialOtherCount = 0
    private var rewardOtherCount = 0
    private var interstitialMaioCount = 0
    private var rewardMaioCount = 0
    private var interstitialAdmobCount = 0
    private var rewardAdmobCount = 0
    private var interstitialUnityAdsCount = 0
    private var rewardUnityAdsCount = 0

    private var appOpenAdCount = 0
    // A scratch buffer that only save() uses. save() is called only from synchronized methods, so
    // two threads never fill it at once.
    private val values = ContentValues()


// Constructor ------------ ---------------------

    init {
        // nanoTime is a monotonic clock. Subtracting and dividing by 1,000,000 gives the
        // constructor's run time in milliseconds for the log line.
        val time = System.nanoTime()
        // This must run before loadRow, because openDatabase is what guarantees that at least one
        // row exists.
        database = openDatabase(context)
        rowId = loadRow()
        DatabaseFileChecker.check(context, DATABASE_FILE)
        logInfo("constructor END:${(System.nanoTime() - time)/1000000}ms ${DebugSettings.manifestKeyLookup.summary()}")
        iabStatus = IabStatus.ZERO
    }

// Private methods -----------------------------

    private fun loadRow(): String
    {
        // The column order in this SELECT fixes the cursor indices read below. For example, index
        // 4 is PrDD (hearts) and index 23 is PrDAI (app-open ad count). Adding a column means
        // adding it both here and to the getters in the same position.
        val readerA = database.rawQuery(
                String.format(
                        "SELECT %s FROM %s ",
                        "_id , " + firstColumn + " , " + secondColumn +
                                " , PrDC , PrDD , PrDE , PrDF , PrDG , PrDH , PrDI , PrDJ , PrDK , PrDL, PrDM, PrDN, PrDAA, PrDAB, PrDAC, PrDAD, PrDAE, PrDAF, PrDAG, PrDAH, PrDAI",
                        TABLE_NAME
                ), null
        )
        return try {
            // openDatabase always leaves at least one row. If it returned with several rows, only
            // the first one is read.
            readerA.moveToFirst()
            // Kept as a String because updateRow passes it as a selection argument for "_id = ?".
            val id = readerA.getInt(0).toString()
            flagA = BoolIntConverter.fromInt(readerA.getInt(1))
            iabStatus = IabStatus.fromValue(readerA.getInt(2))
            refillTime = readerA.getLong(3)
            hearts = readerA.getInt(4)
            jewels = readerA.getInt(5)
            stars = readerA.getInt(6)
            autoPencilmarkCount = readerA.getInt(7)
            checkMistakeCount = readerA.getInt(8)
            markerCount = readerA.getInt(9)
            techniqueHintCount = readerA.getInt(10)
            updateTime = readerA.getLong(11)
            flagB = BoolIntConverter.fromInt(readerA.getInt(12))
            this.valueM = readerA.getLong(13)
            this.valueN = readerA.getLong(14)
             interstitialOtherCount= readerA.getInt(15)
             rewardOtherCount= readerA.getInt(16)
             interstitialMaioCount= readerA.getInt(17)
             rewardMaioCount= readerA.getInt(18)
             interstitialAdmobCount= readerA.getInt(19)
             rewardAdmobCount= readerA.getInt(20)
             interstitialUnityAdsCount= readerA.getInt(21)
             rewardUnityAdsCount= readerA.getInt(22)
             appOpenAdCount = readerA.getInt(23)
            id
        } finally {
            // The finally block closes the cursor even when a getter throws, such as on a missing
            // column.
            readerA.close()
        }
    }


    private fun save()
    {
        // Cleared first because the same buffer is reused. Without this, keys from an earlier save
        // would stay in it.
        values.clear()
        values.put(firstColumn, BoolIntConverter.toInt(flagA))
        values.put(secondColumn, iabStatus.value)
        values.put("PrDC", refillTime)
        values.put("PrDD", hearts)
        values.put("PrDE", jewels)
        values.put("PrDF", stars)
        values.put("PrDG", autoPencilmarkCount)
        values.put("PrDH", checkMistakeCount)
        values.put("PrDI", markerCount)
        values.put("PrDJ", techniqueHintCount)
        values.put("PrDK", updateTime)
        values.put("PrDL", BoolIntConverter.toInt(flagB))
        values.put("PrDM", valueM)
        values.put("PrDN", valueN)
        values.put("PrDAA", interstitialOtherCount)
        values.put("PrDAB", rewardOtherCount)
        values.put("PrDAC", interstitialMaioCount)
        values.put("PrDAD", rewardMaioCount)
        values.put("PrDAE", interstitialAdmobCount)
        values.put("PrDAF", rewardAdmobCount)
        values.put("PrDAG", interstitialUnityAdsCount)
        values.put("PrDAH", rewardUnityAdsCount)
        values.put("PrDAI", appOpenAdCount)
        // The copy holds this moment's values. The next save() clears and refills the shared
        // buffer, possibly before the background write for this one has run.
        val newValues = ContentValues(values)
        // Each call launches on the same single-thread dispatcher, so writes land in call order
        // and the last save wins.
        CoroutineScope(dispatcher).launch {
            updateRow(newValues,rowId)
        }
    }

    private fun updateRow(values: ContentValues,rowId: String)
    {
        // Writes every column held in values to the one row whose _id is rowId.
        database.update(
                TABLE_NAME, values,
                "_id = ?",
                arrayOf(rowId)
        )
    }

    private fun logUseItem(gameKind: GameKind, item: ItemType)
    {
        // The combined key joins the enum names with an underscore, for example TUTORIAL and
        // MARKER give "TUTORIAL_MARKER".
        val gameKindItem = gameKind.name + "_" + item.name
        val properties: MutableMap<String, String> = LinkedHashMap()
        properties["GameKind"] = gameKind.name
        properties["Item"] = item.name
        properties["GameKindItem"] = gameKindItem

        AnalyticsEvent.GAME_UseItem.send(properties)
    }

    private fun logCurrencyUse(currency: String, item: ItemType, itemCount: Int)
    {
        // With currency "Jewel", item AUTO_PENCILMARK and count 3, ItemQuantity is
        // "AUTO_PENCILMARK_3" and CurrencyItemQuantity is "Jewel_AUTO_PENCILMARK_3".
        val typeItemCount = "" + item.name + "_" + itemCount
        val currencyTypeItemCount = currency + "_" + item.name + "_" + itemCount
        val properties: MutableMap<String, String> = LinkedHashMap()
        properties["Currency"] = currency
        properties["Item"] = item.name
        properties["ItemQuantity"] = typeItemCount
        properties["CurrencyItemQuantity"] = currencyTypeItemCount
        AnalyticsEvent.USE_CURRENCY_ForItem.send(properties)
    }

    private fun openDatabase(context: Context): SQLiteDatabase
    {

        // The column defaults set a new player's starting values. Going by loadRow's mapping, that
        // is 5 hearts (PrDD), 200 jewels (PrDE), 0 stars and 10 of each of the four items (PrDG to
        // PrDJ).
        val createTableSql =
                "create table " + TABLE_NAME + " (" +
                        "_id integer primary key autoincrement not null, " +
                        firstColumn + " integer default " + BoolIntConverter.toInt(false) + ", " +
                        secondColumn + " integer default " + IabStatus.ZERO.value +
                        ", PrDC integer default 0, PrDD integer default 5, PrDE integer default 200, PrDF integer default 0, PrDG integer default 10, PrDH integer default 10, PrDI integer default 10, PrDJ integer default 10, PrDK integer default 0, PrDL integer default " +
                        BoolIntConverter.toInt(false) +
                        ", PrDM integer default 0, PrDN integer default 0, PrDAA integer default 0, PrDAB integer default 0, PrDAC integer default 0, PrDAD integer default 0, PrDAE integer default 0, PrDAF integer default 0, PrDAG integer default 0, PrDAH integer default 0, PrDAI integer default 0)"
        // Without native-lib there is no key (none is made here): the empty password opens the
        // database unencrypted, as SQLCipher does.
        val databaseDecryptionKey: String = try {
            Native.Companion.getInstance(context).privateKey(context)
        } catch (e: UnsatisfiedLinkError) {
            CrashReporter.recordException(e)
            ""
        }
        // Legacy builds upgrade one step at a time: 1 to 2, 2 to 3, 3 to 4, then 4 to 6. Other
        // builds jump from 1 straight to 4, then to 6. Both paths end at the version 6 passed to
        // the open helper.
        val sqlCipherDbUpgrader: SqlCipherDbUpgrader
        if (EasySudokuApplication.getInstance().diContainer.isLegacyBuild()) {
            sqlCipherDbUpgrader = SqlCipherDbUpgrader(
                    *arrayOf<DbUpgrade>(
                            Upgrade1To2(), Upgrade2To3(),
                            Upgrade3To4(),Upgrade4To6()
                    )
            )
        } else {
            sqlCipherDbUpgrader = SqlCipherDbUpgrader(
                    *arrayOf<DbUpgrade>(
                            Upgrade1To4(),Upgrade4To6()
                    )
            )
        }

        // Version 6 is the schema version. The upgrader chain has to reach it from whatever
        // version is stored in the file.
        val db = SqlCipherOpenHelper(
                context, DATABASE_FILE, 6, sqlCipherDbUpgrader,
                databaseDecryptionKey, NativeLoader(context),
                TABLE_NAME,
                createTableSql, null
        ).getWritableDatabase(databaseDecryptionKey)

        // The file path is taken now so the file can be renamed if too many rows are found below.
        val path= context.getDatabasePath(DATABASE_FILE).absolutePath
        val countCursor = db.rawQuery(String.format("SELECT COUNT(*) FROM %s", TABLE_NAME), null)
        val rowCount = try {
            countCursor.moveToFirst()
            countCursor.getInt(0)
        } finally {
            countCursor.close()
        }
        // With no rows, one is inserted. Only PrDD is set explicitly, and every other column takes
        // its default from the create statement.
        if (rowCount < 1) {
            val initialValues = ContentValues()
            initialValues.put("PrDD", 5)
            db.insert(TABLE_NAME, null, initialValues)
        } else if(rowCount >1){
            val file = File(path)
            val backupFile = File(path+"_backup_"+BillingMessages.instance.timestamp())
            val b = file.renameTo(backupFile)
            logInfo(path + " buildDB() file exists but (rows are " + rowCount +") -> made backup:"+ b+" "+file.absolutePath+" -> "+ backupFile.absolutePath)
            if(b==false){
                CrashReporter.recordException(SQLiteException(path + " buildDB() file exists but (rows are " + rowCount +") -> make backup FAILURE."))
            }
            val parentFile = file.parentFile
            // parentFile can be null for a path with no directory part, so an empty array is used
            // for the report instead.
            val files= if (parentFile != null) parentFile.list() else arrayOf<String>()
            CrashReporter.recordException(SQLiteException(path + " buildDB() file exists but (rows are " + rowCount +"). files are "+ Arrays.toString(files)))
            // If the rename failed, the open database is returned as it is, and loadRow then reads
            // its first row.
            if (!b) return db
            db.close()
            // The renamed file has moved out of the way, so this recursive call creates an empty
            // database. That takes the rowCount < 1 branch and ends the recursion with one fresh
            // row.
            val reopenedDb = openDatabase(context)
            CrashReporter.recordException(MyException(path))
            return reopenedDb
        }
        return db
    }

// Nested classes ------------------------------

    private class NativeLoader(private val context: Context) : SqlCipherNative {
        /**
         * Loads the requested native library through Native and also files a non-fatal report
         * naming it.
         */
        override fun loadLibrary(soName: String) {
            Native.Companion.loadLibrary(context, soName)
            CrashReporter.recordException(MyException("SQLCipher call Native.loadLibrary : $soName"))
        }
    }

    // Runs no SQL and returns true, so the helper counts the step from version 1 to 4 as done.
    private class Upgrade1To4 : DbUpgrade(1, 4) {
        override fun upgrade(db: SQLiteDatabase): Boolean {
            logInfo("DB upgrade 1 to 4 succeeded")
            return true
        }
    }

    private class Upgrade3To4 : DbUpgrade(3, 4) {
        override fun upgrade(db: SQLiteDatabase): Boolean {
            logInfo("DB upgrade 3 to 4 start")
            // This schema has PrDAA to PrDAH but not PrDAI. Upgrade4To6 adds PrDAI afterwards.
            var createTableSql = " (_id integer primary key autoincrement not null, " + firstColumn + " integer default " + BoolIntConverter.toInt(
                    false
            ) + ", " +
                    secondColumn + " integer default " + IabStatus.ZERO.value +
                    ", PrDC integer default 0, PrDD integer default 5, PrDE integer default 200, PrDF integer default 0, PrDG integer default 10, PrDH integer default 10, PrDI integer default 10, PrDJ integer default 10, PrDK integer default 0, PrDL integer default " +
                    BoolIntConverter.toInt(false) +
                    ", PrDM integer default 0, PrDN integer default 0, PrDAA integer default 0, PrDAB integer default 0, PrDAC integer default 0, PrDAD integer default 0, PrDAE integer default 0, PrDAF integer default 0, PrDAG integer default 0, PrDAH integer default 0)"
            var sql = ""
            sql += "create table " + BACKUP_TABLE_NAME + createTableSql
            db.execSQL(sql)
            sql = ""
            // Only _id and PrDC to PrDN are copied across. The first two columns and PrDAA to
            // PrDAH come back at their defaults in the rebuilt table.
            sql += "INSERT INTO " + BACKUP_TABLE_NAME + " ("+"_id , PrDC , PrDD , PrDE , PrDF , PrDG , PrDH , PrDI , PrDJ , PrDK , PrDL, PrDM, PrDN" + ") SELECT " + "_id , PrDC , PrDD , PrDE , PrDF , PrDG , PrDH , PrDI , PrDJ , PrDK , PrDL, PrDM, PrDN" + " FROM " + TABLE_NAME
            db.execSQL(sql)
            // The table is rebuilt through a backup copy: copy out, drop, recreate with the new
            // schema, copy back, then drop the backup.
            db.execSQL("DROP TABLE " + TABLE_NAME)
            sql = ""
            sql += "create table " + TABLE_NAME + createTableSql
            db.execSQL(sql)
            sql = ""
            sql += "INSERT INTO " + TABLE_NAME + " ("+"_id , PrDC , PrDD , PrDE , PrDF , PrDG , PrDH , PrDI , PrDJ , PrDK , PrDL, PrDM, PrDN" + ") SELECT " + "_id , PrDC , PrDD , PrDE , PrDF , PrDG , PrDH , PrDI , PrDJ , PrDK , PrDL, PrDM, PrDN" + " FROM " + BACKUP_TABLE_NAME
            db.execSQL(sql)
            sql = ""
            sql += "DROP TABLE " + BACKUP_TABLE_NAME
            db.execSQL(sql)
            logInfo("DB upgrade 3 to 4 succeeded")
            return true
        }

        companion object {
            /**
             * The backup table's name is the main table's name with "backup_" in front.
             */
            private const val BACKUP_TABLE_NAME =
                    "backup_" + TABLE_NAME
        }
    }



    private class Upgrade4To6 : DbUpgrade(4, 6) {
        override fun upgrade(db: SQLiteDatabase): Boolean {
            logInfo("DB upgrade 4 to 6 start")
            // Adds the column that appOpenAdCount is read from. A default of 0 gives existing rows
            // a starting count.
            db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+"PrDAI integer default 0"+" ")
            logInfo("DB upgrade 4 to 6 succeeded")
            return true
        }
    }
    // Adds PrDL, PrDM and PrDN, which loadRow reads as flagB, valueM and valueN.
    private class Upgrade2To3 : DbUpgrade(2, 3) {
        override fun upgrade(db: SQLiteDatabase): Boolean {
            logInfo("DB upgrade 2 to 3 start")
            db.execSQL(
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
                            "PrDL integer default 0" + " "
            )
            db.execSQL(
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
                            "PrDM integer default 0" + " "
            )
            db.execSQL(
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
                            "PrDN integer default 0" + " "
            )
            logInfo("DB upgrade 2 to 3 succeeded")
            return true
        }
    }

    // Adds PrDK, which loadRow reads as updateTime.
    private class Upgrade1To2 : DbUpgrade(1, 2) {
        override fun upgrade(db: SQLiteDatabase): Boolean {
            logInfo("DB upgrade 1 to 2 start")
            db.execSQL(
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
                            "PrDK integer default 0" + " "
            )
            logInfo("DB upgrade 1 to 2 succeeded")
            return true
        }
    }

// Public methods ------------------------------


    fun describe(): String {
        // A one-line summary for logs. Each ad pair is shown as interstitial/reward, for example
        // "|adM=3/1".
        return "|jewel=" + jewels +
                "|star=" + stars +
                "|a=" + autoPencilmarkCount +
                "|c=" + checkMistakeCount +
                "|m=" + markerCount +
                "|t=" + techniqueHintCount +
                "|iab=" + iabStatus +
                "|adsR=" + ready +
                "|adO=$interstitialOtherCount/$rewardOtherCount" +
                "|adM=$interstitialMaioCount/$rewardMaioCount" +
                "|adG=$interstitialAdmobCount/$rewardAdmobCount" +
                "|adU=$interstitialUnityAdsCount/$rewardUnityAdsCount" +
                "|appOpenAd=" + appOpenAdCount
    }

    @Synchronized
    fun markTrial() {
        // Only ZERO moves to TRY. Any other status stays as it is, but save() still runs.
        if (iabStatus == IabStatus.ZERO) iabStatus = IabStatus.TRY
        save()
    }

    @Synchronized
    fun consumeHeart(time: Long) {
        // When hearts are full, the refill clock restarts at the moment the first heart is spent.
        // For example, with 5 hearts and an old refillTime, spending at time T sets refillTime to
        // T, so refillState gives the heart back at T + 30 minutes, not sooner.
        if (hearts >= 5 && refillTime < time) refillTime = time
        hearts--
        save()
    }
    @get:Synchronized
    val isFirstUse: Boolean
        get() = firstUse

    @Synchronized
    fun addStars(count: Int) {
        stars = stars + count
        save()
    }

    @Synchronized
    fun onGameLevelUsed(gameLevel: SudokuCell) {
        val gameKind: GameKind?
        gameKind = gameLevel.gameKind

        // A tutorial level only moves highlightIndex back. Any other kind also adds one
        // check-mistake item and saves.
        when (gameKind) {
            GameKind.TUTORIAL -> gameLevel.highlightIndex = gameLevel.highlightIndex-1

            else -> {
                checkMistakeCount++
                save()
                gameLevel.highlightIndex = gameLevel.highlightIndex-1
            }
        }

    }

    @Synchronized
    fun addBonus(itemCount: Int, jewelCount: Int) {
        // Adds itemCount to each of the four item counters. For example, addBonus(2, 50) gives 50
        // jewels and 2 of each item.
        jewels = jewels + jewelCount
        autoPencilmarkCount = autoPencilmarkCount + itemCount
        checkMistakeCount = checkMistakeCount + itemCount
        markerCount = markerCount + itemCount
        techniqueHintCount = techniqueHintCount + itemCount
        save()
    }

    @Synchronized
    fun addJewels(isPurchase: Boolean, count: Int) {
        jewels = jewels + count
        if (isPurchase) {
            var newIabStatus = IabStatus.SMALL
            // A purchase of more jewels than JEWEL_B_PACK holds counts as LARGE; anything else
            // counts as SMALL.
            if (count > IabItem.JEWEL_B_PACK.jewelCount) {
                newIabStatus = IabStatus.LARGE
            }
            // The status only ever rises by numeric value. A SMALL purchase after a LARGE one
            // leaves LARGE in place.
            if (iabStatus.value < newIabStatus.value) {
                iabStatus = newIabStatus
            }
        }
        save()
    }

    @Synchronized
    fun restore(
            flagA: Boolean,
            iabStatus: Int,
            jewels: Int,
            stars: Int,
            autoPencilmarkCount: Int,
            checkMistakeCount: Int,
            markerCount: Int,
            techniqueHintCount: Int,
            interstitialOtherCount: Int,
            rewardOtherCount: Int,
            interstitialMaioCount: Int,
            rewardMaioCount: Int,
            interstitialAdmobCount: Int,
            rewardAdmobCount: Int,
            interstitialUnityAdsCount: Int,
            rewardUnityAdsCount: Int,
            appOpenAdCount: Int
    ) {
        // Overwrites every field that snapshot() captures, in the same order. hearts, refillTime,
        // updateTime, flagB, valueM and valueN keep their current values.
        this.flagA = flagA
        this.iabStatus = IabStatus.fromValue(iabStatus)
        this.jewels = jewels
        this.stars = stars
        this.autoPencilmarkCount = autoPencilmarkCount
        this.checkMistakeCount = checkMistakeCount
        this.markerCount = markerCount
        this.techniqueHintCount = techniqueHintCount
        this.interstitialOtherCount = interstitialOtherCount
        this.rewardOtherCount = rewardOtherCount
        this.interstitialMaioCount = interstitialMaioCount
        this.rewardMaioCount = rewardMaioCount
        this.interstitialAdmobCount = interstitialAdmobCount
        this.rewardAdmobCount = rewardAdmobCount
        this.interstitialUnityAdsCount = interstitialUnityAdsCount
        this.rewardUnityAdsCount = rewardUnityAdsCount
        this.appOpenAdCount = appOpenAdCount
        save()

    }

    // Sets the flag before notifying the application, so anything that reads isReady during
    // updateAdsInputs already sees true.
    fun markInitialized() {
        ready = true
        EasySudokuApplication.getInstance().updateAdsInputs()
    }

    fun isReady(): Boolean = ready

    @Synchronized
    fun setUpdateTime(time: Long) {
        this.updateTime = time
        save()
    }

    @Synchronized
    fun getUpdateTime(): Long {
        return updateTime
    }

    /** When the player last chose to play with an ad; kept in the PrDM column. */
    @Synchronized
    fun setLastAdsWatchTime(time: Long) {
        valueM = time
        save()
    }

    @Synchronized
    fun useAutoPencilmark(gameLevel: SudokuCell): Boolean {
        val gameKind: GameKind?
        gameKind = gameLevel.gameKind
        when (gameKind) {
            GameKind.TUTORIAL -> {
                gameLevel.cursorPosition=gameLevel.cursorPosition+1
                logUseItem(GameKind.TUTORIAL, ItemType.AUTO_PENCILMARK)
                return true
            }
            else -> {
                // This free path neither saves nor logs, and it leaves cursorPosition unchanged.
                if (!firstUse) {
                    firstUse = true
                    return true
                } else if (autoPencilmarkCount > 0) {
                    autoPencilmarkCount--
                    save()
                    gameLevel.cursorPosition++
                    logUseItem(GameKind.GAME, ItemType.AUTO_PENCILMARK)
                    return true
                }
                return false
            }
        }
    }

    @Synchronized
    fun useCheckMistake(gameLevel: SudokuCell): Boolean {
        val gameKind: GameKind?
        gameKind = gameLevel.gameKind
        when (gameKind) {
            GameKind.TUTORIAL -> {
                gameLevel.highlightIndex=gameLevel.highlightIndex+1
                logUseItem(GameKind.TUTORIAL, ItemType.CHECK_MISTAKE)
                return true
            }
            else -> if (checkMistakeCount > 0) {
                checkMistakeCount--
                save()
                gameLevel.highlightIndex=gameLevel.highlightIndex+1
                logUseItem(GameKind.GAME, ItemType.CHECK_MISTAKE)
                return true
            }
        }
        return false
    }

    @Synchronized
    fun useMarker(gameLevel: SudokuCell): Boolean {
        val gameKind: GameKind?

        gameKind = gameLevel.gameKind

        when (gameKind) {
            GameKind.TUTORIAL -> {
                // Tutorial use still changes the level's hintsUsed and is logged, but markerCount
                // stays as it is.
                gameLevel.hintsUsed=gameLevel.hintsUsed+1
                logUseItem(GameKind.TUTORIAL, ItemType.MARKER)
                return true
            }
            else -> if (markerCount > 0) {
                markerCount--
                save()

                gameLevel.hintsUsed=gameLevel.hintsUsed+1
                logUseItem(GameKind.GAME, ItemType.MARKER)
                return true
            }
        }
        return false
    }

    @Synchronized
    fun useTechniqueHint(gameLevel: SudokuCell): Boolean {
        val gameKind = gameLevel.gameKind

        when (gameKind) {
            GameKind.TUTORIAL -> {
                gameLevel.errorCount=gameLevel.errorCount+1
                logUseItem(GameKind.TUTORIAL, ItemType.TECHNIQUE_HINT)
                return true
            }
            else -> if (techniqueHintCount > 0) {
                techniqueHintCount--
                save()
                gameLevel.errorCount=gameLevel.errorCount+1
                logUseItem(GameKind.GAME, ItemType.TECHNIQUE_HINT)
                return true
            }
        }
        return false
    }

    @Synchronized
    override fun onCountEvent(adType:AdType,adn: String) {
        // RewardedInterstitial is counted together with Reward. Ad types not listed are ignored
        // and nothing is saved.
        when (adType) {
            AdType.Interstitial -> {
                countInterstitial(adn)
            }

            AdType.Reward -> {
                countReward(adn)
            }

            AdType.RewardedInterstitial -> {
                countReward(adn)
            }

            AdType.AppOpenAd -> {
                countAppOpenAd()
            }

            else -> {
            }
        }
    }

    private fun countAppOpenAd()
    {
        appOpenAdCount++
        save()
    }

    private fun countInterstitial(adn: String)
    {
        // Two different network strings map to the same Unity Ads counter. Any string not listed
        // goes to the "other" counter.
        when (adn)
        {
            "unityads" -> interstitialUnityAdsCount++
            "maio" -> interstitialMaioCount++
            "admob" -> interstitialAdmobCount++
            "unity" -> interstitialUnityAdsCount++
            else -> interstitialOtherCount++
        }
        save()
    }

    // The sum of the four interstitial counters, so every counted interstitial appears here
    // exactly once.
    fun totalInterstitialCount(): Int
        {
            return interstitialAdmobCount + interstitialMaioCount + interstitialOtherCount + interstitialUnityAdsCount
        }

    private fun countReward(adn: String)
    {
        when (adn)
        {
            "unityads" -> rewardUnityAdsCount++
            "maio" -> rewardMaioCount++
            "admob" -> rewardAdmobCount++
            "unity" -> rewardUnityAdsCount++
            else -> rewardOtherCount++
        }
        save()
    }

    // The sum of the four reward counters, which also includes rewarded interstitials because
    // onCountEvent sends those to countReward.
    fun totalRewardCount(): Int {
            return (rewardAdmobCount + rewardMaioCount + rewardOtherCount + rewardUnityAdsCount)
        }

    @Synchronized
    fun startRefill(time: Long) {
        // This only starts a refill from zero hearts. It grants one heart and starts the 30-minute
        // clock at time; with any hearts left, nothing changes.
        if (hearts == 0) {
            refillTime = time
            hearts = 1
            save()
        }
    }

    @Synchronized
    fun addHeart(): Int {
        // Adds at most one heart, never going past 5, and returns the resulting count. At 5 it
        // saves nothing and returns 5.
        if (hearts < 5) {
            hearts = hearts + 1
            save()
        }
        return hearts
    }


    @Synchronized
    fun refillHeartsWithJewels(): Boolean {
        // A full refill costs 80 jewels. It sets hearts to 5 and restarts the refill clock at now;
        // with fewer than 80 jewels, nothing changes.
        if (jewels >= 80) {
            jewels = jewels - 80
            hearts = 5
            refillTime = System.currentTimeMillis()
            save()
            return true
        }
        return false
    }

    @Synchronized
    fun buyItemWithJewels(
            item: ItemType,
            jewelCount: Int,
            itemCount: Int
    ): Boolean {

        // Jewels are checked and deducted under the same lock, so the balance cannot go below zero
        // through this method.
        if (jewels >= jewelCount) {
            jewels = jewels - jewelCount
            when (item) {
                ItemType.AUTO_PENCILMARK -> autoPencilmarkCount =
                        autoPencilmarkCount + itemCount
                ItemType.CHECK_MISTAKE -> checkMistakeCount =
                        checkMistakeCount + itemCount
                ItemType.MARKER -> markerCount =
                        markerCount + itemCount
                ItemType.TECHNIQUE_HINT -> techniqueHintCount =
                        techniqueHintCount + itemCount
                else -> {
                }
            }
            save()
            logCurrencyUse("Jewel", item, itemCount)
            return true
        }
        return false
    }

    @Synchronized
    fun buyItemWithStars(item: ItemType, starCount: Int, itemCount: Int): Boolean {
        // Works the same way as buyItemWithJewels, but spends stars and logs the currency as
        // "Star".
        if (stars >= starCount) {
            stars = stars - starCount
            when (item) {
                ItemType.AUTO_PENCILMARK -> autoPencilmarkCount =
                        autoPencilmarkCount + itemCount
                ItemType.CHECK_MISTAKE -> checkMistakeCount =
                        checkMistakeCount + itemCount
                ItemType.MARKER -> markerCount =
                        markerCount + itemCount
                ItemType.TECHNIQUE_HINT -> techniqueHintCount =
                        techniqueHintCount + itemCount
                else -> {
                }
            }
            save()
            logCurrencyUse("Star", item, itemCount)
            return true
        }
        return false
    }

    // One heart is refilled per elapsed 30 minutes, up to 5.
    @get:Synchronized
    val refillState: PlayerStats

        get() {
            // Worked example: 70 minutes after refillTime, timeDelta is 4,200,000 ms, so
            // deltaHearts is 2. hearts rises by 2, up to 5, and refillTime moves forward 3,600,000
            // ms, keeping the 10 leftover minutes. fullRefillTime is then 1,800,000 - 600,000 =
            // 1,200,000 ms.
            val currentTime = System.currentTimeMillis()
            val timeDelta = currentTime - refillTime
            val deltaHearts = (timeDelta / 1800000L).toInt()
            if (deltaHearts > 0) {
                hearts = (hearts + deltaHearts).coerceAtMost(5)
                // refillTime moves forward in whole 30-minute steps rather than being set to now,
                // so partial progress toward the next heart is kept.
                refillTime =
                        refillTime + deltaHearts * 1800000L
                save()
            }
            var fullRefillTime = 1800000L - (currentTime - refillTime)
            // This clamp applies only if the clock is still more than 30 minutes old after the
            // step above.
            if (fullRefillTime < 0) fullRefillTime = 0
            // refillTimer is one shared object held in the companion. Each read overwrites it and
            // returns that same instance.
            refillTimer.hearts = hearts
            // Rounds the remaining time to whole seconds and converts back to milliseconds, for
            // example 1,199,600 ms becomes 1,200,000.
            refillTimer.remainingTime = BillingMessages.instance.round(fullRefillTime / 1000.0) * 1000
            return refillTimer
        }

    @Synchronized
    fun snapshot(): PropertySnapshot  {
        // The field order matches restore's parameters, so a snapshot can be passed back field by
        // field.
        return   PropertySnapshot(
                flagA,
                iabStatus.value,
                jewels,
                stars,
                autoPencilmarkCount,
                checkMistakeCount,
                markerCount,
                techniqueHintCount,
                interstitialOtherCount,
                rewardOtherCount,
                interstitialMaioCount,
                rewardMaioCount,
                interstitialAdmobCount,
                rewardAdmobCount,
                interstitialUnityAdsCount,
                rewardUnityAdsCount,
                appOpenAdCount
        )

    }

    @Synchronized
    fun getIabStatus(): IabStatus {
        return iabStatus
    }

    @Synchronized
    fun getJewels(): Int {
        return jewels
    }

    @Synchronized
    fun getStars(): Int {
        return stars
    }

    @Synchronized
    fun getAutoPencilmarkCount(): Int {
        return autoPencilmarkCount
    }

    fun getAppOpenAdCount(): Int {
        return appOpenAdCount
    }

    @Synchronized
    fun getMarkerCount(): Int {
        return markerCount
    }

    @Synchronized
    fun getTechniqueHintCount(): Int {
        return techniqueHintCount
    }


    @Synchronized
    fun getCheckMistakeCount(): Int {
        return checkMistakeCount
    }


    // A plain value holder produced by snapshot(). Its fields follow restore's parameter order.
    class PropertySnapshot(
        val flagA: Boolean,
        val iabStatusValue: Int,
        val jewels: Int,
        val stars: Int,
        val autoPencilmarkCount: Int,
        val checkMistakeCount: Int,
        val markerCount: Int,
        val techniqueHintCount: Int,
        val interstitialOtherCount: Int,
        val rewardOtherCount: Int,
        val interstitialMaioCount: Int,
        val rewardMaioCount: Int,
        val interstitialAdmobCount: Int,
        val rewardAdmobCount: Int,
        val interstitialUnityAdsCount: Int,
        val rewardUnityAdsCount: Int,
        val appOpenAdCount: Int
    )

    @Synchronized
    fun setFirstUse(value: Boolean) {
        /**
         * Only changes the in-memory flag. No save() is made, since firstUse has no column.
         */
        firstUse = value
    }


    companion object {
        private const val TABLE_NAME = "property_data_table"
        private const val DATABASE_FILE = "propertyData.db"

        private fun logInfo(message: String) {
            CrashReporter.log(LogLevel.INFO, "PropertyData", message)
        }

        /**
         * The column names depend on the build. A legacy build's first column is PrD_0 and its
         * second is PrDA, while other builds use PrDA and PrDB. Both are computed once, when the
         * companion is first used, which needs the application instance to exist by then.
         */
        val firstColumn = if(EasySudokuApplication.getInstance().diContainer.isLegacyBuild()) "PrD_0" else "PrDA"
        val secondColumn = if(EasySudokuApplication.getInstance().diContainer.isLegacyBuild()) "PrDA" else "PrDB"
        /**
         * One PlayerStats instance is shared by every PropertyData and every caller of
         * refillState.
         */
        private val refillTimer = PlayerStats()
    }
}
