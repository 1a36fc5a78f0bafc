/*
 * Binds a list of NotificationData to rows that show each card's thumbnail, a read/unread marker
 * and a delete checkbox, and runs a selection mode for deleting. A long press on a card sets
 * deleteMode to 1 and selects that card. After that, taps on a card or its checkbox toggle each
 * item's selected flag and keep count in step. When count falls to zero, deleteMode returns to 0
 * and the static delete icon on ActivityDetailNotifications is hidden. Every change ends with
 * notifyDataSetChanged, so getView redraws checkbox states from the items' flags; outside delete
 * mode a tap marks the card read and opens ActivityNotificationCard.
 */
package com.syladex.saydilse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syladex.saydilse.R;
import com.syladex.saydilse.activities.ActivityDetailNotifications;
import com.syladex.saydilse.activities.ActivityNotificationCard;
import com.syladex.saydilse.common.DBHelper;
import com.syladex.saydilse.common.Utility;
import com.syladex.saydilse.data.NotificationData;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for set the data of Notification Detail Activity
 */
public class NotifDetailAdapter extends ArrayAdapter<NotificationData>
{
    /**
     * Cast to Activity in getView for the device-size lookups and the transition override, so the
     * adapter must be built with an Activity context or those casts throw ClassCastException.
     */
    private Context context;
    private int layoutId;
    private LayoutInflater mInflater;
    /**
     * Same list object handed to the superclass; the constructor resets every item's selected
     * flag, so a selection left on these NotificationData objects does not carry into this
     * adapter.
     */
    private List<NotificationData> cardlist;
    /**
     * Used only on card taps outside delete mode, to read a sender's unread count and record the
     * read flag.
     */
    private DBHelper dbhelper;
    /**
     * 1 while selection mode is active, 0 otherwise; getView shows the row checkboxes only when it
     * is 1.
     */
    public int deleteMode = 0;
    /**
     * Number of selected items as tracked by the listeners: it rises on each select, falls on each
     * deselect but never below 0, and reaching 0 ends delete mode.
     */
    public int count = 0;
    /**
     * Passed through unchanged as the "Cat_id" extra when a card is opened.
     */
    private String Cat_id;
    /**
     * One CheckBox per item, created in the constructor and indexed by position; these are
     * separate widgets from the row checkboxes inflated in getView, and the listeners mirror each
     * selection into them.
     */
    private List<CheckBox> checkboxes;
    private ArrayList<NotificationData> checkedItems;
    private RelativeLayout.LayoutParams params_height;

    public NotifDetailAdapter(Context context, List<NotificationData> itemList, @LayoutRes int layoutId, String Cat_id)
    {
        super(context, layoutId, itemList);
        this.context = context;
        this.layoutId = layoutId;
        this.Cat_id = Cat_id;
        mInflater = LayoutInflater.from(context);
        dbhelper = new DBHelper(context);
        cardlist = itemList;
        // The checkboxes list receives exactly one entry per item in the initial list, so later
        // get(position) calls find a widget for every row of that list.
        checkboxes = new ArrayList<>(cardlist.size());
        checkedItems = new ArrayList<>(cardlist.size());
        for (int i = 0; i < cardlist.size(); i++)
        {
            cardlist.get(i).setSelected(false);
            checkboxes.add(new CheckBox(context));
        }

    }

    /**
     * This rebuilds the held checkedItems list from the current selection and returns that same
     * instance.
     */
    public ArrayList<NotificationData> getCheckedItems()
    {
        // Clearing first means each call reflects only the current flags, and a list obtained from
        // an earlier call changes along with it.
        checkedItems.clear();
        for (int i = 0; i < cardlist.size(); i++)
        {
            if (cardlist.get(i).getSelected())
            {
                checkedItems.add(cardlist.get(i));
            }
        }
        return checkedItems;
    }

    @Override
    public int getCount()
    {
        return cardlist.size();
    }

    @Override
    public NotificationData getItem(int position)
    {
        return cardlist.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids come from the item's hashCode, so they depend on how NotificationData defines
        // hashCode.
        return cardlist.get(position).hashCode();
    }

