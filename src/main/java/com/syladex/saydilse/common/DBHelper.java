/*
 * Stores the app's local data in one SQLite database: received notifications, synced contacts,
 * saved, liked, scheduled and sent cards, broadcast lists, cached dashboard and sub-category JSON,
 * search keywords, general notifications and theme resource URLs. Callers use the methods of this
 * helper. Each method opens the shared connection with getWritableDatabase or getReadableDatabase,
 * and most writes and many reads run inside a transaction that commits only after
 * setTransactionSuccessful. Reads turn cursor rows into maps or data objects by column position,
 * so those positions depend on the column order in the CREATE statements and on onUpgrade adding
 * columns at the end. Several deletes also remove PNG files under Utility.SAVED_IMAGE_PATH_TK, and
 * some card and contact methods read the user id from a PreferencesUtils built from the stored
 * context.
 */
package com.syladex.saydilse.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.syladex.saydilse.activities.ScheduleSentWithTab;
import com.syladex.saydilse.data.Broadcast;
import com.syladex.saydilse.data.Contacts;
import com.syladex.saydilse.data.NotificationData;
import com.syladex.saydilse.data.Saved_card;
import com.syladex.saydilse.widgets.CustomDateTimePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * As a SQLiteOpenHelper subclass, the framework calls onCreate when the database file is first
 * created and onUpgrade when DATABASE_VERSION is higher than the version stored in the file. Both
 * run on the first getWritableDatabase or getReadableDatabase call, not in the constructor.
 */
public class DBHelper extends SQLiteOpenHelper
{
	public static final String TAG = DBHelper.class.getSimpleName();

	/**
	 * Kept only to build PreferencesUtils in the card and contact methods, which read the current
	 * user id from it.
	 */
	private Context context = null;

	/**
	 * Raising this makes the framework call onUpgrade with the stored number. onUpgrade has
	 * branches for stored versions below 3 and for 3, 4 and 5. A file already at this version
	 * opens without calling onUpgrade.
	 */
	private static final int DATABASE_VERSION = 6;

	private static final String DATABASE_NAME = "GreetAndWish";

	// Table Contacts
	public static final String TABLE_CONTACTS = "tbl_contacts";

	/**
	 * Contact columns. In CREATE_TABLE_CONTACTS order they sit at cursor positions 0 to 10: ct_id
	 * 0, ct_name 2, ct_server_id 6, ct_app_contact_id 8, ct_version 10. getAllContacts and
	 * getAllSDSContacts read them by these indexes.
	 */
	private static final String CT_ID = "ct_id";
	private static final String CT_USER_ID = "ct_user_id";
	private static final String CT_NAME = "ct_name";
	private static final String CT_PHONES = "ct_phones";
	private static final String CT_EMAILS = "ct_emails";
	private static final String CT_SYNC_FLAG = "ct_sync_flag";
	private static final String CT_SERVER_ID = "ct_server_id";
	private static final String CT_CONTACT_ID = "ct_contact_id";
	private static final String CT_APP_CONTACT_ID = "ct_app_contact_id";
	private static final String CT_LAST_TIME_STAMP = "ct_last_time_stamp";
	private static final String CT_VERSION = "ct_version";

	// Table Notification
	private static final String TABLE_NOTIFICATION = "tbl_notification";

	/**
	 * Notification columns sit at positions 0 to 23 in the order listed here: nt_id 0,
	 * nt_sender_id 2, nt_share_id 4, nt_read_flag 12, main_category_bg_image 18, noti_special 19,
	 * nt_notification_id 20, and the last three at 21 to 23. The readers index rows by these
	 * positions. NT_MAIN_CAT_ID is also the JSON key that isdashCatAvailable looks up.
	 */
	private static final String NT_ID = "nt_id";
	private static final String NT_USER_ID = "nt_user_id";
	private static final String NT_SENDER_ID = "nt_sender_id";
	private static final String NT_SENDER_NAME = "nt_sender_name";
	private static final String NT_SHARE_ID = "nt_share_id";
	private static final String NT_CARD_ID = "nt_card_id";
	private static final String NT_CARD_URL = "nt_card_url";
	private static final String NT_THUMB_CARD_URL = "nt_thumb_card_url";
	private static final String NT_DATE = "nt_date";
	private static final String NT_SUBCAT_ID = "nt_sub_category_id";
	private static final String NT_SUBCAT_NAME = "nt_sub_category_name";
	private static final String NT_THANKYOU_ID = "nt_thank_you";
	private static final String NT_READ_FLAG = "nt_read_flag";
	private static final String NT_DOWNLOAD_FLAG = "nt_download_flag";
	private static final String NT_THANKYOU_NAME = "nt_thank_you_name";
	private static final String NT_MAIN_CAT_ID = "main_category_id";
	private static final String NT_MAIN_CAT_NAME = "main_category_name";
	private static final String NT_REPLY = "reply";
	private static final String MAIN_CATEGORY_BG_IMAGE = "main_category_bg_image";
	private static final String NT_SPECIAL = "noti_special";
	private static final String NT_NOTIFICATION_ID = "nt_notification_id";
	private static final String NT_NOTIFICATION_SDS_CARD = "nt_notification_sds_card";
	private static final String NT_NOTIFICATION_DISPLAY_COUNT = "nt_notification_display_count";
	private static final String NT_NOTIFICATION_CARD_ORIENTATION = "nt_notification_card_orientation";

	// Table MYCARDS
	private static final String TABLE_CARDS = "tbl_mysaves_mycards";

	/**
	 * Card columns, at positions 0 to 24 in this order when read with SELECT *: ca_id 0, ca_type
	 * 2, ca_card_id 3, ca_image_path 7, ca_card_hex 12, ca_card_cat_name 18, ca_card_shedule_name
	 * 19, ca_card_is_seen 23, ca_card_user_ids 24. The readers built on query() pass their own
	 * column lists, so there the index follows that list instead.
	 */
	private static final String CA_ID = "ca_id";
	private static final String CA_USER_ID = "ca_user_id";
	private static final String CA_TYPE = "ca_type";
	private static final String CA_CARD_NAME = "ca_card_id";
	private static final String CA_CARD_CAT_ID = "ca_card_cat_id";
	private static final String CA_SCHEDULED_DATE = "ca_scheduled_date";
	private static final String CA_CREATED_DATE = "ca_created_date";
	private static final String CA_IMAGE_PATH = "ca_image_path";
	private static final String CA_SUBCAT_ID = "ca_subcat_id";
	private static final String CA_SUBCAT_NAME = "ca_subcat_name";
	private static final String CA_THUMB_URL = "ca_thumb_url";
	private static final String CA_CARD_URL = "ca_card_url";
	private static final String CA_CARD_HEX = "ca_card_hex";
	private static final String CA_CARD_ORIENTATION = "ca_card_orientation";
	private static final String CA_CARD_MARGINS = "ca_card_margins";
	private static final String CA_EDITOR_TYPE = "ca_editor_type";
	private static final String CA_VARIENT = "ca_varient";
	private static final String CA_THUMB_VARIENT = "ca_thumb_varient";
	private static final String CA_CARD_CAT_NAME = "ca_card_cat_name";
	private static final String CA_CARD_SCHEDULE_NAME = "ca_card_shedule_name";
	private static final String CA_CARD_SENT_TIME = "ca_card_sent_time";
	private static final String CA_CARD_IS_BROADCAST = "ca_card_is_broadcast";
	private static final String CA_CARD_SEEN_DATA = "ca_card_seen_data";
	private static final String CA_CARD_IS_SEEN = "ca_card_is_seen";
	private static final String CA_CARD_USER_IDS = "ca_card_user_ids";

	// Table BROADCAST
	private static final String TABLE_BROADCAST = "tbl_broadcast";

	/**
	 * The member list passed to create_broadcast_list or update_broadcast_list goes into
	 * br_user_id as given, and getAllBroadCastList reads it back with getString.
	 */
	private static final String BR_ID = "br_id";
	private static final String BR_USER_ID = "br_user_id";
	private static final String BR_NAME = "br_name";

	// TABLE DASHBOARD CAT

	private static final String TABLE_DASH_CAT = "dashboard_category";

	/**
	 * Dashboard rows read as dc_id 0, path 1, data 2, category_id 3, date_subcat 4 under SELECT *.
	 * The names path, data and category_id are also the map keys that adddashcatitem expects and
	 * getdashcatitem returns.
	 */
	private static final String DASHBOARD_CAT_ID = "dc_id";
	private static final String DASHBOARD_CAT_DATA = "data";
	private static final String DASHBOARD_CAT_PATH = "path";
	private static final String DASHBOARD_CATEGORY_ID = "category_id";
	private static final String DASHBOARD_DATE_SUBCAT = "date_subcat";

	// TABLE SUBCAT

	private static final String TABLE_SUB_CAT = "sub_category";

	/**
	 * sub_category reuses dc_id as its key column, so rows read as dc_id 0, sc_id 1, path 2, data
	 * 3. sc_id holds the catid value that addsubcatitem and getsubcatitem filter on.
	 */
	private static final String SUB_CAT_ID = "sc_id";
	private static final String SUB_CAT_DATA = "data";
	private static final String SUB_CAT_PATH = "path";

	// TABLE SEARCH KEYWORDS

	private static final String TABLE_SEARCH_KEYWORDS = "search_keywords";

	/**
	 * Rows read as search_id 0, keyword_id 1, keyword 2. addsearchkeywords deletes by keyword_id,
	 * and getsearchkeywords returns keyword.
	 */
	private static final String SEARCH_ID = "search_id";
	private static final String SEARCH_KEY_ID = "keyword_id";
	private static final String SEARCH_KEYWORD = "keyword";

	// Table General Notification

	private static final String TABLE_GENERAL_NOTIFICATION = "general_notification";

	/**
	 * Rows read as gn_id 0, gn_data 1, gn_notification_id 2, gn_display_count 3. The display count
	 * is kept as text.
	 */
	private static final String GN_ID = "gn_id";
	private static final String GN_DATA = "gn_data";
	private static final String GN_NOTIFICATION_ID = "gn_notification_id";
	private static final String GN_DISPLAY_COUNT = "gn_display_count";

	// Table Themes Resources

	private static final String TABLE_THEMES_RESOURCES = "tbl_themes_resources";

	/**
	 * Theme resource rows read as tr_id 0, tr_user_id 1, tr_res_anme 2, tr_res_url 3,
	 * tr_iamge_path 4, tr_download_flag 5, tr_date 6, tr_theme 7. Every get...Resource method
	 * returns position 3.
	 */
	private static final String TR_ID = "tr_id";
	private static final String TR_USER_ID = "tr_user_id";
	private static final String TR_RES_NAME = "tr_res_anme";
	private static final String TR_RES_URL = "tr_res_url";
	private static final String TR_IMAGE_PATH = "tr_iamge_path";
	private static final String TR_DOWNLOAD_FLAG = "tr_download_flag";
	private static final String TR_DATE = "tr_date";
	private static final String TR_THEME = "tr_theme";

	/**
	 * Passing a null CursorFactory uses the default cursors. No database is opened here, so schema
	 * work waits for the first get...Database call.
	 */
	public DBHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	// Function to ClearAllTable

	public void clearalltables()
	{
		// Empties eight tables but leaves tbl_themes_resources and the schema in place. Each
		// delete has its own try block, so a failure on one table, such as a table missing from
		// the file, does not stop the deletes after it. None of the deletes run in a transaction.
		SQLiteDatabase db = getWritableDatabase();
		try
		{
			db.execSQL("delete from tbl_notification");
		}
		catch (Exception ex)
		{}
		try
		{
			db.execSQL("delete from tbl_contacts");
		}
		catch (Exception ex)
		{}
		try
		{
			db.execSQL("delete from tbl_mysaves_mycards");
		}
		catch (Exception ex)
		{}
		try
		{
			db.execSQL("delete from tbl_broadcast");
		}
		catch (Exception ex)
		{}
		try
		{
			db.execSQL("delete from dashboard_category");
		}
		catch (Exception ex)
		{}
		try
		{
			db.execSQL("delete from sub_category");
		}
		catch (Exception ex)
		{}
		try
		{
			db.execSQL("delete from search_keywords");
		}
		catch (Exception ex)
		{}
		try
		{
			db.execSQL("delete from general_notification");
		}
		catch (Exception ex)
		{}
	}

	// Table_create_queries
	private static final String CREATE_TABLE_NOTIFICATION = "CREATE TABLE " + TABLE_NOTIFICATION + "(" + NT_ID + " INTEGER PRIMARY KEY," + NT_USER_ID + " INTEGER," + NT_SENDER_ID + " TEXT," + NT_SENDER_NAME + " TEXT," + NT_SHARE_ID + " TEXT," + NT_CARD_ID + " TEXT," + NT_CARD_URL + " TEXT," + NT_THUMB_CARD_URL + " TEXT," + NT_DATE + " TEXT," + NT_SUBCAT_ID + " TEXT," + NT_SUBCAT_NAME + " TEXT," + NT_THANKYOU_ID + " TEXT," + NT_READ_FLAG + " TEXT," + NT_DOWNLOAD_FLAG + " TEXT," + NT_THANKYOU_NAME + " TEXT," + NT_MAIN_CAT_ID + " TEXT," + NT_MAIN_CAT_NAME + " TEXT," + NT_REPLY
			+ " TEXT," + MAIN_CATEGORY_BG_IMAGE + " TEXT," + NT_SPECIAL + " TEXT," + NT_NOTIFICATION_ID + " TEXT," + NT_NOTIFICATION_SDS_CARD + " TEXT," + NT_NOTIFICATION_DISPLAY_COUNT + " TEXT," + NT_NOTIFICATION_CARD_ORIENTATION + " TEXT" + ")";

