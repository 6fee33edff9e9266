package ads.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

import app.ads.AdManager;
import app.ads.AdResultCallback;
import app.ads.AppUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;

import support.MenuItemClickListener;
import support.ValueHolder;

import upload.TimeSource;
import upload.UploadCoordinator;

import recycler.AdapterUpdate;
import recycler.ItemHolder;
import recycler.ItemLayoutParams;
import recycler.ViewCache;

import actions.NotificationToggleHandler;
import actions.PictureQuotesToggleHandler;
import app.ui.actions.VideoListTask;

import listeners.ToggleListener;

import factory.InstanceFactory;

import digest.DigestUpdater;

import wrapper.WrappedObject;

import client.AdClient;

import inject.InstanceSource;

import creation.ServiceFactory;

import handles.ContextHandle;

/**
 * One class serves many callback interfaces. target holds the object each method casts to, and
 * kind picks the branch in methods shared by several uses. Calling a method whose cast does not
 * match target throws ClassCastException.
 */
public final class CallbackAdapter implements InstanceFactory, Vw, ToggleListener,
		AdResultCallback, MenuItemClickListener, DigestUpdater {
/**
 * Only the home and lock wallpaper items log an analytics event. Any other item still vibrates but
 * logs nothing, because eventMsg stays empty.
 */
@Override
public void onMenuItemClick( MenuItem menuItem) {
	QuotePreviewActivity activity = (QuotePreviewActivity)this.target;
	AppUtils.vibrateShort(activity.activityRef);
	String eventMsg = "";
	if (menuItem.getItemId() == R.id.menu_item_wallpaper_home) {
		// Set as Home Screen
		QuotePreviewActivity.showWithDelay(activity, "home");
		eventMsg = "SET_AS_HOMESCREEN";
	}else if (menuItem.getItemId() == R.id.menu_item_wallpaper_lock) {
		// Set as Lock Screen
		QuotePreviewActivity.showWithDelay(activity, "lock");
		eventMsg = "SET_AS_LOCKSCREEN";
	}
	if(!eventMsg.isEmpty()) {
		AppUtils.logActivityEvent(activity.analytics, activity.className, "PREVIEW_SCREEN", eventMsg);
	}
}
@Override
public WrappedObject a_4() {
	AdClient adClient = (AdClient)this.target;
	return (WrappedObject) adClient.buildAd(adClient.context, null, "BANNER", null, null, 0, null, new Bundle(), null).delegate.wrap();
}
	/**
	 * The holder's slots must hold four InstanceSource, two TimeSource and one ServiceFactory, in
	 * that order. Each call builds a new UploadCoordinator.
	 */
	@Override
	public Object buildConfig() {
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

	/**
	 * The digest receives bytes, then the 8 bytes of value in the buffer's default big-endian
	 * order, e.g. 1L adds 00 00 00 00 00 00 00 01. o must be a non-null Long.
	 */
	@Override
	public void updateDigest(final byte[] bytes, final Object o, final MessageDigest messageDigest) {
		Long value = (Long) o;
		messageDigest.update(bytes);
		// The 8-byte buffer is shared by every call, so resetting the position and writing the
		// long must not interleave between threads. Without position(0), the second putLong on a
		// full buffer would throw BufferOverflowException.
		synchronized (this.target) {
			((ByteBuffer) this.target).position(0);
			messageDigest.update(((ByteBuffer) this.target).putLong(value.longValue()).array());
		}
	}

	/**
	 * Commands 1, 2, 4 and 8 map to add, remove, update and move. Any other value is ignored.
	 */
	public void dispatchUpdate(AdapterUpdate update) {
		RecyclerView recycler = (RecyclerView)this.target;
		switch (update.command) {
			case 1:
				recycler.H.onItemsAdded(update.positionStart, update.itemCount);
				break;

			case 2:
				recycler.H.onItemsRemoved(update.positionStart, update.itemCount);
				break;
			case 4:
				recycler.H.onItemsUpdated(update.positionStart, update.itemCount);
				break;
			case 8:
				recycler.H.onItemsMoved(update.positionStart, update.itemCount);
				break;
		}
	}

	/**
	 * Returns the first attached, non-removed holder at position whose view is not hidden. A
	 * hidden match only leads to a debug log and null.
	 */
	public ItemHolder findViewHolderForPosition(final int position) {
		RecyclerView recycler = (RecyclerView)this.target;
		int childCount = recycler.z.childCount();
		ItemHolder candidate = null;
		int i = 0;

		while (i < childCount) {
			final ItemHolder holder = RecyclerView.N(recycler.z.childAt(i));
			if (holder != null && !holder.isRemoved() && holder.position == position) {
				if (!((ArrayList) recycler.z.hiddenViews).contains(holder.itemView)) {
					return holder;
				}
				candidate = holder;
				++i;
			} else {
				++i;
			}
		}

		if (candidate != null) {
			if (!((ArrayList) recycler.z.hiddenViews).contains(candidate.itemView)) {
				return candidate;
			}

			if (RecyclerView.X0) {
				Log.d("RecyclerView",
						"assuming view holder cannot be find because it is hidden");
			}
		}

		return null;
	}
	// called when rebinding a view is needed
	public void markPositionsChanged(final int positionStart, final Object payload, final int itemCount) {
		RecyclerView recycler = (RecyclerView)this.target;
		final int childCount = recycler.z.childCount();
		// The range is half-open, e.g. start 3 with count 2 marks positions 3 and 4. A null
		// payload sets flag 1024, and once 1024 is set, later payloads are not stored for that
		// holder.
		final int positionEnd = itemCount + positionStart;

		// Mark existing views as changed
		for (int j = 0; j < childCount; ++j) {
			final View childAt = recycler.z.childAt(j);
			final ItemHolder holder = RecyclerView.N(childAt);
			if (holder != null) {
				if (!holder.shouldIgnore()) {
					final int holderPosition = holder.position;
					if (holderPosition >= positionStart && holderPosition < positionEnd) {
						holder.addFlags(2);
						if (payload == null) {
							holder.addFlags(1024);
						} else if ((holder.flags & 1024) == 0x0) {
							if (holder.payloads == null) {
								holder.payloads = new ArrayList();
								holder.unmodifiablePayloads = Collections.unmodifiableList(holder.payloads);
							}
							holder.payloads.add(payload);
						}
						((ItemLayoutParams) childAt.getLayoutParams()).pendingUpdate = true;
					}
				}
			}
		}
		final ViewCache cache = recycler.w_3;
		final ArrayList cachedHolders = cache.cachedHolders;
		// Walks the cache from the end, so indices still to be visited stay valid if entry k
		// leaves the list.
		for (int k = cachedHolders.size() - 1; k >= 0; --k) {
			final ItemHolder cached = (ItemHolder) cachedHolders.get(k);
			if (cached != null) {
				final int cachedPosition = cached.position;
				if (cachedPosition >= positionStart && cachedPosition < positionEnd) {
					cached.addFlags(2);
					cache.recycleCachedViewAt(k);
				}
			}
		}

		recycler.F0 = true;
	}
	/**
	 * Holders at or after positionStart move up by itemCount, e.g. inserting 2 at 5 turns 5 into 7
	 * and leaves 4 alone. Attached holders that shouldIgnore are skipped, but cached holders are
	 * not.
	 */
	public void offsetPositionsForInsert(final int positionStart, final int itemCount) {
		RecyclerView recycler = (RecyclerView)this.target;
		int childCount = recycler.z.childCount();

		// Offset positions for existing views
		for (int i = 0; i < childCount; ++i) {
			final View child = recycler.z.childAt(i);
			final ItemHolder holder = RecyclerView.N(child);
			if (holder != null && !holder.shouldIgnore() && holder.position >= positionStart) {
				if (RecyclerView.X0) {
					Log.d("RecyclerView",
							"offsetPositionRecordsForInsert attached child " + i
									+ " holder " + holder + " now at position " + (holder.position + itemCount));
				}
				holder.offsetPosition(itemCount, false);
				recycler.B0.structureChanged = true;
			}
		}

		// Offset cached views
		final ViewCache cache = recycler.w_3;
		final ArrayList cachedHolders = cache.cachedHolders;
		for (int size = cachedHolders.size(), j = 0; j < size; ++j) {
			final ItemHolder cached = (ItemHolder) cachedHolders.get(j);
			if (cached != null && cached.position >= positionStart) {
				if (RecyclerView.X0) {
					Log.d("RecyclerView",
							"offsetPositionRecordsForInsert cached " + j + " holder "
									+ cached + " now at position " + (cached.position + itemCount));
				}
				cached.offsetPosition(itemCount, false);
			}
		}
		recycler.requestLayout();
		recycler.E0 = true;
	}
	/**
	 * Only positions between from and to change, e.g. moving 2 to 5 puts the holder at 2 at 5 and
	 * shifts 3, 4 and 5 down by one. When from equals to, the moved holder gets an offset of 0.
	 */
	public void offsetPositionsForMove(final int from, final int to) {
		RecyclerView recycler = (RecyclerView)this.target;
		// Offset positions for existing views
		int start = 0;
		int end = 0;
		int step = 0;
		int childCount = recycler.z.childCount();
		if (from >= to) {
			start = to;
			end = from;
			step = 1;
		} else {
			start = from;
			end = to;
			step = -1;
		}

		for (int j = 0; j < childCount; ++j) {
			final ItemHolder holder = RecyclerView.N(recycler.z.childAt(j));
			if (holder != null) {
				final int holderPosition = holder.position;
				if (holderPosition >= start && holderPosition <= end) {
					if (RecyclerView.X0) {
						Log.d("RecyclerView",
								"offsetPositionRecordsForMove attached child " + j
										+ " holder " + holder);
					}

					if (holder.position == from) {
						holder.offsetPosition(to - from, false);
					} else {
						holder.offsetPosition(step, false);
					}

					recycler.B0.structureChanged = true;
				}
			}
		}

		// Offset cached views
		int cachedStart = 0;
		int cachedEnd = 0;
		int cachedStep = 0;
		final ViewCache cache = recycler.w_3;
		// Computes the same range and step as the attached-view pass, so cached and attached
		// holders stay consistent.
		if (from < to) {
			cachedStart = from;
			cachedEnd = to;
			cachedStep = -1;
		} else {
			cachedEnd = from;
			cachedStart = to;
			cachedStep = 1;
		}

		for (int cacheSize = cache.cachedHolders.size(), l = 0; l < cacheSize; ++l) {
			final ItemHolder cached = (ItemHolder) cache.cachedHolders.get(l);
			if (cached != null) {
				final int cachedPosition = cached.position;
				if (cachedPosition >= cachedStart && cachedPosition <= cachedEnd) {
					if (cachedPosition == from) {
						cached.offsetPosition(to - from, false);
					} else {
						cached.offsetPosition(cachedStep, false);
					}

					if (RecyclerView.X0) {
						Log.d("RecyclerView",
								"offsetPositionRecordsForMove cached child " + l + " holder "
										+ cached);
					}
				}
			}
		}

		recycler.requestLayout();
		recycler.E0 = true;
	}
	@Override
	public void onItemClick( View view, int position, String uniqueIdType) {
		// kind 6 opens a category, and kind 7 changes the text colour. Any other kind picks a
		// language.
		switch (this.kind) {
			case 6: {
				// Category clickListener
				AdManager.incrementSessionCount();
				CategoryListActivity activity = ((CategoryListActivity) this.target);
				AppUtils.vibrateMedium(activity.context);
				if (activity.categoryList != null && activity.categoryList.get(position) != null && activity.categoryList.size() > 0) {
					Intent intent = new Intent(activity.context, TextQuotesListActivity.class);
					intent.putExtra("MAIN_CATEGORY_NAME", ((SubCategory) activity.categoryList.get(position)).getCategoryName());
					intent.putExtra("MAIN_CATEGORY_ID", String.valueOf(((SubCategory) activity.categoryList.get(position)).getCategoryId()));
					activity.startActivity(intent);
					AppUtils.logActivityEvent(activity.analytics, activity.className, "CATEGORY_NAME" , ((SubCategory) activity.categoryList.get(position)).getCategoryName());
				}
				return;
			}
			case 7: {
				// Text Color ClickListener
				DetailActivity activity = ((DetailActivity) this.target);
				AppUtils.vibrateShort(activity.activityRef);
				// Re-selecting the current colour does nothing. An unparsable colour string is
				// logged, and the analytics event is still recorded.
				if(activity.selectedColorIndex != position) {
					activity.selectedColorIndex = position;
					try {
						activity.quoteTextView.setTextColor(Color.parseColor(activity.textColors[position]));
						MainActivity.textColor = activity.textColors[position];
					} catch (Exception e) {
						AppUtils.logException(e);
					}
					AppUtils.logActivityEvent(activity.analytics, activity.className, "TEXT_SETTINGS", "TEXT_COLOR");
				}
				return;
			}
			default: {
				// Language ClickListener
				LanguageActivity activity = ( LanguageActivity) this.target;
				AppUtils.vibrateMedium(activity);
				// A null list entry keeps the previous language selection.
				if(activity.languageList.get(position) != null) {
					activity.selectedLanguage = (Language) activity.languageList.get(position);
				}
				return;
			}
		}
	}
//switches
	@Override
	public void onToggled(final boolean onOff) {
		// Only switching off shows an ad. kind 9 and 10 call showAd, and any other kind calls
		// loadBannerAd.
		switch (this.kind) {
			case 9:
				if (!onOff) {
					NotificationListActivity activity = ((NotificationToggleHandler) this.target).activity;
					activity.showAd(activity.adContainer);
				}
				return;
			case 10:
				if (!onOff) {
					PictureQuotesListActivity activity = ((PictureQuotesToggleHandler) this.target).activity;
					activity.showAd(activity.adContainer);
				}
				return;
			default:
				if (!onOff) {
					VideoListActivity activity = ((VideoListTask) this.target).activity;
					activity.loadBannerAd(activity.adContainer);
				}
				return;
		}
	}

	public final int kind;
	public final Object target;

	public CallbackAdapter(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	/**
	 * kind 2 wraps the context in a ContextHandle created with 2.
	 */
	public CallbackAdapter(Context context) {
		this.kind = 2;
		ContextHandle winchOp = new ContextHandle(context, 2);
		this.target = winchOp;
	}

	/**
	 * kind 13 supplies the scratch buffer for updateDigest. It holds exactly one long.
	 */
	public CallbackAdapter() {
		this.kind = 13;
		this.target = ByteBuffer.allocate(8);
	}
}
