/*
 * One class serves many callback interfaces: the kind and target given at construction decide what
 * each callback does. Each interface method casts target to the type it expects, so an instance
 * only works for the callbacks that match its target. onItemSelected and onAdResult also branch on
 * kind to choose which screen's target to use. The no-argument constructor builds the kind 13
 * instance whose ByteBuffer backs update, and the Context constructor wraps the context in a
 * ContextHandle.
 */
package ads.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.load.Option;
import com.google.android.gms.internal.ads.Vw;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.CategoryListActivity;
import com.galnonia.psychologicalfactsmulti.activities.DetailActivity;
import com.galnonia.psychologicalfactsmulti.activities.LanguageActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.NotificationListActivity;
import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;
import com.galnonia.psychologicalfactsmulti.activities.QuotePreviewActivity;
import com.galnonia.psychologicalfactsmulti.activities.TextQuotesListActivity;
import com.galnonia.psychologicalfactsmulti.activities.VideoListActivity;
import com.galnonia.psychologicalfactsmulti.models.Language;
import com.galnonia.psychologicalfactsmulti.models.SubCategory;

import app.adapter.ItemSelectListener;
import app.ads.AdManager;
import app.ads.AdResultCallback;
import app.ads.AppUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import support.ValueHolder;

import upload.TimeSource;
import upload.UploadCoordinator;

import actions.NotificationListBannerTask;
import actions.SetupTask;
import app.ui.actions.VideoListTask;

import listeners.ToggleListener;

import factory.InstanceFactory;

import wrapper.WrappedObject;

import client.AdClient;

import inject.InstanceSource;

import creation.ServiceFactory;

import handles.ContextHandle;