	/**
	 * ct_id autoincrements, so addContact2 leaves it out and each inserted phone row gets a new
	 * id.
	 */
	private static final String CREATE_TABLE_CONTACTS = "CREATE TABLE " + TABLE_CONTACTS + "(" + CT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + CT_USER_ID + " INTEGER," + CT_NAME + " TEXT," + CT_PHONES + " TEXT," + CT_EMAILS + " TEXT," + CT_SYNC_FLAG + " TEXT," + CT_SERVER_ID + " TEXT," + CT_CONTACT_ID + " TEXT," + CT_APP_CONTACT_ID + " INTEGER," + CT_LAST_TIME_STAMP + " TEXT," + CT_VERSION + " TEXT" + ")";

	/**
	 * ca_id is an INTEGER PRIMARY KEY without AUTOINCREMENT. The card inserts leave it out and
	 * SQLite assigns a rowid, and getsavedcard orders by it in descending order.
	 */
	private static final String CREATE_TABLE_CARDS = "CREATE TABLE " + TABLE_CARDS + "(" + CA_ID + " INTEGER PRIMARY KEY," + CA_USER_ID + " INTEGER," + CA_TYPE + " TEXT," + CA_CARD_NAME + " TEXT," + CA_CARD_CAT_ID + " TEXT," + CA_SCHEDULED_DATE + " TEXT," + CA_CREATED_DATE + " TEXT," + CA_IMAGE_PATH + " TEXT," + CA_SUBCAT_ID + " TEXT," + CA_SUBCAT_NAME + " TEXT,"
			+ CA_THUMB_URL + " TEXT," + CA_CARD_URL + " TEXT," + CA_CARD_HEX + " TEXT," + CA_CARD_ORIENTATION + " TEXT," + CA_CARD_MARGINS + " TEXT," + CA_EDITOR_TYPE + " TEXT," + CA_VARIENT + " TEXT," + CA_THUMB_VARIENT + " TEXT," + CA_CARD_CAT_NAME + " TEXT," + CA_CARD_SCHEDULE_NAME + " TEXT," + CA_CARD_SENT_TIME + " TEXT," + CA_CARD_IS_BROADCAST + " TEXT," + CA_CARD_SEEN_DATA + " TEXT," + CA_CARD_IS_SEEN + " TEXT," + CA_CARD_USER_IDS + " TEXT"
			+ ")";

	/**
	 * addResources adds the rows here, and the lookups find them by theme plus resource name.
	 */
	private static final String CREATE_TABLE_THEMES_RESOURCES = "CREATE TABLE " + TABLE_THEMES_RESOURCES + "(" + TR_ID + " INTEGER PRIMARY KEY," + TR_USER_ID + " INTEGER," + TR_RES_NAME + " TEXT," + TR_RES_URL + " TEXT," + TR_IMAGE_PATH + " TEXT," + TR_DOWNLOAD_FLAG + " TEXT," + TR_DATE + " TEXT," + TR_THEME + " TEXT" + ")";

	/**
	 * This is the same statement as the IF NOT EXISTS form built in TableNotExists, which can be
	 * run on a file where this table is missing.
	 */
	private static final String CREATE_TABLE_BROADCAST = "CREATE TABLE " + TABLE_BROADCAST + "(" + BR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + BR_USER_ID + " INTEGER," + BR_NAME + " TEXT)";

	/**
	 * date_subcat starts as "" on every row that adddashcatitem inserts, and updateSubCatDate
	 * fills it in later.
	 */
	private static final String CREATE_TABLE_DASH_CAT = "CREATE TABLE " + TABLE_DASH_CAT + "(" + DASHBOARD_CAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + DASHBOARD_CAT_PATH + " TEXT," + DASHBOARD_CAT_DATA + " TEXT," + DASHBOARD_CATEGORY_ID + " TEXT," + DASHBOARD_DATE_SUBCAT + " TEXT)";

	private static final String CREATE_TABLE_SUB_CAT = "CREATE TABLE " + TABLE_SUB_CAT + "(" + DASHBOARD_CAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + SUB_CAT_ID + " TEXT," + SUB_CAT_PATH + " TEXT," + SUB_CAT_DATA + " TEXT)";

	private static final String CREATE_TABLE_SEARCH_KEYWORDS = "CREATE TABLE " + TABLE_SEARCH_KEYWORDS + "(" + SEARCH_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + SEARCH_KEY_ID + " TEXT," + SEARCH_KEYWORD + " TEXT)";

	/**
	 * This is the only create statement with IF NOT EXISTS. That lets onUpgrade run it on every
	 * upgrade without failing when the table already exists.
	 */
	private static final String CREATE_TABLE_GENERAL_NOTIFICATION = "CREATE TABLE IF NOT EXISTS " + TABLE_GENERAL_NOTIFICATION + "(" + GN_ID + " INTEGER PRIMARY KEY," + GN_DATA + " TEXT," + GN_NOTIFICATION_ID + " TEXT," + GN_DISPLAY_COUNT + " TEXT)";

