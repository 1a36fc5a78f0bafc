/*
 * Shows the saved broadcast groups as a list of rows built in code, lets the user pick one group
 * in the share modes, and sends or schedules the current card to that group's contact ids.
 * onCreateView reads the card extras from the host intent, loads broadcasts from DBHelper and
 * calls callBroadList, which clears the container and adds one row per broadcast through
 * callLayout. Tapping a row sets the static isSelected flag and lst_selected_contacts, and every
 * send path reads both. The send menu item follows one of three paths: GIF cards go straight to
 * ScheduledShareMaltipleWSRetrofit; other cards go through send_card and uploadcard with shareFlag
 * 1; scheduled cards go through displayAlertForTimeSetting and uploadcard with shareFlag 0. Search
 * text typed in ActivityMainContact's box runs ListFilter, which rebuilds the rows through the
 * static view v and the static activity staticAct.
 */
package com.syladex.saydilse.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityContacts;
import com.syladex.saydilse.activities.ActivityLogin;
import com.syladex.saydilse.activities.ActivityMainCategoryList;
import com.syladex.saydilse.activities.ActivityMainContact;
import com.syladex.saydilse.activities.ActivityMaintenance;
import com.syladex.saydilse.activities.ActivityMenu;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.DateTimeUtils;
import com.syladex.saydilse.common.InternetUtil;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.StringConverterFactory;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.common.Utils;
import com.syladex.saydilse.data.Broadcast;
import com.syladex.saydilse.interfaces.ApiList;
import com.syladex.saydilse.webservices.ScheduledShareMaltipleWSRetrofit;
import com.syladex.saydilse.widgets.CustomDateTimePicker;
import com.syladex.saydilse.widgets.MyDialog;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static com.syladex.saydilse.activities.ActivityMainContact.key;

/**
 * Implements Filterable so the search watcher can get a ListFilter. A finished filter rebuilds the
 * row container directly instead of notifying an adapter.
 */
public class ActivityBroadcast extends Fragment implements Filterable {

	/**
	 * Root view kept static so ListFilter.publishResults and the Delete action in the action sheet
	 * can rebuild rows through ActivityBroadcast.v.
	 */
	public static View v;
	private CommonClass cc;
	/**
	 * Full broadcast list from the database. ListFilter searches it, and both options-menu methods
	 * use its size to decide whether the send item is visible.
	 */
	public static List<Broadcast> lst_broadcast;
	/**
	 * 1 while a row's checkbox is checked and 0 otherwise. callBroadList resets it to 0 on every
	 * rebuild, and each send path checks it before sharing.
	 */
	public static int isSelected=0;

	private LinearLayout ll_broadcast_main;
	/**
	 * Activity captured in onCreateView and used by the dialogs, the network callback and the
	 * filter instead of getActivity().
	 */
	static Activity staticAct;
	private DBHelper dbHelper;
	private String broadCastName = "";

	/**
	 * Set to 1 when the action sheet is shown and back to 0 when an option or Cancel closes it, so
	 * a second tap on a dot menu opens nothing.
	 */
	private int ifACSPopupOpen = 0;/* For open only one User Action Sheet */
	private MyDialog dialog;
	private String filePath;
	private String shareFileName = "";
	private String cardId;
	private String cardName;
	private String subCatId;
	private String subCatName;
	/**
	 * Set to 1 by send_card (share now) or 0 by the schedule dialog just before uploadcard;
	 * onResponse reads it to choose between the immediate branch and the scheduled branch.
	 */
	private int shareFlag;
	private String act;
	private String optfilepath;
	private String file_name;
	private String editor_type;
	private PreferencesUtils mPreferences;
	/**
	 * Schedule chosen in the picker, formatted day-month-year and hour:minute with seconds fixed
	 * to 00. For example, day 5, monthNumber 2, year Y and 14:07 give "5-3-Y 14:07:00", and
	 * uploadcard later reformats it from dd-MM-yyyy HH:mm:ss.
	 */
	private String selectedSchedule;
	private CustomDateTimePicker customDateTimePicker;
	private ArrayList<Broadcast> list_br_name;
	/**
	 * Debounce for opening ActivityMenu; cleared again 1300 ms after each menu tap.
	 */
	private boolean menu_flag = true;
	/**
	 * Ids of the row whose dot menu was tapped last; the Edit option passes them as "ct_id".
	 */
	private ArrayList<String> lst_menu_contacts = new ArrayList<String>();

	/**
	 * Only afterTextChanged acts: it hands the whole search text to a new ListFilter, whose
	 * results rebuild the rows.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			new ActivityMainContact();
			if (ActivityMainContact.edtSearchViewCT != null)
			{
				getFilter().filter(s.toString());
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

	};
	/**
	 * Value of the "hex" extra, stored with every card entry this fragment writes.
	 */
	private String hex;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Needed so the fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
		setHasOptionsMenu(true);
		v = inflater.inflate(R.layout.activity_broadcast_fragment, container, false);
		lst_broadcast = new ArrayList<>();
		dbHelper = new DBHelper(getActivity());
		// Replaces the empty list just created with the stored broadcasts.
		lst_broadcast = dbHelper.getAllBroadCastList();

		// Fresh static selection list for this view; it stays empty until a row is tapped.
		lst_selected_contacts = new ArrayList<String>();
		mPreferences = new PreferencesUtils(getActivity());

		// Card details come from the host activity's intent; any of them may be null, and cardId
		// is checked before use.
		cardId = getActivity().getIntent().getStringExtra("card_id");
		cardName = getActivity().getIntent().getStringExtra("card_name");
		subCatId = getActivity().getIntent().getStringExtra("subcat_id");
		subCatName = getActivity().getIntent().getStringExtra("subcat_name");
		act = getActivity().getIntent().getStringExtra("act");
		optfilepath = getActivity().getIntent().getStringExtra("filepath");
		file_name = getActivity().getIntent().getStringExtra("file_name");
		editor_type = getActivity().getIntent().getStringExtra("editor_type");
		hex = getActivity().getIntent().getStringExtra("hex");

