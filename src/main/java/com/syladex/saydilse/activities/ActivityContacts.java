/*
 * Lets the user pick device contacts for a broadcast list, either building a new list or editing
 * one passed in through the intent. When the local contact table is empty and both permissions are
 * granted, it reads the phonebook, uploads the numbers with Retrofit, and stores the server's
 * reply through DBHelper before showing it. A background task sorts the stored contacts into
 * letter sections and fills parallel lists that the adapter, pinned header and index bar all read.
 * Checked ids live in the adapter's static cheakitem list; the save button joins them and opens a
 * name popup that creates or updates the broadcast list and closes the screen.
 */
package com.syladex.saydilse.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.Fragments.ActivityBroadcast;
import com.syladex.saydilse.R;
import com.syladex.saydilse.adapter.PinnedHeaderSDSAdapter;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.ResponseContactList;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.common.contactRequest;
import com.syladex.saydilse.data.ContactRequest;
import com.syladex.saydilse.data.Contacts;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.widgets.IndexBarSDSView;
import com.syladex.saydilse.widgets.MyDialog;
import com.syladex.saydilse.widgets.PinnedHeaderSDSListView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityContacts extends AppCompatActivity{
	private PreferencesUtils mPreferences;
	private DBHelper dbhelper;
	/**
	 * Static so other screens can read it; showContacts and setListAdaptor overwrite it with the
	 * database rows, and onDestroy puts back the list captured in lst_host_contacts.
	 */
	public static ArrayList<Contacts> mContactsList;
	public static int myflag1 = 1;
	private PinnedHeaderSDSAdapter mAdaptor;
	/**
	 * Built by arrayData before the delayed upload and kept in a field so the posted Runnable can
	 * send it.
	 */
	private contactRequest ccc;
	/**
	 * Both come from the intent extras; function "edit" switches to edit mode, and key is handed
	 * to the adapter unchanged.
	 */
	private String key, function;
	private TextView mEmptyView;

	private EditText mSearchView;
	private PinnedHeaderSDSListView mListView;
	/**
	 * Rows as drawn: a header row per first letter followed by that letter's contacts, rebuilt by
	 * Poplulate.
	 */
	private ArrayList<Contacts> mDisplayList = new ArrayList<>();

	private LinearLayout ll_searchbar;

	private RelativeLayout rl_title_bar;

	private Bundle mSavedInstance;

	/**
	 * Names in the same order as mDisplayList, with the section letter standing in for each header
	 * row.
	 */
	private ArrayList<String> mListItems;
	/**
	 * Row indexes of header rows, as strings.
	 */
	private ArrayList<String> mListItemsPositions;
	/**
	 * Index in mListItems of each section header; read by the index bar.
	 */
	private ArrayList<Integer> mListSectionPos;
	/**
	 * Maps each row index, as a string, to "-" for a header or to the contact's index in the
	 * sorted list.
	 */
	private HashMap<String, String> keyVal;
	private MyDialog myDialog;
	/**
	 * Full sorted contact list that ListFilter searches; the filtered result is a subset of it.
	 */
	private ArrayList<Contacts> contacts;

	private ImageView iv_done;
	private String cardId;
	int position;

	/**
	 * lst_selected holds the ids preselected in edit mode; lst_sel_cnt_re is the snapshot of
	 * checked ids taken in onPause.
	 */
	private ArrayList<String> lst_selected, lst_sel_cnt_re;
	// The rows of the contacts screen under this one: mContactsList goes back to them when this screen closes.
	private ArrayList<Contacts> lst_host_contacts;

	/**
	 * An empty broadcastName marks a new list; otherwise the popup pre-fills it and saves by
	 * broadcastId.
	 */
	private String broadcastName = "", broadcastId = "";

	private static String USER_ID = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so showContacts can restore the section lists instead of rebuilding them.
		mSavedInstance = savedInstanceState;
		// Captured before showContacts replaces the static list, so onDestroy can restore it for
		// the screen underneath.
		lst_host_contacts = mContactsList;
		setContentView(R.layout.activity_sds_contacts);

		ll_searchbar = (LinearLayout) findViewById(R.id.ll_searchbar);
		rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);

		ll_searchbar.setVisibility(View.VISIBLE);
		rl_title_bar.setVisibility(View.VISIBLE);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ImageView iv_add_contact = (ImageView) findViewById(R.id.iv_addContact_sds);
		final ImageView iv_refresh = (ImageView) findViewById(R.id.iv_refresh_sds);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_sds);
		CommonClass cc = new CommonClass(this);

		Bundle extra = getIntent().getExtras();
		if(!extra.isEmpty())
		{
			key = extra.get("key").toString();
			function  = extra.get("function").toString();
			if(getIntent().getStringExtra("key") != null)
			{
				key = extra.get("key").toString();
			}
			if (getIntent().getStringExtra("function") != null){
				function  = extra.get("function").toString();
			}
			if (getIntent().getStringExtra("broadcastname") != null)
			{
				broadcastName  = extra.get("broadcastname").toString();
			}
			if (getIntent().getStringExtra("broadcastid") != null)
			{
				broadcastId  = extra.get("broadcastid").toString();
			}

			// Edit mode: the ids from "ct_id" become both lst_selected and the adapter's shared
			// selection, and the refresh control is hidden and made unclickable so a resync cannot
			// clear them.
			if (function.equals("edit")) {

				lst_selected = new ArrayList<String>();
				lst_selected.clear();

				lst_selected = getIntent().getStringArrayListExtra("ct_id");

				// The shared list is only refilled when it already exists; it is not created here.
				if (PinnedHeaderSDSAdapter.cheakitem != null) {
					PinnedHeaderSDSAdapter.cheakitem.clear();
					PinnedHeaderSDSAdapter.cheakitem.addAll(lst_selected);
				}
				iv_add_contact.setVisibility(View.GONE);
				iv_refresh.setVisibility(View.INVISIBLE);
				iv_refresh.setClickable(false);
				tv_title.setText("Edit List");
			} else {
				// New-list mode starts with nothing checked.
				lst_selected = new ArrayList<String>();
				if (PinnedHeaderSDSAdapter.cheakitem != null){
					PinnedHeaderSDSAdapter.cheakitem.clear();
				}
				iv_add_contact.setVisibility(View.VISIBLE);
				iv_refresh.setVisibility(View.VISIBLE);
				iv_refresh.setClickable(true);
				tv_title.setText("New List");
			}
		}

		// Whatever the branch above set, the add-contact icon ends up invisible.
		iv_add_contact.setVisibility(View.INVISIBLE);

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back_sds);
		iv_done = (ImageView) findViewById(R.id.iv_done_sds);
		iv_done.setImageResource(R.drawable.ic_save_icon);
		iv_done.setColorFilter(Color.WHITE ,PorterDuff.Mode.SRC_ATOP);

		dbhelper = new DBHelper(this);

		mSearchView = (EditText) findViewById(R.id.search_view);
		// Text size scales with screen width at 21/540; a 1080 px wide screen gives 42 px.
		mSearchView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(this)*21/540));
		mSearchView.setTypeface(cc.nunito_light());
		mSearchView.setHint("Search Say Dil Se contacts");

		mListView = (PinnedHeaderSDSListView) findViewById(R.id.list_view_sds);
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		mListSectionPos = new ArrayList<Integer>();
		mListItems = new ArrayList<String>();
		mListItemsPositions = new ArrayList<String>();
		keyVal = new HashMap<String, String>(mListItems.size());
		mPreferences=new PreferencesUtils(this);

		USER_ID = mPreferences.getPrefUserId();

		cardId = getIntent().getStringExtra("card_id");
		myDialog = new MyDialog(this,android.R.style.Theme_Dialog);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Refresh drops the local contact table and runs a full phonebook upload again.
		iv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchView.setText("");
				hideKeyboard(ActivityContacts.this, mSearchView);
				dbhelper.deleteTable("tbl_contacts");
				contactlist();
			}
		});


		// Permissions are asked one at a time: READ_CONTACTS under request code 16, then
		// READ_PHONE_STATE under 14; contacts load only once both are granted, and
		// onRequestPermissionsResult continues the chain.
		if (ContextCompat.checkSelfPermission(ActivityContacts.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(ActivityContacts.this, new String[]{Manifest.permission.READ_CONTACTS},16);
		} else {
			if (ContextCompat.checkSelfPermission(ActivityContacts.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(ActivityContacts.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 14);
			} else {
				// An empty local table means a server sync is needed; otherwise the cached rows
				// are shown without any network call.
				if(dbhelper.getAllSDSContacts().size()==0)
				{
					if(Utility.isOnline(this))
					{
						ContentResolver cr = getContentResolver();
						Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

						// The phonebook must hold at least one contact; if not, the user is told
						// and the screen is closed.
						if (c != null && c.getCount() != 0) {

							contactlist();
							c.close();

						} else {
							if (c != null) c.close();
							Utility.showToast(this, R.string.msg_no_contact_try_again);
							onBackPressed();
						}
					}
					else
					{
						// Offline with an empty table, only a toast is shown and the list stays
						// empty.
						Utility.showToast(this, R.string.msg_no_internet);
					}
				}
				else
				{
					showContacts();
				}

			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Picks up the permission chain started in onCreate, matched by the same request codes.
		switch (requestCode) {
			// Contacts granted: ask for phone state if still missing, else load as onCreate does,
			// except that an empty phonebook only shows a toast and leaves the screen open.
			case 16: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (ContextCompat.checkSelfPermission(ActivityContacts.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(ActivityContacts.this, new String[]{Manifest.permission.READ_PHONE_STATE},14);
					} else {
						if(dbhelper.getAllSDSContacts().size()==0)
						{
							if(Utility.isOnline(this))
							{
								ContentResolver cr = getContentResolver();
								Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
								boolean hasContacts = c.getCount() != 0;
								c.close();
								if (hasContacts) {

									contactlist();

								} else {
									Utility.showToast(this, R.string.msg_no_contact_try_again);
								}
							}
							else
							{
								Utility.showToast(this, R.string.msg_no_internet);
							}
						}
						else
						{
							showContacts();
						}
					}

				} else {
					Utility.showToast(this, R.string.msg_permission_denied);
				}
			}
			break;
			// Code 14 is only requested once READ_CONTACTS is already granted, so granting it
			// completes the chain.
			case 14: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if(dbhelper.getAllSDSContacts().size()==0)
					{
						if(Utility.isOnline(this))
						{
							ContentResolver cr = getContentResolver();
							Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
							boolean hasContacts = c.getCount() != 0;
							c.close();

							if (hasContacts) {

								contactlist();


							} else {
								Utility.showToast(this, R.string.msg_no_contact_try_again);
							}
						}
						else
						{
							Utility.showToast(this, R.string.msg_no_internet);
						}
					}
					else
					{
						showContacts();
					}

				} else {
					Utility.showToast(this, R.string.msg_permission_denied);
				}
			}
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Puts back the checked ids saved in onPause, creating the shared list when it is null; on
		// the first resume there is no snapshot and nothing changes.
		if(lst_sel_cnt_re != null) {
			if (PinnedHeaderSDSAdapter.cheakitem != null) {
				PinnedHeaderSDSAdapter.cheakitem.clear();
				PinnedHeaderSDSAdapter.cheakitem.addAll(lst_sel_cnt_re);
			} else {
				PinnedHeaderSDSAdapter.cheakitem = new ArrayList<String>();
				PinnedHeaderSDSAdapter.cheakitem.addAll(lst_sel_cnt_re);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Copies the checked ids so a change to the shared static list while this screen is paused
		// does not lose them.
		lst_sel_cnt_re = new ArrayList<String>();

		if(PinnedHeaderSDSAdapter.getChecabledata()!= null)
		{
			lst_sel_cnt_re.addAll(PinnedHeaderSDSAdapter.getChecabledata());
		}

	}
	/**
	 * Held from the start of an upload until a Retrofit callback or onDestroy releases it.
	 */
	PowerManager.WakeLock wl;

	/**
	 * Uploads the device's numbers and stores the server's matching contacts, then shows them. The
	 * dim wake lock has no timeout and is released in both callbacks and in onDestroy.
	 */
	private void contactlist() {

		PowerManager pm = (PowerManager)
				getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		wl.acquire();

		if(myDialog == null){
			myDialog = new MyDialog(ActivityContacts.this,android.R.style.Theme_Dialog);
		}

		// Showing a dialog on a finishing activity has no window to attach to, so it is skipped.
		if (myDialog != null && !ActivityContacts.this.isFinishing()) {
			myDialog.show();
		}

		// The list is about to be replaced, so old checks are dropped.
		if(PinnedHeaderSDSAdapter.cheakitem != null) {
			PinnedHeaderSDSAdapter.cheakitem.clear();
		}

		// The phonebook is read here on the main thread; only the network call waits 500 ms.
		ccc = arrayData();
		Handler hnd = new Handler();
		hnd.postDelayed(new Runnable() {

			@Override
			public void run() {

				Retrofit retrofit = new Retrofit.Builder()
						.baseUrl(RestApi.WS_URL)
						.addConverterFactory(GsonConverterFactory.create())
						.client(Utils.gethttpclient())
						.build();

				ApiList restInterface = retrofit.create(ApiList.class);
				final Call<ResponseContactList> call = restInterface.contactlist(ccc);

				call.enqueue(new Callback<ResponseContactList>() {
					@Override
					public void onResponse(Call<ResponseContactList> call, Response<ResponseContactList> response) {
						if (wl != null && wl.isHeld()) {
							wl.release();
						}

						// dismiss can throw IllegalArgumentException when the dialog's window is
						// already detached; that case is ignored.
						try {
							if (myDialog != null && myDialog.isShowing()) {
								myDialog.dismiss();
							}
						}catch(IllegalArgumentException e){

						}
						// A non-successful HTTP response only ends the wait; nothing is stored or
						// shown.
						if(response.isSuccessful()) {

							// Checked in order: maintenance screen, forced sign-up redirect,
							// expired session, and only then the contact data.
							if(response.body().maintenance_break){
								Intent in = new Intent(ActivityContacts.this,ActivityMaintenance.class);
								startActivity(in);
								finish();
							}
							else if(response.body().sign_up)
							{
								Toast.makeText(ActivityContacts.this, response.body().errorMessage, Toast.LENGTH_LONG).show();
								Utility.redirectafterdelete(ActivityContacts.this);
							}
							else
							{
								int errorCode= response.body().errorCode;
								// Expired session: tokens are blanked and login opens as a new
								// task that clears this one.
								if(response.body().login) {
									mPreferences.setAccessTokan("");
									mPreferences.setScope("");
									Toast.makeText(ActivityContacts.this, R.string.session_expired, Toast.LENGTH_LONG).show();
									Intent intent = new Intent(ActivityContacts.this, ActivityLogin.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
											| Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
									finish();
								}
								else {

									// New OAuth tokens, when sent, are saved before the data is
									// handled so later calls use them.
									if(response.body().tokenUpdated){
										mPreferences.setAccessTokan(response.body().oauth.access_token);
										mPreferences.setScope(response.body().oauth.scope);
										mPreferences.setRefreshTokan(response.body().oauth.refresh_token);
									}

									// Only errorCode 1 stores data; any other code leaves the
									// screen with the dialog closed and no message.
									if(errorCode == 1)
									{

										// Stores the rows for the current user and records the
										// server's last_date for later syncs.
										dbhelper.addContact2(response.body().data, ActivityContacts.this, mPreferences.getPrefUserId());
										mPreferences.setPrefSyncContactLastDate(response.body().last_date);

										if (myDialog != null && myDialog.isShowing()) {
											myDialog.dismiss();
										}
										// An empty data list is stored but nothing is shown.
										if (response.body().data != null && response.body().data.size() > 0) {
											try {
												showContacts();
											}catch (Exception e){
												e.printStackTrace();
											}
										}
									}
								}
							}
						}
					}

					@Override
					public void onFailure(Call<ResponseContactList> call, final Throwable t) {
						if (wl != null && wl.isHeld()) {
							wl.release();
						}
						if (myDialog != null && myDialog.isShowing()) {
							myDialog.dismiss();
						}
						t.printStackTrace();
					}
				});
			}
		}, 500);
	}

	/**
	 * Builds the upload request from phonebook Data rows of phone or email type. Each phone row
	 * becomes one entry in c.data carrying the display name and the row's _ID as
	 * device_contact_id. dcheck keeps every number sent so far with the name it was sent under, at
	 * the same index, so a number that appears twice under the same name is sent only once.
	 */
	private contactRequest arrayData() {
		contactRequest cc=new contactRequest();
		contactRequest.contacts c=new contactRequest.contacts();
		ContactRequest cr=null;
		ArrayList<ContactRequest>cr_list=new ArrayList<>();
		contactRequest.data  dcheck  = new contactRequest.data();


		String[] projection1 = new String[]{
				ContactsContract.Data.MIMETYPE,
				ContactsContract.Data.CONTACT_ID,
				ContactsContract.Data.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone._ID};

		String selection1 = ContactsContract.Data.MIMETYPE +
				" in (?, ?)";
		// These are the Contact types we are interested in
		String[] selectionArgs1 = new String[]
				{
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
				};

		// Rows arrive ordered by the alternative sort key, so each contact's rows are read
		// together.
		String sortOrder1 = ContactsContract.Contacts.SORT_KEY_ALTERNATIVE;

		contactRequest.data d1=null;
		Uri uri = ContactsContract.Data.CONTENT_URI;
		d1=new contactRequest.data();

		Cursor cursor = getContentResolver().query(uri, projection1, selection1,selectionArgs1, sortOrder1);

		int mimeTypeIdx=cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
		int idIdx=cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
		int nameIdx=cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		int dataIdx=cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		int typeIdx=cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);

		// Phone._ID is the id of the Data row, not of the contact, and becomes device_contact_id.
		int phonebook_id = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);

		while (cursor.moveToNext()) {
			String phone;
			long id=cursor.getLong(idIdx);
			String number=cursor.getString(dataIdx);
			String mimeType=cursor.getString(mimeTypeIdx);

			cr = new ContactRequest();
			// Email rows store the address in the request item and leave phone empty; phone rows
			// carry their number on.
			if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
				cr.setContact_email(number);
				phone = "" ;
			} else {
				cr.setContact_number(number);
				phone = number ;
			}

			cr.setContact_id(id + "");
			cr.setContact_name(cursor.getString(nameIdx));
			cr.setContact_type(mimeType);
			cr.setPhonebook_id(cursor.getString(phonebook_id));

			cr_list.add(cr);

			d1 = new contactRequest.data();

			d1.contact_name = cr.getContact_name();
			d1.device_contact_id = cr.getPhonebook_id();

			if(Utility.isNotNull(phone)) {

				if (dcheck != null) {

					// Keeps only digits and plus signs, so "(012) 345-678" becomes "012345678"
					// before the duplicate check.
					phone = phone.replaceAll("[^+0-9]", "");
					// First time a number is seen: record it with this name and attach it to the
					// entry.
					if (!dcheck.contact_numbers.contains(phone.trim())) {

						dcheck.contact_numbers.add(phone);

						d1.contact_numbers.add(phone);
						dcheck.contact_name_list.add(d1.contact_name);
					} else {
						int pos = dcheck.contact_numbers.indexOf(phone.trim());

						// Seen before: pos points at the name it was first recorded under. A
						// different name sends the number again; the same name leaves this entry
						// with no numbers.
						if (dcheck.contact_name_list.size() > 0 && dcheck.contact_numbers.size() > 0 && pos != -1 && pos < dcheck.contact_name_list.size()
								&& !dcheck.contact_name_list.get(dcheck.contact_numbers.indexOf(phone.trim())).equals(d1.contact_name)) {
							dcheck.contact_numbers.add(phone);
							d1.contact_numbers.add(phone);
							dcheck.contact_name_list.add(d1.contact_name);
						}
					}
				}

				c.data.add(d1);
			}
		}

		cursor.close();

		// Wraps the entries with device id, user id, time zone and the stored tokens.
		c.device_id= Utility.getDeviceUniqueID(this);
		c.user_id=USER_ID;
		c.time_zone= DateTimeUtils.getCurrentTimeZone();
		cc.contacts = c;
		cc.access_token = mPreferences.getAccessTokan();
		cc.scope = mPreferences.getScope();
		cc.refresh_token = mPreferences.getRefreshTokan();
		return cc;
	}

	/**
	 * The index bar is hidden while a search is typed and shown again when the box is empty.
	 */
	private void setIndexBarViewVisibility(String constraint) {
		if (constraint != null && constraint.length() > 0) {
			mListView.setIndexBarVisibility(false);
		} else {
			mListView.setIndexBarVisibility(true);
		}
	}

	/**
	 * Reloads stored contacts into the static list and the filter source. After a recreation it
	 * reuses the saved section lists and search text; otherwise it runs Poplulate to build the
	 * sections in the background.
	 */
	private void showContacts() {
		contacts = new ArrayList<>();
		mContactsList = dbhelper.getAllSDSContacts();
		contacts.addAll(mContactsList);
		if(mSavedInstance != null){
			mListItems = mSavedInstance.getStringArrayList("mListItems");
			mListSectionPos=mSavedInstance.getIntegerArrayList("mListSectionPos");
			if(mListItems != null && mListItems.size()>0 && mListSectionPos !=null
					&& mListSectionPos.size()>0){
				setListAdaptor();
			}

			String constraint = mSavedInstance.getString("constraint");
			if (constraint != null && constraint.length() > 0) {
				mSearchView.setText(constraint);
				setIndexBarViewVisibility(constraint);
			}
		} else {
			new Poplulate(true).execute(contacts);
		}
	}


	/**
	 * Re-reads the database into mContactsList and a name-sorted contacts list, then builds the
	 * adapter from the section lists Poplulate filled. Names compare case-insensitively, with a
	 * null second name treated as "". The preselected ids are passed only when the intent carries
	 * "ct_id".
	 */
	private void setListAdaptor(){

		mContactsList = dbhelper.getAllSDSContacts();
		contacts = dbhelper.getAllSDSContacts();
		Collections.sort(contacts, new Comparator<Contacts>()
		{
			@Override
			public int compare(final Contacts emp1, final Contacts emp2)
			{

				return (emp2.getCt_name() != null) ? emp1.getCt_name().compareToIgnoreCase(emp2.getCt_name()) :
						emp1.getCt_name().compareToIgnoreCase("");
			}
		});

		if(getIntent().getStringArrayListExtra("ct_id") != null){
			mAdaptor=new PinnedHeaderSDSAdapter(this,mDisplayList,mListItems,mListItemsPositions,keyVal,mListSectionPos,key,"ActivityContacts",this,null,lst_selected);
		}
		else {
			mAdaptor=new PinnedHeaderSDSAdapter(this, mDisplayList,	mListItems, mListItemsPositions, keyVal, mListSectionPos,key, "ActivityContacts",this,null);
		}
		mListView.setAdapter(mAdaptor);
		LayoutInflater inflater=LayoutInflater.from(ActivityContacts.this);

		View pinnedHeaderView = inflater.inflate(R.layout.row_contact_section_row_view, mListView, false);
		// The pinned header, index bar and letter preview are inflated fresh each time and
		// attached to the list view.
		mListView.setPinnedHeaderView(pinnedHeaderView);
		IndexBarSDSView indexBarSDSView = (IndexBarSDSView)inflater.inflate(R.layout.row_contact_sds_index_bar_view, mListView,false) ;

		indexBarSDSView.setData(mListView, mListItems, mListSectionPos);

		mListView.setIndexBarSDSView(indexBarSDSView);
		View previewTextView = inflater.inflate(R.layout.row_contact_preview_view, mListView, false);
		mListView.setPreviewView(previewTextView);
		// The adapter also listens to scrolling, which lets it drive the pinned header.
		mListView.setOnScrollListener(mAdaptor);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Attached only after onCreate has run, so text set during creation, including a restored
		// search, does not start a filter.
		mSearchView.addTextChangedListener(filterTextWatcher);
		super.onPostCreate(savedInstanceState);
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
		                          int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
		                              int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit runs the adapter's filter with the whole current text.
			if(mAdaptor!=null){
				mAdaptor.getFilter().filter(s.toString());
			}
		}

	};

	/**
	 * Case-insensitive substring match on names in the default locale over the full contacts list;
	 * an empty query returns that list unchanged. Contacts whose server id is in the shared
	 * selection get their selected flag set so checks survive filtering.
	 */
	public class ListFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String constraintStr = constraint.toString().toLowerCase(Locale.getDefault());
			FilterResults result = new FilterResults();
			if (constraint.toString().length() > 0) {
				final ArrayList<Contacts> filterItems = new ArrayList<Contacts>();
				synchronized (this) {
					for (Contacts item : contacts) {
						if (item.getCt_name().toLowerCase(Locale.getDefault()).contains(constraintStr)){
							if(PinnedHeaderSDSAdapter.cheakitem.contains(item.getCt_server_id())){
								item.setSelected(true);
							}
							filterItems.add(item);
						}
					}
					result.values = filterItems;
				}
			} else { // add all objects
				synchronized (this) {
					for (Contacts item : contacts) {
						if(PinnedHeaderSDSAdapter.cheakitem.contains(item.getCt_server_id())){
							item.setSelected(true);
						}
					}
					result.values = contacts;
				}
			}
			return result;
		}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			@SuppressWarnings("unchecked")
			ArrayList<Contacts> filtered = (ArrayList<Contacts>) results.values;
			// The index bar follows the query, and the filtered list is rebuilt into sections like
			// a full load.
			setIndexBarViewVisibility(constraint.toString());
			new Poplulate(false).execute(filtered);
		}
	}

	/**
	 * Sorts a contact list and rebuilds the shared section lists in the background, then binds
	 * them to the list view. A run started from the filter uses the same fields, so each run
	 * replaces what the previous one built.
	 */
	private class Poplulate extends AsyncTask<ArrayList<Contacts>, Void, Void> {
		private boolean isLoadingDisplay;
		public Poplulate(boolean isLoadingDisplay) {
			this.isLoadingDisplay = isLoadingDisplay;
		}

		/**
		 * The list and empty text are both hidden until the background work ends.
		 */
		private void showLoading(View contentView, View progressView, View emptyView) {
			contentView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

		}
		private void showContent(View contentView, View progressView, View emptyView) {
			contentView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

		}
		private void showEmptyText(View contentView, View progressView, View emptyView) {
			contentView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);

		}
		@Override
		protected void onPreExecute() {
			showLoading(mListView, null, mEmptyView);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(ArrayList<Contacts>... params) {

			dbhelper = new DBHelper(ActivityContacts.this);
			// The shared lists are emptied before rebuilding so repeated runs do not stack rows.
			if(mDisplayList != null){
				mDisplayList.clear();
			}
			if(mListItems != null){
				mListItems.clear();
			}
			if(mListSectionPos != null){
				mListSectionPos.clear();
			}
			if(mListItemsPositions != null){
				mListItemsPositions.clear();
			}
			if(keyVal != null){
				keyVal.clear();
			}

			final ArrayList<Contacts> items = params[0];
			if(items != null && items.size() > 0) {

				Collections.sort(items, new Comparator<Contacts>() {
					@Override
					public int compare(final Contacts emp1, final Contacts emp2) {

						return (emp2.getCt_name() != null) ? emp1.getCt_name().compareToIgnoreCase(emp2.getCt_name()) :
								emp1.getCt_name().compareToIgnoreCase("");
					}
				});

				String prev_Secyion = "";
				String current_section;
				int i = 0;
				int j = 0;
				for (Contacts current_item : items) {

					// The section is the upper-cased first letter of the name.
					current_section = current_item.getCt_name().substring(0, 1).toUpperCase(Locale.getDefault());
					// New letter: a header row goes in first. For "adam", "alex", "bob" the rows
					// are A, adam, alex, B, bob; keyVal becomes 0:"-", 1:"0", 2:"1", 3:"-", 4:"2";
					// header positions are "0" and "3", and mListSectionPos is [0, 3].
					if (!prev_Secyion.equals(current_section)) {
						mDisplayList.add(new Contacts("", current_section, "", ""));
						mDisplayList.add(current_item);
						mListItems.add(current_section);
						mListItems.add(current_item.getCt_name());
						mListItemsPositions.add(i + "");
						keyVal.put(i + "", "-");
						i++;
						keyVal.put(i + "", j + "");
						mListSectionPos.add(mListItems.indexOf(current_section));
						prev_Secyion = current_section;

					} else {
						mDisplayList.add(current_item);
						mListItems.add(current_item.getCt_name());
						keyVal.put(i + "", j + "");
					}
					// i counts display rows including headers; j counts contacts only.
					i++;
					j++;
				}
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			if (!isCancelled()) {
				// No rows means the empty text; otherwise the adapter is rebuilt from the new
				// lists.
				if(mListItems.size() <= 0){
					showEmptyText(mListView, null, mEmptyView);

				} else {

					setListAdaptor();
					mListView.requestLayout();
					mListView.setVisibility(View.VISIBLE);

					showContent(mListView, null, mEmptyView);
				}
			}

			// The save listener is set after each populate run, so save does nothing before the
			// first list is built.
			iv_done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(PinnedHeaderSDSAdapter.getChecabledata() != null)
					{
						// Checked ids are joined with commas, so ["12","40","7"] gives "12,40,7";
						// more than 50 ids show a limit alert and none shows a prompt.
						if (PinnedHeaderSDSAdapter.getChecabledata().size() != 0) {
							StringBuilder stringBuilder = new StringBuilder();
							for (int i = 0; i < PinnedHeaderSDSAdapter.getChecabledata().size(); i++) {
								if (i < PinnedHeaderSDSAdapter.getChecabledata().size() - 1) {
									stringBuilder.append(PinnedHeaderSDSAdapter.getChecabledata().get(i) + ",");
								} else {
									stringBuilder.append(PinnedHeaderSDSAdapter.getChecabledata().get(i));
								}
							}
							String br_user_id = stringBuilder.toString();
							if (PinnedHeaderSDSAdapter.getChecabledata().size() <= 50) {
								callPopUpBrdName(br_user_id);
							} else {
								Utility.customshowAlertwithMaximumLimit(ActivityContacts.this, R.string.max_limit, "Ok");
							}
						}
						else
						{
							Utility.customshowAlertwithMaximumLimit(ActivityContacts.this, R.string.select_one_contact, "Ok");
						}
					}
				}
			});

			super.onPostExecute(result);
		}
	}

	@Override
	public void onBackPressed() {

		// Analytics failures are printed and never block leaving the screen.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("From", "Contact");
			articleParams.put("user_id", mPreferences.getPrefUserId());

			FlurryAgent.logEvent("Back", articleParams);
		}catch (Exception e){
			e.printStackTrace();
		}

		hideKeyboard(ActivityContacts.this, mSearchView);
		// Clears the shared selection so the next screen that uses the adapter starts with nothing
		// checked.
		if(PinnedHeaderSDSAdapter.cheakitem != null) {

			PinnedHeaderSDSAdapter.cheakitem.clear();
		}

		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics sessions open here and close in onStop.
		FlurryAgent.onStartSession(this, MyApplication.MY_FLURRY_APIKEY);
	}
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
		// Gives the screen underneath its own contact list back.
		mContactsList = lst_host_contacts;
	}
	/**
	 * Static so other screens can call it with their own activity and view.
	 */
	public static void hideKeyboard(Activity activity, View view)
	{
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a view, a fresh one supplies the window token.
		if(view == null)
		{
			view = new View(activity);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Shows a popup under the title bar for naming the broadcast list and saves it on Done. Its
	 * height is 251/960 of the screen, so a 1920 px tall screen gives 502 px.
	 */
	private void callPopUpBrdName(final String brd_user_id)
	{
		LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		View popupView  = layoutInflater.inflate(R.layout.popup_broadcast, null);
		final PopupWindow popupWindow = new PopupWindow(
				popupView,
				LayoutParams.MATCH_PARENT,
				(Utility.getDeviceHeight(ActivityContacts.this) * 251) / 960);
		popupWindow.setAnimationStyle(R.style.AnimationPopup);
		popupWindow.setOutsideTouchable(true);
		// Focusable so the name field receives key input; touches outside close the popup.
		popupWindow.setFocusable(true);

		popupWindow.showAsDropDown(rl_title_bar);

		final TextView txtBRDTitle = (TextView) popupView.findViewById(R.id.txtBRDTitle);
		final EditText edtBRDName = (EditText) popupView.findViewById(R.id.edtBRDName);
		txtBRDTitle.setText("Enter Broadcast Name");

		// Edit mode pre-fills the current name with the cursor at its end.
		if (!broadcastName.equals(""))
		{
			edtBRDName.setText(broadcastName);
			edtBRDName.setSelection(edtBRDName.length());
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is forced open so the name can be typed at once.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		edtBRDName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Utility.getDeviceWidth(ActivityContacts.this)*25/540));
		LinearLayout btnDonePopup = (LinearLayout)popupView.findViewById(R.id.doneContainer);
		LinearLayout btnCanelPopup = (LinearLayout)popupView.findViewById(R.id.cancelContainer);

		edtBRDName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Past 20 characters the user is only warned; the text is not cut.
				if(s.length() >= 20){
					Toast.makeText(ActivityContacts.this, R.string.name_limit, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		doneOfEditText(edtBRDName, btnDonePopup);

		btnCanelPopup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utility.hideKeyboard(ActivityContacts.this, v);
				popupWindow.dismiss();
			}
		});
			btnDonePopup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The empty check uses the trimmed text, and the trimmed text becomes the
					// name.
					if (!edtBRDName.getText().toString().trim().equals("")) {
						ActivityBroadcast fragment = new ActivityBroadcast();
						String brdName = edtBRDName.getText().toString().trim();
						boolean flag = false;

						// With no existing broadcast lists there is nothing to clash with, so a
						// new list is created at once.
						if (ActivityBroadcast.lst_broadcast.size() == 0) {
							dbhelper.create_broadcast_list(brd_user_id, brdName);
							ActivityBroadcast.lst_broadcast = dbhelper.getAllBroadCastList();
							fragment.callBroadList(ActivityBroadcast.v, ActivityMainContact.act_main_act, ActivityBroadcast.lst_broadcast);
							Utility.hideKeyboard(ActivityContacts.this, v);
							popupWindow.dismiss();
							finish();
						} else {

							// A new list or a renamed one is compared, case-sensitively, with
							// every existing name; keeping the same name skips the check.
							if (broadcastName.trim().length() == 0 || !broadcastName.trim().equals(brdName.trim())) {
								for (int i = 0; i < ActivityBroadcast.lst_broadcast.size(); i++) {
									if (brdName.equals(ActivityBroadcast.lst_broadcast.get(i).getBr_name())) {
										Toast.makeText(ActivityContacts.this, R.string.enter_diff_name, Toast.LENGTH_SHORT).show();

										flag = false;
										break;
									} else {
										flag = true;
									}
								}
							} else {
								flag = true;
							}

							// Names that pass are created for a new list or update the list with
							// broadcastId; the broadcast fragment then gets the reloaded list and
							// this screen closes.
							if (flag == true) {

								if (broadcastName.equals("")) {
									dbhelper.create_broadcast_list(brd_user_id, brdName);
								} else {
									dbhelper.update_broadcast_list(brd_user_id, brdName,broadcastId);
								}

								ActivityBroadcast.lst_broadcast = dbhelper.getAllBroadCastList();
								fragment.callBroadList(ActivityBroadcast.v, ActivityMainContact.act_main_act, ActivityBroadcast.lst_broadcast);
								Utility.hideKeyboard(ActivityContacts.this, v);
								popupWindow.dismiss();
								finish();
							}
						}
					} else {
						Toast.makeText(ActivityContacts.this, R.string.enter_broad_name, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	/**
	 * Makes the keyboard's Done action press the popup's Done button; returning false still lets
	 * the editor run its own handling of the action.
	 */
	public void doneOfEditText(EditText edtTxt, final LinearLayout btnDone)
	{
		edtTxt.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btnDone.performClick();
				}
				return false;
			}
		});
	}

}