	/**
	 * Creates all nine tables in order on a new file. An exception stops the remaining statements
	 * and is only printed, so onCreate still returns normally.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try
		{
			db.execSQL(CREATE_TABLE_NOTIFICATION);
			db.execSQL(CREATE_TABLE_CONTACTS);
			db.execSQL(CREATE_TABLE_CARDS);
			db.execSQL(CREATE_TABLE_THEMES_RESOURCES);
			db.execSQL(CREATE_TABLE_BROADCAST);
			db.execSQL(CREATE_TABLE_DASH_CAT);
			db.execSQL(CREATE_TABLE_SUB_CAT);
			db.execSQL(CREATE_TABLE_SEARCH_KEYWORDS);
			db.execSQL(CREATE_TABLE_GENERAL_NOTIFICATION);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Creates the broadcast table only when it is absent; when the table exists, the call does
	 * nothing. The local string shadows the CREATE_TABLE_BROADCAST constant.
	 */
	public void TableNotExists()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String CREATE_TABLE_BROADCAST = "CREATE TABLE IF NOT EXISTS " + TABLE_BROADCAST + "(" + BR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + BR_USER_ID + " INTEGER," + BR_NAME + " TEXT)";
		db.execSQL(CREATE_TABLE_BROADCAST);
	}

	/**
	 * getWritableDatabase opens the database if it is closed, so this always ends with the
	 * database closed. Any later get...Database call reopens it.
	 */
	public void closeDB()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}

	/**
	 * Each stored version takes exactly one else-if branch, and then all versions share the final
	 * rebuild. Trace for stored version 4: the display count and card orientation columns are
	 * added to tbl_notification, then dashboard_category and sub_category are dropped and
	 * recreated empty, and general_notification is created if missing. Stored versions below 3
	 * instead lose their card, notification and broadcast rows, because those tables are dropped
	 * and recreated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		if (newVersion > oldVersion)
		{
			if (oldVersion < 3)
			{
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_CARDS);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_BROADCAST);

				db.execSQL(CREATE_TABLE_CARDS);
				db.execSQL(CREATE_TABLE_NOTIFICATION);
				db.execSQL(CREATE_TABLE_BROADCAST);
				db.execSQL(CREATE_TABLE_SEARCH_KEYWORDS);
			}
			else if (oldVersion == 3)
			{
				// ALTER TABLE adds each column after the existing ones, so the four new columns
				// follow in the same order as in CREATE_TABLE_NOTIFICATION. That keeps the
				// index-based readers consistent with a fresh install.
				String ADD_TABLE_Notification_Id = "ALTER TABLE " + TABLE_NOTIFICATION + " ADD COLUMN " + NT_NOTIFICATION_ID + " TEXT";
				db.execSQL(ADD_TABLE_Notification_Id);

				String ADD_TABLE_Notification_Sds_Card = "ALTER TABLE " + TABLE_NOTIFICATION + " ADD COLUMN " + NT_NOTIFICATION_SDS_CARD + " TEXT";
				db.execSQL(ADD_TABLE_Notification_Sds_Card);

				String ADD_TABLE_Notification_Display_Count = "ALTER TABLE " + TABLE_NOTIFICATION + " ADD COLUMN " + NT_NOTIFICATION_DISPLAY_COUNT + " TEXT";
				db.execSQL(ADD_TABLE_Notification_Display_Count);
				db.execSQL("ALTER TABLE " + TABLE_NOTIFICATION + " ADD COLUMN " + NT_NOTIFICATION_CARD_ORIENTATION + " TEXT");

				db.execSQL(CREATE_TABLE_SEARCH_KEYWORDS);
			}
			else if (oldVersion == 4)
			{
				String ADD_TABLE_Notification_Display_Count = "ALTER TABLE " + TABLE_NOTIFICATION + " ADD COLUMN " + NT_NOTIFICATION_DISPLAY_COUNT + " TEXT";
				db.execSQL(ADD_TABLE_Notification_Display_Count);
				db.execSQL("ALTER TABLE " + TABLE_NOTIFICATION + " ADD COLUMN " + NT_NOTIFICATION_CARD_ORIENTATION + " TEXT");
			}
			else if (oldVersion == 5)
			{
				String ADD_TABLE_Notification_Card_Orientation = "ALTER TABLE " + TABLE_NOTIFICATION + " ADD COLUMN " + NT_NOTIFICATION_CARD_ORIENTATION + " TEXT";
				db.execSQL(ADD_TABLE_Notification_Card_Orientation);
			}

			// These two cache tables are dropped on every upgrade path. Their cached JSON is gone
			// until adddashcatitem and addsubcatitem are called again.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_DASH_CAT);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_CAT);
			db.execSQL(CREATE_TABLE_DASH_CAT);
			db.execSQL(CREATE_TABLE_SUB_CAT);
			db.execSQL(CREATE_TABLE_GENERAL_NOTIFICATION);
		}
	}

	/**
	 * Closes the helper's open database when the object is finalized. The superclass finalizer
	 * still runs even if close throws.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			close();
		}
		finally
		{
			super.finalize();
		}
	}

	/**
	 * Inserts one theme resource row per call with no duplicate check, so repeated calls for the
	 * same theme and name add more rows. The get...Resource methods then return the URL from the
	 * last matching row their cursor visits.
	 */
	public void addResources(int userId, String res_name, String res_url, String image_path, String download_flag, String date, String theme_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put(TR_USER_ID, userId);
			contentValues.put(TR_DATE, date);
			contentValues.put(TR_RES_NAME, res_name);
			contentValues.put(TR_RES_URL, res_url);
			contentValues.put(TR_IMAGE_PATH, image_path);
			contentValues.put(TR_DOWNLOAD_FLAG, download_flag);
			contentValues.put(TR_THEME, theme_name);

			db.insert(TABLE_THEMES_RESOURCES, null, contentValues);
			db.setTransactionSuccessful();
		}
		finally
		{
			// Ends the transaction only when the connection is still open.
			if (db != null && db.isOpen())
				db.endTransaction();

		}
	}

	// Add Sub cat Date

	public void updateSubCatDate(String date, String cat_id)
	{
		// Writes the date onto every dashboard row whose category_id equals cat_id; if no row
		// matches, nothing changes. An exception is printed, and because setTransactionSuccessful
		// was not reached, endTransaction rolls the update back.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put(DASHBOARD_DATE_SUBCAT, date);
			db.update(TABLE_DASH_CAT, values, DASHBOARD_CATEGORY_ID + "= ?", new String[]
			{ cat_id });
			db.setTransactionSuccessful();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			db.endTransaction();

		}
	}

	/**
	 * Returns date_subcat, position 4 of the first row with this category_id, or "" when no date
	 * has been set. If no row matches, reading from the unpositioned cursor throws; the catch
	 * prints the error and the initial "" is returned.
	 */
	public String getSubCatDate(String cat_id)
	{
		String str_date = "";
		SQLiteDatabase unread_data_db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_DASH_CAT + " WHERE " + DASHBOARD_CATEGORY_ID + "=?";
		Cursor c = unread_data_db.rawQuery(selectQuery, new String[]
		{ String.valueOf(cat_id) });
		try
		{
			if (c != null)
			{
				c.moveToFirst();
				str_date = c.getString(4);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			c.close();
		}

		return str_date;
	}

	// Function To Enter Dasboard_category

	public void adddashcatitem(ArrayList<HashMap<String, String>> list_category)
	{
		// Replaces the whole dashboard cache. All rows are deleted first, outside any transaction,
		// then every map is inserted inside one transaction. If an insert throws, only the inserts
		// roll back, so the table is left empty. Each map must hold non-null path, data and
		// category_id entries, because bindString rejects null.
		SQLiteDatabase add_dash_cat_db = this.getWritableDatabase();

		try
		{
			String delquery = "delete from " + TABLE_DASH_CAT;
			add_dash_cat_db.execSQL(delquery);
		}
		catch (Exception ex)
		{}

		try
		{
			add_dash_cat_db.beginTransaction();

			String sql = "INSERT INTO " + TABLE_DASH_CAT + " ( " + DASHBOARD_CAT_PATH + ", " + DASHBOARD_CAT_DATA + ", " + DASHBOARD_CATEGORY_ID + ", " + DASHBOARD_DATE_SUBCAT + "  ) VALUES ( ?, ?, ?, ? )";

			// The statement is compiled once and reused for every map. clearBindings after each
			// execute clears the four bound values before the next map is bound.
			SQLiteStatement statement = add_dash_cat_db.compileStatement(sql);

			for (int i = 0; i < list_category.size(); i++)
			{
				HashMap<String, String> map = list_category.get(i);
				statement.bindString(1, map.get(DASHBOARD_CAT_PATH));
				statement.bindString(2, map.get(DASHBOARD_CAT_DATA));
				statement.bindString(3, map.get(DASHBOARD_CATEGORY_ID));
				// Every row starts with an empty date, so getSubCatDate returns "" until
				// updateSubCatDate sets one.
				statement.bindString(4, "");
				statement.execute();
				statement.clearBindings();
			}

			add_dash_cat_db.setTransactionSuccessful();
		}
		finally
		{
			add_dash_cat_db.endTransaction();

		}
	}

	/**
	 * Deletes the keyword rows whose keyword_id appears in ids, then inserts the given keywords. A
	 * blank ids skips the delete. A null ids throws inside the first try, which only prints the
	 * error, and the inserts still run.
	 */
	public void addsearchkeywords(ArrayList<HashMap<String, String>> list_keywords, String ids)
	{
		SQLiteDatabase add_dash_cat_db = this.getWritableDatabase();

		try
		{
			if (ids.trim().length() > 0)
			{
				// Each comma-separated part is trimmed, one matching pair of single or double
				// quotes around it is removed, and one "?" placeholder is added per part. Example:
				// ids "'7', \"9\", 12" gives args 7, 9, 12 and the clause keyword_id IN (?,?,?).
				String[] parts = ids.split(",");
				String[] args = new String[parts.length];
				StringBuilder placeholders = new StringBuilder();
				for (int i = 0; i < parts.length; i++)
				{
					String part = parts[i].trim();
					// The length check keeps a lone quote character, such as "'", unchanged
					// instead of turning it into an empty string.
					if (part.length() > 1 && ((part.startsWith("'") && part.endsWith("'")) || (part.startsWith("\"") && part.endsWith("\""))))
					{
						part = part.substring(1, part.length() - 1);
					}
					args[i] = part;
					placeholders.append(i > 0 ? ",?" : "?");
				}
				add_dash_cat_db.delete(TABLE_SEARCH_KEYWORDS, SEARCH_KEY_ID + " IN (" + placeholders + ")", args);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// The delete runs outside this transaction, so a failed insert batch leaves the deletions
		// in place. Each map needs non-null keyword_id and keyword values.
		if (list_keywords.size() > 0)
		{
			try
			{
				add_dash_cat_db.beginTransaction();

				String sql = "INSERT INTO " + TABLE_SEARCH_KEYWORDS + " ( " + SEARCH_KEY_ID + ", " + SEARCH_KEYWORD + "  ) VALUES ( ?, ? )";

				SQLiteStatement statement = add_dash_cat_db.compileStatement(sql);

				for (int i = 0; i < list_keywords.size(); i++)
				{
					HashMap<String, String> map = list_keywords.get(i);
					statement.bindString(1, map.get(SEARCH_KEY_ID));
					statement.bindString(2, map.get(SEARCH_KEYWORD));
					statement.execute();
					statement.clearBindings();
				}

				add_dash_cat_db.setTransactionSuccessful();
			}
			finally
			{
				add_dash_cat_db.endTransaction();

			}
		}
	}

	/**
	 * Returns the keyword column, position 2, of every row. Duplicates are kept, and with no ORDER
	 * BY the rows come in whatever order SQLite returns. An empty table gives an empty list.
	 */
	public ArrayList<String> getsearchkeywords()
	{
		ArrayList<String> list = new ArrayList<String>();
		String selestquery = "SELECT * FROM " + TABLE_SEARCH_KEYWORDS;
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		try
		{
			Cursor cursor = db.rawQuery(selestquery, null);
			if (cursor.moveToFirst())
			{
				do
				{
					list.add(cursor.getString(2));

				}
				while (cursor.moveToNext());
			}
			db.setTransactionSuccessful();
			cursor.close();
		}
		finally
		{
			db.endTransaction();
		}
		return list;
	}

	// Function To Enter Sub Category Item

	public void addsubcatitem(ArrayList<HashMap<String, String>> list_category, String catid)
	{
		// Replaces the rows stored for catid inside one transaction: rows with sc_id equal to
		// catid are deleted, then each map is inserted. The sc_id written is the one in each map,
		// not catid, so getsubcatitem finds the new rows only when the maps carry catid under that
		// key. A failed insert also rolls back the delete.
		SQLiteDatabase add_subcat_cat_db = this.getWritableDatabase();
		add_subcat_cat_db.beginTransaction();

		try
		{
			String Query = "Select * from " + TABLE_SUB_CAT + " where " + SUB_CAT_ID + " = ?";
			Cursor cursor = add_subcat_cat_db.rawQuery(Query, new String[]
			{ String.valueOf(catid) });
			// The count check only skips a delete that would match nothing. Errors in this step
			// are swallowed, so the inserts still run.
			if (cursor.getCount() > 0)
			{
				add_subcat_cat_db.delete(TABLE_SUB_CAT, SUB_CAT_ID + " = ?", new String[]
				{ catid });
			}
			cursor.close();
		}
		catch (Exception ex)
		{

		}
		try
		{
			String sql = "INSERT INTO " + TABLE_SUB_CAT + " ( " + SUB_CAT_ID + ", " + SUB_CAT_PATH + ", " + SUB_CAT_DATA + "  ) VALUES ( ?, ?, ? )";

			SQLiteStatement statement = add_subcat_cat_db.compileStatement(sql);

			for (int i = 0; i < list_category.size(); i++)
			{
				HashMap<String, String> map = list_category.get(i);
				statement.bindString(1, map.get(SUB_CAT_ID));
				statement.bindString(2, map.get(SUB_CAT_PATH));
				statement.bindString(3, map.get(SUB_CAT_DATA));
				statement.execute();
				statement.clearBindings();
			}

			add_subcat_cat_db.setTransactionSuccessful();
		}
		finally
		{
			add_subcat_cat_db.endTransaction();

		}
	}

	// Function To Get Data From Sub Category

	public ArrayList<HashMap<String, String>> getsubcatitem(String catid)
	{
		// Returns the rows stored for catid as maps keyed sc_id, path and data, read from
		// positions 1 to 3. With no matching rows it returns an empty list.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();

		try
		{
			String Query = "Select * from " + TABLE_SUB_CAT + " where " + SUB_CAT_ID + " = ?";
			Cursor cursor = db.rawQuery(Query, new String[]
			{ String.valueOf(catid) });

			if (cursor.moveToFirst())
			{
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();

					map.put(SUB_CAT_ID, cursor.getString(1));
					map.put(SUB_CAT_PATH, cursor.getString(2));
					map.put(SUB_CAT_DATA, cursor.getString(3));
					list.add(map);
				}
				while (cursor.moveToNext());
			}
			db.setTransactionSuccessful();
			cursor.close();
		}
		finally
		{
			db.endTransaction();
		}

		return list;
	}

	// Checks whether a dashboard category with the given main category id is stored

	public boolean isdashCatAvailable(String cat_id)
	{
		// Scans every dashboard row, parses its data column as JSON and compares the
		// main_category_id value with cat_id as strings. Rows whose data is not JSON or lacks that
		// key are skipped by the inner catch. Example: data {"main_category_id":"5"} matches
		// cat_id "5" but not " 5". On a match, the method marks the transaction successful and
		// closes the cursor before returning true, and the finally block still ends the
		// transaction.
		String selestquery = "SELECT * FROM " + TABLE_DASH_CAT;
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		try
		{
			Cursor cursor = db.rawQuery(selestquery, null);
			if (cursor.moveToFirst())
			{
				do
				{

					String data = cursor.getString(2);

					try
					{
						JSONObject json = new JSONObject(data);
						String cat_group_id = json.getString(NT_MAIN_CAT_ID);

						if (cat_group_id.equals(cat_id))
						{
							db.setTransactionSuccessful();
							cursor.close();
							return true;
						}

					}
					catch (Exception ex)
					{}

				}
				while (cursor.moveToNext());
			}
			db.setTransactionSuccessful();
			cursor.close();
		}
		finally
		{
			db.endTransaction();
		}
		return false;
	}

	/**
	 * Returns every general notification as a map keyed gn_data, gn_notification_id and
	 * gn_display_count, read from positions 1 to 3. gn_id is not included.
	 */
	public ArrayList<HashMap<String, String>> getGeneralNotifications()
	{
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		String selestquery = "SELECT * FROM " + TABLE_GENERAL_NOTIFICATION;
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		try
		{
			Cursor cursor = db.rawQuery(selestquery, null);
			if (cursor.moveToFirst())
			{
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(GN_DATA, cursor.getString(1));
					map.put(GN_NOTIFICATION_ID, cursor.getString(2));
					map.put(GN_DISPLAY_COUNT, cursor.getString(3));
					list.add(map);
				}
				while (cursor.moveToNext());
			}
			db.setTransactionSuccessful();
			cursor.close();
		}
		finally
		{
			db.endTransaction();
		}
		return list;
	}

	// Function To Get Dasboard Category

	public ArrayList<HashMap<String, String>> getdashcatitem()
	{
		// Returns only the path and data of each dashboard row, positions 1 and 2. category_id and
		// date_subcat are left out, so callers that need the date use getSubCatDate.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		String selestquery = "SELECT * FROM " + TABLE_DASH_CAT;
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		try
		{
			Cursor cursor = db.rawQuery(selestquery, null);
			if (cursor.moveToFirst())
			{
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(DASHBOARD_CAT_PATH, cursor.getString(1));
					map.put(DASHBOARD_CAT_DATA, cursor.getString(2));
					list.add(map);
				}
				while (cursor.moveToNext());
			}
			db.setTransactionSuccessful();
			cursor.close();
		}
		finally
		{
			db.endTransaction();
		}
		return list;
	}

	/**
	 * Returns tr_res_url, position 3, of the last row whose theme matches theme_name and whose
	 * resource name matches 'SEARCH', or null when no row matches. LIKE in SQLite ignores ASCII
	 * case and treats % and _ in theme_name as wildcards, so "Dark" also finds a theme stored as
	 * "DARK".
	 */
	public String getSearchResource(String theme_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_THEMES_RESOURCES + " WHERE " + TR_THEME + " LIKE ? AND " + TR_RES_NAME + " LIKE 'SEARCH'";
		String search_url = null;
		db.beginTransaction();
		try
		{
			Cursor c = db.rawQuery(selectQuery, new String[]
			{ String.valueOf(theme_name) });
			if (c.moveToFirst())
			{
				do
				{
					search_url = c.getString(3);
				}
				while (c.moveToNext());
			}
			db.setTransactionSuccessful();
			c.close();
		}
		finally
		{
			db.endTransaction();

		}
		return search_url;
	}

	/**
	 * Same lookup as getSearchResource with the resource name 'FILTER'. Returns null when no row
	 * matches.
	 */
	public String getFilterResource(String theme_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_THEMES_RESOURCES + " WHERE " + TR_THEME + " LIKE ? AND " + TR_RES_NAME + " LIKE 'FILTER'";
		String search_url = null;
		db.beginTransaction();
		try
		{
			Cursor c = db.rawQuery(selectQuery, new String[]
			{ String.valueOf(theme_name) });
			if (c.moveToFirst())
			{
				do
				{
					search_url = c.getString(3);
				}
				while (c.moveToNext());
			}
			db.setTransactionSuccessful();
			c.close();
		}
		finally
		{
			db.endTransaction();

		}
		return search_url;
	}

	/**
	 * Same lookup with the resource name 'ADD TEXT'. The space is matched literally, and the
	 * result is null when nothing matches.
	 */
	public String getAddtextResource(String theme_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_THEMES_RESOURCES + " WHERE " + TR_THEME + " LIKE ? AND " + TR_RES_NAME + " LIKE 'ADD TEXT'";
		String search_url = null;
		db.beginTransaction();
		try
		{
			Cursor c = db.rawQuery(selectQuery, new String[]
			{ String.valueOf(theme_name) });
			if (c.moveToFirst())
			{
				do
				{
					search_url = c.getString(3);
				}
				while (c.moveToNext());
			}
			db.setTransactionSuccessful();
			c.close();
		}
		finally
		{
			db.endTransaction();

		}
		return search_url;
	}

	/**
	 * Same lookup with the resource name 'SAVE'. Returns the URL of the last matching row, or
	 * null.
	 */
	public String getSaveResource(String theme_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_THEMES_RESOURCES + " WHERE " + TR_THEME + " LIKE ? AND " + TR_RES_NAME + " LIKE 'SAVE'";
		String search_url = null;
		db.beginTransaction();
		try
		{
			Cursor c = db.rawQuery(selectQuery, new String[]
			{ String.valueOf(theme_name) });
			if (c.moveToFirst())
			{
				do
				{
					search_url = c.getString(3);
				}
				while (c.moveToNext());
			}
			db.setTransactionSuccessful();
			c.close();
		}
		finally
		{
			db.endTransaction();

		}
		return search_url;
	}

	/**
	 * Same lookup with the resource name 'ROTATE'. Returns the URL of the last matching row, or
	 * null.
	 */
	public String getRotateResource(String theme_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_THEMES_RESOURCES + " WHERE " + TR_THEME + " LIKE ? AND " + TR_RES_NAME + " LIKE 'ROTATE'";
		String search_url = null;
		db.beginTransaction();
		try
		{
			Cursor c = db.rawQuery(selectQuery, new String[]
			{ String.valueOf(theme_name) });
			if (c.moveToFirst())
			{
				do
				{
					search_url = c.getString(3);
				}
				while (c.moveToNext());
			}
			db.setTransactionSuccessful();
			c.close();
		}
		finally
		{
			db.endTransaction();

		}
		return search_url;
	}

	/**
	 * Same lookup with the resource name 'SHARE MORE'. Returns the URL of the last matching row,
	 * or null.
	 */
	public String GetsharemoreResource(String theme_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_THEMES_RESOURCES + " WHERE " + TR_THEME + " LIKE ? AND " + TR_RES_NAME + " LIKE 'SHARE MORE'";
		String search_url = null;
		db.beginTransaction();
		try
		{
			Cursor c = db.rawQuery(selectQuery, new String[]
			{ String.valueOf(theme_name) });
			if (c.moveToFirst())
			{
				do
				{
					search_url = c.getString(3);
				}
				while (c.moveToNext());
			}
			db.setTransactionSuccessful();
			c.close();
		}
		finally
		{
			db.endTransaction();

		}
		return search_url;
	}

	/**
	 * Same lookup with the resource name 'CARD INBOX'. Returns the URL of the last matching row,
	 * or null.
	 */
	public String getInboxResource(String theme_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_THEMES_RESOURCES + " WHERE " + TR_THEME + " LIKE ? AND " + TR_RES_NAME + " LIKE 'CARD INBOX'";
		String search_url = null;
		db.beginTransaction();
		try
		{
			Cursor c = db.rawQuery(selectQuery, new String[]
			{ String.valueOf(theme_name) });
			if (c.moveToFirst())
			{
				do
				{
					search_url = c.getString(3);
				}
				while (c.moveToNext());
			}
			db.setTransactionSuccessful();
			c.close();
		}
		finally
		{
			db.endTransaction();

		}
		return search_url;
	}

	/**
	 * Same lookup with the resource name 'MENU'. Returns the URL of the last matching row, or
	 * null.
	 */
	public String getMenuResource(String theme_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_THEMES_RESOURCES + " WHERE " + TR_THEME + " LIKE ? AND " + TR_RES_NAME + " LIKE 'MENU'";
		String search_url = null;
		db.beginTransaction();
		try
		{
			Cursor c = db.rawQuery(selectQuery, new String[]
			{ String.valueOf(theme_name) });
			if (c.moveToFirst())
			{
				do
				{
					search_url = c.getString(3);
				}
				while (c.moveToNext());
			}
			db.setTransactionSuccessful();
			c.close();
		}
		finally
		{
			db.endTransaction();

		}
		return search_url;
	}

	/**
	 * Looks up the resource name 'SEARCH_CLOSE'. The underscore is a LIKE wildcard for one
	 * character, so a name such as "SEARCH CLOSE" also matches. The pattern 'SEARCH' in
	 * getSearchResource has no wildcard, so it never matches this row.
	 */
	public String getCencelResource(String theme_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_THEMES_RESOURCES + " WHERE " + TR_THEME + " LIKE ? AND " + TR_RES_NAME + " LIKE 'SEARCH_CLOSE'";
		String search_url = null;
		db.beginTransaction();
		try
		{
			Cursor c = db.rawQuery(selectQuery, new String[]
			{ String.valueOf(theme_name) });
			if (c.moveToFirst())
			{
				do
				{
					search_url = c.getString(3);
				}
				while (c.moveToNext());
			}
			db.setTransactionSuccessful();
			c.close();
		}
		finally
		{
			db.endTransaction();

		}
		return search_url;
	}

	/**
	 * Same lookup with the resource name 'BACK'. Returns the URL of the last matching row, or
	 * null.
	 */
	public String getBackResource(String theme_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_THEMES_RESOURCES + " WHERE " + TR_THEME + " LIKE ? AND " + TR_RES_NAME + " LIKE 'BACK'";
		String search_url = null;
		db.beginTransaction();
		try
		{
			Cursor c = db.rawQuery(selectQuery, new String[]
			{ String.valueOf(theme_name) });
			if (c.moveToFirst())
			{
				do
				{
					search_url = c.getString(3);
				}
				while (c.moveToNext());
			}
			db.setTransactionSuccessful();
			c.close();
		}
		finally
		{
			db.endTransaction();

		}
		return search_url;
	}

	/**
	 * Uses the resource name pattern 'wishlist'. Because LIKE ignores ASCII case, rows stored as
	 * "WISHLIST" also match.
	 */
	public String getWishListResource(String theme_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_THEMES_RESOURCES + " WHERE " + TR_THEME + " LIKE ? AND " + TR_RES_NAME + " LIKE 'wishlist'";
		String search_url = null;
		db.beginTransaction();
		try
		{
			Cursor c = db.rawQuery(selectQuery, new String[]
			{ String.valueOf(theme_name) });
			if (c.moveToFirst())
			{
				do
				{
					search_url = c.getString(3);
				}
				while (c.moveToNext());
			}
			db.setTransactionSuccessful();
			c.close();
		}
		finally
		{
			db.endTransaction();

		}
		return search_url;
	}

	/**
	 * Unlike the lookups, this matches user id and theme with "=", which is case-sensitive in
	 * SQLite, so "dark" does not remove rows stored under "Dark". Only that user's rows for the
	 * theme are removed.
	 */
	public void deleteResources(int userId, String theme_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			db.delete(TABLE_THEMES_RESOURCES, TR_USER_ID + " = ? AND " + TR_THEME + " = ?", new String[]
			{ String.valueOf(userId), String.valueOf(theme_name) });
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Counts rows whose nt_user_id equals userId, so tableName must name a table with that column;
	 * in this schema only tbl_notification has it. The finally block closes the shared connection,
	 * and the next get...Database call reopens it.
	 */
	public int totalRowsInTable(String tableName, int userId)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		try
		{
			return (int) DatabaseUtils.queryNumEntries(db, tableName, NT_USER_ID + " = ?", new String[]
			{ String.valueOf(userId) });
		}
		finally
		{
			if (db != null && db.isOpen())
				db.close();
		}
	}

	/**
	 * addnotification calls this inside its open transaction. getReadableDatabase returns the same
	 * open connection, so the count includes rows inserted earlier in that batch.
	 */
	public int totalRowsInTable(String tableName)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		try
		{
			return (int) DatabaseUtils.queryNumEntries(db, tableName);
		}
		finally
		{
			// the connection is left open for the caller
			if (db != null && db.isOpen())
			{}
		}
	}

	/**
	 * Deletes every row of the named table without a transaction of its own and returns the count
	 * that delete reports. The table itself remains.
	 */
	public Integer truncateTable(String tableName)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		try
		{
			return db.delete(tableName, null, null);
		}
		finally
		{
			// the connection is left open for the caller
			if (db != null && db.isOpen())
			{}
		}
	}

	/**
	 * Inserts one row, and gn_id gets a new rowid. Nothing checks for an existing row with the
	 * same notification id, so repeats create duplicates, which deleteGeneralNotification later
	 * removes together.
	 */
	public void addGeneralNotification(String gn_data, String gn_noti_id, String gn_display_count)
	{
		SQLiteDatabase add_not_db = this.getWritableDatabase();
		try
		{
			add_not_db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(GN_DATA, gn_data);
			values.put(GN_NOTIFICATION_ID, gn_noti_id);
			values.put(GN_DISPLAY_COUNT, gn_display_count);
			add_not_db.insert(TABLE_GENERAL_NOTIFICATION, null, values);
			add_not_db.setTransactionSuccessful();
		}
		finally
		{
			add_not_db.endTransaction();
		}
	}

	/**
	 * Stores a batch of notifications in one transaction and skips any whose share id is already
	 * stored, so a redelivered notification is not added twice. nt_id comes from the data object.
	 * When that id already exists, insert returns -1 instead of throwing, so that item is silently
	 * left out.
	 */
	public void addnotification(List<NotificationData> notifdata)
	{
		SQLiteDatabase add_not_db = this.getWritableDatabase();

		try
		{
			add_not_db.beginTransaction();

			String table = TABLE_NOTIFICATION;

			int array_length = notifdata.size();

			for (int i = 0; i < array_length; i++)
			{
				NotificationData notificationData = notifdata.get(i);
				ContentValues values = new ContentValues();
				values.put(NT_ID, notificationData.getNt_id());
				values.put(NT_USER_ID, notificationData.getNt_user_id());
				values.put(NT_SENDER_ID, notificationData.getNt_sender_id());
				values.put(NT_SENDER_NAME, notificationData.getNt_sender_name());
				values.put(NT_SHARE_ID, notificationData.getNt_share_id());
				values.put(NT_SUBCAT_ID, notificationData.getNt_sub_category_id());
				values.put(NT_SUBCAT_NAME, notificationData.getNt_sub_category_name());
				values.put(NT_THANKYOU_ID, notificationData.getNt_thank_you());
				values.put(NT_CARD_URL, notificationData.getNt_card_url());
				values.put(NT_THUMB_CARD_URL, notificationData.getNt_thumb_card_url());
				values.put(NT_DATE, notificationData.getNt_date());
				values.put(NT_READ_FLAG, notificationData.getNt_read_flag());
				values.put(NT_DOWNLOAD_FLAG, notificationData.getNt_download_flag());
				values.put(NT_THANKYOU_NAME, notificationData.getNt_thank_you_name());
				values.put(MAIN_CATEGORY_BG_IMAGE, notificationData.getMain_cat_image());
				values.put(NT_MAIN_CAT_NAME, notificationData.getMain_cat_name());
				values.put(NT_MAIN_CAT_ID, notificationData.getMain_cat_id());
				values.put(NT_REPLY, notificationData.getReply());
				values.put(NT_NOTIFICATION_ID, notificationData.getNt_notification_id());
				// Non-string values are stored as text through string concatenation. For example,
				// the special flag becomes "true" or "false", which getNotif_user and
				// getunreaddata read back with Boolean.valueOf.
				values.put(NT_SPECIAL, "" + notificationData.isSpecial());
				values.put(NT_NOTIFICATION_SDS_CARD, "" + notificationData.getNt_notification_sds_card());
				values.put(NT_NOTIFICATION_DISPLAY_COUNT, "" + notificationData.getNt_notification_display_count());

				values.put(NT_NOTIFICATION_CARD_ORIENTATION, notificationData.getNt_notification_card_orientation());

				// The duplicate check uses nt_share_id only. A row with the same sender or card
				// but a new share id still counts as new.
				String selectQuery = "SELECT * FROM " + table + " WHERE " + NT_SHARE_ID + "=?";
				Cursor c = add_not_db.rawQuery(selectQuery, new String[]
				{ String.valueOf(notificationData.getNt_share_id()) });

				// Only new share ids reach the cap check. Example: with 120 rows stored, a new
				// share id makes deleteFirstRowFrom remove one row and its image, and the insert
				// brings the count back to 120.
				if (c.getCount() == 0)
				{

					// keeps at most 120 notifications, dropping the oldest one first
					if (totalRowsInTable(TABLE_NOTIFICATION) < 120)
					{
						add_not_db.insert(table, null, values);
					}
					else
					{
						// deleteFirstRowFrom begins a nested transaction on the same connection,
						// so its delete commits or rolls back together with this batch.
						deleteFirstRowFrom(TABLE_NOTIFICATION, NT_ID);
						add_not_db.insert(table, null, values);
					}
				}
				// The duplicate-check cursor is closed for every item, including skipped ones.
				c.close();
			}

			add_not_db.setTransactionSuccessful();
		}
		finally
		{
			add_not_db.endTransaction();
		}
	}

	/**
	 * Adds one broadcast list. AUTOINCREMENT assigns br_id, the key that update_broadcast_list and
	 * deleteBroadcast use.
	 */
	public void create_broadcast_list(String brd_user_id_list, String brd_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		try
		{
			db.beginTransaction();

			String table = TABLE_BROADCAST;

			ContentValues values = new ContentValues();

			values.put(BR_NAME, brd_name);
			values.put(BR_USER_ID, brd_user_id_list);

			db.insert(table, null, values);

			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Deletes the first row that an unordered query over the whole table returns, matched by
	 * key_id; an empty table deletes nothing. It also reads nt_share_id to delete the matching
	 * notification image, so it works only on tbl_notification. Example: share id 17 removes
	 * notification17.png.
	 */
	private void deleteFirstRowFrom(String table, String key_id)
	{
		SQLiteDatabase delete_db = getWritableDatabase();
		delete_db.beginTransaction();
		try
		{
			Cursor cursor = delete_db.query(table, // a. table
					null, // b. column names
					null, // c. selections
					null, // d. selections args
					null, // e. group by
					null, // f. having
					null); // g. order by

			if (cursor.moveToFirst())
			{
				String rowId = cursor.getString(cursor.getColumnIndex(key_id));
				delete_db.delete(table, key_id + "=?", new String[]
				{ rowId });
				// The cursor still holds the deleted row's values, so the share id can be read
				// after the delete.
				File file = new File(Utility.SAVED_IMAGE_PATH_TK, "notification" + cursor.getString(cursor.getColumnIndex(NT_SHARE_ID)) + ".png");
				if (file.exists())
					file.delete();
			}

			delete_db.setTransactionSuccessful();
			cursor.close();
		}
		finally
		{
			delete_db.endTransaction();

		}

	}

	/**
	 * Returns one entry per sender. GROUP BY nt_sender_id folds each sender's rows into one, and
	 * SQLite takes that entry's other columns from one of the sender's rows. Groups are sorted by
	 * nt_date as text, in descending order. The read flag is not taken from the row; getnoticount
	 * recomputes it.
	 */
	public List<NotificationData> getNotificationdetail()
	{
		List<NotificationData> Notiflist = new ArrayList<NotificationData>();

		SQLiteDatabase db = this.getReadableDatabase();
		String table = TABLE_NOTIFICATION;

		String selectQuery = "SELECT * " + " FROM " + table + " GROUP BY " + NT_SENDER_ID + " ORDER BY " + NT_DATE + " DESC ";

		Cursor c = null;
		try
		{
			c = db.rawQuery(selectQuery, null);
			if (c.moveToFirst())
			{
				do
				{
					NotificationData notif = new NotificationData();
					// Positions follow CREATE_TABLE_NOTIFICATION. Position 5, nt_card_id, and the
					// positions from 19 on are not copied into the entry.
					notif.setNt_id(c.getString(0));
					notif.setNt_user_id(c.getString(1));
					notif.setNt_sender_id(c.getString(2));
					notif.setNt_sender_name(c.getString(3));
					notif.setNt_share_id(c.getString(4));
					notif.setNt_card_url(c.getString(6));
					notif.setNt_thumb_card_url(c.getString(7));
					notif.setNt_date(c.getString(8));
					notif.setNt_sub_category_id(c.getString(9));
					notif.setNt_sub_category_name(c.getString(10));
					notif.setNt_thank_you(c.getString(11));

					// a sender counts as unread while any of its notifications is unread
					int cnt = getnoticount(c.getString(2));
					if (cnt > 0)
					{
						notif.setNt_read_flag("Unread");
					}
					else
					{
						notif.setNt_read_flag("read");
					}

					notif.setNt_download_flag(c.getString(13));
					notif.setNt_thank_you_name(c.getString(14));
					notif.setMain_cat_id(c.getString(15));
					notif.setMain_cat_name(c.getString(16));
					notif.setReply(c.getString(17));
					notif.setMain_cat_image(c.getString(18));

					Notiflist.add(notif);
				}
				while (c.moveToNext());
			}

		}
		finally
		{
			c.close();
		}

		return Notiflist;
	}

	/**
	 * Counts the sender's rows whose read flag is exactly "Unread". "=" is case-sensitive here, so
	 * "unread" is not counted. Example: three rows for the sender, one "Unread" and two "read",
	 * returns 1.
	 */
	public int getnoticount(String Nt_sender_id)
	{

		SQLiteDatabase db = this.getReadableDatabase();
		String table = TABLE_NOTIFICATION;
		Cursor c = null;
		try
		{
			String selectQuery = "SELECT * FROM " + table + " WHERE " + NT_SENDER_ID + "= ? and " + NT_READ_FLAG + " = ? ";

			c = db.rawQuery(selectQuery, new String[]
			{ String.valueOf(Nt_sender_id), "Unread" });

			return c.getCount();
		}
		finally
		{
			c.close();
		}

	}

	/**
	 * Matches the argument against nt_sender_id. Returns that sender's notifications newest first
	 * by nt_date text, including the special flag (19), SDS card (21) and orientation (23) that
	 * most other readers leave out.
	 */
	public List<NotificationData> getNotif_user(String Nt_sender_name)
	{
		List<NotificationData> Notiflist = new ArrayList<NotificationData>();

		SQLiteDatabase db = this.getReadableDatabase();
		String table = TABLE_NOTIFICATION;
		String selectQuery = "SELECT * FROM " + table + " WHERE " + NT_SENDER_ID + "=? ORDER BY " + NT_DATE + " DESC ";
		Cursor c = db.rawQuery(selectQuery, new String[]
		{ String.valueOf(Nt_sender_name) });
		try
		{
			if (c.moveToFirst())
			{
				do
				{
					NotificationData notif = new NotificationData();
					notif.setNt_id(c.getString(0));
					notif.setNt_user_id(c.getString(1));
					notif.setNt_sender_id(c.getString(2));
					notif.setNt_sender_name(c.getString(3));
					notif.setNt_share_id(c.getString(4));
					notif.setNt_card_url(c.getString(6));
					notif.setNt_thumb_card_url(c.getString(7));
					notif.setNt_date(c.getString(8));
					notif.setNt_sub_category_id(c.getString(9));
					notif.setNt_sub_category_name(c.getString(10));
					notif.setNt_thank_you(c.getString(11));
					notif.setNt_read_flag(c.getString(12));
					notif.setNt_download_flag(c.getString(13));
					notif.setNt_thank_you_name(c.getString(14));
					notif.setMain_cat_id(c.getString(15));
					notif.setMain_cat_name(c.getString(16));
					notif.setReply(c.getString(17));
					notif.setMain_cat_image(c.getString(18));
					notif.setSpecial(Boolean.valueOf(c.getString(19)));
					notif.setNt_notification_sds_card(c.getString(21));
					notif.setNt_notification_card_orientation(c.getString(23));
					Notiflist.add(notif);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}
		return Notiflist;

	}

	/**
	 * Matches the argument against nt_user_id. Rows come back in no set order, and only positions
	 * 0 to 18 are mapped.
	 */
	public List<NotificationData> getNotif_card(String Nt_card_id)
	{
		List<NotificationData> Notiflist = new ArrayList<NotificationData>();

		SQLiteDatabase db = this.getReadableDatabase();
		String table = TABLE_NOTIFICATION;
		String selectQuery = "SELECT * FROM " + table + " WHERE " + NT_USER_ID + "=?";
		Cursor c = db.rawQuery(selectQuery, new String[]
		{ String.valueOf(Nt_card_id) });
		try
		{
			if (c.moveToFirst())
			{
				do
				{
					NotificationData notif = new NotificationData();
					notif.setNt_id(c.getString(0));
					notif.setNt_user_id(c.getString(1));
					notif.setNt_sender_id(c.getString(2));
					notif.setNt_sender_name(c.getString(3));
					notif.setNt_share_id(c.getString(4));
					notif.setNt_card_url(c.getString(6));
					notif.setNt_thumb_card_url(c.getString(7));
					notif.setNt_date(c.getString(8));
					notif.setNt_sub_category_id(c.getString(9));
					notif.setNt_sub_category_name(c.getString(10));
					notif.setNt_thank_you(c.getString(11));
					notif.setNt_read_flag(c.getString(12));
					notif.setNt_download_flag(c.getString(13));
					notif.setNt_thank_you_name(c.getString(14));
					notif.setMain_cat_id(c.getString(15));
					notif.setMain_cat_name(c.getString(16));
					notif.setReply(c.getString(17));
					notif.setMain_cat_image(c.getString(18));
					Notiflist.add(notif);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}
		return Notiflist;

	}

	// Function To Delete General Notification

	public void deleteGeneralNotification(String gn_noti_id)
	{

		// Removes every general notification row with this id, duplicates included. An unknown id
		// deletes nothing.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();

		try
		{
			String query = "DELETE  FROM " + TABLE_GENERAL_NOTIFICATION + " WHERE " + GN_NOTIFICATION_ID + " = ?";
			db.execSQL(query, new Object[]
			{ String.valueOf(gn_noti_id) });
			db.setTransactionSuccessful();

		}
		finally
		{
			db.endTransaction();
		}

	}

	/**
	 * Also removes the saved image named after the share id: share id 42 gives notification42.png
	 * under Utility.SAVED_IMAGE_PATH_TK. File errors are ignored and do not undo the row deletes.
	 */
	public void removenotification(ArrayList<NotificationData> data)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			// Deletes each item by nt_id inside one transaction. If an execSQL throws partway, the
			// earlier row deletes roll back, but image files already deleted stay deleted.
			for (int i = 0; i < data.size(); i++)
			{
				String query = "DELETE  FROM " + TABLE_NOTIFICATION + " WHERE " + NT_ID + " = ?";
				db.execSQL(query, new Object[]
				{ String.valueOf(data.get(i).getNt_id()) });
				try
				{
					String filename = "notification" + data.get(i).getNt_share_id() + ".png";
					File file = new File(Utility.SAVED_IMAGE_PATH_TK, filename);

					if (file.exists())
					{
						file.delete();
					}
				}
				catch (Exception ex)
				{

				}
			}
			db.setTransactionSuccessful();

		}
		finally
		{
			db.endTransaction();
		}

	}

	/**
	 * Deletes all notifications of each item's sender, not just the listed rows, and leaves their
	 * image files on disk. Several items with the same sender are harmless, because the later
	 * deletes match nothing.
	 */
	public void removenotificationMain(ArrayList<NotificationData> data)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			for (int i = 0; i < data.size(); i++)
			{
				String query = "DELETE  FROM " + TABLE_NOTIFICATION + " WHERE " + NT_SENDER_ID + " = ?";
				db.execSQL(query, new Object[]
				{ String.valueOf(data.get(i).getNt_sender_id()) });
			}
			db.setTransactionSuccessful();

		}
		finally
		{
			db.endTransaction();
		}

	}

	/**
	 * Single-sender form of removenotificationMain: all of this sender's rows are deleted.
	 */
	public void removenotificationMainNew(String sender_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			String query = "DELETE  FROM " + TABLE_NOTIFICATION + " WHERE " + NT_SENDER_ID + " = ?";
			db.execSQL(query, new Object[]
			{ String.valueOf(sender_id) });
			db.setTransactionSuccessful();

		}
		finally
		{
			db.endTransaction();
		}

	}

	/**
	 * Both ids are matched with LIKE, which ignores ASCII case and treats % or _ in an argument as
	 * wildcards. Plain ids behave like an equality test.
	 */
	public void deletecard(String card_id, String user_id)
	{

		SQLiteDatabase db = this.getWritableDatabase();
		String table = TABLE_CARDS;
		String query = "DELETE  FROM " + table + " WHERE " + CA_ID + " LIKE ? AND " + CA_USER_ID + " LIKE ?";
		db.beginTransaction();
		try
		{
			db.execSQL(query, new Object[]
			{ String.valueOf(card_id), String.valueOf(user_id) });
			db.setTransactionSuccessful();

		}
		finally
		{
			db.endTransaction();
		}

	}

	/**
	 * Matches card_id against ca_card_cat_id, so every card of this user in that category is
	 * removed, whatever its type.
	 */
	public void deletecardInvalidDate(String card_id, String user_id)
	{

		SQLiteDatabase db = this.getWritableDatabase();
		String table = TABLE_CARDS;
		String query = "DELETE  FROM " + table + " WHERE " + CA_CARD_CAT_ID + " LIKE ? AND " + CA_USER_ID + " LIKE ?";
		db.beginTransaction();
		try
		{
			db.execSQL(query, new Object[]
			{ String.valueOf(card_id), String.valueOf(user_id) });
			db.setTransactionSuccessful();

		}
		finally
		{
			db.endTransaction();
		}

	}

	/**
	 * Returns every notification whose read flag is exactly "Unread". It maps positions up to 22,
	 * including the notification id and display count, but not the card orientation at 23.
	 */
	public List<NotificationData> getunreaddata()
	{
		List<NotificationData> Notiflist = new ArrayList<NotificationData>();

		SQLiteDatabase unread_data_db = this.getReadableDatabase();
		String table = TABLE_NOTIFICATION;
		String selectQuery = "SELECT * FROM " + table + " WHERE " + NT_READ_FLAG + "='Unread'";
		Cursor c = unread_data_db.rawQuery(selectQuery, null);
		try
		{
			if (c.moveToFirst())
			{
				do
				{
					NotificationData notif = new NotificationData();
					notif.setNt_id(c.getString(0));
					notif.setNt_user_id(c.getString(1));
					notif.setNt_sender_id(c.getString(2));
					notif.setNt_sender_name(c.getString(3));
					notif.setNt_share_id(c.getString(4));
					notif.setNt_card_url(c.getString(6));
					notif.setNt_thumb_card_url(c.getString(7));
					notif.setNt_date(c.getString(8));
					notif.setNt_sub_category_id(c.getString(9));
					notif.setNt_sub_category_name(c.getString(10));
					notif.setNt_thank_you(c.getString(11));
					notif.setNt_read_flag(c.getString(12));
					notif.setNt_download_flag(c.getString(13));
					notif.setNt_thank_you_name(c.getString(14));
					notif.setMain_cat_id(c.getString(15));
					notif.setMain_cat_name(c.getString(16));
					notif.setReply(c.getString(17));
					notif.setMain_cat_image(c.getString(18));
					notif.setSpecial(Boolean.valueOf(c.getString(19)));
					notif.setNt_notification_id(c.getString(20));
					notif.setNt_notification_sds_card(c.getString(21));
					notif.setNt_notification_display_count(c.getString(22));

					Notiflist.add(notif);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}
		return Notiflist;
	}

	/**
	 * Uses LIKE for both tests, so read flags in any ASCII case, such as "UNREAD", match here even
	 * though getunreaddata and getnoticount would not count them.
	 */
	public List<NotificationData> getunreaddataForUser(String senderId)
	{
		List<NotificationData> Notiflist = new ArrayList<NotificationData>();

		SQLiteDatabase unread_data_db = this.getReadableDatabase();
		String table = TABLE_NOTIFICATION;
		String selectQuery = "SELECT * FROM " + table + " WHERE " + NT_READ_FLAG + " LIKE 'Unread' AND " + NT_SENDER_ID + " LIKE ?";
		Cursor c = unread_data_db.rawQuery(selectQuery, new String[]
		{ String.valueOf(senderId) });
		try
		{
			if (c.moveToFirst())
			{
				do
				{
					NotificationData notif = new NotificationData();
					notif.setNt_id(c.getString(0));
					notif.setNt_user_id(c.getString(1));
					notif.setNt_sender_id(c.getString(2));
					notif.setNt_sender_name(c.getString(3));
					notif.setNt_share_id(c.getString(4));
					notif.setNt_card_url(c.getString(6));
					notif.setNt_thumb_card_url(c.getString(7));
					notif.setNt_date(c.getString(8));
					notif.setNt_sub_category_id(c.getString(9));
					notif.setNt_sub_category_name(c.getString(10));
					notif.setNt_thank_you(c.getString(11));
					notif.setNt_read_flag(c.getString(12));
					notif.setNt_download_flag(c.getString(13));
					notif.setNt_thank_you_name(c.getString(14));
					notif.setMain_cat_id(c.getString(15));
					notif.setMain_cat_name(c.getString(16));
					notif.setReply(c.getString(17));
					notif.setMain_cat_image(c.getString(18));
					Notiflist.add(notif);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}
		return Notiflist;
	}

	/**
	 * Updates the seen data and seen flag on every card whose ca_card_shedule_name equals
	 * card_name. getsavedcardForSent treats is_seen null or "0" as unseen, so storing any other
	 * value drops the card from its unseen-name list.
	 */
	public void saveSeenCardData(String card_name, String is_seen, String seen_data)
	{

		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put(CA_CARD_SEEN_DATA, seen_data);
			values.put(CA_CARD_IS_SEEN, is_seen);
			db.update(TABLE_CARDS, values, CA_CARD_SCHEDULE_NAME + "= ?", new String[]
			{ card_name });
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();

		}
	}

	/**
	 * Marks every notification with this share id as read by writing "read" into nt_read_flag.
	 * getnoticount and getunreaddata match "Unread", so these rows drop out of their results.
	 */
	public void saveReadeableflag(String read, String nt_share_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			NotificationData notif = new NotificationData();
			ContentValues values = new ContentValues();
			values.put(NT_READ_FLAG, "read");
			values.put(NT_THUMB_CARD_URL, read);
			db.update(TABLE_NOTIFICATION, values, NT_SHARE_ID + "= ?", new String[]
			{ nt_share_id });
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();

		}

	}

	// Function To Update General Notification Display Count

	public void updateGNdisplaycount(String count, String nt_noti_id)
	{
		// Stores the count text on every general notification row with this id.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put(GN_DISPLAY_COUNT, count);
			db.update(TABLE_GENERAL_NOTIFICATION, values, GN_NOTIFICATION_ID + "= ?", new String[]
			{ nt_noti_id });
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Same as updateGNdisplaycount, but for tbl_notification keyed on nt_notification_id. Every
	 * row sharing that id gets the count, and getunreaddata returns it from position 22.
	 */
	public void updatedisplaycount(String count, String nt_noti_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put(NT_NOTIFICATION_DISPLAY_COUNT, count);
			db.update(TABLE_NOTIFICATION, values, NT_NOTIFICATION_ID + "= ?", new String[]
			{ nt_noti_id });
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();

		}
	}

	/**
	 * Sets nt_download_flag to "1" on the row with this nt_id. No other value of the flag is
	 * written here.
	 */
	public void Notif_download_flag_update(String nt_id)
	{

		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			NotificationData notif = new NotificationData();
			ContentValues values = new ContentValues();
			values.put(NT_DOWNLOAD_FLAG, "1");
			db.update(TABLE_NOTIFICATION, values, NT_ID + " = ?", new String[]
			{ String.valueOf(nt_id) });
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}

	}

	/**
	 * Returns 1 when at least one card row has ca_card_id LIKE card_name and ca_type LIKE Type,
	 * and 0 otherwise. Because LIKE ignores ASCII case, ("abc", "liked") finds a row stored as
	 * ("ABC", "Liked").
	 */
	public int cardDownloaded(String card_name, String Type)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		int dwnldFlag = 0;
		String table = TABLE_CARDS;
		String selectQuery = "SELECT * FROM " + table + " WHERE " + CA_CARD_NAME + " LIKE ? AND " + CA_TYPE + " LIKE ?";
		try
		{
			Cursor cur = db.rawQuery(selectQuery, new String[]
			{ String.valueOf(card_name), String.valueOf(Type) });
			if (cur.getCount() == 0)
			{
				dwnldFlag = 0;
			}
			else
			{
				dwnldFlag = 1;
			}
			cur.close();
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}

		return dwnldFlag;
	}

	// Adds a card entry; once 25 sent cards exist the oldest one is removed first
	public void addCardEntry(String card_name, String Type, String card_cat_id, String subcat_id, String subcat_name, String cardname_to_store_db, String sent_time, String is_broadcast, String user_ids, String hex, String card_url, String card_thumb_url)
	{
		// The stored user id is the current preference value, not a parameter. card_url and
		// card_thumb_url must be non-null, because both are compared with equals.
		PreferencesUtils mPreferences = new PreferencesUtils(context);
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			String table = TABLE_CARDS;
			ContentValues values = new ContentValues();
			values.put(CA_CARD_NAME, card_name);
			values.put(CA_CARD_CAT_ID, card_cat_id);
			values.put(CA_TYPE, Type);
			// An empty card_url makes ca_image_path SAVED_IMAGE_PATH_TK plus cardname_to_store_db
			// plus ".png"; for example, name "c7" gives that folder path followed by "c7.png". A
			// non-empty card_url is stored in ca_image_path itself, and this overload never sets
			// ca_card_url.
			if (card_url.equals(""))
			{
				values.put(CA_IMAGE_PATH, Utility.SAVED_IMAGE_PATH_TK + cardname_to_store_db + ".png");
			}
			else
				values.put(CA_IMAGE_PATH, card_url);
			// With an empty thumb URL the column is not set and stays NULL.
			if (!card_thumb_url.equals(""))
			{
				values.put(CA_THUMB_URL, card_thumb_url);
			}
			values.put(CA_CREATED_DATE, Utility.getCurrentDateTime());
			values.put(CA_SCHEDULED_DATE, "");
			values.put(CA_USER_ID, mPreferences.getPrefUserId());
			values.put(CA_SUBCAT_ID, subcat_id);
			values.put(CA_SUBCAT_NAME, subcat_name);
			values.put(CA_CARD_SCHEDULE_NAME, cardname_to_store_db);
			values.put(CA_CARD_SENT_TIME, sent_time);
			values.put(CA_CARD_IS_BROADCAST, is_broadcast);
			values.put(CA_CARD_USER_IDS, user_ids);
			values.put(CA_CARD_HEX, hex);
			// The count covers every "Sent" row of all users, not only the current user.
			Cursor c = db.query(TABLE_CARDS, new String[]
			{ CA_ID, CA_USER_ID, CA_TYPE, CA_CARD_NAME, CA_CARD_CAT_ID, CA_SCHEDULED_DATE, CA_CREATED_DATE, CA_IMAGE_PATH, CA_SUBCAT_ID, CA_SUBCAT_NAME, CA_THUMB_URL, CA_CARD_URL, CA_CARD_HEX, CA_CARD_ORIENTATION, CA_CARD_MARGINS, CA_EDITOR_TYPE, CA_VARIENT, CA_THUMB_VARIENT, CA_CARD_CAT_NAME, CA_CARD_SCHEDULE_NAME, CA_CARD_SENT_TIME, CA_CARD_IS_BROADCAST,
					CA_CARD_USER_IDS }, CA_TYPE + "=?", new String[]
			{ String.valueOf("Sent") }, null, null, null, null);
			// Example: with 24 sent rows the new card is inserted directly. With 25, the first row
			// of the unordered query is deleted, Utility.deleteCard runs on its ca_card_id
			// (position 3 in this projection), and the insert keeps the total at 25.
			if (c.getCount() < 25)
			{
				db.insert(table, null, values);
			}
			else
			{
				if (c.moveToFirst())
				{
					String rowId = c.getString(c.getColumnIndex(CA_ID));
					db.delete(table, CA_ID + "=?", new String[]
					{ rowId });
					Utility.deleteCard(c.getString(3));
				}
				db.insert(table, null, values);
			}
			db.setTransactionSuccessful();
			c.close();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Stores a card with all editor fields and no row cap. ca_image_path is always
	 * SAVED_IMAGE_PATH_TK plus card_name plus ".png", and ca_scheduled_date is "". The sent,
	 * broadcast and seen columns stay NULL.
	 */
	public void addCardEntry(String card_name, String Type, String card_cat_id, String subcat_id, String subcat_name, String card_thumb_url, String card_url, String card_hex, String card_orientation, String card_margins, String card_editor_type, String varient, String thumbVarient, String catName)
	{
		PreferencesUtils mPreferences = new PreferencesUtils(context);
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		String table = TABLE_CARDS;
		try
		{
			ContentValues values = new ContentValues();
			values.put(CA_CARD_NAME, card_name);
			values.put(CA_CARD_CAT_ID, card_cat_id);
			values.put(CA_TYPE, Type);
			values.put(CA_IMAGE_PATH, Utility.SAVED_IMAGE_PATH_TK + card_name + ".png");
			values.put(CA_CREATED_DATE, Utility.getCurrentDateTime());
			values.put(CA_SCHEDULED_DATE, "");
			values.put(CA_USER_ID, mPreferences.getPrefUserId());
			values.put(CA_SUBCAT_ID, subcat_id);
			values.put(CA_SUBCAT_NAME, subcat_name);
			values.put(CA_THUMB_URL, card_thumb_url);
			values.put(CA_CARD_URL, card_url);
			values.put(CA_CARD_HEX, card_hex);
			values.put(CA_CARD_MARGINS, card_margins);
			values.put(CA_CARD_ORIENTATION, card_orientation);
			values.put(CA_EDITOR_TYPE, card_editor_type);
			values.put(CA_VARIENT, varient);
			values.put(CA_THUMB_VARIENT, thumbVarient);
			values.put(CA_CARD_CAT_NAME, catName);
			db.insert(table, null, values);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Stores a card with selectedSchedule in ca_scheduled_date and no row cap. The image path and
	 * thumb follow the same empty-string rules as the first overload, with sch_card_name naming
	 * the local PNG. deletePastSchduledCard later parses this date with the "dd-MM-yyyy HH:mm:ss"
	 * pattern.
	 */
	public void addCardEntry(String card_name, String type, String card_cat_id, String selectedSchedule, String sch_card_name, int num, String sent_time, String is_brodcast, String user_ids, String subcat_id, String subcat_name, String hex, String card_url, String card_thumb_url)
	{
		PreferencesUtils mPreferences = new PreferencesUtils(context);
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		String table = TABLE_CARDS;
		try
		{
			ContentValues values = new ContentValues();
			values.put(CA_CARD_NAME, card_name);
			values.put(CA_CARD_CAT_ID, card_cat_id);
			values.put(CA_TYPE, type);
			if (card_url.equals(""))
			{
				values.put(CA_IMAGE_PATH, Utility.SAVED_IMAGE_PATH_TK + sch_card_name + ".png");
			}
			else
				values.put(CA_IMAGE_PATH, card_url);
			if (!card_thumb_url.equals(""))
			{
				values.put(CA_THUMB_URL, card_thumb_url);
			}
			values.put(CA_CREATED_DATE, Utility.getCurrentDateTime());
			values.put(CA_SCHEDULED_DATE, selectedSchedule);
			values.put(CA_USER_ID, mPreferences.getPrefUserId());
			values.put(CA_SUBCAT_ID, subcat_id);
			values.put(CA_SUBCAT_NAME, subcat_name);
			values.put(CA_CARD_SCHEDULE_NAME, sch_card_name);
			values.put(CA_CARD_SENT_TIME, sent_time);
			values.put(CA_CARD_IS_BROADCAST, is_brodcast);
			values.put(CA_CARD_USER_IDS, user_ids);
			values.put(CA_CARD_HEX, hex);
			db.insert(table, null, values);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Returns all of this user's cards of any type, highest ca_id first; the user id is matched
	 * with LIKE. Only positions 0 to 9 are copied, so URLs, hex and sent details stay unset.
	 */
	public List<Saved_card> getsavedcard(String userid)
	{
		List<Saved_card> Savedlist = new ArrayList<Saved_card>();

		SQLiteDatabase db = this.getReadableDatabase();
		String table = TABLE_CARDS;
		String selectQuery = "SELECT * FROM " + table + " WHERE " + CA_USER_ID + " LIKE ? ORDER BY " + CA_ID + " DESC";

		Cursor c = db.rawQuery(selectQuery, new String[]
		{ String.valueOf(userid) });
		try
		{

			if (c.moveToFirst())
			{
				do
				{
					Saved_card save = new Saved_card();
					save.setCa_card_id(c.getString(0));
					save.setCa_type(c.getString(2));
					save.setCa_card_name(c.getString(3));
					save.setCa_card_cat_id(c.getString(4));
					save.setCa_image_path(c.getString(7));
					save.setCa_created_date(c.getString(6));
					save.setCa_scheduled_date(c.getString(5));
					save.setCa_user_id(c.getString(1));
					save.setCa_subcat_id(c.getString(8));
					save.setCa_subcat_name(c.getString(9));
					Savedlist.add(save);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}
		return Savedlist;

	}

	/**
	 * Returns every broadcast list with its id, member list string and name from positions 0 to 2.
	 */
	public List<Broadcast> getAllBroadCastList()
	{
		List<Broadcast> broadcastList = new ArrayList<Broadcast>();

		SQLiteDatabase db = this.getReadableDatabase();
		String table = TABLE_BROADCAST;
		String selectQuery = "SELECT * FROM " + table;
		Cursor c = db.rawQuery(selectQuery, null);
		try
		{
			if (c.moveToFirst())
			{
				do
				{
					Broadcast broadcast = new Broadcast();
					broadcast.setBr_id(c.getString(0));
					broadcast.setBr_user_id(c.getString(1));
					broadcast.setBr_name(c.getString(2));
					broadcastList.add(broadcast);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}
		return broadcastList;

	}

	/**
	 * Moves the current user's scheduled cards whose time has passed into the sent list. Each
	 * ca_scheduled_date is split into a "yyyy-MM-dd" date and a "HH:mm:ss" time for
	 * CustomDateTimePicker.isNewWithCurrent. When that returns false, deleteRecord removes the
	 * card and the first addCardEntry overload re-adds it as "Sent". That overload applies the
	 * 25-row cap and records the current epoch milliseconds as the sent time.
	 */
	public void deletePastSchduledCard()
	{
		PreferencesUtils mPreferences = new PreferencesUtils(context);
		List<Saved_card> saveCardList = this.getsavedcardForDelete(mPreferences.getPrefUserId());

		for (int j = 0; j < saveCardList.size(); j++)
		{
			String schDate = saveCardList.get(j).getCa_scheduled_date();
			String strDate = DateTimeUtils.changeDateTimeFormat(schDate, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd");
			String strTime = DateTimeUtils.changeDateTimeFormat(schDate, "dd-MM-yyyy HH:mm:ss", "HH:mm:ss");

			boolean isNewDate = CustomDateTimePicker.isNewWithCurrent(strDate, strTime);

			if (!isNewDate)
			{
				// deleteRecord removes every row with this ca_card_id, of any type, so a liked or
				// saved copy of the same card is removed too.
				this.deleteRecord(saveCardList.get(j).getCa_card_name());
				// For a GIF, the stored image path and thumb URL are passed as card_url and
				// card_thumb_url, so the new row keeps them. Other cards pass "" and get a path
				// rebuilt from the schedule name plus ".png".
				if (saveCardList.get(j).getCa_image_path().contains(".gif"))
					this.addCardEntry(saveCardList.get(j).getCa_card_name(), "Sent", saveCardList.get(j).getCa_card_cat_id(), saveCardList.get(j).getCa_subcat_id(), saveCardList.get(j).getCa_subcat_name(), saveCardList.get(j).getCa_sch_card_name(), "" + System.currentTimeMillis(), saveCardList.get(j).getCa_is_broadcast(), saveCardList.get(j).getCa_user_ids(), saveCardList.get(j).getCa_card_hex(), saveCardList.get(j).getCa_image_path(), saveCardList.get(j).getCa_image_thumb_url());
				else
					this.addCardEntry(saveCardList.get(j).getCa_card_name(), "Sent", saveCardList.get(j).getCa_card_cat_id(), saveCardList.get(j).getCa_subcat_id(), saveCardList.get(j).getCa_subcat_name(), saveCardList.get(j).getCa_sch_card_name(), "" + System.currentTimeMillis(), saveCardList.get(j).getCa_is_broadcast(), saveCardList.get(j).getCa_user_ids(), saveCardList.get(j).getCa_card_hex(), "", "");
			}
		}

	}

	/**
	 * Returns this user's rows with type LIKE 'Scheduled', read with SELECT *, so position 24 is
	 * ca_card_user_ids. If the database is not open, it returns an empty list.
	 */
	public List<Saved_card> getsavedcardForDelete(String userid)
	{
		List<Saved_card> Savedlist = new ArrayList<Saved_card>();

		SQLiteDatabase db = this.getReadableDatabase();

		if (db.isOpen())
		{
			String table = TABLE_CARDS;
			String selectQuery = "SELECT * FROM " + table + " WHERE " + CA_USER_ID + " LIKE ? AND " + CA_TYPE + " LIKE 'Scheduled' ";
			Cursor c1 = db.rawQuery(selectQuery, new String[]
			{ String.valueOf(userid) });
			try
			{
				if (c1.moveToFirst())
				{
					do
					{
						Saved_card save = new Saved_card();
						save.setCa_card_id(c1.getString(0));
						save.setCa_type(c1.getString(2));
						save.setCa_card_name(c1.getString(3));
						save.setCa_card_cat_id(c1.getString(4));
						save.setCa_image_path(c1.getString(7));
						save.setCa_created_date(c1.getString(6));
						save.setCa_scheduled_date(c1.getString(5));
						save.setCa_user_id(c1.getString(1));
						save.setCa_subcat_id(c1.getString(8));
						save.setCa_subcat_name(c1.getString(9));
						save.setCa_card_hex(c1.getString(12));
						save.setCa_image_thumb_url(c1.getString(10));
						// Positions 19 to 21 and 24 carry the schedule name, sent time, broadcast
						// flag and user ids that deletePastSchduledCard passes on to the new sent
						// row.
						save.setCa_sch_card_name(c1.getString(19));
						save.setCa_sent_time(c1.getString(20));
						save.setCa_is_broadcast(c1.getString(21));
						save.setCa_user_ids(c1.getString(24));
						Savedlist.add(save);
					}
					while (c1.moveToNext());
				}
			}
			finally
			{
				c1.close();
			}
		}
		return Savedlist;
	}

	/**
	 * Deletes by exact ca_card_id across all users and types.
	 */
	private void deleteRecord(String ca_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			String table = TABLE_CARDS;
			db.delete(table, CA_CARD_NAME + "=?", new String[]
			{ ca_name });
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Inserts one contact row per phone number in one transaction. Each contact's shared fields
	 * are bound once; then, for number j, the device contact id, the number and server_id j are
	 * bound, so server_id must have at least as many entries as contact_numbers. Example: two
	 * numbers give two rows with the same name and emails. Contacts with a null name are skipped,
	 * and no numbers are inserted when device_contact_id is "".
	 */
	public void addContact2(List<ResponseContactList.data> dataList, Context context, String user_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		try
		{
			db.beginTransaction();

			String sql = "INSERT INTO " + TABLE_CONTACTS + " ( " + CT_USER_ID + ", " + CT_NAME + ", " + CT_CONTACT_ID + ", " + CT_EMAILS + ", " + CT_SYNC_FLAG + ", " + CT_VERSION + ", " + CT_LAST_TIME_STAMP + ", " + CT_APP_CONTACT_ID + ", " + CT_PHONES + ", " + CT_SERVER_ID + "  ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

			SQLiteStatement statement = db.compileStatement(sql);

			for (ResponseContactList.data d1 : dataList)
			{
				if (d1.contact_name != null)
				{
					statement.bindString(1, user_id);
					statement.bindString(2, d1.contact_name);
					statement.bindString(3, d1.contact_id);
					// Square brackets are stripped from the email list's toString, so a list of
					// "e1" and "e2" is stored as "e1, e2".
					statement.bindString(4, d1.contact_email_id.toString().replaceAll("[\\[\\]]", ""));
					statement.bindString(5, "1"); // sync flag
					statement.bindString(6, "");
					statement.bindString(7, "");

					int cntNumArray = d1.contact_numbers.size();

					for (int j = 0; j < cntNumArray; j++)
					{
						String contct_id = d1.device_contact_id;
						statement.bindString(8, contct_id);
						statement.bindString(9, d1.contact_numbers.get(j));
						statement.bindString(10, d1.server_id.get(j));
						if (!contct_id.equalsIgnoreCase(""))
							statement.execute();
					}
					// Bindings are cleared once per contact, after all its numbers. Within the
					// loop, the next bind simply overwrites positions 8 to 10 from the previous
					// number.
					statement.clearBindings();
				}
			}

			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Empties the named table inside a transaction. The table and its schema remain.
	 */
	public void deleteTable(String table_name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			db.delete(table_name, null, null);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Returns every contact row, one per stored phone number. ct_user_id comes from the current
	 * preferences rather than the stored column, and ct_version at position 10 is not copied.
	 */
	public ArrayList<Contacts> getAllContacts()
	{
		ArrayList<Contacts> contactDbList = new ArrayList<Contacts>();
		PreferencesUtils mPreferences = new PreferencesUtils(context);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = null;
		try
		{
			String selectQuery = "SELECT * FROM " + TABLE_CONTACTS;
			c = db.rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (c.moveToFirst())
			{
				do
				{
					Contacts contacts = new Contacts();
					contacts.setCt_name(c.getString(2));
					contacts.setCt_phones(c.getString(3));
					contacts.setCt_server_id(c.getString(6));
					contacts.setCt_contact_id(c.getString(7));
					contacts.setCt_emails(c.getString(4));
					contacts.setCt_user_id(mPreferences.getPrefUserId());
					contacts.setCt_sync_flag(c.getString(5));
					contacts.setCt_app_contact_id(c.getInt(8));
					contacts.setCt_last_time_stamp(c.getString(9));
					contactDbList.add(contacts);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}

		return contactDbList;
	}

	/**
	 * Returns contacts whose server id is not "0". SQL "!=" against NULL is not true, so rows with
	 * a NULL server id are excluded as well. The loop also skips rows with a null name.
	 */
	public ArrayList<Contacts> getAllSDSContacts()
	{
		ArrayList<Contacts> contactDbList = new ArrayList<Contacts>();
		PreferencesUtils mPreferences = new PreferencesUtils(context);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = null;
		try
		{

			c = db.query(TABLE_CONTACTS, // a. table
					new String[]
					{ CT_ID, CT_USER_ID, CT_NAME, CT_PHONES, CT_EMAILS, CT_SYNC_FLAG, CT_SERVER_ID, CT_CONTACT_ID, CT_APP_CONTACT_ID, CT_LAST_TIME_STAMP, CT_VERSION }, // b. column names
					CT_SERVER_ID + " != ? ", // c. selections
					new String[]
					{ "0" }, // d. selections args
					null, // e. group by
					null, // f. having
					null, null);
			if (c.moveToFirst())
			{
				do
				{
					if (c.getString(2) != null)
					{
						Contacts contacts = new Contacts();
						contacts.setCt_name(c.getString(2));
						contacts.setCt_phones(c.getString(3));
						contacts.setCt_server_id(c.getString(6));
						contacts.setCt_contact_id(c.getString(7));
						contacts.setCt_emails(c.getString(4));
						contacts.setCt_user_id(mPreferences.getPrefUserId());
						contacts.setCt_sync_flag(c.getString(5));
						contacts.setCt_app_contact_id(c.getInt(8));
						contacts.setCt_last_time_stamp(c.getString(9));
						contactDbList.add(contacts);
					}
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}

		return contactDbList;
	}

	/**
	 * Sets the server id on every row with this contact id, which covers all of that contact's
	 * phone rows.
	 */
	public void updateContactTable(String contact_id, String server_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put(CT_SERVER_ID, server_id);
			db.update(TABLE_CONTACTS, values, CT_CONTACT_ID + " =?", new String[]
			{ contact_id });
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Narrower form that updates only the row with this contact id and this exact phone number.
	 */
	public void updateContactTable(String contact_id, String phone, String server_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put(CT_SERVER_ID, server_id);
			db.update(TABLE_CONTACTS, values, CT_CONTACT_ID + " =? AND " + CT_PHONES + " =? ", new String[]
			{ contact_id, phone });
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Counts liked cards whose ca_card_cat_id equals id. moveToFirst is false only on an empty
	 * cursor, which returns 0; otherwise the method returns getCount.
	 */
	public int getLikedCardscount(String id)
	{
		SQLiteDatabase like_cards_count_db = this.getReadableDatabase();
		String table = TABLE_CARDS;
		String selectQuery = "SELECT * FROM " + table + " WHERE " + CA_TYPE + " LIKE 'Liked' AND " + CA_CARD_CAT_ID + " = ?";
		Cursor c = like_cards_count_db.rawQuery(selectQuery, new String[]
		{ String.valueOf(id) });
		try
		{
			if (!c.moveToFirst())
				return 0;
			else
				return c.getCount();
		}
		finally
		{
			c.close();
		}
	}

	private String quoteReplace(String s)
	{
		String lsRegExp = " /'/g";
		return s.replace(lsRegExp, "''");
	}

	/**
	 * Returns the name from the last row whose server id equals user_id, or null if none matches.
	 * addContact2 gives every phone row of a contact the same name.
	 */
	public String getSDSContactsName(String user_id)
	{
		String contactDbList = null;
		PreferencesUtils mPreferences = new PreferencesUtils(context);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(TABLE_CONTACTS, // a. table
				new String[]
				{ CT_NAME, CT_SERVER_ID }, // b. column names
				CT_SERVER_ID + "=?", // c. selections
				new String[]
				{ String.valueOf(user_id) }, // d. selections args
				null, // e. group by
				null, // f. having
				null, null);
		try
		{
			if (c.moveToFirst())
			{
				do
				{
					contactDbList = c.getString(c.getColumnIndex(CT_NAME));
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}

		return contactDbList;
	}

	/**
	 * Overwrites the name and member list of the broadcast with this br_id. An unknown id changes
	 * nothing.
	 */
	public void update_broadcast_list(String brd_user_id_list, String brd_name, String br_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		try
		{
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(BR_NAME, brd_name);
			values.put(BR_USER_ID, brd_user_id_list);
			db.update(TABLE_BROADCAST, values, BR_ID + " = ?", new String[]
			{ String.valueOf(br_id) });
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Removes the broadcast list with this br_id; an unknown id deletes nothing.
	 */
	public void deleteBroadcast(String brd_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			db.delete(TABLE_BROADCAST, BR_ID + " = ?", new String[]
			{ String.valueOf(brd_id) });
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Returns liked cards in the category named catName, grouped by ca_subcat_id so each
	 * sub-category appears once. Example: three liked cards over two sub-categories give two
	 * entries. The other fields come from one of the grouped rows.
	 */
	public List<Saved_card> getsavedcardByCatName(String catName)
	{
		List<Saved_card> Savedlist = new ArrayList<Saved_card>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(TABLE_CARDS, // a. table
				new String[]
				{ CA_ID, CA_USER_ID, CA_TYPE, CA_CARD_NAME, CA_CARD_CAT_ID, CA_SCHEDULED_DATE, CA_CREATED_DATE, CA_IMAGE_PATH, CA_SUBCAT_ID, CA_SUBCAT_NAME, CA_THUMB_URL, CA_CARD_URL, CA_CARD_HEX, CA_CARD_ORIENTATION, CA_CARD_MARGINS, CA_EDITOR_TYPE,
						CA_VARIENT, CA_THUMB_VARIENT, CA_CARD_CAT_NAME }, // b. column names
				CA_CARD_CAT_NAME + "=? AND " + CA_TYPE + "=?", // c. selections
				new String[]
				{ catName, "Liked" }, // d. selections args
				CA_SUBCAT_ID, // e. group by
				null, // f. having
				null, // g. order by
				null);
		try
		{
			if (c.moveToFirst())
			{
				do
				{
					Saved_card save = new Saved_card();
					save.setCa_card_id(c.getString(0));
					save.setCa_type(c.getString(2));
					save.setCa_card_name(c.getString(3));
					save.setCa_card_cat_id(c.getString(4));
					save.setCa_image_path(c.getString(7));
					save.setCa_created_date(c.getString(6));
					save.setCa_scheduled_date(c.getString(5));
					save.setCa_user_id(c.getString(1));
					save.setCa_subcat_id(c.getString(8));
					save.setCa_subcat_name(c.getString(9));
					save.setCa_image_thumb_url(c.getString(10));
					save.setCa_image_url(c.getString(11));
					save.setCa_hex(c.getString(12));
					save.setCa_image_orientation(c.getString(13));
					save.setCa_margin(c.getString(14));
					save.setCa_editorType(c.getString(15));
					save.setCa_verient(c.getString(16));
					save.setCa_thumb_verient(c.getString(17));
					save.setCa_card_cat_name(c.getString(18));
					Savedlist.add(save);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}
		return Savedlist;
	}

	/**
	 * Returns every liked card in this sub-category, with the editor fields at positions 10 to 18,
	 * in no set order.
	 */
	public List<Saved_card> getsavedcardBySubCatId(String subCatId)
	{
		List<Saved_card> Savedlist = new ArrayList<Saved_card>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(TABLE_CARDS, // a. table
				new String[]
				{ CA_ID, CA_USER_ID, CA_TYPE, CA_CARD_NAME, CA_CARD_CAT_ID, CA_SCHEDULED_DATE, CA_CREATED_DATE, CA_IMAGE_PATH, CA_SUBCAT_ID, CA_SUBCAT_NAME, CA_THUMB_URL, CA_CARD_URL, CA_CARD_HEX, CA_CARD_ORIENTATION, CA_CARD_MARGINS, CA_EDITOR_TYPE,
						CA_VARIENT, CA_THUMB_VARIENT, CA_CARD_CAT_NAME }, // b. column names
				CA_SUBCAT_ID + "=? AND " + CA_TYPE + "=?", // c. selections
				new String[]
				{ subCatId, "Liked" }, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null);
		try
		{
			if (c.moveToFirst())
			{
				do
				{
					Saved_card save = new Saved_card();
					save.setCa_card_id(c.getString(0));
					save.setCa_type(c.getString(2));
					save.setCa_card_name(c.getString(3));
					save.setCa_card_cat_id(c.getString(4));
					save.setCa_image_path(c.getString(7));
					save.setCa_created_date(c.getString(6));
					save.setCa_scheduled_date(c.getString(5));
					save.setCa_user_id(c.getString(1));
					save.setCa_subcat_id(c.getString(8));
					save.setCa_subcat_name(c.getString(9));
					save.setCa_image_thumb_url(c.getString(10));
					save.setCa_image_url(c.getString(11));
					save.setCa_hex(c.getString(12));
					save.setCa_image_orientation(c.getString(13));
					save.setCa_margin(c.getString(14));
					save.setCa_editorType(c.getString(15));
					save.setCa_verient(c.getString(16));
					save.setCa_thumb_verient(c.getString(17));
					save.setCa_card_cat_name(c.getString(18));
					Savedlist.add(save);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}
		return Savedlist;

	}

	/**
	 * Returns every row of type "Saved", mapping positions 0 to 7 and the sub-category name at 9.
	 * ca_subcat_id is not set.
	 */
	public List<Saved_card> getsavedcardForSaved(String userid)
	{
		List<Saved_card> Savedlist = new ArrayList<Saved_card>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(TABLE_CARDS, // a. table
				new String[]
				{ CA_ID, CA_USER_ID, CA_TYPE, CA_CARD_NAME, CA_CARD_CAT_ID, CA_SCHEDULED_DATE, CA_CREATED_DATE, CA_IMAGE_PATH, CA_SUBCAT_ID, CA_SUBCAT_NAME, CA_THUMB_URL, CA_CARD_URL, CA_CARD_HEX, CA_CARD_ORIENTATION, CA_CARD_MARGINS, CA_EDITOR_TYPE,
						CA_VARIENT, CA_THUMB_VARIENT, CA_CARD_CAT_NAME }, // b. column names
				CA_TYPE + "=?", // c. selections
				new String[]
				{ String.valueOf("Saved") }, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null);
		try
		{
			if (c.moveToFirst())
			{
				do
				{
					Saved_card save = new Saved_card();
					save.setCa_card_id(c.getString(0));
					save.setCa_type(c.getString(2));
					save.setCa_card_name(c.getString(3));
					save.setCa_card_cat_id(c.getString(4));
					save.setCa_image_path(c.getString(7));
					save.setCa_created_date(c.getString(6));
					save.setCa_scheduled_date(c.getString(5));
					save.setCa_user_id(c.getString(1));
					save.setCa_subcat_name(c.getString(9));
					Savedlist.add(save);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}
		return Savedlist;

	}

	/**
	 * Returns all sent cards with their schedule name, sent time, broadcast flag, seen data and
	 * user ids, in no set order.
	 */
	public List<Saved_card> getsavedcardForSent()
	{
		List<Saved_card> Savedlist = new ArrayList<Saved_card>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(TABLE_CARDS, // a. table
				new String[]
				{ CA_ID, CA_USER_ID, CA_TYPE, CA_CARD_NAME, CA_CARD_CAT_ID, CA_SCHEDULED_DATE, CA_CREATED_DATE, CA_IMAGE_PATH, CA_SUBCAT_ID, CA_SUBCAT_NAME, CA_THUMB_URL, CA_CARD_URL, CA_CARD_HEX, CA_CARD_ORIENTATION, CA_CARD_MARGINS, CA_EDITOR_TYPE,
						CA_VARIENT, CA_THUMB_VARIENT, CA_CARD_CAT_NAME, CA_CARD_SCHEDULE_NAME, CA_CARD_SENT_TIME, CA_CARD_IS_BROADCAST, CA_CARD_SEEN_DATA, CA_CARD_IS_SEEN, CA_CARD_USER_IDS }, // b. column names
				CA_TYPE + "=?", // c. selections
				new String[]
				{ String.valueOf("Sent") }, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null);
		try
		{
			if (c.moveToFirst())
			{
				do
				{
					Saved_card save = new Saved_card();
					save.setCa_card_id(c.getString(0));
					save.setCa_type(c.getString(2));
					save.setCa_card_name(c.getString(3));
					save.setCa_card_cat_id(c.getString(4));
					save.setCa_subcat_id(c.getString(8));
					save.setCa_subcat_name(c.getString(9));
					save.setCa_image_path(c.getString(7));
					save.setCa_created_date(c.getString(6));
					save.setCa_scheduled_date(c.getString(5));
					save.setCa_card_hex(c.getString(12));
					save.setCa_image_thumb_url(c.getString(10));

					save.setCa_user_id(c.getString(1));
					save.setCa_sch_card_name(c.getString(19));
					save.setCa_sent_time(c.getString(20));
					save.setCa_is_broadcast(c.getString(21));

					save.setCa_seen_data(c.getString(22));
					save.setCa_is_seen(c.getString(23));
					save.setCa_user_ids(c.getString(24));

					// Cards whose is_seen is null or "0" also have their schedule name appended to
					// the shared static ScheduleSentWithTab.list_card_names. This method never
					// clears that list, so a second call appends the same names again.
					if (c.getString(23) == null || c.getString(23).equals("0"))
						ScheduleSentWithTab.list_card_names.add(c.getString(19));
					Savedlist.add(save);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}
		return Savedlist;

	}

	/**
	 * Returns scheduled cards sorted by ca_scheduled_date as text, in ascending order. This
	 * projection leaves out the two seen columns, so position 22 here is ca_card_user_ids, not 24
	 * as under SELECT *.
	 */
	public List<Saved_card> getsavedcardForScheduled(String userid)
	{
		List<Saved_card> Savedlist = new ArrayList<Saved_card>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(TABLE_CARDS, // a. table
				new String[]
				{ CA_ID, CA_USER_ID, CA_TYPE, CA_CARD_NAME, CA_CARD_CAT_ID, CA_SCHEDULED_DATE, CA_CREATED_DATE, CA_IMAGE_PATH, CA_SUBCAT_ID, CA_SUBCAT_NAME, CA_THUMB_URL, CA_CARD_URL, CA_CARD_HEX, CA_CARD_ORIENTATION, CA_CARD_MARGINS, CA_EDITOR_TYPE,
						CA_VARIENT, CA_THUMB_VARIENT, CA_CARD_CAT_NAME, CA_CARD_SCHEDULE_NAME, CA_CARD_SENT_TIME, CA_CARD_IS_BROADCAST, CA_CARD_USER_IDS }, // b. column names
				CA_TYPE + "=?", // c. selections
				new String[]
				{ String.valueOf("Scheduled") }, // d. selections args
				null, // e. group by
				null, // f. having
				CA_SCHEDULED_DATE + " ASC", // g. order by
				null);
		try
		{
			if (c.moveToFirst())
			{
				do
				{
					Saved_card save = new Saved_card();
					save.setCa_card_id(c.getString(0));
					save.setCa_type(c.getString(2));
					save.setCa_card_name(c.getString(3));
					save.setCa_card_cat_id(c.getString(4));
					save.setCa_image_path(c.getString(7));
					save.setCa_created_date(c.getString(6));
					save.setCa_scheduled_date(c.getString(5));
					save.setCa_user_id(c.getString(1));
					save.setCa_image_thumb_url(c.getString(10));

					save.setCa_sch_card_name(c.getString(19));
					save.setCa_sent_time(c.getString(20));
					save.setCa_is_broadcast(c.getString(21));
					save.setCa_user_ids(c.getString(22));

					Savedlist.add(save);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}
		return Savedlist;

	}

	/**
	 * Returns one entry per category name among liked cards, using GROUP BY ca_card_cat_name, with
	 * only the category id and name filled in.
	 */
	public List<Saved_card> getsavedcardForMainCatName()
	{
		List<Saved_card> Savedlist = new ArrayList<Saved_card>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(TABLE_CARDS, // a. table
				new String[]
				{ CA_ID, CA_USER_ID, CA_TYPE, CA_CARD_NAME, CA_CARD_CAT_ID, CA_SCHEDULED_DATE, CA_CREATED_DATE, CA_IMAGE_PATH, CA_SUBCAT_ID, CA_SUBCAT_NAME, CA_THUMB_URL, CA_CARD_URL, CA_CARD_HEX, CA_CARD_ORIENTATION, CA_CARD_MARGINS, CA_EDITOR_TYPE,
						CA_VARIENT, CA_THUMB_VARIENT, CA_CARD_CAT_NAME }, // b. column names
				CA_TYPE + "=?", // c. selections
				new String[]
				{ String.valueOf("Liked") }, // d. selections args
				CA_CARD_CAT_NAME, // e. group by
				null, // f. having
				null, // g. order by
				null);
		try
		{
			if (c.moveToFirst())
			{
				do
				{
					Saved_card save = new Saved_card();
					save.setCa_card_cat_id(c.getString(4));
					save.setCa_card_cat_name(c.getString(18));
					Savedlist.add(save);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}
		return Savedlist;
	}

	/**
	 * Returns the same two fields for saved cards, but without grouping, so a category with
	 * several saved cards appears once per card.
	 */
	public List<Saved_card> getsavedcardForSavedMainCatName()
	{
		List<Saved_card> Savedlist = new ArrayList<Saved_card>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(TABLE_CARDS, // a. table
				new String[]
				{ CA_ID, CA_USER_ID, CA_TYPE, CA_CARD_NAME, CA_CARD_CAT_ID, CA_SCHEDULED_DATE, CA_CREATED_DATE, CA_IMAGE_PATH, CA_SUBCAT_ID, CA_SUBCAT_NAME, CA_THUMB_URL, CA_CARD_URL, CA_CARD_HEX, CA_CARD_ORIENTATION, CA_CARD_MARGINS, CA_EDITOR_TYPE,
						CA_VARIENT, CA_THUMB_VARIENT, CA_CARD_CAT_NAME }, // b. column names
				CA_TYPE + "=?", // c. selections
				new String[]
				{ String.valueOf("Saved") }, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null);
		try
		{
			if (c.moveToFirst())
			{
				do
				{
					Saved_card save = new Saved_card();
					save.setCa_card_cat_id(c.getString(4));
					save.setCa_card_cat_name(c.getString(18));
					Savedlist.add(save);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
		}
		return Savedlist;

	}

	/**
	 * Deletes the row only when its type is "Liked", so a sent or saved card with the same ca_id
	 * is left alone.
	 */
	public void deleteFavcard(String card_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			db.delete(TABLE_CARDS, CA_ID + "=? AND " + CA_TYPE + "=?", new String[]
			{ card_id, "Liked" });
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Deletes each listed card by ca_id and type "Sent" in one transaction, and removes the file
	 * at its ca_image_path when one exists. When the path holds a URL, no such file exists and
	 * nothing is deleted. A null path throws inside the inner try and is ignored.
	 */
	public void deleteSentCards(ArrayList<Saved_card> data)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try
		{
			for (int i = 0; i < data.size(); i++)
			{
				db.delete(TABLE_CARDS, CA_ID + "=? AND " + CA_TYPE + "=? ", new String[]
				{ data.get(i).getCa_card_id(), "Sent" });
				try
				{
					File file = new File(data.get(i).getCa_image_path());
					if (file.exists())
					{
						file.delete();
					}
				}
				catch (Exception ex)
				{

				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
}