		if (Utility.isNotNull(cardId)) {
			// Default local file name for the card; cardId "42" gives "image42.png", used under
			// SAVED_IMAGE_PATH when act matches none of the special values.
			shareFileName = "image" + cardId + ".png";
		}
		// Must be set before callBroadList, which calls staticAct.invalidateOptionsMenu.
		this.staticAct = getActivity();
        callBroadList(v,getActivity(), lst_broadcast);
		return v;

	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Can only turn the send item on; in share modes it shows once at least one broadcast
		// exists.
		if((key.equalsIgnoreCase("share") || key.equalsIgnoreCase("share_later")) && lst_broadcast.size()!=0)
		{
			MenuItem someMenuItem = menu.findItem(R.id.action_send);
			someMenuItem.setVisible(true);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.contact_menu, menu);
		MenuItem someMenuItem = menu.findItem(R.id.action_send);
		// Outside the share modes the same item opens the app menu with a menu icon. In share
		// modes it shows the send icon only when broadcasts exist.
		if (!key.equalsIgnoreCase("share") && !key.equalsIgnoreCase("share_later")) {
			someMenuItem.setVisible(true);
			someMenuItem.setIcon(R.drawable.menu_icon);
		} else {
			if (lst_broadcast.size() != 0) {
				someMenuItem.setVisible(true);
				someMenuItem.setIcon(R.drawable.ic_send_white);
			} else
				someMenuItem.setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	/**
	 * Blocks repeated send taps; each tap in a share mode posts a reset after 3000 ms.
	 */
	private boolean is_send_called = false;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case android.R.id.home:
				// When opened from the menu, home restarts the category list in a cleared task.
				// Otherwise it hides the keyboard and finishes the host activity.
				if(ActivityMainContact.act_main_act.getIntent().getBooleanExtra("from_menu", false)){
					Intent intent=new Intent(ActivityMainContact.act_main_act, ActivityMainCategoryList.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					ActivityMainContact.act_main_act.finish();
					ActivityMainContact.act_main_act.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
				}
				else
				{
					Utility.hideKeyboard(ActivityMainContact.act_main_act, ActivityMainContact.edtSearchViewCT);
					ActivityMainContact.actmainct.finish();
					ActivityMainContact.act_main_act.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_slide_out_right);
				}
				break;
			case R.id.action_send:
				if (key.equalsIgnoreCase("share") || key.equalsIgnoreCase("share_later")) {
					if (!is_send_called) {
						is_send_called = true;
						// GIF cards are not uploaded; the generated name is sent directly.
						// Requires the "card_url" extra, since contains() on a null value would
						// throw.
						if (getActivity().getIntent().getStringExtra("card_url").contains(".gif")) {
							if (key.equals("share_later")) {
								if (getIsSelected()==1) { // IF no brodcast is selected show a toast to select at least one
									if (lst_broadcast != null && Utility.isOnline(staticAct)) {
										displayAlertForTimeSetting();
									}
								} else {
									Toast.makeText(getActivity(), R.string.select_one_broad, Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								DBHelper dbhelper = new DBHelper(staticAct);
								mPreferences = new PreferencesUtils(staticAct);
								String sen_user_id = mPreferences.getPrefUserId();
								// Name built from the time stamp, user id and card name, with
								// spaces replaced. For example, user "7" and card "Happy Day" give
								// "android_<stamp>_7_Happy_Day".
								String newFileName = "android_" + DateTimeUtils.getCurrentDateTimeMix() + "_"+mPreferences.getPrefUserId() + "_"+cardName;
								newFileName = newFileName.replace(" ", "_");
								// Records a "Sent" entry with the selected ids joined by commas,
								// only when a row is selected.
								if(getIsSelected()==1 && Utility.isNotNull(subCatName)) {
									dbhelper.addCardEntry(cardName, "Sent", cardId, subCatId, subCatName, newFileName, ""+System.currentTimeMillis(), "1", TextUtils.join(",", lst_selected_contacts),hex,getActivity().getIntent().getStringExtra("card_url"),getActivity().getIntent().getStringExtra("card_thumb_url"));
								}
								else if(getIsSelected()==1)
									dbhelper.addCardEntry(cardName, "Sent", cardId, subCatId, subCatName, newFileName, ""+System.currentTimeMillis(), "1", TextUtils.join(",", lst_selected_contacts),hex,getActivity().getIntent().getStringExtra("card_url"),getActivity().getIntent().getStringExtra("card_thumb_url"));

								String share_date_time = "";
								String rec_email_id = "";
								String rec_phone_no = "";
								String time_zone = DateTimeUtils.getCurrentTimeZone();
								// "1" with an empty date and time marks an immediate share.
								String share_now = "1";
								if (getIsSelected()==1) {
									new ScheduledShareMaltipleWSRetrofit(staticAct, sen_user_id, lst_selected_contacts,
											newFileName, share_date_time, rec_email_id, rec_phone_no, time_zone, subCatId, subCatName, share_now, cardId, editor_type);
								} else {
									Toast.makeText(staticAct, R.string.select_one_broad, Toast.LENGTH_SHORT).show();
								}


							}
						} else {
							// Non-GIF cards go through send_card, which checks the local file and
							// uploads it first.
							send_card(lst_selected_contacts);
						}
					}
					// Posted on every tap in a share mode, even one ignored by the debounce, so
					// sending is possible again 3 s after the last tap.
					Handler hnd = new Handler();
					hnd.postDelayed(new Runnable() {

						@Override
						public void run() {
							is_send_called = false;
						}
					}, 3000);
				} else {

					if (menu_flag) {
						menu_flag = false;
						// Logs a "Menu" event with From=Contacts before opening ActivityMenu.
						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("From", "Contacts");
						FlurryAgent.logEvent("Menu", articleParams);
						Intent imenu = new Intent(getActivity(), ActivityMenu.class);
						startActivity(imenu);
						getActivity().overridePendingTransition(R.anim.push_down, R.anim.push_up);
					}
					Handler hnd = new Handler();
					hnd.postDelayed(new Runnable() {
						@Override
						public void run() {
							menu_flag = true;
						}
					}, 1300);
				}

		}

		// Every item is reported as handled.
		return true;
	}

	/**
	 * Rebuilds all rows from the given list, which is either the full list or filter results. It
	 * resets isSelected so the new rows start with nothing checked.
	 */
	public void callBroadList(View v, Activity act, List<Broadcast> lst_broadcast) {

		setIsSelected(0);
		ll_broadcast_main = (LinearLayout) v.findViewById(R.id.ll_broadcast_main);
		LinearLayout ll_msg = (LinearLayout) v.findViewById(R.id.ll_msg);
		FrameLayout.LayoutParams params_ll_broadcast_main = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Side margins are 20/540 of the screen width; a 1080 px screen gives 40 px on each side.
		params_ll_broadcast_main.setMargins(Utility.getDeviceWidth(act) * 20 / 540, 0, Utility.getDeviceWidth(act) * 20 / 540, 0);
		ll_broadcast_main.setLayoutParams(params_ll_broadcast_main);
		// Old rows must be removed so that child index i matches row i, which the row click
		// handler uses to find checkboxes.
		ll_broadcast_main.removeAllViews();

		int size = lst_broadcast.size();
		list_br_name = new ArrayList<Broadcast>();

		// Redraws the options menu so the send item's visibility follows the current broadcast
		// count.
		staticAct.invalidateOptionsMenu();

		try {
			// An empty list hides the container and shows the message view instead.
			if (size == 0) {
				ll_broadcast_main.setVisibility(View.GONE);
				ll_msg.setVisibility(View.VISIBLE);
				TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
				tv_msg.setTypeface(new CommonClass(act).nunito_regular());
			} else {
				ll_broadcast_main.setVisibility(View.VISIBLE);
				ll_msg.setVisibility(View.GONE);

			}
		} catch (Exception e) {
		}

		for (int i = 0; i < size; i++) {
			String br_id = lst_broadcast.get(i).getBr_id();
			String br_name = lst_broadcast.get(i).getBr_name();
			String br_user_id = lst_broadcast.get(i).getBr_user_id();
			// Clears each model's selected flag to match the unchecked boxes.
			lst_broadcast.get(i).setSelected(false);
			list_br_name.addAll(lst_broadcast);

			// Passes i as the row id; callLayout stores it on the tappable row so a click can find
			// its own position.
			callLayout(act, br_id, br_name, br_user_id,
					i, size);

		}
	}

	/**
	 * Builds one row: a vertical block holding the name and a horizontal bar, and the bar holds
	 * [checkbox + member names], [More], [dot menu]. The row click handler depends on this exact
	 * child order.
	 */
	@SuppressLint("NewApi") public void callLayout(Activity act, String br_id, String br_name, String br_user_name, int layout_id, int size) {

		// Comma-separated contact ids; callBroadList passes getBr_user_id here under the parameter
		// name br_user_name.
		final String br_ids = br_user_name;
		final int sizes = size;

		cc = new CommonClass(act);
		dbHelper = new DBHelper(act);

		LinearLayout ll_main_horizon_content = new LinearLayout(act); // horizontal row for the user, more and menu layouts
		LinearLayout ll_layout_content = new LinearLayout(act); // vertical  layout for main content
		LinearLayout ll_txtUser_content = new LinearLayout(act); // linear layout horizontal for txtUsername and checkbox
		LinearLayout ll_txtMore_content = new LinearLayout(act); // linear layout for more anchor tag
		LinearLayout ll_txtMenu_content = new LinearLayout(act); //linear layout for menubar

		ImageView imgMenu = new ImageView(act);
		imgMenu.setImageResource(R.drawable.ic_dot_menu);

		// Same id on the bar and on ll_txtUser_content; the click handler reads the latter's id as
		// the row index.
		ll_main_horizon_content.setId(layout_id);
		LayoutParams params_ll_main_horizon_content = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Heights scale by 20/960 of the screen height; a 1920 px screen gives a 40 px bottom
		// margin.
		params_ll_main_horizon_content.setMargins(0, 0, 0, Utility.getDeviceHeight(act) * 20 / 960);
		ll_main_horizon_content.setLayoutParams(params_ll_main_horizon_content);
		ll_main_horizon_content.setOrientation(LinearLayout.HORIZONTAL);
		ll_main_horizon_content.setGravity(Gravity.CENTER_VERTICAL);

		LayoutParams params_ll_layout_content = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_ll_layout_content.setMargins(0, Utility.getDeviceHeight(act) * 20 / 960, 0, 0);
		ll_layout_content.setLayoutParams(params_ll_layout_content);
		ll_layout_content.setOrientation(LinearLayout.VERTICAL);
		ll_layout_content.setGravity(Gravity.CENTER_VERTICAL);

		LayoutParams params_ll_txtUser_content = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_txtUser_content.setLayoutParams(params_ll_txtUser_content);
		ll_txtUser_content.setOrientation(LinearLayout.HORIZONTAL);
		ll_txtUser_content.setGravity(Gravity.CENTER_VERTICAL);
		ll_txtUser_content.setId(layout_id);

		LayoutParams params_ll_txtMore_content = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		ll_txtMore_content.setLayoutParams(params_ll_txtMore_content);
		ll_txtMore_content.setOrientation(LinearLayout.VERTICAL);
		ll_txtMore_content.setGravity(Gravity.CENTER);

		LayoutParams params_ll_txtMenu_content = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_ll_txtMenu_content.setMargins(Utility.getDeviceWidth(act) * 10 / 540, 0, Utility.getDeviceWidth(act) * 10 / 540, 0);
		ll_txtMenu_content.setLayoutParams(params_ll_txtMenu_content);
		ll_txtMenu_content.setOrientation(LinearLayout.VERTICAL);
		ll_txtMenu_content.setGravity(Gravity.CENTER);

		ll_layout_content.setBackgroundResource(R.drawable.lower_border_brc);

		final TextView txtBRCname = new TextView(act);
		final TextView txtUsername = new TextView(act);
		final TextView txtMore = new TextView(act);
		CheckBox chkMode = new CheckBox(act);

		// The box itself takes no taps; the row's click handler toggles it so single selection is
		// enforced in one place.
		chkMode.setClickable(false);
		chkMode.setChecked(false);


		// Checkboxes appear only in the share modes. INVISIBLE keeps their space so rows stay
		// aligned.
		if (key.equalsIgnoreCase("share") || key.equalsIgnoreCase("share_later")) {
			chkMode.setVisibility(View.VISIBLE);
		} else {
			chkMode.setVisibility(View.INVISIBLE);
		}

		txtBRCname.setPadding(0, 0, 0, Utility.getDeviceHeight(act) * 7 / 960);
		txtBRCname.setTypeface(cc.nunito_regular());
		txtUsername.setTypeface(cc.nunito_light());


		// Text sizes are in pixels relative to screen width; 26/540 of 1080 px gives 52 px.
		txtBRCname.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utility.getDeviceWidth(act) * 26 / 540);
		txtBRCname
				.setTextColor(act.getResources().getColor(
						R.color.lowerborderlight));

		txtUsername.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utility.getDeviceWidth(act) * 19 / 540);
		txtUsername.setSingleLine(true);
		txtUsername.setEllipsize(TruncateAt.END);
		// Fixed names width of 360/540 of the screen; the More check below uses the same width.
		txtUsername.setWidth((Utility.getDeviceWidth(act) * 360 / 540));

