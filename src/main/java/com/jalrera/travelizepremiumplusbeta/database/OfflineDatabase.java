/*
 * Keeps the app's offline data in one SQLite file, premiumplus.db, through a single
 * SQLiteOpenHelper. Queue tables hold location points, check-ins, check-outs, visits, meeting
 * statuses, complaints and kilometre readings until a sync sends them, while list tables hold
 * travel modes, purposes and clients for use without a network. A sync reads a queue with its get
 * method, which copies each row id into the model, and then passes those ids to the matching
 * deleteSent method. Three more tables hold serialized requests keyed by their stored time stamp,
 * with an attempted flag that the count and list methods filter on. Methods open the connection
 * themselves through getReadableDatabase or getWritableDatabase; some close it after reading, and
 * the next call through the helper opens it again.
 */
package com.jalrera.travelizepremiumplusbeta.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplusbeta.model.MotData;
import com.jalrera.travelizepremiumplusbeta.model.OfflineComplainsLocalDB;
import com.jalrera.travelizepremiumplusbeta.model.OsMotDetailedList;
import com.jalrera.travelizepremiumplusbeta.model.UserLocDataModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.CheckInModels;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.CheckOutModels;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.DirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.LastLocModels;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineKmReadingModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OutsourceMotDataModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.PurposeList;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.ScheduleMeetingModel;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * Android runs onCreate when the file has just been created, onUpgrade when DATABASE_VERSION is
 * higher than the version recorded in the file, and onOpen on every open. All three run inside the
 * first getReadableDatabase or getWritableDatabase call, not in the constructor.
 */
public class OfflineDatabase extends SQLiteOpenHelper {

    /**
     * Read only by the check-in and check-out inserts, which fetch the user id and the attendance
     * id from PreferenceUtils at insert time instead of taking them as arguments.
     */
    private Context context;
    private static final String DATABASE_NAME = "premiumplus.db";
    /**
     * Raising this number makes the next open of an existing file call onUpgrade, which drops the
     * eight tables listed there with all their rows before onCreate builds them again.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String CHECK_IN_TABEL = "CHECK_IN_TABEL";
    private static final String CHECK_OUT_TABEL = "CHECK_OUT_TABEL";

    /**
     * OFFLINE_LOC_ID is the autoincrement row id that getUserLocFromDb copies into each
     * UserLocDataModel and deleteSentLocs later deletes by; the other columns hold one queued
     * location point each, all as text.
     */
    private static final String OFFLINE_LOC_TABEL = "OFFLINE_LOC_TABEL";
    private static final String OFFLINE_LOC_ID = "OFFLINE_LOC_ID";
    private static final String OFFLINE_LOC_USER_ID = "OFFLINE_LOC_USER_ID";
    private static final String OFFLINE_LOC_LONGITUDE = "OFFLINE_LOC_LONGITUDE";
    private static final String OFFLINE_LOC_LATITUDE = "OFFLINE_LOC_LATITUDE";
    private static final String OFFLINE_LOC_BATTERY_STRENGTH = "OFFLINE_LOC_BATTERY_STRENGTH";
    private static final String OFFLINE_LOC_NETWORK_STRENGTH = "OFFLINE_LOC_NETWORK_STRENGTH";
    private static final String OFFLINE_LOC_DECODED_ADDRESS = "OFFLINE_LOC_DECODED_ADDRESS";
    private static final String OFFLINE_LOC_MEETING_ID = "OFFLINE_LOC_MEETING_ID";
    private static final String OFFLINE_LOC_START_POINT = "OFFLINE_LOC_START_POINT";
    private static final String OFFLINE_LOC_END_POINT = "OFFLINE_LOC_END_POINT";
    private static final String OFFLINE_LOC_IS_MOCK_ENABLED = "OFFLINE_LOC_IS_MOCK_ENABLED";
    private static final String OFFLINE_LOC_BATTERY_TEMP = "OFFLINE_LOC_BATTERY_TEMP";
    private static final String OFFLINE_LOC_NETWORK_TYPE = "OFFLINE_LOC_NETWORK_TYPE";
    /**
     * The column is declared with DEFAULT CURRENT_TIMESTAMP and no type, but
     * addUserLocToDbWhenUserisOffline puts a value for it on every insert, so the default would
     * apply only to an insert that leaves the column out.
     */
    private static final String OFFLINE_LOC_TIME_STAMP = "OFFLINE_LOC_TIME_STAMP";
    private static final String OFFLINE_LOC_USER_ACTIVITY = "OFFLINE_LOC_USER_ACTIVITY";

    /**
     * The same table is also named by the literal "ModeOfTravel" in several methods; since the
     * literal equals this constant's value, both paths read and write one table.
     */
    private static final String MOT_TABLE = "ModeOfTravel";
    private static final String OSMOT_ID = "OSMOTId";
    private static final String OSMOT_NAME = "OSMOTName";
    private static final String MOT_ID = "MotID";
    private static final String MOT_TYPE = "MotType";
    private static final String PURPOSE_TABEL = "Purposes";
    private static final String OutSource_MOT_TABEL = "OutSourceMotTabel";
    private static final String PURPOSE_ID = "PurposeId";
    private static final String PURPOSE_NAME = "PurposeName";
    private static final String MOT_NAME = "MotName";
    /**
     * DIRECT_VISIT_TABEL, BUSINESS_TABEL and MEETING_STATUS_TABEL share one layout: a serialized
     * request string, an attempted flag kept as text, and the stored time stamp that deletes and
     * updates match on. None of the three has a primary key, so the time stamp is the only handle
     * on a row.
     */
    private static final String DIRECT_VISIT_TABEL  = "DIRECT_VISIT_TABEL";
    private static final String DIRECT_VISIT_TABEL_HASH_MAP_COL  = "DIRECT_VISIT_TABEL_HASH_MAP_COL";
    private static final String DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE  = "DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE";
    private static final String DIRECT_VISIT_TABEL_STORED_TIME_STAMP = "DIRECT_VISIT_TABEL_STORED_TIME_STAMP";

    private static final String BUSINESS_TABEL  = "BUSINESS_TABEL";
    private static final String BUSINESS_TABEL_HASH_MAP_COL  = "BUSINESS_TABEL_HASH_MAP_COL";
    private static final String BUSINESS_TABEL_IS_ATTEMPTED_ONCE  = "BUSINESS_TABEL_IS_ATTEMPTED_ONCE";
    private static final String BUSINESS_TABEL_STORED_TIME_STAMP = "BUSINESS_TABEL_STORED_TIME_STAMP";

    private static final String MEETING_STATUS_TABEL  = "MEETING_STATUS_TABEL";
    private static final String MEETING_STATUS_TABLE_HASH_MAP_COL  = "MEETING_STATUS_TABLE_HASH_MAP_COL";
    private static final String MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE  = "MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE";
    private static final String MEETING_STATUS_TABLE_STORED_TIME_STAMP = "MEETING_STATUS_TABLE_STORED_TIME_STAMP";

    /**
     * CLIENT_TABEL_CustomerID is this table's only INTEGER column and the key for lookups, updates
     * and single deletes, though the table declares no uniqueness on it, so adding the same id
     * twice leaves two rows.
     */
    private static final String CLIENT_TABEL  = "CLIENT_TABEL";
    private static final String CLIENT_TABEL_CustomerID  = "CLIENT_TABEL_CustomerID";
    private static final String CLIENT_TABEL_CustomerName  = "CLIENT_TABEL_CustomerName";
    private static final String CLIENT_TABEL_ContactPerson  = "CLIENT_TABEL_ContactPerson";
    private static final String CLIENT_TABEL_Mobile  = "CLIENT_TABEL_Mobile";
    private static final String CLIENT_TABEL_Landline  = "CLIENT_TABEL_Landline";
    private static final String CLIENT_TABEL_Location  = "CLIENT_TABEL_Location";
    private static final String CLIENT_TABEL_EmailID  = "CLIENT_TABEL_EmailID";
    private static final String CLIENT_TABEL_Longitude  = "CLIENT_TABEL_Longitude";
    private static final String CLIENT_TABEL_Latitude  = "CLIENT_TABEL_Latitude";
    private static final String CLIENT_TABEL_Status  = "CLIENT_TABEL_Status";
    private static final String CLIENT_TABEL_Flag  = "CLIENT_TABEL_Flag";

    /**
     * Every value of a queued visit except DirectVisitId is stored as TEXT, ids and coordinates
     * included, so the model's strings go in and come out unchanged.
     */
    private static final String OFFLINE_DIRECT_VISIT_TABLE  = "OFFLINE_DIRECT_VISIT_TABLE";
    private static final String DIRECT_VISIT_ID  = "DirectVisitId";
    private static final String DIRECT_VISIT_USER_ID  = "DirectVisit_UserId";
    private static final String DIRECT_VISIT_IS_MOCK_LOCATION  = "DirectVisit_IsMockLocation";
    private static final String DIRECT_VISIT_MEETING_DATE_REFERNCE_NO  = "DirectVisit_Meeting_Date_RefNo";
    private static final String DIRECT_VISIT_ON_TIME  = "DirectVisit_OnTime";
    private static final String DIRECT_VISIT_IN_TIME  = "DirectVisit_InTime";
    private static final String DIRECT_VISIT_OUT_TIME  = "DirectVisit_OutTime";
    private static final String DIRECT_VISIT_STATUS  = "DirectVisit_Status";
    private static final String DIRECT_VISIT_CLIENT_ID  = "DirectVisit_ClientID";
    private static final String DIRECT_VISIT_PURPOSE_ID  = "DirectVisit_PurposeId";
    private static final String DIRECT_VISIT_FULL_NAME  = "DirectVisite_FullName";
    private static final String DIRECT_VISIT_CLIENT_LOCATION  = "DirectVisit_ClientLocation";
    private static final String DIRECT_VISIT_CLIENT_LAT  = "DirectVisit_ClientLat";
    private static final String DIRECT_VISIT_CLIENT_LNG  = "DirectVisit_ClientLng";
    private static final String DIRECT_VISIT_PHONE  = "DirectVisit_Phone";
    private static final String DIRECT_VISIT_ATTACHMENT  = "DirectVisit_Attachment";
    private static final String DIRECT_VISIT_MOT  = "DirectVisit_ModeOfTravel";
    private static final String DIRECT_VISIT_MOT_ID  = "DirectVisit_MotId";
    private static final String DIRECT_VISIT_REMARKS  = "DirectVisit_Remarks";
    private static final String DIRECT_VISIT_TRAVELIZE_REMARKS  = "DirectVisit_TravelizeRemarks";
    private static final String DIRECT_VISIT_LATITUDE  = "DirectVisit_Latitude";
    private static final String DIRECT_VISIT_LONGITUDE  = "DirectVisit_Longitude";
    private static final String DIRECT_VISIT_FOLLOW_UP_REFERNCE_NO = "DirectVisit_FollowUpDateRefNo";
    private static final String DIRECT_VISIT_FOLLOW_UP_TIME  = "DirectVisit_FollowUpTime";
    private static final String DIRECT_VISIT_LOCATION  = "DirectVisit_Location";
    private static final String DIRECT_VISIT_END_LATITUDE  = "DirectVisit_EndLatitude";
    private static final String DIRECT_VISIT_END_LONGITUDE  = "DirectVisit_EndLongitude";
    private static final String DIRECT_VISIT_END_LOCATION  = "DirectVisit_EndLocation";

    /**
     * This table's row id column is the plain name "id", which getMeetingStatus reads into each
     * model and deleteSentMeetingSts deletes by.
     */
    private static final String OFFLINE_MEETING_STATUS_TABLE  = "OFFLINE_MEETING_STATUS_TABLE";
    private static final String OFFLINE_MEETING_ID = "OFFLINE_MEETING_ID";
    private static final String OFFLINE_MEETING_STATUS  = "OFFLINE_MEETING_STATUS";
    private static final String OFFLINE_MEETING_REMARKS  = "OFFLINE_MEETING_REMARKS";
    private static final String OFFLINE_MEETING_ACCATCHMENT  = "OFFLINE_MEETING_ACCATCHMENT";
    private static final String OFFLINE_MEETING_MODE_OF_TRAVEL = "OFFLINE_MEETING_MODE_OF_TRAVEL";
    private static final String OFFLINE_MEETING_MOT_ID = "OFFLINE_MEETING_MOT_ID";
    private static final String OFFLINE_MEETING_DISTANCE_VARIATION = "OFFLINE_MEETING_DISTANCE_VARIATION";
    private static final String OFFLINE_MEETING_IN_TIME = "OFFLINE_MEETING_IN_TIME";
    private static final String OFFLINE_MEETING_OUT_TIME = "OFFLINE_MEETING_OUT_TIME";
    private static final String OFFLINE_MEETING_DATE = "OFFLINE_MEETING_DATE";
    private static final String OFFLINE_MEETING_ON_TIME = "OFFLINE_MEETING_ON_TIME";
    private static final String OFFLINE_MEETING_ON_DATE = "OFFLINE_MEETING_ON_DATE";