    /**
     * Called from the long-press handler: makes every mirror checkbox visible and on top, then
     * marks the pressed item selected; the row checkboxes appear on the following rebind because
     * deleteMode is already 1 by then.
     */
    private void showAllCheckboxes(int position)
    {
        for (int i = 0; i < checkboxes.size(); i++)
        {
            checkboxes.get(i).setVisibility(View.VISIBLE);
            checkboxes.get(i).bringToFront();
        }
        cardlist.get(position).setSelected(true);

    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View v, final ViewGroup parent)
    {
        final ViewHolder h;
        // A recycled row is reused only if it carries this adapter's ViewHolder tag; otherwise
        // layoutId is inflated and the three child views are cached in a new holder.
        if ((v != null) && (v.getTag() != null) && v.getTag() instanceof ViewHolder)
        {
            h = (ViewHolder) v.getTag();
        } else
        {
            v = mInflater.inflate(layoutId, parent, false);
            h = new ViewHolder();
            h.iv_card = (SimpleDraweeView) v.findViewById(R.id.iv_detai_notif);
            h.iv_read = (ImageView) v.findViewById(R.id.iv_flag);
            h.checkable = (CheckBox) v.findViewById(R.id.ck_delete);
            v.setTag(h);
        }
        // In delete mode the row checkbox is shown and its checked state is reapplied from the
        // item's selected flag, which is how taps that change the flag become visible after
        // notifyDataSetChanged; an exception here is swallowed and leaves the checkbox as it was.
        if (deleteMode == 1)
        {
            h.checkable.setVisibility(View.VISIBLE);
            try
            {
                if (cardlist.get(position).getSelected())
                {
                    h.checkable.setChecked(true);
                } else
                {
                    h.checkable.setChecked(false);
                }
            } catch (Exception e)
            {

            }
        } else
        {
            h.checkable.setVisibility(View.GONE);
        }
        // Only a read flag of exactly "read" gets the read drawable; any other value shows the
        // unread circle.
        if (cardlist.get(position).getNt_read_flag().equals("read"))
        {
            h.iv_read.setBackgroundResource(R.drawable.notification_read);
        } else
        {
            h.iv_read.setBackgroundResource(R.drawable.notification_circle);
        }
        // Sizes the thumbnail against a 540x960 reference screen: width is deviceWidth*155/540 and
        // height is deviceHeight*N/960, with N 155 for square, 193 for portrait and 123 for
        // landscape. On a 1080x1920 device that gives 310x310, 310x386 and 310x246, plus a bottom
        // margin of 5*1920/960 = 10. Multiplying before the integer division truncates, e.g.
        // 720*155/540 gives 206, not 206.67.
        if (cardlist.get(position).getNt_notification_card_orientation() != null)
        {
            if (cardlist.get(position).getNt_notification_card_orientation().equalsIgnoreCase("square"))
            {
                RelativeLayout.LayoutParams pager_layout_params;
                pager_layout_params = new RelativeLayout.LayoutParams(Utility.getDeviceWidth((Activity) context) * 155 / 540, Utility.getDeviceHeight((Activity) context) * 155 / 960);
                pager_layout_params.setMargins(0, 0, 0, Utility.getDeviceHeight((Activity) context) * 5 / 960);
                h.iv_card.setLayoutParams(pager_layout_params);
                ((GenericDraweeHierarchy) h.iv_card.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                h.iv_card.setBackgroundResource(R.drawable.grey_border);
            } else if (cardlist.get(position).getNt_notification_card_orientation().equalsIgnoreCase("portrait"))
            {
                RelativeLayout.LayoutParams pager_layout_params;
                pager_layout_params = new RelativeLayout.LayoutParams(Utility.getDeviceWidth((Activity) context) * 155 / 540, Utility.getDeviceHeight((Activity) context) * 193 / 960);
                pager_layout_params.setMargins(0, 0, 0, Utility.getDeviceHeight((Activity) context) * 5 / 960);
                h.iv_card.setLayoutParams(pager_layout_params);
                ((GenericDraweeHierarchy) h.iv_card.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                h.iv_card.setBackgroundResource(R.drawable.grey_border);
            } else if (cardlist.get(position).getNt_notification_card_orientation().equalsIgnoreCase("landscape"))
            {
                RelativeLayout.LayoutParams pager_layout_params;
                pager_layout_params = new RelativeLayout.LayoutParams(Utility.getDeviceWidth((Activity) context) * 155 / 540, Utility.getDeviceHeight((Activity) context) * 123 / 960);
                pager_layout_params.setMargins(0, 0, 0, Utility.getDeviceHeight((Activity) context) * 5 / 960);
                h.iv_card.setLayoutParams(pager_layout_params);
                ((GenericDraweeHierarchy) h.iv_card.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                h.iv_card.setBackgroundResource(R.drawable.grey_border);
            } else
            {
                // Any other orientation string keeps the square size but fits the image inside it
                // on a transparent background instead of stretching it over a grey border.
                RelativeLayout.LayoutParams pager_layout_params;
                pager_layout_params = new RelativeLayout.LayoutParams(Utility.getDeviceWidth((Activity) context) * 155 / 540, Utility.getDeviceHeight((Activity) context) * 155 / 960);
                pager_layout_params.setMargins(0, 0, 0, Utility.getDeviceHeight((Activity) context) * 5 / 960);
                h.iv_card.setLayoutParams(pager_layout_params);
                ((GenericDraweeHierarchy) h.iv_card.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                h.iv_card.setBackgroundResource(android.R.color.transparent);
            }
        } else
        {
            // With no orientation at all the box is larger, 216/540 of the width by 216/960 of the
            // height (432x432 on 1080x1920), fit-center with no border.
            RelativeLayout.LayoutParams pager_layout_params;
            pager_layout_params = new RelativeLayout.LayoutParams(Utility.getDeviceWidth((Activity) context) * 216 / 540, Utility.getDeviceHeight((Activity) context) * 216 / 960);
            pager_layout_params.setMargins(0, 0, 0, Utility.getDeviceHeight((Activity) context) * 5 / 960);
            h.iv_card.setLayoutParams(pager_layout_params);
            ((GenericDraweeHierarchy) h.iv_card.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            h.iv_card.setBackgroundResource(android.R.color.transparent);
        }
        // Listeners are replaced on every bind and capture this call's final position and holder,
        // so they act on the item currently bound to this row.
        h.iv_card.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // A long press enters delete mode and counts this item as a selection unless it is
                // already selected.
                if (!cardlist.get(position).getSelected())
                    count++;
                deleteMode = 1;
                showAllCheckboxes(position);
                notifyDataSetChanged();
                // delete_icon is a static view on ActivityDetailNotifications, and its visibility
                // is also what the card tap handler checks to decide between opening and toggling.
                ActivityDetailNotifications.delete_icon.setVisibility(View.VISIBLE);
                return true;
            }
        });

        // This listener replaces the CheckBox's own toggling: it flips the item's selected flag on
        // ACTION_DOWN, and returning true consumes every event, so the widget never toggles itself
        // and its shown state comes from the rebind triggered by notifyDataSetChanged.
        h.checkable.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (cardlist.get(position).getSelected())
                    {
                        cardlist.get(position).setSelected(false);
                        h.checkable.setChecked(false);
                        checkboxes.get(position).setChecked(false);
                        // The guard keeps count from going negative; when the last selection is
                        // removed, delete mode ends and the icon is hidden, which also hides every
                        // row checkbox on the rebind.
                        if (count != 0)
                            count--;
                        if (count == 0)
                        {
                            ActivityDetailNotifications.delete_icon.setVisibility(View.GONE);
                            deleteMode = 0;
                        }
                    } else
                    {
                        checkboxes.get(position).setChecked(true);
                        // The row widget is unchecked here, but the rebind below checks it again
                        // because the item is now selected and deleteMode is 1.
                        h.checkable.setChecked(false);
                        cardlist.get(position).setSelected(true);
                        count++;
                    }
                }
                // Runs for every touch event reaching the checkbox, not only ACTION_DOWN.
                notifyDataSetChanged();
                return true;
            }

        });
        h.iv_card.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The delete icon's visibility, not deleteMode, decides whether a tap opens the
                // card or toggles its selection.
                if (ActivityDetailNotifications.delete_icon.getVisibility() != View.VISIBLE)
                {
                    // unread count before and after marking this card as read
                    int unreadCount = dbhelper.getnoticount(cardlist.get(position).getNt_sender_id());
                    // The read flag is stored, keyed by thumbnail url and share id, between the
                    // two counts, so unreadCount_from is the sender's unread total after this card
                    // is read; it travels as "unreadcountfromintent".
                    dbhelper.saveReadeableflag(cardlist.get(position).getNt_thumb_card_url(), cardlist.get(position).getNt_share_id());
                    int unreadCount_from = dbhelper.getnoticount(cardlist.get(position).getNt_sender_id());
                    Intent i = new Intent(getContext(), ActivityNotificationCard.class);
                    i.putExtra("activity", "NotifDetailAdapter");
                    i.putExtra("cardid", cardlist.get(position).getNt_share_id());
                    i.putExtra("Cat_id", Cat_id);
                    i.putExtra("sendername", cardlist.get(position).getNt_sender_name());
                    i.putExtra("cardurl", cardlist.get(position).getNt_card_url());
                    i.putExtra("card_thumb_url", cardlist.get(position).getNt_thumb_card_url());
                    i.putExtra("subcat_id", cardlist.get(position).getNt_sub_category_id());
                    i.putExtra("subcat_name", cardlist.get(position).getNt_sub_category_name());
                    i.putExtra("thankyou_id", cardlist.get(position).getNt_thank_you());
                    i.putExtra("nt_id", cardlist.get(position).getNt_id());
                    i.putExtra("download_flag", cardlist.get(position).getNt_download_flag());
                    i.putExtra("sender_id", cardlist.get(position).getNt_sender_id());
                    i.putExtra("reply", cardlist.get(position).getReply());
                    i.putExtra("main_cat_id", cardlist.get(position).getMain_cat_id());
                    i.putExtra("main_cat_name", cardlist.get(position).getMain_cat_name());
                    i.putExtra("main_cat_image", cardlist.get(position).getMain_cat_image());
                    i.putExtra("special", cardlist.get(position).isSpecial());
                    i.putExtra("nt_notification_sds_card", cardlist.get(position).getNt_notification_sds_card());
                    i.putExtra("from_card_inbox", "fromcardinbox");
                    i.putExtra("nt_date", cardlist.get(position).getNt_date());
                    i.putExtra("unreadcountfromintent", unreadCount_from);
                    i.putExtra("nt_card_orientation", cardlist.get(position).getNt_notification_card_orientation());
                    getContext().startActivity(i);
                    // A fade transition is used when the sender had unread cards before this tap,
                    // a slide-in otherwise.
                    if (unreadCount > 0)
                    {
                        ((Activity) context).overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    } else
                    {
                        ((Activity) context).overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_fade_out);
                    }
                } else
                {
                    // In delete mode a card tap toggles selection with the same steps as the
                    // checkbox touch handler.
                    if (cardlist.get(position).getSelected())
                    {
                        cardlist.get(position).setSelected(false);
                        h.checkable.setChecked(false);
                        checkboxes.get(position).setChecked(false);
                        if (count != 0)
                            count--;
                        if (count == 0)
                        {
                            ActivityDetailNotifications.delete_icon.setVisibility(View.GONE);
                            deleteMode = 0;
                        }
                    } else
                    {
                        checkboxes.get(position).setChecked(true);
                        h.checkable.setChecked(false);
                        cardlist.get(position).setSelected(true);
                        count++;
                    }
                    notifyDataSetChanged();
                }

            }
        });
        // Row views take the position as their id, so the ids change whenever a recycled row is
        // rebound.
        h.checkable.setId(position);
        h.iv_card.setId(position);
        h.id = position;
        // Cards whose full url contains ".gif" load their thumbnail url directly, with animations
        // autoplaying and no resize options.
        if (cardlist.get(position).getNt_card_url().contains(".gif"))
        {
            Uri imageUri;
            imageUri = Uri.parse(cardlist.get(position).getNt_thumb_card_url());
            DraweeController controllerOne = Fresco.newDraweeControllerBuilder().setUri(imageUri)
                    .setAutoPlayAnimations(true)
                    .build();
            h.iv_card.setController(controllerOne);
        } else
        {
            // The saved file named from the share id only selects this branch; the image itself
            // still comes from the thumbnail url, parsed as a uri when it contains "https:" and
            // otherwise treated as a local file path.
            File imageFile = new File(Utility.SAVED_IMAGE_PATH_TK, "notification" + cardlist.get(position).getNt_share_id() + ".png");
            if (imageFile.exists())
            {
                Uri uri;
                ImageRequest imageRequest;
                if (cardlist.get(position).getNt_thumb_card_url().contains("https:"))
                {
                    uri = Uri.parse(cardlist.get(position).getNt_thumb_card_url());
                } else
                {
                    uri = Uri.fromFile(new File(cardlist.get(position).getNt_thumb_card_url()));
                }

                // Resize targets use the same per-orientation sizes as the layout above; an
                // unrecognised orientation decodes at the 216 size while its view is laid out at
                // the 155 square size.
                if (cardlist.get(position).getNt_notification_card_orientation() != null)
                {
                    if (cardlist.get(position).getNt_notification_card_orientation().equalsIgnoreCase("square"))
                    {
                        imageRequest = ImageRequestBuilder
                                .newBuilderWithSource(uri)
                                .setResizeOptions(new ResizeOptions(Utility.getDeviceWidth((Activity) context) * 155 / 540, Utility.getDeviceHeight((Activity) context) * 155 / 960)).build();
                    } else if (cardlist.get(position).getNt_notification_card_orientation().equalsIgnoreCase("portrait"))
                    {
                        imageRequest = ImageRequestBuilder
                                .newBuilderWithSource(uri)
                                .setResizeOptions(new ResizeOptions(Utility.getDeviceWidth((Activity) context) * 155 / 540, Utility.getDeviceHeight((Activity) context) * 193 / 960)).build();
                    } else if (cardlist.get(position).getNt_notification_card_orientation().equalsIgnoreCase("landscape"))
                    {
                        imageRequest = ImageRequestBuilder
                                .newBuilderWithSource(uri)
                                .setResizeOptions(new ResizeOptions(Utility.getDeviceWidth((Activity) context) * 155 / 540, Utility.getDeviceHeight((Activity) context) * 123 / 960)).build();
                    } else
                    {
                        imageRequest = ImageRequestBuilder
                                .newBuilderWithSource(uri)
                                .setResizeOptions(new ResizeOptions(Utility.getDeviceWidth((Activity) context) * 216 / 540, Utility.getDeviceHeight((Activity) context) * 216 / 960)).build();
                    }
                } else
                {
                    imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(uri)
                            .setResizeOptions(new ResizeOptions(Utility.getDeviceWidth((Activity) context) * 216 / 540, Utility.getDeviceHeight((Activity) context) * 216 / 960)).build();
                }

                DraweeController controllerOne = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                        .setAutoPlayAnimations(true)
                        .build();
                h.iv_card.setController(controllerOne);
            } else
            {
                // Without the saved file the thumbnail url is loaded as given, with no resize
                // options.
                Uri imageUri;
                imageUri = Uri.parse(cardlist.get(position).getNt_thumb_card_url());
                DraweeController controllerOne = Fresco.newDraweeControllerBuilder().setUri(imageUri)
                        .setAutoPlayAnimations(true)
                        .build();
                h.iv_card.setController(controllerOne);
            }
        }
        return v;
    }

    /**
     * Cached on the row through setTag; id holds the last bound position and is not read in this
     * class.
     */
    class ViewHolder
    {
        private SimpleDraweeView iv_card;
        public CheckBox checkable;
        public ImageView iv_read;
        int id;
    }
}
