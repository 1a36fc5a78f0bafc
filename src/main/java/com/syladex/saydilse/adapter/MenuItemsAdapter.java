/*
 * Builds the rows of a two-level side menu shown in an ExpandableListView and turns taps on those
 * rows into navigation. Group rows come from deptList and child rows from each header's product
 * list. menuItems supplies category and subcategory data for catalogue entries, so it must line up
 * with deptList by group and child index. Most taps are dispatched on the row's displayed name:
 * fixed entries open account, login, help, mail, store or tour screens, and any other child opens
 * a card list. Headers without children act as direct links. The Card Inbox header shows an unread
 * count that DBHelper provides when the adapter is built. Text sizes scale with device width, and
 * the Context must be an Activity because it is cast to one.
 */
package com.syladex.saydilse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityCardsList;
import com.syladex.saydilse.activities.ActivityFavritFinal;
import com.syladex.saydilse.activities.ActivityHelp;
import com.syladex.saydilse.activities.ActivityLogin;
import com.syladex.saydilse.activities.ActivityMainContact;
import com.syladex.saydilse.activities.ActivityMenu;
import com.syladex.saydilse.activities.ActivityMenuMyaccount;
import com.syladex.saydilse.common.CommonClass;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.PreferencesUtils;
import com.syladex.saydilse.common.RestApi;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.CircularTextView;
import com.syladex.saydilse.data.Detailinfo;
import com.syladex.saydilse.data.HeaderInfo;
import com.syladex.saydilse.data.MenuItems;
import com.syladex.saydilse.data.Saved_card;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuItemsAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<HeaderInfo> deptList;
	private ArrayList<MenuItems> menuItems;
	private LayoutInflater mInflater;
	/**
	 * Unread count taken once in the constructor from DBHelper.getunreaddata(). The inbox badge
	 * shows this snapshot until a new adapter is created.
	 */
	private int nt_unread_counts;
	private PreferencesUtils mPreferences;
	private String version_name;
	private CommonClass cc;

	/**
	 * The lists are kept by reference, so changes made to them later appear once
	 * notifyDataSetChanged runs.
	 */
	public MenuItemsAdapter(Context context, ArrayList<HeaderInfo> deptList,
			ArrayList<MenuItems> menuItems, List<Saved_card> firebase_newcardsdata){
		this.context = context;
		this.deptList = deptList;
		this.menuItems = menuItems;
		this.cc = new CommonClass(context);
		mPreferences = new PreferencesUtils(context);
		mInflater = LayoutInflater.from(context);
		version_name= "2.2";
		DBHelper dbHelper = new DBHelper(this.context);

		nt_unread_counts=dbHelper.getunreaddata().size();

	}

	/**
	 * Children come only from deptList. An out-of-range position throws IndexOutOfBoundsException
	 * from ArrayList.get.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<Detailinfo> productList = deptList.get(groupPosition)
				.getProductList();
		return productList.get(childPosition);
	}

	/**
	 * Ids are plain positions, and hasStableIds reports them as stable, so the list treats the
	 * same position as the same item across refreshes.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Rows are recycled through convertView, so each call sets every label, visibility and
	 * listener for both the matching and the non-matching case.
	 */
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final Detailinfo detailInfo = (Detailinfo) getChild(groupPosition,
				childPosition);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.menu_expand_child, parent,
					false);
		}
		TextView childItem = (TextView) convertView
				.findViewById(R.id.childItem);
		TextView txtAppVersion = (TextView) convertView
				.findViewById(R.id.txtAppVersion);
		// The text size in pixels is 21/540 of the device width, using integer division. A 1080 px
		// wide screen gives 42 px and a 720 px one gives 28 px.
		txtAppVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX,(Utility.getDeviceWidth((Activity)context) * 21 / 540));
		txtAppVersion.setTypeface(cc.nunito_light());

		childItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,(Utility.getDeviceWidth((Activity)context) * 21 / 540));
		childItem.setTypeface(cc.nunito_light());


		Switch sw_notif = (Switch) convertView.findViewById(R.id.sw_notife);
		
		// Only the App Version row shows the version label, for example "v2.2". It is hidden on
		// other rows because convertView may have come from that row.
		if(((Detailinfo) getChild(groupPosition, childPosition)).getName()
				.equalsIgnoreCase("App Version"))
		{
			txtAppVersion.setVisibility(View.VISIBLE);
			
			
			txtAppVersion.setText("v"+version_name);
		}
		else
		{
			txtAppVersion.setVisibility(View.GONE);
		}
		
		// The Notifications row shows a switch bound to the stored notify preference. Each toggle
		// logs a Flurry event with the new state and the user id, then saves that state.
		if(((Detailinfo) getChild(groupPosition, childPosition)).getName()
				.equalsIgnoreCase("Notifications")){
			sw_notif.setVisibility(View.VISIBLE);
			sw_notif.setChecked(mPreferences.isNotify());
			sw_notif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("On/Off", String.valueOf(isChecked));
					articleParams.put("User_ID", mPreferences.getPrefUserId());
					FlurryAgent.logEvent("Notification", articleParams);
					
					mPreferences.setIsNotify(isChecked);
				}
			});
		}else{
			sw_notif.setVisibility(View.GONE);
		}
		

		// This overrides the nunito_light typeface set above, so child labels end up in nexa_book.
		childItem.setTypeface(cc.nexa_book());
		childItem.setText(detailInfo.getName().trim());
		// Dispatch order matters. The Favourites test runs first and matches the group name, so
		// every child of that group opens ActivityFavritFinal with its own name as the category.
		// The later branches compare the child name case-insensitively.
		childItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((HeaderInfo) getGroup(groupPosition)).getName()
						.equalsIgnoreCase(context.getString(R.string.title_my_card_Favourites))) {
					// Before starting their screen, all branches except Getting Started, Sent
					// Cards and the two no-op rows simulate a click on ActivityMenu's static
					// iv_menu view.
					ActivityMenu.iv_menu.performClick();
					Intent intent = new Intent(context,
							ActivityFavritFinal.class);
					intent.putExtra(
							"cat_name_from_menu",
							((Detailinfo) getChild(groupPosition, childPosition))
									.getName().toString().trim());
					intent.putExtra("from_menu", true);
					// NEW_TASK together with CLEAR_TASK removes the current task's activities, so
					// the started screen becomes the root of the task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
				} else if (((Detailinfo) getChild(groupPosition, childPosition))
						.getName().equalsIgnoreCase(context.getString(R.string.title_my_account))) {
					ActivityMenu.iv_menu.performClick();
					Intent i = new Intent(context, ActivityMenuMyaccount.class);
					i.putExtra("from_menu", true);
					context.startActivity(i);
				} else if (((Detailinfo) getChild(groupPosition, childPosition))
						.getName().equalsIgnoreCase("feedback")) {
					// The mail intent is sent only when Utility reports a mail client. Otherwise a
					// centred toast appears and iv_menu is not clicked.
					if (Utility.isMailClientPresent(context)) {

						ActivityMenu.iv_menu.performClick();
						// ACTION_SENDTO with a mailto URI restricts the handlers to mail apps. The
						// subject includes the app_name string.
						Intent i = new Intent(Intent.ACTION_SENDTO);
						i.setType("text/html");
						i.putExtra(
								Intent.EXTRA_SUBJECT,
								"Feedback from "
										+ context.getResources().getString(
												R.string.app_name)
										+ " Android App");
						i.setData(Uri.parse("mailto: feedback@mail.example"));
						context.startActivity(i);
					} else {
						Utility.showToastCenter(context,"This device does not have any email client configured. Please get one configured to send feedback to us.");
					}
				} else if (((Detailinfo) getChild(groupPosition, childPosition))
						.getName().equalsIgnoreCase("login")) {
					ActivityMenu.iv_menu.performClick();
					Intent i = new Intent(context, ActivityLogin.class);
					context.startActivity(i);
				} else if (((Detailinfo) getChild(groupPosition, childPosition))
						.getName().equalsIgnoreCase("about us")) {
					ActivityMenu.iv_menu.performClick();
					Intent intent = new Intent(context, ActivityHelp.class);
					intent.putExtra("url", RestApi.STATIC_PAGE_PREFIX
							+ "about_us.html");
					intent.putExtra("name", "ABOUT US");
					intent.putExtra("from_menu", true);
					context.startActivity(intent);
				}else if (((Detailinfo) getChild(groupPosition, childPosition))
						.getName().equalsIgnoreCase("Getting Started")) {
					Intent intent = new Intent(context, com.syladex.saydilse.activities.QuickTourActivity.class);
					intent.putExtra("type", "Tour");
					context.startActivity(intent);
				} else if (((Detailinfo) getChild(groupPosition, childPosition))
						.getName().equalsIgnoreCase("help")) {
					ActivityMenu.iv_menu.performClick();
					Intent intent = new Intent(context, ActivityHelp.class);
					intent.putExtra("url", RestApi.STATIC_PAGE_PREFIX
							+ "help.html");
					intent.putExtra("name", "HELP");
					intent.putExtra("from_menu", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
				} else if (((Detailinfo) getChild(groupPosition, childPosition))
						.getName().equalsIgnoreCase("support")) {
					ActivityMenu.iv_menu.performClick();
					Intent intent = new Intent(context, ActivityHelp.class);
					intent.putExtra("url", RestApi.STATIC_PAGE_PREFIX
							+ "legal.html");
					intent.putExtra("name", "SUPPORT");
					intent.putExtra("from_menu", true);
					context.startActivity(intent);
				} else if (((Detailinfo) getChild(groupPosition, childPosition))
						.getName().equalsIgnoreCase("Rate Us")) {
					ActivityMenu.iv_menu.performClick();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("market://details?id="
							+ context.getPackageName()));
					context.startActivity(i);
				} else if (((Detailinfo) getChild(groupPosition, childPosition))
						.getName().equalsIgnoreCase("Notifications")) {
					

				}else if (((Detailinfo) getChild(groupPosition, childPosition))
						.getName().equalsIgnoreCase("App Version")) {
					
					
				} else {

					// Any other child is treated as a catalogue subcategory. The tap is logged,
					// then the subcategory is looked up in menuItems at the same group and child
					// positions, so menuItems must be ordered exactly like deptList.
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("Cat", menuItems.get(groupPosition).getCat_name());
					articleParams.put("Sub_Cat_Name", ((Detailinfo) getChild(groupPosition, childPosition)).getName());
					articleParams.put("user_id", mPreferences.getPrefUserId());
					FlurryAgent.logEvent("Menu_Item", articleParams);
					
					ActivityMenu.iv_menu.performClick();
					// When the editor type is "play" (in any case), the tap only logs and clicks
					// iv_menu. Other types open ActivityCardsList with the category's and
					// subcategory's ids, names, image and editor type.
					if(!menuItems.get(groupPosition).getSubCategories().get(childPosition)
							.getEditor_type_name().equalsIgnoreCase("play")){
						Intent i = new Intent(context, ActivityCardsList.class);
						i.putExtra("Sub_Cat_id", menuItems.get(groupPosition)
								.getSubCategories().get(childPosition)
								.getSub_category_id());
						i.putExtra("Sub_Cat_Name",
								((Detailinfo) getChild(groupPosition,
										childPosition)).getName());
						i.putExtra("Cat_name", menuItems.get(groupPosition)
								.getCat_name());
						i.putExtra(
								"editor_type",
								menuItems.get(groupPosition).getSubCategories()
										.get(childPosition)
										.getEditor_type_name());
						i.putExtra("Cat_image", menuItems.get(groupPosition)
								.getCat_image());
						i.putExtra("cat_id", menuItems.get(groupPosition)
								.getCat_id());
						i.putExtra("from_menu", true);
						context.startActivity(i);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Headers with an empty product list return 0 here, and getGroupView treats those headers as
	 * direct links.
	 */
	public int getChildrenCount(int groupPosition) {
		ArrayList<Detailinfo> productList = deptList.get(groupPosition)
				.getProductList();
		return productList.size();
	}

	public Object getGroup(int groupPosition) {
		return deptList.get(groupPosition);
	}

	public int getGroupCount() {
		return deptList.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Styles each header row, shows the Card Inbox badge and the expand arrow, and gives click
	 * handling to headers that have no children.
	 */
	public View getGroupView(final int groupPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		HeaderInfo headerInfo = (HeaderInfo) getGroup(groupPosition);
		// The default group indicator is hidden; imgIndicator shows the
		// group's expand state instead
		((ExpandableListView) parent).setGroupIndicator(null);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.menu_expand_header,
					parent, false);
		}
		TextView heading = (TextView) convertView.findViewById(R.id.heading);



		CircularTextView card_inbox_count = (CircularTextView) convertView.findViewById
				(R.id.card_inbox_count);
		// The badge is hidden first on every call so that a recycled Card Inbox row does not carry
		// its count onto another header.
		card_inbox_count.setTypeface(cc.nunito_light());
		card_inbox_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,(Utility.getDeviceWidth((Activity)context) * 21 / 540));
		card_inbox_count.setVisibility(View.GONE);


		ImageView imgIndicator = (ImageView) convertView
				.findViewById(R.id.imgIndicator);
		heading.setTypeface(cc.nexa_book());
		heading.setText(headerInfo.getName().trim());
		heading.setTextSize(TypedValue.COMPLEX_UNIT_PX,(Utility.getDeviceWidth((Activity)context) * 21 / 540));

		// The arrow is shown only on headers that have children.
		if (headerInfo.getProductList().size() == 0) {
			imgIndicator.setVisibility(View.GONE);
		} else {
			imgIndicator.setVisibility(View.VISIBLE);
		}
		// Only the Card Inbox header gets a badge, and only when the stored unread count is
		// nonzero.
		if(((HeaderInfo) getGroup(groupPosition))
				.getName().equalsIgnoreCase("Card Inbox")){

			if(nt_unread_counts!=0){
				card_inbox_count.setVisibility(View.VISIBLE);
				card_inbox_count.setText(String.valueOf(nt_unread_counts));

				RelativeLayout.LayoutParams params_count =  new RelativeLayout.LayoutParams
						(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
								.WRAP_CONTENT);

				params_count.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params_count.addRule(RelativeLayout.CENTER_VERTICAL);
				// The right margin is 15/540 of the device width, so a 1080 px screen gives 30 px.
				// The params pin the badge to the parent's right edge, centred vertically.
				params_count.setMargins(0,0,Utility.getDeviceWidth((Activity)context) * 15 / 540,0);
				card_inbox_count.setLayoutParams(params_count);

			}else {
				card_inbox_count.setVisibility(View.GONE);
				card_inbox_count.setText("");
			}
		}
		// The arrow icon follows the list's current expand state for this group.
		if (((ExpandableListView) parent).isGroupExpanded(groupPosition)) {

			imgIndicator
					.setImageResource(R.drawable.ic_expand_less);
			notifyDataSetChanged();
		} else {
			imgIndicator
					.setImageResource(R.drawable.ic_arrow_down);
			notifyDataSetChanged();
		}

		// Headers without children act as links and are dispatched by their name.
		if (headerInfo.getProductList().size() == 0) {
			heading.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((HeaderInfo) getGroup(groupPosition))
							.getName().equalsIgnoreCase("Contacts")) {
						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("User_ID", mPreferences.getPrefUserId());
						articleParams.put("From", "Menu");
						FlurryAgent.logEvent("Contact", articleParams);

						ActivityMenu.iv_menu.performClick();

						// isCtAct is a static flag on ActivityMainContact. When it is true, the
						// tap logs and clicks iv_menu but starts no new contact screen.
						if (!ActivityMainContact.isCtAct) {
							Intent intent = new Intent(context, com.syladex.saydilse.activities.ActivityMainContact.class);
							intent.putExtra("key", "show");
							intent.putExtra("from_menu", true);
							context.startActivity(intent);
						}
					} else if (((HeaderInfo) getGroup(groupPosition))
							.getName().equalsIgnoreCase(context.getString(R.string.title_card_inbox))) {

						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("User_ID", mPreferences.getPrefUserId());
						articleParams.put("From", "Menu");
						FlurryAgent.logEvent("Card_inbox", articleParams);

						ActivityMenu.iv_menu.performClick();
						Intent i = new Intent(context, com.syladex.saydilse.activities.ActivityNotificationNew.class);
						i.putExtra("from_menu", true);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(i);
						((Activity) context).overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out);
					}else if (((HeaderInfo) getGroup(groupPosition))
							.getName().equalsIgnoreCase(context.getString(R.string.title_my_card_Favourites))) {
						// A childless Favourites header means no card has been saved, so only a
						// toast is shown.
						Toast.makeText(context, "No Card Saved", Toast.LENGTH_SHORT).show();
					} else if (((HeaderInfo) getGroup(groupPosition))
							.getName().equalsIgnoreCase(context.getString(R.string.title_my_card_Sent))) {
						// Any exception from logging is caught so the sent-cards screen still
						// opens.
						try {

							Map<String, String> articleParams = new HashMap<String, String>();
							articleParams.put("user_id", mPreferences.getPrefUserId());
							FlurryAgent.logEvent("Sent Cards", articleParams);

						}catch(Exception e){

						}
						Intent i = new Intent(context, com.syladex.saydilse.activities.ScheduleSentWithTab.class);
						i.putExtra("fromsent", "sent");
						i.putExtra("from_menu", true);
						context.startActivity(i);
					}
				}
			});
		} else {
			// Headers with children drop any listener left over from a recycled childless row and
			// become non-clickable, which leaves taps to the list's own expand handling.
			heading.setOnClickListener(null);
			heading.setClickable(false);
		}
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