		txtUsername.setPadding(0, 0, (Utility.getDeviceHeight(act) * 7 / 960), 0);
		txtUsername.setId(layout_id);
		txtUsername.setTextColor(act.getResources().getColor(R.color.lowerborderlight));

		txtMore.setTypeface(cc.nunito_light());
		txtMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getDeviceWidth(act) * 19 / 540);
		txtMore.setTextColor(act.getResources().getColor(R.color.lowerborderlight));
		txtMore.setSingleLine(true);
		txtMore.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMore.setText("More");
		txtMore.setPaintFlags(txtMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		ll_txtMore_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles between one ellipsized line and full wrapping, and flips the label
				// between More and Less.
				if (txtMore.getText().toString().equals("More")) {
					LayoutParams params_txtUsername = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					txtUsername.setSingleLine(false);
					txtUsername.setEllipsize(TruncateAt.END);
					txtMore.setText("Less");
					ll_txtMore_content.setGravity(Gravity.BOTTOM);

				} else {

					txtUsername.setSingleLine(true);
					txtUsername.setEllipsize(TruncateAt.END);
					txtMore.setText("More");
					ll_txtMore_content.setGravity(Gravity.CENTER);

				}
			}
		});

		ll_txtMenu_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves this row's ids for a possible Edit. Option index 0 is Edit and 1 is
				// Delete; the action sheet uses these indexes as view ids.
				String[] br_user_id_arr = br_ids.split(",");
				lst_menu_contacts = new ArrayList<String>();
				for (int k = 0; k < br_user_id_arr.length; k++) {
					lst_menu_contacts.add(br_user_id_arr[k]);
				}
				ArrayList<String> options = new ArrayList<String>();
				options.add("Edit");
				options.add("Delete");

				broadCastName = txtBRCname.getText().toString();

				callUserActionSheet(staticAct, options, br_id, broadCastName);

			}
		});

		ll_txtUser_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Id of ll_txtUser_content, equal to the row's index in ll_broadcast_main.
				int position = v.getId();

				String[] br_user_id_arr = null;
				lst_selected_contacts = new ArrayList<String>();

				// Walks row block → child 1 (bar) → child 0 (user group) → child 0 (checkbox),
				// matching the addView order at the end of callLayout.
				LinearLayout Hor = (LinearLayout) ll_broadcast_main
						.getChildAt(position);
				LinearLayout vertical = (LinearLayout) Hor.getChildAt(1);
				LinearLayout horvertical = (LinearLayout) vertical
						.getChildAt(0);
				CheckBox ch = (CheckBox) horvertical.getChildAt(0);

				// Toggles this row and records whether a broadcast is now selected.
				if (ch.isChecked()) {
					setIsSelected(0);
					ch.setChecked(false);
					setIsSelected(0);
				} else {
					setIsSelected(1);
					ch.setChecked(true);
					setIsSelected(1);
				}

				/* Splitting String for user id based on comma */
				br_user_id_arr = br_ids.split(",");
				for (int k = 0; k < br_user_id_arr.length; k++) {
					lst_selected_contacts.add(br_user_id_arr[k]);
				}

				// Unchecks every other row so at most one broadcast is checked. Uses the list size
				// captured when this row was built.
				for (int i = 0; i < sizes; i++) {

					if (i != position) {
						LinearLayout Horno = (LinearLayout) ll_broadcast_main
								.getChildAt(i);
						LinearLayout verticalno = (LinearLayout) Horno
								.getChildAt(1);
						LinearLayout horverticalno = (LinearLayout) verticalno
								.getChildAt(0);

						CheckBox chno = (CheckBox) horverticalno.getChildAt(0);
						if (chno.isChecked()) {
							chno.setChecked(false);
						}

					}

				}

			}

		});

		/** contact names of the broadcast's user ids, sorted alphabetically **/
		String[] br_user_name_arr = br_user_name.split(",");
		ArrayList<String> listl = new ArrayList<String>();

		for (int k = 0; k < br_user_name_arr.length; k++) {
			if (dbHelper.getSDSContactsName(br_user_name_arr[k])!=null &&dbHelper.getSDSContactsName(br_user_name_arr[k]).length() != 0) {
				String n = dbHelper.getSDSContactsName(br_user_name_arr[k]);
				listl.add(n);
			}
		}
		Collections.sort(listl, new Comparator<String>() {
			public int compare(String s1, String s2) {
				return s1.compareToIgnoreCase(s2);
			}
		});
		String s3 = android.text.TextUtils.join(", ", listl);

		txtUsername.setText(txtUsername.getText().toString() + s3);

		txtBRCname.setText(br_name);

		// Measures the joined names in pixels with the view's own paint. Text at least as wide as
		// the 360/540 width (720 px on a 1080 px screen) shows More; otherwise More is INVISIBLE
		// so it still keeps its space.
		Rect bounds = new Rect();
		Paint textPaint = txtUsername.getPaint();
		textPaint.getTextBounds(txtUsername.getText().toString(), 0,
				txtUsername.getText().length(), bounds);
		int width = bounds.width();

		if (width >= (Utility.getDeviceWidth(act) * 360 / 540)) {
			ll_txtMore_content.setVisibility(View.VISIBLE);
		} else {
			ll_txtMore_content.setVisibility(View.INVISIBLE);
		}


		// This order fixes the child indexes that the row click handler walks.
		ll_layout_content.addView(txtBRCname);
		ll_txtUser_content.addView(chkMode);
		ll_txtUser_content.addView(txtUsername);
		ll_txtMore_content.addView(txtMore);
		ll_txtMenu_content.addView(imgMenu);


		ll_main_horizon_content.addView(ll_txtUser_content);
		ll_main_horizon_content.addView(ll_txtMore_content);
		ll_main_horizon_content.addView(ll_txtMenu_content);


		ll_layout_content.addView(ll_main_horizon_content);

		ll_broadcast_main.addView(ll_layout_content);

	}
	/********************************			UTILITY					********************************/

	public class ListFilter extends Filter {
		protected FilterResults performFiltering(CharSequence prefix) {

			String prefixStr = prefix.toString().toLowerCase(
					Locale.getDefault());
			FilterResults result = new FilterResults();
			if (prefix.toString().length() > 0) {
				ArrayList<Broadcast> filterItems = new ArrayList<Broadcast>();
				// Filtering runs off the main thread, so reads of the shared list are synchronized
				// on staticAct.
				synchronized (staticAct) {

					for (Broadcast item : lst_broadcast) {
						if (item.getBr_name().toLowerCase(Locale.getDefault())
								.contains(prefixStr)) {
							filterItems.add(item);
						}
					}
					result.values = filterItems;
				}
			} else {
				synchronized (staticAct) {
					result.values = lst_broadcast;
				}
			}
			return result;
		}

		/**
		 * Runs on the main thread and rebuilds the rows from the matches. Row indexes then refer
		 * to positions in the filtered list.
		 */
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {
			ArrayList<Broadcast> listAnswer;
			listAnswer = ((ArrayList<Broadcast>) results.values);

			callBroadList(v, staticAct, listAnswer);
		}
	}

	@Override public Filter getFilter() {
		return new ListFilter();
	}
	/********************************		LIFE CYCLE METHOD 					********************************/
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Filtering is hooked up only if the host's search box exists when the fragment's activity
		// is created.
		if (ActivityMainContact.edtSearchViewCT != null)
			ActivityMainContact.edtSearchViewCT
					.addTextChangedListener(filterTextWatcher);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Opens the contact picker in create mode ("br_create" with "add").
	 */
	public void callBr_Create() {

		Intent intent = new Intent(staticAct, ActivityContacts.class);
		intent.putExtra("key", "br_create");
		intent.putExtra("function", "add");

		staticAct.startActivity(intent);

	}

	/**
	 * Reloads broadcasts from the database and rebuilds the rows, for use after a broadcast
	 * changes.
	 */
	public void callRefreshBr(){
		dbHelper = new DBHelper(staticAct);
		lst_broadcast = dbHelper.getAllBroadCastList();
		callBroadList(v, staticAct, lst_broadcast);
	}

	/**
	 * Needs a selected row. For "share", it picks the file by act: "sharesaved" uses
	 * image<cardId>.png, "optional" uses the optfilepath extra, "noedit" uses the file_name extra,
	 * and anything else uses shareFileName. The file is uploaded with shareFlag 1 only if it
	 * exists and the network is up. "share_later" opens the schedule dialog instead.
	 */
	private void send_card(ArrayList<String> lst_contacts) {

		if (getIsSelected()==1) {
			if (key.equals("share")) {
				if (lst_broadcast != null) {
					if (Utility.isOnline(staticAct)) {

						String fp=Utility.SAVED_IMAGE_PATH.concat("image"+cardId+".png");
						if(Utility.isNotNull(act)&&act.equalsIgnoreCase("sharesaved")){
							filePath=fp;
						}
						else if(Utility.isNotNull(act)&&act.equalsIgnoreCase("optional")){
							filePath=optfilepath;
						}
						else if(Utility.isNotNull(act)&&act.equalsIgnoreCase("noedit")){
							filePath=file_name;
						}
						else {
							filePath = Utility.SAVED_IMAGE_PATH.concat(shareFileName);
						}
						if (!filePath.equals("")) {

							File file = new File(filePath);
							if (file.exists()) {

								// Makes uploadcard's response take the immediate-share branch.
								shareFlag = 1;

								InternetUtil iu = new InternetUtil(staticAct);
								if (iu.isNetworkAvailableSimple()) {
									uploadcard(lst_selected_contacts);
								} else {

									Utility.customshowAlertwithOneButtonNoInternet(staticAct, R.string.msg_no_internet, "Ok");

								}
							} else {
								Utility.showToast(staticAct, "file does not exist");
							}
						}
					}

				}
			}
			if (key.equals("share_later")) {
				if (getIsSelected()==1) { // IF no brodcast is selected show a toast to select at least one
					if (lst_broadcast != null && Utility.isOnline(staticAct)) {
						displayAlertForTimeSetting();
					}
				} else {
					Toast.makeText(getActivity(), R.string.select_one_broad, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else {
			Toast.makeText(getActivity(), R.string.select_one_broad, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Shows a progress dialog unless the activity is finishing, then uploads filePath as multipart
	 * field "image_name". The callback reads the server's card_url and card_name, copies the file
	 * locally, records an entry and starts the share.
	 */
	private void uploadcard(final ArrayList<String> contact)  {

		dialog = new MyDialog(staticAct, android.R.style.Theme_Dialog);
		if(!staticAct.isFinishing()){
		dialog.show();
			}
		// Server-side name with spaces replaced; card "Happy Day" and user 7 give
		// "android_Happy_Day_<stamp>_7.png".
		String newFileName = "android_" + cardName +"_"+ DateTimeUtils.getCurrentDateTimeMix()+ "_"+mPreferences.getPrefUserId()+".png";
		newFileName = newFileName.replace(" ", "_");

		final File file = new File(filePath);
		RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		MultipartBody.Part body = MultipartBody.Part.createFormData("image_name", newFileName, requestFile);

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(RestApi.WS_URL)
				.addConverterFactory(StringConverterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.client(Utils.gethttpclient())
				.build();

		final ApiList restInterface = retrofit.create(ApiList.class);
		// Sends the user id and the stored access token, scope and refresh token with the file;
		// the call runs asynchronously.
		final Call<ResponseBody> objlogin=restInterface.uploadcard(mPreferences.getPrefUserId(), body, mPreferences.getAccessTokan(),mPreferences.getScope(), mPreferences.getRefreshTokan());
		objlogin.enqueue(new Callback<ResponseBody>() {

			@Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (IllegalArgumentException e) {
				}
				try {

					// On an unsuccessful response Retrofit gives a null body, so this throws and
					// the outer catch shows the retry toast.
					result = response.body().string().toString();

					if (shareFlag == 1) {

						DBHelper dbhelper = new DBHelper(staticAct);
						mPreferences = new PreferencesUtils(staticAct);
						String sen_user_id = mPreferences.getPrefUserId();
						try {


							String card_url=null;
							if(Utility.isNotNull(result)) {
								JSONObject resultObj= new JSONObject(result);
								// The maintenance flag opens the maintenance screen and stops all
								// further handling.
								if(resultObj.optBoolean("maintenance_break")){

									Intent in = new Intent(staticAct, ActivityMaintenance.class);
									startActivity(in);
									staticAct.finish();
									return;
								}
									// sign_up shows the server's errorMessage and redirects
									// through Utility.redirectafterdelete.
									if(resultObj.optBoolean("sign_up")){
										Toast.makeText(staticAct, resultObj.optString("errorMessage"), Toast.LENGTH_LONG).show();
										Utility.redirectafterdelete(staticAct);
										return;
									}
									else if (resultObj.optBoolean("login")) {

										mPreferences.setAccessTokan("");
										mPreferences.setScope("");
										Toast.makeText(staticAct, R.string.session_expired, Toast.LENGTH_LONG).show();
										Intent intent = new Intent(staticAct, ActivityLogin.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
										staticAct.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
										staticAct.finish();
										return;
									}
									// Saves refreshed OAuth values from the "oauth" object before
									// continuing.
									if(resultObj.optBoolean("tokenUpdated")) {
										JSONObject joauth = resultObj.getJSONObject("oauth");
										mPreferences.setAccessTokan(joauth.optString("access_token"));
										mPreferences.setScope(joauth.optString("scope"));
										mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
									}
									// A missing card_url throws JSONException, which the
									// surrounding catch only prints, so nothing is shared.
									card_url = resultObj.getString("card_url");
									String cardname_to_store_db = resultObj.optString("card_name");
									try {
										// Keeps a copy of the uploaded file under
										// SAVED_IMAGE_PATH_TK, named by the server's card name. A
										// failed copy is only printed and the entry is still
										// recorded.
										File f2 = new File(Utility.SAVED_IMAGE_PATH_TK + cardname_to_store_db + ".png");
										try {
											Utility.copyDirectory(file, f2);
										} catch (IOException e) {
											e.printStackTrace();
										}
										if (Utility.isNotNull(subCatName)) {
											dbhelper.addCardEntry(cardName, "Sent", cardId, subCatId, subCatName, cardname_to_store_db, "" + System.currentTimeMillis(), "1", TextUtils.join(",", contact), hex, "", "");
										}
										else
											dbhelper.addCardEntry(cardName, "Sent", cardId, subCatId, subCatName, cardname_to_store_db, "" + System.currentTimeMillis(),"1", TextUtils.join(",", contact), hex, "", "");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							// Shares the uploaded card's URL now ("1", no date) to the ids passed
							// into uploadcard.
							if (Utility.isNotNull(card_url)) {
								String share_date_time = "";
								String rec_email_id = "";
								String rec_phone_no = "";
								String time_zone = DateTimeUtils.getCurrentTimeZone();
								String share_now = "1";
								if (getIsSelected()==1) {
									new ScheduledShareMaltipleWSRetrofit(staticAct, sen_user_id, contact,
											card_url, share_date_time, rec_email_id, rec_phone_no, time_zone, subCatId, subCatName, share_now, cardId,editor_type);
								} else {
									Toast.makeText(staticAct, R.string.select_one_broad, Toast.LENGTH_SHORT).show();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (shareFlag == 0) {
						String sen_user_id = mPreferences.getPrefUserId();
						String card_url=null;
						String cardname_to_store_db = "";
						try {

							if(Utility.isNotNull(result)) {
								JSONObject resultObj= new JSONObject(result);
								if(resultObj.optBoolean("maintenance_break")){

									Intent in = new Intent(staticAct, ActivityMaintenance.class);
									startActivity(in);
									staticAct.finish();
									return;
								}
									if (resultObj.optBoolean("login")) {

										mPreferences.setAccessTokan("");
										mPreferences.setScope("");
										Toast.makeText(staticAct, R.string.session_expired, Toast.LENGTH_LONG).show();
										Intent intent = new Intent(staticAct, ActivityLogin.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
										staticAct.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
										staticAct.finish();
									}
									if (resultObj.optBoolean("tokenUpdated")) {
										JSONObject joauth = resultObj.getJSONObject("oauth");
										mPreferences.setAccessTokan(joauth.optString("access_token"));
										mPreferences.setScope(joauth.optString("scope"));
										mPreferences.setRefreshTokan(joauth.optString("refresh_token"));
									}
									card_url = resultObj.getString("card_url");
									cardname_to_store_db = resultObj.optString("card_name");
							}

							if (Utility.isNotNull(card_url)) {
								// Reformats the picked schedule for the server as yyyy-MM-dd
								// HH:mm:ss; share_now "0" marks a deferred share.
								String share_date_time = DateTimeUtils.changeDateTimeFormat(selectedSchedule, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
								String rec_email_id = "";
								String rec_phone_no = "";
								String time_zone = DateTimeUtils.getCurrentTimeZone();
								String share_now = "0";
								if (getIsSelected()==1) {
									new ScheduledShareMaltipleWSRetrofit(staticAct, sen_user_id, contact,card_url, share_date_time, rec_email_id, rec_phone_no, time_zone, subCatId, subCatName, share_now, cardId, editor_type);
								} else {
									Toast.makeText(staticAct, R.string.select_one_broad, Toast.LENGTH_SHORT).show();
								}

								File f2 = new File(Utility.SAVED_IMAGE_PATH_TK + cardname_to_store_db + ".png");
								try {
									Utility.copyDirectory(file, f2);
								} catch (IOException e) {
									e.printStackTrace();
								}

								// 12-hour format with AM/PM for the locally stored "Scheduled"
								// entry, which also keeps the raw selectedSchedule.
								String share_date_time2 = DateTimeUtils.changeDateTimeFormat(selectedSchedule, "dd-MM-yyyy HH:mm:ss", "dd/MM/yyyy hh:mm:ss a");
								DBHelper dbhelper = new DBHelper(staticAct);
								dbhelper.addCardEntry(cardName, "Scheduled", cardId, selectedSchedule, cardname_to_store_db, 1, share_date_time2, "1",TextUtils.join(",", contact), subCatId, subCatName ,hex, "", "");
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Utility.showToast(staticAct, R.string.msg_try_again);
				}
			}

			// Transport failures close the dialog if it is still showing and the activity is
			// alive, then ask the user to retry.
			@Override public void onFailure(Call<ResponseBody> call, Throwable t) {
				t.printStackTrace();
				if (dialog != null && dialog.isShowing() && !staticAct.isFinishing()) {

					dialog.dismiss();
				}
				Utility.showToast(staticAct, R.string.msg_try_again);

			}
		});

	}

	/**
	 * Bottom sheet with one row per option, shown only while no other sheet is open. It cannot be
	 * cancelled by outside taps or back, so only an option or the Cancel button closes it, and
	 * both reset ifACSPopupOpen.
	 */
	public void callUserActionSheet(Context mContext,
			ArrayList<String> textValue,String broadcast_id,String broadcast_name) {

		CommonClass cc = new CommonClass(staticAct);
		dbHelper = new DBHelper(staticAct);
		/* For open only one User Action Sheet */
		if (ifACSPopupOpen == 0) {
			final Dialog popupWindowUser = new Dialog(staticAct,
					R.style.CustomTheme);
			popupWindowUser.getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
			popupWindowUser.setContentView(R.layout.pop_up_userid);
			popupWindowUser.getWindow().setLayout(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);

			LinearLayout linlayout = (LinearLayout) popupWindowUser
					.findViewById(R.id.llUserPopup);

			LayoutParams params_linlayout = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linlayout.setLayoutParams(params_linlayout);
			linlayout.setGravity(Gravity.CENTER);

			for (int counter = 0; counter < textValue.size(); counter++) {

				LayoutParams params_txtUserName = new LayoutParams(
						LayoutParams.MATCH_PARENT, Utility.getDeviceHeight(staticAct) * 65 / 960);

				final TextView txtUserName = new TextView(mContext);

				// Divider under every option except the last.
				if (counter < textValue.size() - 1) {
					txtUserName.setBackgroundResource(R.drawable.bottom_grey_border);
				}
				txtUserName.setLayoutParams(params_txtUserName);
				txtUserName.setText(textValue.get(counter));
				txtUserName.setTextColor(mContext.getResources().getColor(
						android.R.color.black));
				txtUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						Utility.getDeviceWidth(staticAct) * 24 / 540);
				txtUserName.setTypeface(cc.nexa_book());
				txtUserName.setGravity(Gravity.CENTER);
				// The option's index becomes its id, and the click switch uses it: 0 is Edit and 1
				// is Delete.
				txtUserName.setId(counter);
				txtUserName
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								int pos = v.getId();

								switch (pos) {

								case 0:

									// Opens the contact picker in edit mode with this broadcast's
									// id, its name and the member ids saved by the dot menu.
									Intent intent = new Intent(staticAct, ActivityContacts.class);
									intent.putExtra("key", "br_create");
									intent.putExtra("function", "edit");
									intent.putExtra("broadcastid", broadcast_id);
									intent.putExtra("broadcastname", broadcast_name);
									intent.putExtra("ct_id", lst_menu_contacts);

									staticAct.startActivity(intent);


									break;
								case 1:
									staticAct.invalidateOptionsMenu();
									// Deletes the broadcast, reloads the list and rebuilds the
									// rows; the rebuild also refreshes the send item.
									dbHelper.deleteBroadcast(broadcast_id);
									lst_broadcast = dbHelper.getAllBroadCastList();
									callBroadList(ActivityBroadcast.v, staticAct, lst_broadcast);


									break;

								default:
									break;
								}

								popupWindowUser.dismiss();
								ifACSPopupOpen = 0;
							}
						});

				linlayout.addView(txtUserName);

			}
			popupWindowUser.getWindow().setGravity(Gravity.BOTTOM);
			popupWindowUser.show();
			popupWindowUser.setCanceledOnTouchOutside(false);
			popupWindowUser.setCancelable(false);
			ifACSPopupOpen = 1;

			Button btnDismiss = (Button) popupWindowUser
					.findViewById(R.id.btnCancelUAS);
			btnDismiss.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					Utility.getDeviceWidth(staticAct) * 32 / 540);
			btnDismiss.setTypeface(cc.nexa_book());
			btnDismiss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindowUser.dismiss();
					ifACSPopupOpen = 0;
				}
			});
		}
	}

	/********************************			TIME SETTING					********************************/
	public void displayAlertForTimeSetting() {
		CommonClass cc = new CommonClass(getActivity());
		final View dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_alert, null, false);

		final AlertDialog confirmDialog = new AlertDialog.Builder(getActivity())
				.create();
		// A color value of 0 is fully transparent, so only the inflated layout's own background is
		// visible.
		confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		confirmDialog.setView(dialogView);

		confirmDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		if (!confirmDialog.isShowing())
			confirmDialog.show();

		/** for Title **/
		TextView header = (TextView) dialogView.findViewById(R.id.tv_titledialog);
		TextView tv_titlemain = (TextView) dialogView
				.findViewById(R.id.tv_titlemain);
		tv_titlemain.setVisibility(View.VISIBLE);
		header.setText(R.string.date_time_alert);
		tv_titlemain.setText("Alert");
		header.setTypeface(cc.nexa_book());
		tv_titlemain.setTypeface(cc.nunito_regular());
		header.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utility.getDeviceWidth(getActivity()) * 26 / 540);
		tv_titlemain.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utility.getDeviceWidth(getActivity()) * 32 / 540);

		final TextView btnCancel = (TextView) dialogView.findViewById(R.id.cancel);
		// The notice has only the Ok button.
		btnCancel.setVisibility(View.GONE);
		final TextView btnSave = (TextView) dialogView.findViewById(R.id.submmit);
		btnSave.setText("Ok");
		btnSave.setTypeface(cc.nexa_book());
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				confirmDialog.dismiss();


				customDateTimePicker = new CustomDateTimePicker(getActivity(),
						new CustomDateTimePicker.ICustomDateTimeListener() {

							@Override
							public void onSet(Dialog dialog,
											  Calendar calendarSelected,
											  Date dateSelected, int year, String monthFullName,
											  String monthShortName,
											  int monthNumber, int date,
											  String weekDayFullName,
											  String weekDayShortName, int hour24,
											  int hour12, int min, int sec,
											  String AM_PM) {

								// Year-month-day and hour:minute:second strings, with each time
								// part passed through convertTimeInStandardFormat, used only for
								// the isNewWithCurrent check.
								String selectedDate = year + "-"
										+ (monthNumber + 1) + "-" +calendarSelected.get(Calendar.DATE);

								String selectedTime = customDateTimePicker
										.convertTimeInStandardFormat(hour24)
										+ ":"
										+ customDateTimePicker
										.convertTimeInStandardFormat(min)
										+ ":"
										+ customDateTimePicker
										.convertTimeInStandardFormat(sec);

								// Stored schedule uses day-month-year and forces seconds to 00,
								// matching the dd-MM-yyyy HH:mm:ss pattern used when it is
								// reformatted later.
								selectedSchedule = calendarSelected.get(Calendar.DATE)+"-"
										+ (monthNumber + 1) + "-"
										+ year+" "
										+ customDateTimePicker.convertTimeInStandardFormat(hour24)
										+ ":"
										+ customDateTimePicker.convertTimeInStandardFormat(min)
										+":00";

								if (CustomDateTimePicker.isNewWithCurrent(
										selectedDate, selectedTime)) {

									// Confirmation text uses the 12-hour hour followed by AM_PM.
									String dateToDisplayinDialog= calendarSelected.get(Calendar.DATE)+"-"
											+ (monthNumber + 1) + "-"
											+ year+" at "
											+ customDateTimePicker.convertTimeInStandardFormat(hour12)
											+ ":"
											+ customDateTimePicker.convertTimeInStandardFormat(min);
									new AlertDialog.Builder(getActivity())
											.setMessage(
													"Your personalized card will be sent on "
															+ dateToDisplayinDialog+" "
															+ AM_PM + ".")
											.setCancelable(false)
											.setNegativeButton(android.R.string.no,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {

															// No discards the pick and asks the user to choose
															// again; the picker is not reopened here.
															dialog.dismiss();

															Utility.showToast(
																	staticAct,
																	"Choose date and time again.");
														}
													})
											.setPositiveButton(
													android.R.string.yes,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {

															// GIF cards are scheduled by generated name without
															// uploading, and a "Scheduled" entry is recorded
															// with the card and thumbnail URLs from the intent.
															if (staticAct.getIntent().getStringExtra("card_url").contains(".gif")) {
																mPreferences = new PreferencesUtils(staticAct);
																String sen_user_id = mPreferences.getPrefUserId();


																String newFileName = "android_" + DateTimeUtils.getCurrentDateTimeMix() + "_"+mPreferences.getPrefUserId() + "_"+cardName;
																newFileName = newFileName.replace(" ", "_");
																String share_date_time = DateTimeUtils.changeDateTimeFormat(selectedSchedule, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
																String rec_email_id = "";
																String rec_phone_no = "";
																String time_zone = DateTimeUtils.getCurrentTimeZone();
																String share_now = "0";
																if (getIsSelected()==1) {
																	new ScheduledShareMaltipleWSRetrofit(staticAct, sen_user_id, lst_selected_contacts, newFileName, share_date_time, rec_email_id, rec_phone_no, time_zone, subCatId, subCatName, share_now, cardId, editor_type);
																} else {
																	Toast.makeText(staticAct, R.string.select_one_broad, Toast.LENGTH_SHORT).show();
																}

																DBHelper dbhelper = new DBHelper(staticAct);

																String share_date_time2 = DateTimeUtils.changeDateTimeFormat(selectedSchedule, "dd-MM-yyyy HH:mm:ss", "dd/MM/yyyy hh:mm:ss a");
																dbhelper.addCardEntry(cardName, "Scheduled", cardId, selectedSchedule, newFileName, 1, share_date_time2, "1", TextUtils.join(",", lst_selected_contacts), subCatId, subCatName, hex ,staticAct.getIntent().getStringExtra("card_url"),staticAct.getIntent().getStringExtra("card_thumb_url"));
															} else {
																// Same file choice as send_card but without the
																// "sharesaved" case. shareFlag 0 makes uploadcard's
																// response schedule the share instead of sending it
																// now.
																if(Utility.isNotNull(act)&&act.equalsIgnoreCase("optional")){
																	filePath=optfilepath;
																}
																else if(Utility.isNotNull(act)&&act.equalsIgnoreCase("noedit")){
																	filePath=file_name;
																}
																else {
																	filePath = Utility.SAVED_IMAGE_PATH.concat(shareFileName);
																}

																if (!filePath.equals("")) {

																	File file = new File(filePath);
																	if (file.exists()) {
																		shareFlag = 0;
																		InternetUtil iu = new InternetUtil(staticAct);
																		if (iu.isNetworkAvailableSimple()) {
																			uploadcard(lst_selected_contacts);
																		} else {

																			Utility.customshowAlertwithOneButtonNoInternet(staticAct, R.string.msg_no_internet, "Ok");

																		}
																	}
																}
															}

														}
													}).show();
								} else {
									// A rejected date or time reopens the picker so the user can
									// choose again.
									Utility.showToast(staticAct,
											"Please select proper Date and Time");
									customDateTimePicker.showDialog();
								}
							}

							@Override
							public void onCancel() {
								customDateTimePicker.dismissDialog();
							}
						});
				customDateTimePicker.showDialog();
			}
		});

		if (!confirmDialog.isShowing())
			confirmDialog.show();

	}
	/**
	 * Reads the static flag, so every instance sees the same selection state.
	 */
	public int getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(int isSelected1) {
		isSelected = isSelected1;
	}
	/********************************		STATIC VARIABLE 					********************************/
	static ArrayList<String> lst_selected_contacts = null;
	/**
	 * Text of the last upload response body, written in onResponse.
	 */
	private String result="";
}