public final class CallbackAdapter implements InstanceFactory, Vw, ToggleListener,
		ItemSelectListener, PopupMenu.OnMenuItemClickListener, Option.CacheKeyUpdater<Long>,
		AdResultCallback {
/**
 * Only the home and lock wallpaper items log an analytics event. Any other item still vibrates but
 * logs nothing, because eventMsg stays empty.
 * Every item counts as handled.
 */
@Override
public boolean onMenuItemClick( MenuItem menuItem) {
	// The vibration happens before the item id is checked.
	QuotePreviewActivity activity = (QuotePreviewActivity)this.target;
	AppUtils.vibrateShort(activity.activityRef);
	String eventMsg = "";
	if (menuItem.getItemId() == R.id.menu_item_wallpaper_home) {
		// Set as Home Screen
		QuotePreviewActivity.setWallpaperWithDelay(activity, "home");
		eventMsg = "SET_AS_HOMESCREEN";
	}else if (menuItem.getItemId() == R.id.menu_item_wallpaper_lock) {
		// Set as Lock Screen
		QuotePreviewActivity.setWallpaperWithDelay(activity, "lock");
		eventMsg = "SET_AS_LOCKSCREEN";
	}
	if(!eventMsg.isEmpty()) {
		AppUtils.logActivityEvent(activity.analytics, activity.className, "PREVIEW_SCREEN", eventMsg);
	}
	return true;
}
@Override
public WrappedObject a_4() {
	AdClient adClient = (AdClient)this.target;
	return (WrappedObject) adClient.buildAd(adClient.context, null, "BANNER", null, null, 0, null, new Bundle(), null).delegate.wrap();
}
	@Override
	public Object buildConfig() {
		// The target must be a ValueHolder with seven slots: four InstanceSource, two TimeSource
		// and one ServiceFactory, passed in that order. Each call builds a new UploadCoordinator.
		ValueHolder variant = (ValueHolder)this.target;
		InstanceSource tuple0 = (InstanceSource)variant.first;
		InstanceSource tuple1 = (InstanceSource)variant.second;
		InstanceSource tuple2 = (InstanceSource)variant.third;
		InstanceSource tuple3 = (InstanceSource)variant.fourth;
		TimeSource tuple4 = (TimeSource)variant.fifth;
		TimeSource tuple5 = (TimeSource)variant.sixth;
		ServiceFactory factory = (ServiceFactory)variant.seventh;
		UploadCoordinator split = new UploadCoordinator(tuple0, tuple1, tuple2, tuple3, tuple4, tuple5, factory);
		return split;
	}

	@Override
	public void update(final byte[] bytes, final Long o, final MessageDigest messageDigest) {
		Long value = (Long) o;
		messageDigest.update(bytes);
		// The shared buffer is locked so that calls running at the same time cannot mix up a reset
		// and a write.
		synchronized (this.target) {
			((ByteBuffer) this.target).position(0);
			messageDigest.update(((ByteBuffer) this.target).putLong(value.longValue()).array());
		}
	}

	@Override
	public void onItemSelected( View view, int position, String id) {
		switch (this.kind) {
			case 6: {
				// Category clickListener
				AdManager.incrementActionCount();
				CategoryListActivity activity = ((CategoryListActivity) this.target);
				AppUtils.vibrateMedium(activity.context);
				if (activity.categories != null && activity.categories.get(position) != null && activity.categories.size() > 0) {
					Intent intent = new Intent(activity.context, TextQuotesListActivity.class);
					intent.putExtra("MAIN_CATEGORY_NAME", ((SubCategory) activity.categories.get(position)).getCategoryName());
					// The category id is sent as a String extra, not as a number.
					intent.putExtra("MAIN_CATEGORY_ID", String.valueOf(((SubCategory) activity.categories.get(position)).getCategoryId()));
					activity.startActivity(intent);
					AppUtils.logActivityEvent(activity.analytics, activity.className, "CATEGORY_NAME" , ((SubCategory) activity.categories.get(position)).getCategoryName());
				}
				return;
			}
			case 7: {
				// Text Color ClickListener
				DetailActivity activity = ((DetailActivity) this.target);
				AppUtils.vibrateShort(activity.activity);
				// Choosing the color that is already selected only vibrates, with no recolor and
				// no analytics event.
				if(activity.selectedColorIndex != position) {
					activity.selectedColorIndex = position;
					try {
						activity.quoteText.setTextColor(Color.parseColor(activity.colorValues[position]));
						// The shared MainActivity.textColor changes only if parseColor succeeds. A
						// bad color string leaves it as it was but still updates
						// selectedColorIndex and logs the event.
						MainActivity.textColor = activity.colorValues[position];
					} catch (Exception e) {
						AppUtils.logException(e);
					}
					AppUtils.logActivityEvent(activity.analytics, activity.screenName, "TEXT_SETTINGS", "TEXT_COLOR");
				}
				return;
			}
			default: {
				// Language ClickListener
				LanguageActivity activity = ( LanguageActivity) this.target;
				AppUtils.vibrateMedium(activity);
				// A null entry keeps the earlier selection, and the choice is only stored here,
				// not applied.
				if(activity.languages.get(position) != null) {
					activity.selectedLanguage = (Language) activity.languages.get(position);
				}
				return;
			}
		}
	}
//switches
	@Override
	public void onToggled(final boolean onOff) {
		// Turning the switch off has the same effect as a failed ad: the screen's own banner is
		// shown.
		onAdResult(onOff);
	}

	@Override
	public void onAdResult(final boolean loaded) {
		// Only a failed ad (false) shows the screen's own banner. kind 9 and 10 call showAd, and
		// any other kind calls loadBannerAd.
		switch (this.kind) {
			case 9:
				if (!loaded) {
					NotificationListActivity activity = ((NotificationListBannerTask) this.target).activity;
					activity.showAd(activity.adContainer);
				}
				return;
			case 10:
				if (!loaded) {
					PictureQuotesListActivity activity = ((SetupTask) this.target).activity;
					activity.showAd(activity.adContainer);
				}
				return;
			default:
				if (!loaded) {
					VideoListActivity activity = ((VideoListTask) this.target).activity;
					activity.loadBannerAd(activity.adContainer);
				}
				return;
		}
	}

	/**
	 * Fixed at construction, and read only by the switches in onItemSelected and onAdResult.
	 */
	public final int kind;
	/**
	 * Each callback casts this to the type it needs, so the wrong target throws
	 * ClassCastException.
	 */
	public final Object target;

	public CallbackAdapter(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	public CallbackAdapter(Context context) {
		// No switch case in this class names kind 2.
		this.kind = 2;
		ContextHandle handle = new ContextHandle(context, 2);
		this.target = handle;
	}

	/**
	 * kind 13 supplies the scratch buffer for update. It holds exactly one long.
	 */
	public CallbackAdapter() {
		this.kind = 13;
		// Eight bytes fit one putLong exactly. allocate gives a heap buffer, so array() in update
		// returns the backing bytes.
		this.target = ByteBuffer.allocate(8);
	}
}