    /**
     * The constant's name and the SQL table name differ (OFFLINE_MEETING_KM_READING_TABLE); every
     * query goes through the constant, so the SQL name matters only to anyone inspecting the file
     * directly.
     */
    private static final String OFFLINE_KM_READING_TABLE  = "OFFLINE_MEETING_KM_READING_TABLE";
    private static final String OFFLINE_KMR_USER_ID  = "OFFLINE_KMR_USER_ID";
    private static final String OFFLINE_KMR_TYPE  = "OFFLINE_KMR_TYPE";
    private static final String OFFLINE_KMR_TRAVELLED  = "OFFLINE_KMR_TRAVELLED";
    private static final String OFFLINE_KMR_ONDATE  = "OFFLINE_KMR_ONDATE";
    private static final String OFFLINE_KMR_ATTACHMENT  = "OFFLINE_KMR_ATTACHMENT";

    /**
     * Complaints queued offline; like the meeting status and kilometre tables, the row id column
     * is "id", used by getComplainsList and deleteSentComplaints.
     */
    private static final String OFFLINE_COMPLAINS_TABLE  = "OFFLINE_COMPLAINS_TABLE";
    private static final String OFFLINE_COMPLAINS_USER_ID  = "OFFLINE_COMPLAINS_USER_ID";
    private static final String OFFLINE_COMPLAINS_SUB_ID  = "OFFLINE_COMPLAINS_SUB_ID";
    private static final String OFFLINE_COMPLAINS_REFERANCE_NUM  = "OFFLINE_COMPLAINS_REFERANCE_NUM";
    private static final String OFFLINE_COMPLAINS_CLIENT_NAME  = "OFFLINE_COMPLAINS_CLIENT_NAME";
    private static final String OFFLINE_COMPLAINS_MOBILE  = "OFFLINE_COMPLAINS_MOBILE";
    private static final String OFFLINE_COMPLAINS_DECSRIPTION  = "OFFLINE_COMPLAINS_DECSRIPTION";
    private static final String OFFLINE_COMPLAINS_TYPE  = "OFFLINE_COMPLAINS_TYPE";
    private static final String OFFLINE_COMPLAINS_ATTACHMENT  = "OFFLINE_COMPLAINS_ATTACHMENT";
    private static final String OFFLINE_COMPLAINS_FULL_NAME  = "OFFLINE_COMPLAINS_FULL_NAME";

    /**
     * insertLastLocValue appends rows here and getLastLocation returns all of them, so nothing in
     * the schema keeps the table to a single last location.
     */
    private static final String LAST_LOC_TABLE  = "LAST_LOCATION_TABEL";
    private static final String LAST_LATITUDE  = "Last_Latitude";
    private static final String LAST_LONGITUDE  = "Last_Longitude";
    private static final String LAST_LOCATION = "Last_Location";

    /**
     * Holds check-out type strings; in this class only addLastCheckOutDetails writes it and only
     * deleteAllLastCheckOuts clears it, and no method reads it.
     */
    private static final String LAST_CHECK_OUT_TABLE  = "LAST_CHECK_OUT";
    private static final String LAST_CHECK_OUT_TYPE  = "type";

    /**
     * CheckInId autoincrements; getUserCheckIn copies it into CheckInModels so deleteSentCheckIns
     * can remove exactly the check-ins that were sent.
     */
    private static final String OFFLINE_CHECK_IN_TABLE  = "OFFLINE_CHECK_IN_TABEL";
    private static final String CHECK_IN_ID  = "CheckInId";
    private static final String CHECK_IN_REFERENCE_NUM  = "CheckInRefNo";
    private static final String CHECK_IN_USER_ID  = "CheckIn_UserId";
    private static final String CHECK_IN_LATITUDE  = "CheckIn_Latitude";
    private static final String CHECK_IN_LONGITUDE  = "CheckIn_Longitude";
    private static final String CHECK_IN_LOCATION  = "CheckIn_Location";
    private static final String CHECK_IN_IS_MOCKLOC_ENABLED  = "CheckIn_MockLocEnabled";

    private static final String OFFLINE_CHECK_OUT_TABLE  = "OFFLINE_CHECK_OUT_TABEL";
    private static final String CHECK_OUT_ID_CHECK_OUT  = "CheckOutId";
    private static final String CHECK_OUT_REFERENCE_NUM_CHECK_OUT  = "Check_out_Ref_No";
    private static final String CHECK_OUT_USER_ID_CHECK_OUT  = "CheckOut_UserId";
    private static final String CHECK_OUT_LATITUDE_CHECK_OUT  = "CheckOut_Latitude";
    private static final String CHECK_OUT_LONGITUDE_CHECK_OUT  = "CheckOut_Longitude";
    private static final String CHECK_OUT_LOCATION_CHECK_OUT  = "CheckOut_Location";
    private static final String CHECK_OUT_IS_MOCKLOC_ENABLED_CHECK_OUT  = "CheckOut_MockLocEnabled";
    /**
     * Filled at check-out insert time from the attendance id that
     * PreferenceUtils.getCheckedInUserAttenceId returns, and handed back by getUserCheckOut
     * through setAttendanceID.
     */
    private static final String ATTENDANCE_ID_CHECK_OUT  = "Attendence_Id";

     /**
      * Passes a null CursorFactory, so queries return the default cursor type; no file is opened
      * or created here, only on the first getReadableDatabase or getWritableDatabase call.
      */
     public OfflineDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
         this.context = context;
     }
    /**
     * Runs once when premiumplus.db is created and again at the end of onUpgrade. Every statement
     * uses CREATE TABLE IF NOT EXISTS, so on the onUpgrade path a table that was not dropped keeps
     * its rows and its existing columns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, so an id captured by
        // getUserLocFromDb cannot later point at a point stored afterwards.
        String createOfflineLocTable =
                "CREATE TABLE IF NOT EXISTS " +
                        OFFLINE_LOC_TABEL + "("
                        + OFFLINE_LOC_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + OFFLINE_LOC_USER_ID + "  TEXT,"
                        + OFFLINE_LOC_LONGITUDE + " TEXT,"
                        + OFFLINE_LOC_LATITUDE + " TEXT,"
                        + OFFLINE_LOC_BATTERY_STRENGTH + " TEXT,"
                        + OFFLINE_LOC_NETWORK_STRENGTH + " TEXT,"
                        + OFFLINE_LOC_DECODED_ADDRESS + " TEXT,"
                        + OFFLINE_LOC_MEETING_ID + " TEXT,"
                        + OFFLINE_LOC_START_POINT + " TEXT,"
                        + OFFLINE_LOC_END_POINT + " TEXT,"
                        + OFFLINE_LOC_IS_MOCK_ENABLED + " TEXT,"
                        + OFFLINE_LOC_TIME_STAMP + " DEFAULT CURRENT_TIMESTAMP,"
                        + OFFLINE_LOC_USER_ACTIVITY + " TEXT,"
                        + OFFLINE_LOC_BATTERY_TEMP + " TEXT,"
                        + OFFLINE_LOC_NETWORK_TYPE + " TEXT"
                        + ");";
        db.execSQL(createOfflineLocTable);


        // This is the first ModeOfTravel statement onCreate runs, so it fixes the table's columns,
        // MotType included; the type-filtered lookups, counts, lists and updates of travel modes
        // all compare against MotType.
        String createModeOfTravel =
                "CREATE TABLE IF NOT EXISTS " +
                        MOT_TABLE + "("
                        + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + MOT_ID + " TEXT,"
                        + MOT_NAME + " TEXT,"
                        + "MotType" + " TEXT"
                        + ");";
        db.execSQL(createModeOfTravel);

        // Named only by literals here and by local variables in the three meeting distance
        // methods; it keeps one text distance per meeting id with no uniqueness, so each add makes
        // a new row.
        String createMeetingDistance =
                "CREATE TABLE IF NOT EXISTS " +
                        "MeetingDistanceTable" + "("
                        + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "MeetingDistanceMeetingID" + " TEXT,"
                        + "MeetingDistance" + " TEXT"
                        + ");";
        db.execSQL(createMeetingDistance);

        // SQLite assigns DirectVisitId; getUserDirectVisit reads it back so that a sync deletes
        // only the visits it sent.
        String createOfflineDirectVisitTable =
                "CREATE TABLE IF NOT EXISTS " +
                        OFFLINE_DIRECT_VISIT_TABLE + "("
                        + DIRECT_VISIT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + DIRECT_VISIT_USER_ID + "  TEXT,"
                        + DIRECT_VISIT_IS_MOCK_LOCATION + " TEXT,"
                        + DIRECT_VISIT_MEETING_DATE_REFERNCE_NO + " TEXT,"
                        + DIRECT_VISIT_ON_TIME + " TEXT,"
                        + DIRECT_VISIT_IN_TIME + " TEXT,"
                        + DIRECT_VISIT_OUT_TIME + " TEXT,"
                        + DIRECT_VISIT_STATUS + " TEXT,"
                        + DIRECT_VISIT_CLIENT_ID + " TEXT,"
                        + DIRECT_VISIT_PURPOSE_ID + " TEXT,"
                        + DIRECT_VISIT_FULL_NAME + " TEXT,"
                        + DIRECT_VISIT_CLIENT_LOCATION + " TEXT,"
                        + DIRECT_VISIT_CLIENT_LAT + " TEXT,"
                        + DIRECT_VISIT_CLIENT_LNG + " TEXT,"
                        + DIRECT_VISIT_PHONE + " TEXT,"
                        + DIRECT_VISIT_ATTACHMENT + " TEXT,"
                        + DIRECT_VISIT_MOT + " TEXT,"
                        + DIRECT_VISIT_MOT_ID + " TEXT,"
                        + DIRECT_VISIT_REMARKS + " TEXT,"
                        + DIRECT_VISIT_TRAVELIZE_REMARKS + " TEXT,"
                        + DIRECT_VISIT_LATITUDE + " TEXT,"
                        + DIRECT_VISIT_LONGITUDE + " TEXT,"
                        + DIRECT_VISIT_FOLLOW_UP_REFERNCE_NO + " TEXT,"
                        + DIRECT_VISIT_FOLLOW_UP_TIME + " TEXT,"
                        + DIRECT_VISIT_LOCATION + " TEXT,"
                        + DIRECT_VISIT_END_LATITUDE + " TEXT,"
                        + DIRECT_VISIT_END_LONGITUDE + " TEXT,"
                        + DIRECT_VISIT_END_LOCATION + " TEXT"
                        + ");";
        db.execSQL(createOfflineDirectVisitTable);

        // The id column autoincrements and is read back by getMeetingStatus;
        // OFFLINE_MEETING_REMARKS is written as a literal that equals the constant's value, so
        // inserts and reads through the constant still find it.
        String createOfflineMeetingStatusTable =
                "CREATE TABLE IF NOT EXISTS " +
                        OFFLINE_MEETING_STATUS_TABLE + "("
                        + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + OFFLINE_MEETING_ID + " TEXT,"
                        + "OFFLINE_MEETING_REMARKS" + " TEXT,"
                        + OFFLINE_MEETING_ACCATCHMENT + " TEXT,"
                        + OFFLINE_MEETING_MOT_ID + " TEXT,"
                        + OFFLINE_MEETING_IN_TIME + " TEXT,"
                        + OFFLINE_MEETING_OUT_TIME + " TEXT,"
                        + OFFLINE_MEETING_DATE + " TEXT,"
                        + OFFLINE_MEETING_ON_TIME + " TEXT,"
                        + OFFLINE_MEETING_ON_DATE + " TEXT,"
                        + OFFLINE_MEETING_DISTANCE_VARIATION + " TEXT,"
                        + OFFLINE_MEETING_MODE_OF_TRAVEL + " TEXT,"
                        + OFFLINE_MEETING_STATUS + " TEXT"
                        + ");";
        db.execSQL(createOfflineMeetingStatusTable);

        // Kilometre readings queued offline; the autoincrement "id" lets deleteSentKmReadings
        // remove only the readings a sync sent.
        String createOfflineKmReadingTable =
                "CREATE TABLE IF NOT EXISTS " +
                        OFFLINE_KM_READING_TABLE + "("
                        + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + OFFLINE_KMR_USER_ID + " TEXT,"
                        + OFFLINE_KMR_TYPE + " TEXT,"
                        + OFFLINE_KMR_TRAVELLED + " TEXT,"
                        + OFFLINE_KMR_ONDATE + " TEXT,"
                        + OFFLINE_KMR_ATTACHMENT + " TEXT"
                        + ");";
        db.execSQL(createOfflineKmReadingTable);


        // The user id column is also what insertOfflineComplaints checks before storing, so a
        // complaint without one never reaches this table through that method.
        String createOfflineComplaintsTable =
                "CREATE TABLE IF NOT EXISTS " +
                        OFFLINE_COMPLAINS_TABLE + "("
                        + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + OFFLINE_COMPLAINS_USER_ID + " TEXT,"
                        + OFFLINE_COMPLAINS_SUB_ID + " TEXT,"
                        + OFFLINE_COMPLAINS_REFERANCE_NUM + " TEXT,"
                        + OFFLINE_COMPLAINS_CLIENT_NAME + " TEXT,"
                        + OFFLINE_COMPLAINS_MOBILE + " TEXT,"
                        + OFFLINE_COMPLAINS_DECSRIPTION + " TEXT,"
                        + OFFLINE_COMPLAINS_TYPE + " TEXT,"
                        + OFFLINE_COMPLAINS_ATTACHMENT + " TEXT,"
                        + OFFLINE_COMPLAINS_FULL_NAME + " TEXT"
                        + ");";
        db.execSQL(createOfflineComplaintsTable);

        // Rows have no key of their own and are found by DIRECT_VISIT_TABEL_STORED_TIME_STAMP, so
        // two rows stored with the same time stamp are marked attempted and deleted together.
        String createDirectVisitTable =
                "CREATE TABLE IF NOT EXISTS " +
                        DIRECT_VISIT_TABEL + "("
                        + DIRECT_VISIT_TABEL_HASH_MAP_COL + "  TEXT,"
                        + DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE + "  TEXT,"
                        + DIRECT_VISIT_TABEL_STORED_TIME_STAMP + " TEXT"
                        + ");";
        db.execSQL(createDirectVisitTable);

        // Same three-column layout as DIRECT_VISIT_TABEL, and rows are likewise addressed only by
        // their stored time stamp.
        String createBusinessTable =
                "CREATE TABLE IF NOT EXISTS " +
                        BUSINESS_TABEL + "("
                        + BUSINESS_TABEL_HASH_MAP_COL + "  TEXT,"
                        + BUSINESS_TABEL_IS_ATTEMPTED_ONCE + "  TEXT,"
                        + BUSINESS_TABEL_STORED_TIME_STAMP + " TEXT"
                        + ");";
        db.execSQL(createBusinessTable);

        // Same layout again; this table is distinct from OFFLINE_MEETING_STATUS_TABLE, which holds
        // meeting statuses column by column.
        String createMeetingStatusTable =
                "CREATE TABLE IF NOT EXISTS " +
                        MEETING_STATUS_TABEL + "("
                        + MEETING_STATUS_TABLE_HASH_MAP_COL + "  TEXT,"
                        + MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE + "  TEXT,"
                        + MEETING_STATUS_TABLE_STORED_TIME_STAMP + " TEXT"
                        + ");";
        db.execSQL(createMeetingStatusTable);

        // With CustomerID typed INTEGER, id comparisons in isClientNameAlreadyPresent and
        // deleteSingleClient are numeric; getClientsFromDB still reads the id as a string and
        // parses it with Integer.parseInt.
        String createClientTabel =
                "CREATE TABLE IF NOT EXISTS " +
                        CLIENT_TABEL + "("
                        + CLIENT_TABEL_CustomerID + "  INTEGER,"
                        + CLIENT_TABEL_CustomerName + "  TEXT,"
                        + CLIENT_TABEL_ContactPerson + "  TEXT,"
                        + CLIENT_TABEL_Mobile + "  TEXT,"
                        + CLIENT_TABEL_Landline + "  TEXT,"
                        + CLIENT_TABEL_Location + "  TEXT,"
                        + CLIENT_TABEL_EmailID + "  TEXT,"
                        + CLIENT_TABEL_Longitude + "  TEXT,"
                        + CLIENT_TABEL_Latitude + "  TEXT,"
                        + CLIENT_TABEL_Status + "  TEXT,"
                        + CLIENT_TABEL_Flag + " TEXT"
                        + ");";
        db.execSQL(createClientTabel);

        // Purpose ids are stored as TEXT, while isPurposeAlreadyPresent compares them against an
        // integer written into the SQL; SQLite gives that number the column's text affinity first,
        // so 3 matches a stored "3".
        String createPurposeTable =
                "CREATE TABLE IF NOT EXISTS " +
                        PURPOSE_TABEL + "("
                        + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + PURPOSE_ID + "  TEXT,"
                        + PURPOSE_NAME + " TEXT"
                        + ");";
        db.execSQL(createPurposeTable);

        // The shared helper gives the outsource travel-mode table one definition for both a new
        // file and an already existing one, which onOpen covers.
        createOutSourceMotTable(db);

        String createMOTTable =
                "CREATE TABLE IF NOT EXISTS " +
                        MOT_TABLE + "("
                        + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + MOT_ID + "  TEXT,"
                        + MOT_NAME + " TEXT"
                        + ");";
        db.execSQL(createMOTTable);

        // The id column is declared but no method reads it; rows come back from getLastLocation in
        // whatever order SQLite returns them.
        String createLastLocTable =
                "CREATE TABLE IF NOT EXISTS " +
                        LAST_LOC_TABLE + "("
                        + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + LAST_LATITUDE + "  TEXT,"
                        + LAST_LONGITUDE + "  TEXT,"
                        + LAST_LOCATION + " TEXT"
                        + ");";
        db.execSQL(createLastLocTable);
        // A single text column beside the row id; addLastCheckOutDetails fills it.
        String createLastCheckOut =
                "CREATE TABLE IF NOT EXISTS " +
                        LAST_CHECK_OUT_TABLE + "("
                        + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + LAST_CHECK_OUT_TYPE + " TEXT"
                        + ");";
        db.execSQL(createLastCheckOut);

        // The user id is stored with each check-in at insert time, and CheckInId is what
        // deleteSentCheckIns matches on after a sync.
        String createCheckInTable =
                "CREATE TABLE IF NOT EXISTS " +
                        OFFLINE_CHECK_IN_TABLE + "("
                        + CHECK_IN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + CHECK_IN_REFERENCE_NUM + "  TEXT,"
                        + CHECK_IN_USER_ID + "  TEXT,"
                        + CHECK_IN_LATITUDE + "  TEXT,"
                        + CHECK_IN_LONGITUDE + " TEXT,"
                        + CHECK_IN_LOCATION + " TEXT,"
                        + CHECK_IN_IS_MOCKLOC_ENABLED + " TEXT"
                        + ");";
        db.execSQL(createCheckInTable);

        // Column order here differs from the put order in insertCheckOutValue, which makes no
        // difference because ContentValues names each column; CheckOut_FromDate_RefNo is not
        // written by any insert in this class.
        String createCheckOutTable =
                "CREATE TABLE IF NOT EXISTS " +
                        OFFLINE_CHECK_OUT_TABLE + "("
                        + CHECK_OUT_ID_CHECK_OUT + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + CHECK_OUT_USER_ID_CHECK_OUT + "  TEXT,"
                        + CHECK_OUT_LATITUDE_CHECK_OUT + "  TEXT,"
                        + CHECK_OUT_LONGITUDE_CHECK_OUT + " TEXT,"
                        + CHECK_OUT_LOCATION_CHECK_OUT + "  TEXT,"
                        + ATTENDANCE_ID_CHECK_OUT + "  TEXT,"
                        + CHECK_OUT_REFERENCE_NUM_CHECK_OUT + "  TEXT,"
                        + "CheckOut_FromDate_RefNo" + " TEXT,"
                        + CHECK_OUT_IS_MOCKLOC_ENABLED_CHECK_OUT + "  TEXT"
                        + ");";
        db.execSQL(createCheckOutTable);


        // Claims starts here...

        String createClaimsTable =
                "CREATE TABLE IF NOT EXISTS " +
                        "Claims" + "("
                        + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + CLAIM_USER_ID + " TEXT,"
                        + CLAIM_MOT_ID + " TEXT,"
                        + CLAIM_LA_RATE + " TEXT,"
                        + CLAIM_LOCAL_ATTACHMENTS + " TEXT,"
                        + CLAIM_TRAVEL_MOT_ID + " TEXT,"
                        + CLAIM_TRAVEL_AMOUNT + " TEXT,"
                        + CLAIM_TRAVEL_ATTACHMENTS + " TEXT,"
                        + CLAIM_FOOD_AMOUNT + " TEXT,"
                        + CLAIM_FOOD_ATTACHMENTS + " TEXT,"
                        + CLAIM_HOTEL_AMOUNT + " TEXT,"
                        + CLAIM_HOTEL_ATTACHMENTS + " TEXT,"
                        + "Date" + " TEXT,"
                        + "SyncStatus" + " TEXT,"
                        + "Ref" + " TEXT"
                        + ");";
        // Claim rows carry the Date and SyncStatus columns that getClaimCountFromDb filters on;
        // the other column names come from the CLAIM_ constants declared at the end of the class.
        db.execSQL(createClaimsTable);

        String createClaimMotTable =
                "CREATE TABLE IF NOT EXISTS " +
                        "ClaimModeOfTravel" + "("
                        + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "MotID" + " TEXT,"
                        + "MotName" + " TEXT,"
                        + "MotType" + " TEXT"
                        + ");";
        // A table of its own, with the same three columns as ModeOfTravel but a different name, so
        // rows here and rows there never mix.
        db.execSQL(createClaimMotTable);

        String createNewMOTTable =
                "CREATE TABLE IF NOT EXISTS " +
                        "ModeOfTravel" + "("
                        + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "MotID" + " TEXT,"
                        + "MotName" + " TEXT,"
                        + "MotType" + " TEXT"
                        + ");";
        db.execSQL(createNewMOTTable);

        // Claims ends here


    }

    /**
     * Ignores oldVersion and newVersion: any upgrade drops these eight tables with all their rows
     * and reruns onCreate to build them with the current columns. Tables not dropped, such as
     * clients, purposes, ModeOfTravel, Claims and the three serialized-request tables, keep their
     * rows and their existing columns, since CREATE TABLE IF NOT EXISTS leaves an existing table
     * alone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + OFFLINE_LOC_TABEL);
        db.execSQL("DROP TABLE IF EXISTS " + OFFLINE_MEETING_STATUS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + OFFLINE_KM_READING_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + OFFLINE_COMPLAINS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + OFFLINE_CHECK_IN_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + OFFLINE_CHECK_OUT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + LAST_LOC_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + OFFLINE_DIRECT_VISIT_TABLE);
        onCreate(db);
    }

    /**
     * Runs on every open after onCreate or onUpgrade, so a file that lacks OutSourceMotTabel gains
     * it without a version change. The read-only check matters because getReadableDatabase can
     * hand back a read-only connection, on which CREATE would fail.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            createOutSourceMotTable(db);
        }
    }

    /**
     * IF NOT EXISTS makes the call harmless when the table is already there, which is what lets
     * onOpen run it on every writable open.
     */
    private void createOutSourceMotTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + OutSource_MOT_TABEL + "("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + OSMOT_ID + " TEXT,"
                + OSMOT_NAME + " TEXT"
                + ");");
    }

    /**
     * Removes every queued location point, sent or not, and leaves the connection open;
     * deleteSentLocs removes only points that were part of an upload.
     */
    public void deleteAllLocFromDb() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(OFFLINE_LOC_TABEL, null, null);
    }

    /**
     * Deletes only the rows of an upload that the server took, by their row ids, so rows stored
     * while it was on its way, or left out of it, stay for the next sync.
     */
    private void deleteSentRows(String table, String idColumn, ArrayList<Long> sentRowIds) {
        // Each id is its own DELETE with no surrounding transaction, so if one fails the earlier
        // ids stay deleted. An empty list deletes nothing, an id without a row matches nothing,
        // and a null id becomes the text "null", which matches no integer id.
        SQLiteDatabase db = this.getWritableDatabase();
        for (Long rowId : sentRowIds)
            db.delete(table, idColumn + " = ?", new String[]{String.valueOf(rowId)});
    }

    /**
     * Relies on the models having come from getUserLocFromDb, where setRowId gives each its row
     * id. For example, sending three points read as ids 4, 5 and 6 deletes exactly those three,
     * even if point 7 was stored while the upload ran.
     */
    public void deleteSentLocs(ArrayList<UserLocDataModel> sentLocs) {
        ArrayList<Long> sentRowIds = new ArrayList<Long>();
        for (UserLocDataModel loc : sentLocs) sentRowIds.add(loc.getRowId());
        deleteSentRows(OFFLINE_LOC_TABEL, OFFLINE_LOC_ID, sentRowIds);
    }

    /**
     * Expects ids taken from CheckInModels read by getUserCheckIn; a check-in stored after that
     * read keeps its row for the next sync.
     */
    public void deleteSentCheckIns(ArrayList<Long> sentRowIds) {
        deleteSentRows(OFFLINE_CHECK_IN_TABLE, CHECK_IN_ID, sentRowIds);
    }

    /**
     * Expects ids taken from CheckOutModels read by getUserCheckOut, whose CheckOutId is the
     * autoincrement key matched here.
     */
    public void deleteSentCheckOuts(ArrayList<Long> sentRowIds) {
        deleteSentRows(OFFLINE_CHECK_OUT_TABLE, CHECK_OUT_ID_CHECK_OUT, sentRowIds);
    }

    /**
     * Matches DirectVisitId, the key that getUserDirectVisit puts into each
     * OfflineDirectVisitModel through setRowId.
     */
    public void deleteSentVisits(ArrayList<Long> sentRowIds) {
        deleteSentRows(OFFLINE_DIRECT_VISIT_TABLE, DIRECT_VISIT_ID, sentRowIds);
    }

    /**
     * Deletes from OFFLINE_MEETING_STATUS_TABLE, the column-by-column table, not from
     * MEETING_STATUS_TABEL; the ids come from getMeetingStatus.
     */
    public void deleteSentMeetingSts(ArrayList<Long> sentRowIds) {
        deleteSentRows(OFFLINE_MEETING_STATUS_TABLE, "id", sentRowIds);
    }

    /**
     * Matches the "id" column that getComplainsList copies into each OfflineComplainsLocalDB.
     */
    public void deleteSentComplaints(ArrayList<Long> sentRowIds) {
        deleteSentRows(OFFLINE_COMPLAINS_TABLE, "id", sentRowIds);
    }

    /**
     * Matches the "id" column that getKmReadingStatus copies into each OfflineKmReadingModel.
     */
    public void deleteSentKmReadings(ArrayList<Long> sentRowIds) {
        deleteSentRows(OFFLINE_KM_READING_TABLE, "id", sentRowIds);
    }

    /**
     * Clears the table with raw SQL and then closes the connection; the next method that asks the
     * helper for a database gets it opened again.
     */
    public void deleteAllLastLoc() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ LAST_LOC_TABLE);
        db.close();

    }

    /**
     * Appends one row per call, so earlier types remain until deleteAllLastCheckOuts clears them.
     */
    public void addLastCheckOutDetails(String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LAST_CHECK_OUT_TYPE, type);
        // Inserting Row
        db.insert(LAST_CHECK_OUT_TABLE, null, values);

    }
    /**
     * Closes the connection after deleting; deleteAllAtTheTimeOfLogout calls the next delete after
     * this one, and that delete reopens the connection through getWritableDatabase.
     */
    public void deleteAllLastCheckOuts() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(LAST_CHECK_OUT_TABLE,  null, null);
        db.close();
    }

    /**
     * Passing a null where clause deletes every check-in, sent or not, and makes delete return the
     * number of rows removed, which is printed before the connection is closed.
     */
    public void deleteAllCheckIn() {
        SQLiteDatabase db = this.getWritableDatabase();

        int k = db.delete(OFFLINE_CHECK_IN_TABLE, null, null);
        System.out.println("---------------aaaaaaaaaaaaaa----deleteAllCheckIn------------"+k);
        db.close();
    }

    /**
     * Same pattern as deleteAllCheckIn for the check-out queue: every row goes, the removed count
     * is printed, and the connection is closed.
     */
    public void deleteAllCheckOut() {
        SQLiteDatabase db = this.getWritableDatabase();
        int k = db.delete(OFFLINE_CHECK_OUT_TABLE, null, null);
        System.out.println("---------------bbbbbbbbbbbbbb----deleteAllCheckOut------------"+k);

        db.close();
    }

    /**
     * Counts by running SELECT * and reading getCount, which walks the whole result; the count
     * covers rows of every user id, since the query has no filter.
     */
    public int getCheckInCountFromDb() {
        int count;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OFFLINE_CHECK_IN_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Same counting approach as getCheckInCountFromDb, applied to the check-out queue.
     */
    public int getCheckOutCountFromDb() {
        int count;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OFFLINE_CHECK_OUT_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Reads every queued check-in, in no guaranteed order since there is no ORDER BY, and copies
     * CheckInId into each model for deleteSentCheckIns. An empty table gives an empty list, and
     * the connection is closed before returning.
     */
    public ArrayList<CheckInModels> getUserCheckIn() {
        ArrayList<CheckInModels> userList = new ArrayList<CheckInModels>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OFFLINE_CHECK_IN_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                CheckInModels data = new CheckInModels();
                data.setRowId(cursor.getLong(cursor.getColumnIndex(CHECK_IN_ID)));
                data.setLatitude(cursor.getString(cursor.getColumnIndex(CHECK_IN_LATITUDE)));
                data.setLongitude(cursor.getString(cursor.getColumnIndex(CHECK_IN_LONGITUDE)));
                data.setUserId(cursor.getString(cursor.getColumnIndex(CHECK_IN_USER_ID)));
                data.setLocation(cursor.getString(cursor.getColumnIndex(CHECK_IN_LOCATION)));
                data.setCheckInRefNo(cursor.getString(cursor.getColumnIndex(CHECK_IN_REFERENCE_NUM)));
                data.setMockloocationenabled(cursor.getString(cursor.getColumnIndex(CHECK_IN_IS_MOCKLOC_ENABLED)));
                        userList.add(data);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return userList;
    }
    /**
     * Returns all rows, not only one: insertLastLocValue appends without clearing, so the list
     * holds one entry per insert since the last deleteAllLastLoc, in an order SQLite does not
     * guarantee without ORDER BY.
     */
    public ArrayList<LastLocModels> getLastLocation() {
        ArrayList<LastLocModels> userList = new ArrayList<LastLocModels>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + LAST_LOC_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                LastLocModels data = new LastLocModels();
                data.setLatitude(cursor.getString(cursor.getColumnIndex(LAST_LATITUDE)));
                data.setLongitude(cursor.getString(cursor.getColumnIndex(LAST_LONGITUDE)));
                data.setLocation(cursor.getString(cursor.getColumnIndex(LAST_LOCATION)));
                userList.add(data);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return userList;
    }

    /**
     * Reads every queued check-out with its CheckOutId for deleteSentCheckOuts, including the
     * attendance id stored at insert time, then closes the connection.
     */
    public ArrayList<CheckOutModels> getUserCheckOut() {
        ArrayList<CheckOutModels> userList = new ArrayList<CheckOutModels>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OFFLINE_CHECK_OUT_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                CheckOutModels data = new CheckOutModels();
                data.setRowId(cursor.getLong(cursor.getColumnIndex(CHECK_OUT_ID_CHECK_OUT)));
                data.setLatitude(cursor.getString(cursor.getColumnIndex(CHECK_OUT_LATITUDE_CHECK_OUT)));
                data.setLongitude(cursor.getString(cursor.getColumnIndex(CHECK_OUT_LONGITUDE_CHECK_OUT)));
                data.setLocation(cursor.getString(cursor.getColumnIndex(CHECK_OUT_LOCATION_CHECK_OUT)));
                data.setAttendanceID(cursor.getString(cursor.getColumnIndex(ATTENDANCE_ID_CHECK_OUT)));
                data.setMockloocationenabled(cursor.getString(cursor.getColumnIndex(CHECK_OUT_IS_MOCKLOC_ENABLED_CHECK_OUT)));
                data.setCheckOutRefNo(cursor.getString(cursor.getColumnIndex(CHECK_OUT_REFERENCE_NUM_CHECK_OUT)));
                data.setUserId(cursor.getString(cursor.getColumnIndex(CHECK_OUT_USER_ID_CHECK_OUT)));
                userList.add(data);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return userList;
    }

    /**
     * Clears the column-by-column visit queue OFFLINE_DIRECT_VISIT_TABLE, which differs from
     * deleteAllDirectVisit, which clears the serialized-request table DIRECT_VISIT_TABEL.
     */
    public void deleteAllVisits() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(OFFLINE_DIRECT_VISIT_TABLE, null, null);
    }
    /**
     * Clears every serialized business request, attempted or not.
     */
    public void deleteAllBusinessVisit() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(BUSINESS_TABEL, null, null);
    }

    /**
     * Clears every serialized direct-visit request in DIRECT_VISIT_TABEL, attempted or not.
     */
    public void deleteAllDirectVisit() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DIRECT_VISIT_TABEL, null, null);
    }

    /**
     * The time stamp is bound as a parameter and compared as text with the value stored by
     * addDirectvisitToDatabase, so it must be passed in that same text form; every row with that
     * stamp is removed.
     */
    public void deleteDirectVisitBasedOnTimeStamp(String time) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + DIRECT_VISIT_TABEL + " WHERE " + DIRECT_VISIT_TABEL_STORED_TIME_STAMP + "= ?", new Object[]{time});
    }

    /**
     * Stores the flag through String.valueOf, giving text such as "true" or "false" that the count
     * and list methods compare against, and stores the time stamp as text because it is later the
     * only way to find this row again.
     */
    public void addDirectvisitToDatabase(DirectVisitModel hashMapAsString) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DIRECT_VISIT_TABEL_HASH_MAP_COL, hashMapAsString.getHashmap());
        values.put(DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE, String.valueOf(hashMapAsString.isAleredyAttempted()));
        values.put(DIRECT_VISIT_TABEL_STORED_TIME_STAMP, String.valueOf(hashMapAsString.getStoredTimeStamp()));

        // Inserting Row
        db.insert(DIRECT_VISIT_TABEL, null, values);
    }
    /**
     * Same record shape and flag encoding as addDirectvisitToDatabase, also taken from a
     * DirectVisitModel, but written to BUSINESS_TABEL.
     */
    public void addBusinessToDatabase(DirectVisitModel hashMapAsString) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(BUSINESS_TABEL_HASH_MAP_COL, hashMapAsString.getHashmap());
        values.put(BUSINESS_TABEL_IS_ATTEMPTED_ONCE, String.valueOf(hashMapAsString.isAleredyAttempted()));
        values.put(BUSINESS_TABEL_STORED_TIME_STAMP, String.valueOf(hashMapAsString.getStoredTimeStamp()));

        // Inserting Row
        db.insert(BUSINESS_TABEL, null, values);
    }

    /**
     * Removes every business row whose stored time stamp text equals the argument; duplicates with
     * the same stamp go together.
     */
    public void deleteBusinessBasedOnTimeStamp(String time) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + BUSINESS_TABEL + " WHERE " + BUSINESS_TABEL_STORED_TIME_STAMP + "= ?", new Object[]{time});
    }

    /**
     * Clears the serialized-request table MEETING_STATUS_TABEL, not the queue that
     * deleteAllMeetingSts clears.
     */
    public void deleteAllMeetingStatus() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(MEETING_STATUS_TABEL, null, null);
    }
    /**
     * Clears OFFLINE_MEETING_STATUS_TABLE, the column-by-column meeting status queue, unlike
     * deleteAllMeetingStatus.
     */
    public void deleteAllMeetingSts() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(OFFLINE_MEETING_STATUS_TABLE, null, null);
    }
    /**
     * Clears every queued complaint, including ones not yet sent.
     */
    public void deleteAllComplaintsList() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(OFFLINE_COMPLAINS_TABLE, null, null);
    } public void deleteAllKmReading() {
        // Clears every queued kilometre reading, including ones not yet sent.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(OFFLINE_KM_READING_TABLE, null, null);
    }
    /**
     * Same time-stamp match as the direct-visit and business deletes, applied to
     * MEETING_STATUS_TABEL.
     */
    public void deleteMeetingStatusBasedOnTimeStamp(String time) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + MEETING_STATUS_TABEL + " WHERE " + MEETING_STATUS_TABLE_STORED_TIME_STAMP + "= ?", new Object[]{time});
    }

    /**
     * Same record shape and flag encoding as the other two serialized-request inserts, written to
     * MEETING_STATUS_TABEL.
     */
    public void addMeetingStatusToDatabase(DirectVisitModel hashMapAsString) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(MEETING_STATUS_TABLE_HASH_MAP_COL, hashMapAsString.getHashmap());
        values.put(MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE, String.valueOf(hashMapAsString.isAleredyAttempted()));
        values.put(MEETING_STATUS_TABLE_STORED_TIME_STAMP, String.valueOf(hashMapAsString.getStoredTimeStamp()));

        // Inserting Row
        db.insert(MEETING_STATUS_TABEL, null, values);
    }

    /**
     * Passing true widens the count to every row, attempted or not, while false counts only rows
     * whose flag text is "false". For example, with rows flagged "true", "false" and "false", true
     * gives 3 and false gives 2.
     */
    public int getDirectVisitCount(boolean isAlreadyAttempted){
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();
        if (isAlreadyAttempted){
            cursor = db.rawQuery("SELECT * FROM " + DIRECT_VISIT_TABEL, null);
        } else {
            cursor = db.rawQuery("SELECT * FROM " + DIRECT_VISIT_TABEL + " where " + DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE + " = ?",
                    new String[]{String.valueOf(isAlreadyAttempted)});
        }

        int count = cursor.getCount();
        cursor.close();
        return count;
    } public int getBusinessCount(boolean isAlreadyAttempted){
        // Same filter rule as getDirectVisitCount, applied to BUSINESS_TABEL: true counts all
        // rows, false only the not yet attempted ones.
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();
        if (isAlreadyAttempted){
            cursor = db.rawQuery("SELECT * FROM " + BUSINESS_TABEL, null);
        } else {
            cursor = db.rawQuery("SELECT * FROM " + BUSINESS_TABEL + " where " + BUSINESS_TABEL_IS_ATTEMPTED_ONCE + " = ?",
                    new String[]{String.valueOf(isAlreadyAttempted)});
        }

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Same filter rule as getDirectVisitCount, so the list size equals that count for the same
     * flag. The flag text is turned back with Boolean.parseBoolean, which gives false for anything
     * but a case-insensitive "true", and the time stamp stays a string for the delete and update
     * methods.
     */
    public ArrayList<DirectVisitModel> getDirectVisitsFromDB(boolean isAlreadyAttempted) {
        ArrayList<DirectVisitModel> allNotesFromDBList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        if (isAlreadyAttempted){
            cursor = db.rawQuery("SELECT * FROM " + DIRECT_VISIT_TABEL, null);
        } else {
            cursor = db.rawQuery("SELECT * FROM " + DIRECT_VISIT_TABEL + " where " + DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE + " = ?",
                    new String[]{String.valueOf(isAlreadyAttempted)});
        }
        if (cursor.moveToFirst()) {
            do {
                allNotesFromDBList.add(new DirectVisitModel(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_TABEL_HASH_MAP_COL)),
                        Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE))),
                        cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_TABEL_STORED_TIME_STAMP))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return allNotesFromDBList;
    }
    /**
     * Mirrors getDirectVisitsFromDB for BUSINESS_TABEL, returning DirectVisitModel objects built
     * from the same three columns.
     */
    public ArrayList<DirectVisitModel> getBusinessFromDB(boolean isAlreadyAttempted) {
        ArrayList<DirectVisitModel> allNotesFromDBList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        if (isAlreadyAttempted){
            cursor = db.rawQuery("SELECT * FROM " + BUSINESS_TABEL, null);
        } else {
            cursor = db.rawQuery("SELECT * FROM " + BUSINESS_TABEL + " where " + BUSINESS_TABEL_IS_ATTEMPTED_ONCE + " = ?",
                    new String[]{String.valueOf(isAlreadyAttempted)});
        }
        if (cursor.moveToFirst()) {
            do {
                allNotesFromDBList.add(new DirectVisitModel(cursor.getString(cursor.getColumnIndex(BUSINESS_TABEL_HASH_MAP_COL)),
                        Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(BUSINESS_TABEL_IS_ATTEMPTED_ONCE))),
                        cursor.getString(cursor.getColumnIndex(BUSINESS_TABEL_STORED_TIME_STAMP))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return allNotesFromDBList;
    }

    /**
     * Reads MEETING_STATUS_TABEL, the serialized-request table; the no-argument
     * getMeetingStatusCount further down counts OFFLINE_MEETING_STATUS_TABLE instead.
     */
    public int getMeetingStatusCount(boolean isAlreadyAttempted){
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();
        if (isAlreadyAttempted){
            cursor = db.rawQuery("SELECT * FROM " + MEETING_STATUS_TABEL, null);
        } else {
            cursor = db.rawQuery("SELECT * FROM " + MEETING_STATUS_TABEL + " where " + MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE + " = ?",
                    new String[]{String.valueOf(isAlreadyAttempted)});
        }

        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * Same filter rule and model construction as getDirectVisitsFromDB, applied to
     * MEETING_STATUS_TABEL.
     */
    public ArrayList<DirectVisitModel> getMeetingStatusFromDB(boolean isAlreadyAttempted) {
        ArrayList<DirectVisitModel> allNotesFromDBList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        if (isAlreadyAttempted){
            cursor = db.rawQuery("SELECT * FROM " + MEETING_STATUS_TABEL, null);
        } else {
            cursor = db.rawQuery("SELECT * FROM " + MEETING_STATUS_TABEL + " where " + MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE + " = ?",
                    new String[]{String.valueOf(isAlreadyAttempted)});
        }
        if (cursor.moveToFirst()) {
            do {
                allNotesFromDBList.add(new DirectVisitModel(cursor.getString(cursor.getColumnIndex(MEETING_STATUS_TABLE_HASH_MAP_COL)),
                        Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE))),
                        cursor.getString(cursor.getColumnIndex(MEETING_STATUS_TABLE_STORED_TIME_STAMP))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return allNotesFromDBList;
    }

    /**
     * Sets the flag text to "true" on every row with the given stored time stamp, so
     * getDirectVisitsFromDB(false) stops returning it; returns true whatever db.update reports,
     * even when no row matched.
     */
    public boolean updateDirectVisitIsAttemptedOnce(String time){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE, "true");
        db.update(DIRECT_VISIT_TABEL, args, DIRECT_VISIT_TABEL_STORED_TIME_STAMP + "=?", new String[]{time});
        return true;
    }
    /**
     * Same update as updateDirectVisitIsAttemptedOnce on BUSINESS_TABEL, also returning true
     * regardless of how many rows changed.
     */
    public boolean updateBusinessIsAttemptedOnce(String time){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(BUSINESS_TABEL_IS_ATTEMPTED_ONCE, "true");
        db.update(BUSINESS_TABEL, args, BUSINESS_TABEL_STORED_TIME_STAMP + "=?", new String[]{time});
        return true;
    }

    /**
     * Same update on MEETING_STATUS_TABEL; afterwards getMeetingStatusFromDB(false) no longer
     * lists the marked rows.
     */
    public boolean updateMeetingIsAttemptedOnce(String time){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE, "true");
        db.update(MEETING_STATUS_TABEL, args, MEETING_STATUS_TABLE_STORED_TIME_STAMP + "=?", new String[]{time});
        return true;
    }

    /**
     * Writes no MotType, so the row's MotType is NULL and the filters MotType = ? in getAllMotList
     * and getMotCountFromDb never match it, while the unfiltered getMotsListFromDB does. The id
     * becomes text through string concatenation.
     */
    public void addMotToDatabase(ModeOfTravelDataModel model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(MOT_ID, "" + model.getMotId());
        values.put(MOT_NAME, model.getModeOfTravel());

        // Inserting Row
        db.insert(MOT_TABLE, null, values);
    }

    /**
     * Inserts into ModeOfTravel, the table MOT_TABLE names, with a type set; returns the new row
     * id cast to int, or -1 when SQLite rejects the insert.
     */
    public int addMotDetails(String mot_name,String mot_id,String mot_type) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MOT_ID, mot_id);
        values.put(MOT_NAME, mot_name);
        values.put(MOT_TYPE, mot_type);
        long newRowId = db.insert("ModeOfTravel", null, values);
        return (int) newRowId;
    }

    /**
     * Matches on both id and type. The table is first counted through MOTDetailsCount, and an
     * empty table answers false without running the lookup; any exception from the query is
     * swallowed and also gives false.
     */
    public boolean isClaimMOTAlreadyPresent(String mot_id,String mot_type) {
        boolean exists = false;
        SQLiteDatabase db = this.getReadableDatabase();
        if (MOTDetailsCount()>0){
            try {
                String qry = "SELECT * FROM " + MOT_TABLE + " WHERE " + MOT_ID + " = ? AND " + MOT_TYPE + " = ?";
                Cursor cursor = db.rawQuery(qry, new String[]{mot_id, mot_type});
                int count = cursor.getCount();
                cursor.close();
                if (count != 0) {
                    exists = true;
                }
            } catch (Exception exception) {
            }
        }
        return exists;
    }
    /**
     * Runs the same count guard and the same id-and-type query against the same table as
     * isClaimMOTAlreadyPresent, so both return the same answer for the same arguments.
     */
    public boolean isNewClaimMOTAlreadyPresent(String mot_id,String mot_type) {
        boolean exists = false;
        SQLiteDatabase db = this.getReadableDatabase();
        if (MOTDetailsCount()>0){
            try {
                String qry = "SELECT * FROM " + MOT_TABLE + " WHERE " + MOT_ID + " = ? AND " + MOT_TYPE + " = ?";
                Cursor cursor = db.rawQuery(qry, new String[]{mot_id, mot_type});
                int count = cursor.getCount();
                cursor.close();
                if (count != 0) {
                    exists = true;
                }
            } catch (Exception exception) {
            }
        }
        return exists;
    }

    /**
     * Counts rows of one MotType only; rows with a NULL type are never counted, whatever type is
     * passed.
     */
    public int getMotCountFromDb(String mot_type) {
        SQLiteDatabase db = this.getReadableDatabase();
        int count;
        String selectQuery = "SELECT * FROM " + MOT_TABLE + " where " + MOT_TYPE + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{mot_type});
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts every row regardless of MotType; isClaimMOTAlreadyPresent and
     * isNewClaimMOTAlreadyPresent use it to skip their lookup on an empty table.
     */
    public int MOTDetailsCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT * FROM " + MOT_TABLE;
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * The literal names the same table as MOT_TABLE, so this returns the same number as
     * MOTDetailsCount and getMotFromDBCount.
     */
    public int NewMOTDetailsCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT * FROM " + "ModeOfTravel";
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Matches the id alone, across every MotType. The integer is written into the SQL text, and
     * SQLite gives it the TEXT column's affinity before comparing, so 7 matches a stored "7".
     */
    public boolean isMotAlreadyPresent(int motid) {
        boolean exists = false;
        SQLiteDatabase db = this.getReadableDatabase();
        String qry = "SELECT * FROM " + MOT_TABLE + " WHERE " + MOT_ID + " = " + motid;
        Cursor cursor = db.rawQuery(qry, null);
        int count = cursor.getCount();
        cursor.close();
        if (count != 0) {
            exists = true;
        }
        return exists;
    }

    /**
     * Rewrites name and id on every row with that id, whatever its MotType, and leaves MotType as
     * it was; returns true even if nothing matched.
     */
    public boolean updateMotDetails(ModeOfTravelDataModel model) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(MOT_ID, "" + model.getMotId());
        args.put(MOT_NAME, model.getModeOfTravel());
        db.update(MOT_TABLE, args, MOT_ID + "=?", new String[]{String.valueOf(model.getMotId())});
        return true;
    }
    /**
     * Matches id and type together and writes the same type back, so only that type's row changes;
     * the return is true whatever the update count.
     */
    public boolean updateMOTDetails(String mot_name,String mot_id,String mot_type) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(MOT_ID, mot_id);
        args.put(MOT_NAME, mot_name);
        args.put(MOT_TYPE, mot_type);
        String[] whereArgs = {mot_id, mot_type};
        db.update(MOT_TABLE, args, MOT_ID + " = ?"
                +" AND " +MOT_TYPE + " = ?", whereArgs);

        return true;
    }

    /**
     * Same update as updateMOTDetails, reaching the same table through its literal name.
     */
    public boolean updateNewMOTDetails(String mot_name,String mot_id,String mot_type) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(MOT_ID, mot_id);
        args.put(MOT_NAME, mot_name);
        args.put(MOT_TYPE, mot_type);
        String[] whereArgs = {mot_id, mot_type};
        db.update("ModeOfTravel", args, MOT_ID + " = ?"
                +" AND " +MOT_TYPE + " = ?", whereArgs);

        return true;
    }

    /**
     * Returns only rows whose MotType equals type exactly, so rows added by addMotToDatabase, with
     * a NULL type, are left out; ids stay text here, unlike getMotsListFromDB.
     */
    public ArrayList<MotData> getAllMotList(String type){

        ArrayList<MotData> dataList = new ArrayList<MotData>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + MOT_TABLE + " where " + MOT_TYPE + "=?";

        Cursor cursor = db.rawQuery(selectQuery,new String[]{type} );
        if (cursor.moveToFirst()) {
            do {

                MotData data = new MotData();
                data.setMotId(cursor.getString(cursor.getColumnIndex(MOT_ID)));
                data.setMotName(cursor.getString(cursor.getColumnIndex(MOT_NAME)));
                dataList.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return dataList;
    }

    /**
     * Returns rows of every type and parses MotID with Integer.valueOf, so "12" becomes 12, while
     * a NULL or non-numeric id throws NumberFormatException and ends the whole read.
     */
    public ArrayList<ModeOfTravelDataModel> getMotsListFromDB() {

        ArrayList<ModeOfTravelDataModel> motsList = new ArrayList<ModeOfTravelDataModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + MOT_TABLE;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {

                motsList.add(new ModeOfTravelDataModel(
                        Integer.valueOf(cursor.getString(cursor.getColumnIndex(MOT_ID))),
                        cursor.getString(cursor.getColumnIndex(MOT_NAME))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return motsList;
    }

    /**
     * Clears ModeOfTravel for every type at once; deleteAllMot clears the same table through its
     * literal name.
     */
    public void deleteAllMots() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(MOT_TABLE, null, null);
    }
    /**
     * Same table as deleteAllMots, so either one removes every travel mode of every type.
     */
    public void deleteAllMot() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("ModeOfTravel", null, null);
    }

    /**
     * Same table and same count as MOTDetailsCount.
     */
    public int getMotFromDBCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT * FROM " + MOT_TABLE;
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    //--------------------------------OutSourceModeOfTravel-----------------------------------

    public void addOutSourceMOTToDatabase(OsMotDetailedList osMotDetailedListModel) {
        // The table exists by now because onCreate or onOpen creates it before getWritableDatabase
        // returns; the id is stored as text through string concatenation.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(OSMOT_ID, "" + osMotDetailedListModel.getMotid());
        values.put(OSMOT_NAME, osMotDetailedListModel.getMotname());

        // Inserting Row
        db.insert(OutSource_MOT_TABEL, null, values);
    }

    /**
     * The id goes into the SQL as a number and takes the TEXT column's affinity for the
     * comparison, so 5 matches a stored "5".
     */
    public boolean isOutSourceMOTAlreadyPresent(int motid) {
        boolean exists = false;

        SQLiteDatabase db = this.getReadableDatabase();
        String qry = "SELECT * FROM " + OutSource_MOT_TABEL + " WHERE " + OSMOT_ID + " = " + motid;

        Cursor cursor = db.rawQuery(qry, null);
        int count = cursor.getCount();
        cursor.close();
        if (count != 0) {
            exists = true;
        }
        return exists;
    }

    /**
     * Rewrites the name for all rows with that outsource id and returns true whether or not any
     * row matched.
     */
    public boolean updateOutSourceMOTDetails(OsMotDetailedList outSourceModeOfTravelModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(OSMOT_ID, "" + outSourceModeOfTravelModel.getMotid());
        args.put(OSMOT_NAME, outSourceModeOfTravelModel.getMotname());
        db.update(OutSource_MOT_TABEL, args, OSMOT_ID + "=?", new String[]{String.valueOf(outSourceModeOfTravelModel.getMotid())});
        return true;
    }

    /**
     * Parses OSMOTId with Integer.valueOf, so a NULL or non-numeric id throws
     * NumberFormatException for the whole list.
     */
    public ArrayList<OutsourceMotDataModel> getOutSourceMOTListFromDB() {

        ArrayList<OutsourceMotDataModel> outSourceMOTList = new ArrayList<OutsourceMotDataModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OutSource_MOT_TABEL;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {

                outSourceMOTList.add(new OutsourceMotDataModel(
                        Integer.valueOf(cursor.getString(cursor.getColumnIndex(OSMOT_ID))),
                        cursor.getString(cursor.getColumnIndex(OSMOT_NAME))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return outSourceMOTList;
    }

    /**
     * Appends without checking for an existing id; isPurposeAlreadyPresent is the method that
     * reports whether an id is already stored.
     */
    public void addPurposeToDatabase(PurposeList purposeListModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PURPOSE_ID, "" + purposeListModel.getPurposeID());
        values.put(PURPOSE_NAME, purposeListModel.getPurpose());

        // Inserting Row
        db.insert(PURPOSE_TABEL, null, values);
    }

    /**
     * Looks up by purpose id only; the id is written into the SQL as a number and matched against
     * the text column.
     */
    public boolean isPurposeAlreadyPresent(int purposeid) {
        boolean exists = false;

        SQLiteDatabase db = this.getReadableDatabase();
        String qry = "SELECT * FROM " + PURPOSE_TABEL + " WHERE " + PURPOSE_ID + " = " + purposeid;

        Cursor cursor = db.rawQuery(qry, null);
        int count = cursor.getCount();
        cursor.close();
        if (count != 0) {
            exists = true;
        }
        return exists;
    }

    /**
     * Updates every row with that purpose id and returns true whatever the update count.
     */
    public boolean updatePurposeDetails(PurposeList purposeListModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(PURPOSE_ID, "" + purposeListModel.getPurposeID());
        args.put(PURPOSE_NAME, purposeListModel.getPurpose());
        db.update(PURPOSE_TABEL, args, PURPOSE_ID + "=?", new String[]{String.valueOf(purposeListModel.getPurposeID())});
        return true;
    }

    /**
     * Parses PurposeId with Integer.parseInt, so a NULL or non-numeric id throws
     * NumberFormatException and no list is returned.
     */
    public ArrayList<PurposeList> getPurposeFromDB() {

        ArrayList<PurposeList> purposesList = new ArrayList<PurposeList>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + PURPOSE_TABEL;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {

                purposesList.add(new PurposeList(
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex(PURPOSE_ID))),
                        cursor.getString(cursor.getColumnIndex(PURPOSE_NAME))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return purposesList;
    }

    /**
     * Clears every cached purpose; deleteAllAtTheTimeOfLogout calls it.
     */
    public void deleteAllPurposes() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(PURPOSE_TABEL, null, null);
    }

    /**
     * Counts every stored purpose by walking a SELECT * cursor.
     */
    public int getPurposesFromDBCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT * FROM " + PURPOSE_TABEL;
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Client starts here.

    public void addClientToDatabase(CustomerDataModel clientListModel) {
        // CustomerID goes into the INTEGER column; latitude alone is passed through String.valueOf
        // before storing, while updateClientsLatLngAndLoc puts it without conversion.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CLIENT_TABEL_CustomerID, clientListModel.getCustomerID());
        values.put(CLIENT_TABEL_CustomerName, clientListModel.getCustomerName());
        values.put(CLIENT_TABEL_ContactPerson, clientListModel.getContactperson());
        values.put(CLIENT_TABEL_Mobile, clientListModel.getMobile());
        values.put(CLIENT_TABEL_Landline, clientListModel.getLandline());
        values.put(CLIENT_TABEL_Location, clientListModel.getLocation());
        values.put(CLIENT_TABEL_EmailID, clientListModel.getEmail());
        values.put(CLIENT_TABEL_Longitude, clientListModel.getLongitude());
        values.put(CLIENT_TABEL_Latitude, String.valueOf(clientListModel.getLatitude()));
        values.put(CLIENT_TABEL_Status, clientListModel.getStatus());
        values.put(CLIENT_TABEL_Flag, clientListModel.getFlag());

        // Inserting Row
        db.insert(CLIENT_TABEL, null, values);
    }
    /**
     * Looks up by customer id, not by name; the id is written into the SQL as a number and
     * compared with the INTEGER column.
     */
    public boolean isClientNameAlreadyPresent(int customerID) {
        boolean exists = false;
        SQLiteDatabase db = this.getReadableDatabase();
        String qry = "SELECT * FROM " + CLIENT_TABEL + " WHERE " + CLIENT_TABEL_CustomerID + " = " + customerID;
        Cursor cursor = db.rawQuery(qry, null);
        int count = cursor.getCount();
        cursor.close();
        if (count != 0) {
            exists = true;
        }
        return exists;
    }
    /**
     * Rewrites every stored field except the id, not only coordinates and location, on all rows
     * with that customer id, and returns true whatever the update count.
     */
    public boolean updateClientsLatLngAndLoc(CustomerDataModel clientListModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(CLIENT_TABEL_CustomerName, clientListModel.getCustomerName());
        args.put(CLIENT_TABEL_ContactPerson, clientListModel.getContactperson());
        args.put(CLIENT_TABEL_Mobile, clientListModel.getMobile());
        args.put(CLIENT_TABEL_Landline, clientListModel.getLandline());
        args.put(CLIENT_TABEL_Location, clientListModel.getLocation());
        args.put(CLIENT_TABEL_EmailID, clientListModel.getEmail());
        args.put(CLIENT_TABEL_Longitude, clientListModel.getLongitude());
        args.put(CLIENT_TABEL_Latitude, clientListModel.getLatitude());
        args.put(CLIENT_TABEL_Status, clientListModel.getStatus());
        args.put(CLIENT_TABEL_Flag, clientListModel.getFlag());
        db.update(CLIENT_TABEL, args, CLIENT_TABEL_CustomerID + "=?", new String[]{String.valueOf(clientListModel.getCustomerID())});
        return true;
    }
    /**
     * Reads the INTEGER id as a string and parses it back with Integer.parseInt; a NULL id throws
     * NumberFormatException and ends the read.
     */
    public ArrayList<CustomerDataModel> getClientsFromDB() {

        ArrayList<CustomerDataModel> clientsList = new ArrayList<CustomerDataModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + CLIENT_TABEL;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {

                clientsList.add(new CustomerDataModel(
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_CustomerID))),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_CustomerName)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_ContactPerson)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_Mobile)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_Landline)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_Location)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_EmailID)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_Longitude)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_Latitude)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_Status)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_Flag))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return clientsList;
    }

    /**
     * Clears the whole client cache; deleteAllAtTheTimeOfLogout calls it.
     */
    public void deleteAllClients() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(CLIENT_TABEL, null, null);
    }

    /**
     * Counts every cached client by walking a SELECT * cursor.
     */
    public int getClientsFromDBCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT * FROM " + CLIENT_TABEL;
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();

        cursor.close();
        return count;
    }
    /**
     * The id is quoted as text in the SQL; the INTEGER column's affinity turns '42' back into 42
     * for the comparison, so the row is still found.
     */
    public void deleteSingleClient(int clientID) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + CLIENT_TABEL + " WHERE " + CLIENT_TABEL_CustomerID + "= '" + clientID + "'");
    }

    /**
     * The time stamp is always put, so the column default never applies here; a null value from
     * getUnixTimeStamp is stored as an explicit NULL, not the current time. The model's row id is
     * not set here, only when rows are read back.
     */
    public void addUserLocToDbWhenUserisOffline(UserLocDataModel userLocDataModel){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(OFFLINE_LOC_USER_ID, userLocDataModel.getUserId());
        values.put(OFFLINE_LOC_LONGITUDE, userLocDataModel.getLongitude());
        values.put(OFFLINE_LOC_LATITUDE, userLocDataModel.getLatitude());
        values.put(OFFLINE_LOC_BATTERY_STRENGTH, userLocDataModel.getBatteryStrength());
        values.put(OFFLINE_LOC_NETWORK_STRENGTH, userLocDataModel.getMobileNetwork());
        values.put(OFFLINE_LOC_DECODED_ADDRESS, userLocDataModel.getLocation());
        values.put(OFFLINE_LOC_MEETING_ID, userLocDataModel.getMeetingID());
        values.put(OFFLINE_LOC_START_POINT, userLocDataModel.getStartPoint());
        values.put(OFFLINE_LOC_END_POINT, userLocDataModel.getEndPoint());
        values.put(OFFLINE_LOC_IS_MOCK_ENABLED, userLocDataModel.getMockLocation());
        values.put(OFFLINE_LOC_TIME_STAMP, userLocDataModel.getUnixTimeStamp());
        values.put(OFFLINE_LOC_USER_ACTIVITY, userLocDataModel.getUserActivity());
        values.put(OFFLINE_LOC_BATTERY_TEMP, userLocDataModel.getBatteryTemp());
        values.put(OFFLINE_LOC_NETWORK_TYPE, userLocDataModel.getNetworkType());

        db.insert(OFFLINE_LOC_TABEL, null, values);
    }

    /**
     * Values go in the constructor's argument order, which differs from the table's column order:
     * user activity, battery temperature and network type come before the time stamp. setRowId
     * follows so deleteSentLocs can delete exactly these rows; the connection stays open.
     */
    public ArrayList<UserLocDataModel> getUserLocFromDb(){
        ArrayList<UserLocDataModel> userLocDataModelArrayList= new ArrayList<UserLocDataModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OFFLINE_LOC_TABEL;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {

            do {

                UserLocDataModel userLoc = new UserLocDataModel(
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_USER_ID)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_LONGITUDE)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_LATITUDE)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_BATTERY_STRENGTH)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_NETWORK_STRENGTH)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_DECODED_ADDRESS)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_MEETING_ID)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_START_POINT)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_END_POINT)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_IS_MOCK_ENABLED)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_USER_ACTIVITY)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_BATTERY_TEMP)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_NETWORK_TYPE)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_TIME_STAMP))

                );
                userLoc.setRowId(cursor.getLong(cursor.getColumnIndex(OFFLINE_LOC_ID)));
                userLocDataModelArrayList.add(userLoc);
            } while (cursor.moveToNext());


        }
        cursor.close();
        return userLocDataModelArrayList;
    }
    /**
     * Counts every queued location point with a SELECT * cursor; the list built at the start is
     * never filled.
     */
    public int getUserLocCount(){
        int count;
        ArrayList<UserLocDataModel> userLocDataModelArrayList= new ArrayList<UserLocDataModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OFFLINE_LOC_TABEL;

        Cursor cursor = db.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Stores the visit only when the model has a user id; otherwise, or if the insert throws, it
     * returns 1 without a row, and a returned 1 can also be a real row id. SQLiteDatabase.insert
     * itself reports failure as -1 rather than throwing.
     */
    public int insertOfflineDirectVisitValue(OfflineDirectVisitModel offlineDirectVisitModel)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DIRECT_VISIT_IS_MOCK_LOCATION, offlineDirectVisitModel.getIsMockLocation());
        values.put(DIRECT_VISIT_USER_ID, offlineDirectVisitModel.getUserId());
        values.put(DIRECT_VISIT_MEETING_DATE_REFERNCE_NO, offlineDirectVisitModel.getMeetingDateRefNo());
        values.put(DIRECT_VISIT_ON_TIME, offlineDirectVisitModel.getOnTime());
        values.put(DIRECT_VISIT_IN_TIME, offlineDirectVisitModel.getInTime());
        values.put(DIRECT_VISIT_OUT_TIME, offlineDirectVisitModel.getOutTime());
        values.put(DIRECT_VISIT_STATUS, offlineDirectVisitModel.getStatus());
        values.put(DIRECT_VISIT_PURPOSE_ID, offlineDirectVisitModel.getPurposeID());
        values.put(DIRECT_VISIT_LATITUDE, offlineDirectVisitModel.getLatitude());
        values.put(DIRECT_VISIT_LONGITUDE, offlineDirectVisitModel.getLongitude());
        values.put(DIRECT_VISIT_LOCATION, offlineDirectVisitModel.getLocation());
        values.put(DIRECT_VISIT_PHONE, offlineDirectVisitModel.getPhone());
        values.put(DIRECT_VISIT_FULL_NAME, offlineDirectVisitModel.getFullName());
        values.put(DIRECT_VISIT_CLIENT_LOCATION, offlineDirectVisitModel.getClientLocation());
        values.put(DIRECT_VISIT_ATTACHMENT, offlineDirectVisitModel.getAttachment());
        values.put(DIRECT_VISIT_CLIENT_LAT, offlineDirectVisitModel.getClientLat());
        values.put(DIRECT_VISIT_CLIENT_LNG, offlineDirectVisitModel.getClientLng());
        values.put(DIRECT_VISIT_END_LATITUDE, offlineDirectVisitModel.getEndLatitude());
        values.put(DIRECT_VISIT_END_LONGITUDE, offlineDirectVisitModel.getEndLongitude());
        values.put(DIRECT_VISIT_END_LOCATION, offlineDirectVisitModel.getEndLocation());
        values.put(DIRECT_VISIT_FOLLOW_UP_TIME, offlineDirectVisitModel.getFollowUpTime());
        values.put(DIRECT_VISIT_FOLLOW_UP_REFERNCE_NO, offlineDirectVisitModel.getFollowupDateRefNo());
        values.put(DIRECT_VISIT_MOT, offlineDirectVisitModel.getModeOfTravel());
        values.put(DIRECT_VISIT_REMARKS, offlineDirectVisitModel.getRemarks());
        values.put(DIRECT_VISIT_TRAVELIZE_REMARKS, offlineDirectVisitModel.getTravelizeRemarks());
        values.put(DIRECT_VISIT_MOT_ID, offlineDirectVisitModel.getMotID());
        values.put(DIRECT_VISIT_CLIENT_ID, offlineDirectVisitModel.getClientId());

        System.out.println("aaaaaaaaaaaaaaa=====insertCheckInValue===="+new Gson().toJson(values));
        try {
            if (offlineDirectVisitModel.getUserId() != null) {
                long newRowId = db.insert(OFFLINE_DIRECT_VISIT_TABLE, null, values);
                return (int) newRowId;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * The user id comes from PreferenceUtils at insert time, not from the caller; the return is
     * the new CheckInId cast to int, or -1 when the insert fails.
     */
    public int insertCheckInValue(String location, String latitude, String longitude, String refrenceNumber, String mockloaction)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CHECK_IN_USER_ID, PreferenceUtils.getUserIdFromThePreference(context));
        values.put(CHECK_IN_LATITUDE, latitude);
        values.put(CHECK_IN_LONGITUDE, longitude);
        values.put(CHECK_IN_LOCATION, location);
        values.put(CHECK_IN_REFERENCE_NUM, refrenceNumber);
        values.put(CHECK_IN_IS_MOCKLOC_ENABLED, mockloaction);
        System.out.println("aaaaaaaaaaaaaaa=====insertCheckInValue===="+new Gson().toJson(values));
        long newRowId = db.insert(OFFLINE_CHECK_IN_TABLE, null, values);
        return (int) newRowId;
    } public int insertCheckOutValue(String location, String latitude, String longitude, String refrenceNumber, String mockloaction)
    {
        // Both the user id and the attendance id come from PreferenceUtils at insert time; the
        // return is the new CheckOutId cast to int, or -1 on failure.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CHECK_OUT_USER_ID_CHECK_OUT, PreferenceUtils.getUserIdFromThePreference(context));
        values.put(CHECK_OUT_LATITUDE_CHECK_OUT, latitude);
        values.put(CHECK_OUT_LONGITUDE_CHECK_OUT, longitude);
        values.put(CHECK_OUT_LOCATION_CHECK_OUT, location);
        values.put(CHECK_OUT_REFERENCE_NUM_CHECK_OUT, refrenceNumber);
        values.put(ATTENDANCE_ID_CHECK_OUT, PreferenceUtils.getCheckedInUserAttenceId(context));
        values.put(CHECK_OUT_IS_MOCKLOC_ENABLED_CHECK_OUT, mockloaction);
        System.out.println("bbbbbbbbbbbbb=====insertCheckOutValue===="+new Gson().toJson(values));
        long newRowId = db.insert(OFFLINE_CHECK_OUT_TABLE, null, values);
        return (int) newRowId;
    }  public int insertLastLocValue(String location, String latitude, String longitude)
    {
        // Appends a row without removing earlier ones, so getLastLocation returns one entry per
        // call since the last deleteAllLastLoc.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LAST_LATITUDE, latitude);
        values.put(LAST_LONGITUDE, longitude);
        values.put(LAST_LOCATION, location);
        System.out.println("aaaaaaaaaaaaaaa=====insertCheckInValue===="+new Gson().toJson(values));
        long newRowId = db.insert(LAST_LOC_TABLE, null, values);
        return (int) newRowId;
    }

    /**
     * Counts every queued visit of every user with a SELECT * cursor.
     */
    public int getVisitCountNo(){
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OFFLINE_DIRECT_VISIT_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Reads back every column that insertOfflineDirectVisitValue writes, plus DirectVisitId, in no
     * guaranteed order, and closes the connection before returning.
     */
    public ArrayList<OfflineDirectVisitModel> getUserDirectVisit(){
        ArrayList<OfflineDirectVisitModel> userDirectList = new ArrayList<OfflineDirectVisitModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OFFLINE_DIRECT_VISIT_TABLE;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                OfflineDirectVisitModel data = new OfflineDirectVisitModel();
                data.setRowId(cursor.getLong(cursor.getColumnIndex(DIRECT_VISIT_ID)));
                data.setIsMockLocation(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_IS_MOCK_LOCATION)));
                data.setMeetingDateRefNo(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_MEETING_DATE_REFERNCE_NO)));
                data.setClientId(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_CLIENT_ID)));
                data.setClientLat(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_CLIENT_LAT)));
                data.setClientLng(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_CLIENT_LNG)));
                data.setClientLocation(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_CLIENT_LOCATION)));
                data.setLatitude(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_LATITUDE)));
                data.setLongitude(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_LONGITUDE)));
                data.setLocation(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_LOCATION)));
                data.setFullName(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_FULL_NAME)));
                data.setPurposeID(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_PURPOSE_ID)));
                data.setMotID(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_MOT_ID)));
                data.setFollowUpTime(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_FOLLOW_UP_TIME)));
                data.setFollowupDateRefNo(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_FOLLOW_UP_REFERNCE_NO)));
                data.setModeOfTravel(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_MOT)));
                data.setRemarks(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_REMARKS)));
                data.setTravelizeRemarks(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_TRAVELIZE_REMARKS)));
                data.setOnTime(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_ON_TIME)));
                data.setInTime(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_IN_TIME)));
                data.setOutTime(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_OUT_TIME)));
                data.setAttachment(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_ATTACHMENT)));
                data.setStatus(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_STATUS)));
                data.setEndLocation(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_END_LOCATION)));
                data.setEndLongitude(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_END_LONGITUDE)));
                data.setEndLatitude(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_END_LATITUDE)));
                data.setPhone(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_PHONE)));
                data.setUserId(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_USER_ID)));

                userDirectList.add(data);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return userDirectList;
    }

    /**
     * The guard here is the meeting id rather than a user id: without one the status is not stored
     * and 1 is returned, as it is when the insert throws.
     */
    public int insertOfflineMeetingStatusValue(ScheduleMeetingModel scheduleMeetingModel)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(OFFLINE_MEETING_ID, scheduleMeetingModel.getMeetingID_DB());
        values.put(OFFLINE_MEETING_STATUS, scheduleMeetingModel.getStatus_DB());
        values.put(OFFLINE_MEETING_REMARKS, scheduleMeetingModel.getRemarks_DB());
        values.put(OFFLINE_MEETING_ACCATCHMENT, scheduleMeetingModel.getAttachment_DB());
        values.put(OFFLINE_MEETING_MODE_OF_TRAVEL, scheduleMeetingModel.getModeOfTravel_DB());
        values.put(OFFLINE_MEETING_MOT_ID, scheduleMeetingModel.getMotID_DB());
        values.put(OFFLINE_MEETING_DISTANCE_VARIATION, scheduleMeetingModel.getDistanceVariation_DB());
        values.put(OFFLINE_MEETING_IN_TIME, scheduleMeetingModel.getInTime_DB());
        values.put(OFFLINE_MEETING_OUT_TIME, scheduleMeetingModel.getOutTime_DB());
        values.put(OFFLINE_MEETING_DATE, scheduleMeetingModel.getDate_DB());
        values.put(OFFLINE_MEETING_ON_TIME, scheduleMeetingModel.getOnTime_DB());
        values.put(OFFLINE_MEETING_ON_DATE, scheduleMeetingModel.getOnDate_DB());

        System.out.println("=====insertCheckInValuescheduleMeetingModel===="+new Gson().toJson(values));
        try {
            if (scheduleMeetingModel.getMeetingID_DB() != null) {
                long newRowId = db.insert(OFFLINE_MEETING_STATUS_TABLE, null, values);
                return (int) newRowId;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Stores the complaint only when the model has a user id; otherwise, or on an exception, it
     * returns 1 without a row.
     */
    public int insertOfflineComplaints(OfflineComplainsLocalDB offlineComplainsLocalDB)
    {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(OFFLINE_COMPLAINS_USER_ID, offlineComplainsLocalDB.getUserId());
            values.put(OFFLINE_COMPLAINS_SUB_ID, offlineComplainsLocalDB.getSubscriptionID());
            values.put(OFFLINE_COMPLAINS_REFERANCE_NUM, offlineComplainsLocalDB.getReferenceNo());
            values.put(OFFLINE_COMPLAINS_CLIENT_NAME, offlineComplainsLocalDB.getClientName());
            values.put(OFFLINE_COMPLAINS_FULL_NAME, offlineComplainsLocalDB.getFullName());
            values.put(OFFLINE_COMPLAINS_MOBILE, offlineComplainsLocalDB.getMobile());
            values.put(OFFLINE_COMPLAINS_TYPE, offlineComplainsLocalDB.getComplaintTypeID());
            values.put(OFFLINE_COMPLAINS_DECSRIPTION, offlineComplainsLocalDB.getDescription());
            values.put(OFFLINE_COMPLAINS_ATTACHMENT, offlineComplainsLocalDB.getAttachment());

            System.out.println("aaaaaaaaaaaaaaa=====OFFLINE_COMPLAINS_TABLE===="+new Gson().toJson(values));
        try {
            if (offlineComplainsLocalDB.getUserId() != null) {
                long newRowId = db.insert(OFFLINE_COMPLAINS_TABLE, null, values);
                return (int) newRowId;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Copies the "id" column into each model through setRowId so deleteSentComplaints can remove
     * the sent complaints, then closes the connection.
     */
    public ArrayList<OfflineComplainsLocalDB> getComplainsList(){
        ArrayList<OfflineComplainsLocalDB> userList = new ArrayList<OfflineComplainsLocalDB>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OFFLINE_COMPLAINS_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                OfflineComplainsLocalDB data = new OfflineComplainsLocalDB();
                data.setRowId(cursor.getLong(cursor.getColumnIndex("id")));
                data.setUserId(cursor.getString(cursor.getColumnIndex(OFFLINE_COMPLAINS_USER_ID)));
                data.setSubscriptionID(cursor.getString(cursor.getColumnIndex(OFFLINE_COMPLAINS_SUB_ID)));
                data.setReferenceNo(cursor.getString(cursor.getColumnIndex(OFFLINE_COMPLAINS_REFERANCE_NUM)));
                data.setClientName(cursor.getString(cursor.getColumnIndex(OFFLINE_COMPLAINS_CLIENT_NAME)));
                data.setFullName(cursor.getString(cursor.getColumnIndex(OFFLINE_COMPLAINS_FULL_NAME)));
                data.setMobile(cursor.getString(cursor.getColumnIndex(OFFLINE_COMPLAINS_MOBILE)));
                data.setComplaintTypeID(cursor.getString(cursor.getColumnIndex(OFFLINE_COMPLAINS_TYPE)));
                data.setDescription(cursor.getString(cursor.getColumnIndex(OFFLINE_COMPLAINS_DECSRIPTION)));
                data.setAttachment(cursor.getString(cursor.getColumnIndex(OFFLINE_COMPLAINS_ATTACHMENT)));
                userList.add(data);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return userList;
    }
    /**
     * Counts every queued complaint of every user.
     */
    public int getComplainsListCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OFFLINE_COMPLAINS_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts OFFLINE_MEETING_STATUS_TABLE; the boolean overload above counts the
     * serialized-request table MEETING_STATUS_TABEL instead.
     */
    public int getMeetingStatusCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OFFLINE_MEETING_STATUS_TABLE;

        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }



    /**
     * Reads every queued meeting status with its "id" for deleteSentMeetingSts, then closes the
     * connection.
     */
    public ArrayList<ScheduleMeetingModel> getMeetingStatus(){
        ArrayList<ScheduleMeetingModel> meetingStatusList = new ArrayList<ScheduleMeetingModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OFFLINE_MEETING_STATUS_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ScheduleMeetingModel data = new ScheduleMeetingModel();
                data.setRowId(cursor.getLong(cursor.getColumnIndex("id")));
                data.setMeetingID_DB(cursor.getString(cursor.getColumnIndex(OFFLINE_MEETING_ID)));
                data.setStatus_DB(cursor.getString(cursor.getColumnIndex(OFFLINE_MEETING_STATUS)));
                data.setRemarks_DB(cursor.getString(cursor.getColumnIndex(OFFLINE_MEETING_REMARKS)));
                data.setAttachment_DB(cursor.getString(cursor.getColumnIndex(OFFLINE_MEETING_ACCATCHMENT)));
                data.setModeOfTravel_DB(cursor.getString(cursor.getColumnIndex(OFFLINE_MEETING_MODE_OF_TRAVEL)));
                data.setMotID_DB(cursor.getString(cursor.getColumnIndex(OFFLINE_MEETING_MOT_ID)));
                data.setDistanceVariation_DB(cursor.getString(cursor.getColumnIndex(OFFLINE_MEETING_DISTANCE_VARIATION)));
                data.setInTime_DB(cursor.getString(cursor.getColumnIndex(OFFLINE_MEETING_IN_TIME)));
                data.setOutTime_DB(cursor.getString(cursor.getColumnIndex(OFFLINE_MEETING_OUT_TIME)));
                data.setDate_DB(cursor.getString(cursor.getColumnIndex(OFFLINE_MEETING_DATE)));
                data.setOnTime_DB(cursor.getString(cursor.getColumnIndex(OFFLINE_MEETING_ON_TIME)));
                data.setOnDate_DB(cursor.getString(cursor.getColumnIndex(OFFLINE_MEETING_ON_DATE)));


                meetingStatusList.add(data);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return meetingStatusList;
    }

    //----------------meeting KM reading
    public int insertOfflineKmReaderValue(OfflineKmReadingModel offlineKmReadingModel)
    {
        // Stores the reading only when the model has a user id; otherwise, or on an exception, it
        // returns 1 without a row.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(OFFLINE_KMR_USER_ID, offlineKmReadingModel.getUserId());
        values.put(OFFLINE_KMR_TYPE, offlineKmReadingModel.getType());
        values.put(OFFLINE_KMR_TRAVELLED, offlineKmReadingModel.getKMsTravelled());
        values.put(OFFLINE_KMR_ONDATE, offlineKmReadingModel.getOnDate());
        values.put(OFFLINE_KMR_ATTACHMENT, offlineKmReadingModel.getAttachment());

        System.out.println("aaaaaaaaaaaaaaa=====offlineKmReadingModel===="+new Gson().toJson(values));
        try {
            if (offlineKmReadingModel.getUserId() != null) {
                long newRowId = db.insert(OFFLINE_KM_READING_TABLE, null, values);
                return (int) newRowId;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Counts every queued kilometre reading with a SELECT * cursor.
     */
    public int getKmReadingCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OFFLINE_KM_READING_TABLE;

        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Copies "id" into each model through setRowId for deleteSentKmReadings, then closes the
     * connection.
     */
    public ArrayList<OfflineKmReadingModel> getKmReadingStatus(){
        ArrayList<OfflineKmReadingModel> kmReadingStatusList = new ArrayList<OfflineKmReadingModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + OFFLINE_KM_READING_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                OfflineKmReadingModel data = new OfflineKmReadingModel();
                data.setRowId(cursor.getLong(cursor.getColumnIndex("id")));
                data.setUserId(cursor.getString(cursor.getColumnIndex(OFFLINE_KMR_USER_ID)));
                data.setType(cursor.getString(cursor.getColumnIndex(OFFLINE_KMR_TYPE)));
                data.setOnDate(cursor.getString(cursor.getColumnIndex(OFFLINE_KMR_ONDATE)));
                data.setKMsTravelled(cursor.getString(cursor.getColumnIndex(OFFLINE_KMR_TRAVELLED)));
                data.setAttachment(cursor.getString(cursor.getColumnIndex(OFFLINE_KMR_ATTACHMENT)));

                kmReadingStatusList.add(data);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return kmReadingStatusList;
    }

    /**
     * An empty onDate drops the date filter and counts by SyncStatus alone; for example, ("", "1")
     * counts every claim with SyncStatus "1" on any date, while a date with "1" counts that date's
     * only. A null onDate throws NullPointerException at isEmpty.
     */
    public int getClaimCountFromDb(String onDate,String syncStatus){
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT * FROM Claims where Date=? AND SyncStatus=?";
        if (onDate.isEmpty()){
            countQuery = "SELECT * FROM Claims where SyncStatus=?";
        }
        Cursor cursor;
        if (onDate.isEmpty()){
          cursor = db.rawQuery(countQuery, new String[]{syncStatus});
        }else {
            cursor = db.rawQuery(countQuery, new String[]{onDate,syncStatus});
        }

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Appends even if the meeting already has a distance, so getSingleMeetingDistance may then
     * find several rows and return whichever the cursor lists first.
     */
    public void addMeetingDistanceToDatabase(String meetingID, String distance){
        SQLiteDatabase db = this.getWritableDatabase();
        String MEETING_DISTANCE_TABEL = "MeetingDistanceTable";
        String MEETING_DISTANCE_MEETING_ID = "MeetingDistanceMeetingID";
        String MEETING_DISTANCE_KM = "MeetingDistance";


        ContentValues values = new ContentValues();
        values.put(MEETING_DISTANCE_MEETING_ID, meetingID);
        values.put(MEETING_DISTANCE_KM, distance);
        // Inserting Row
        db.insert(MEETING_DISTANCE_TABEL, null, values);
    }

    /**
     * Returns the text "not found" when no row matches, so a missing meeting gives that string,
     * not null; the finally block closes the cursor on both paths.
     */
    public String getSingleMeetingDistance(String meetingID){
        String MEETING_DISTANCE_TABEL = "MeetingDistanceTable";
        String MEETING_DISTANCE_MEETING_ID = "MeetingDistanceMeetingID";
        String MEETING_DISTANCE_KM = "MeetingDistance";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.query(MEETING_DISTANCE_TABEL, null,
                MEETING_DISTANCE_MEETING_ID + "=?", new String[]{meetingID}, null, null, null);
        try {
            if (res.moveToFirst()) {
                return res.getString(res.getColumnIndex(MEETING_DISTANCE_KM));
            } else {
                return "not found";
            }
        } finally {
            res.close();
        }
    }

    /**
     * Removes every distance row for the meeting id, duplicates included, with the id bound as a
     * parameter.
     */
    public void deleteSingleMeetingDistance(String meetingID) {
        String MEETING_DISTANCE_TABEL = "MeetingDistanceTable";
        String MEETING_DISTANCE_MEETING_ID = "MeetingDistanceMeetingID";

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + MEETING_DISTANCE_TABEL + " WHERE " + MEETING_DISTANCE_MEETING_ID + "= ?", new Object[]{meetingID});
    }


    // Claims table columns
    private static final String CLAIM_USER_ID = "UserId";
    /**
     * These column names sit after onCreate yet are used in it; as static final String constants
     * they are usable there regardless of where they are declared.
     */
    private static final String CLAIM_MOT_ID = "MOTId";
    private static final String CLAIM_LA_RATE = "Rate";
    private static final String CLAIM_LOCAL_ATTACHMENTS = "LocalAttachments";
    private static final String CLAIM_TRAVEL_MOT_ID = "TravelMotId";
    private static final String CLAIM_TRAVEL_AMOUNT = "TravelAmount";
    private static final String CLAIM_TRAVEL_ATTACHMENTS = "TravelAttachments";
    private static final String CLAIM_FOOD_AMOUNT = "FoodAmount";
    private static final String CLAIM_FOOD_ATTACHMENTS = "FoodAttachments";
    private static final String CLAIM_HOTEL_AMOUNT = "HotelAmount";
    private static final String CLAIM_HOTEL_ATTACHMENTS = "HotelAttachments";


    //------------New MOTS------------START------------

    public int addnNewMotDetails(String mot_name,String mot_id,String mot_type) {
        // Does the same insert as addMotDetails into the same ModeOfTravel table, returning the
        // row id cast to int or -1 on failure.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MOT_ID, mot_id);
        values.put(MOT_NAME, mot_name);
        values.put(MOT_TYPE, mot_type);
        long newRowId = db.insert("ModeOfTravel", null, values);
        return (int) newRowId;
    }

    //------------New MOTS------------END------------

    // clears the locally cached offline data at logout
    public void deleteAllAtTheTimeOfLogout(){
        // Clears eight tables; the check-in, check-out, complaint, kilometre-reading, offline
        // meeting-status, DIRECT_VISIT_TABEL, last-location, outsource travel-mode, Claims,
        // ClaimModeOfTravel and meeting-distance tables keep their rows. deleteAllLastCheckOuts
        // closes the connection partway through, and deleteAllPurposes reopens it through
        // getWritableDatabase.
        deleteAllBusinessVisit();
        deleteAllVisits();
        deleteAllMeetingStatus();
        deleteAllLocFromDb();
        deleteAllClients();
        deleteAllLastCheckOuts();
        deleteAllPurposes();
        deleteAllMots();
    }
}
