package app.bridge;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.AppConfig;
import app.listeners.UiCallbackHandler;
import app.ui.actions.DashboardClickListener;
import app.ui.actions.DeferredActionRunner;
import app.ui.actions.MainTaskCompleteListener;
import app.ui.actions.MainTaskFailureListener;
import app.ui.actions.RatingClickListener;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task completion listener; {@code mode} picks the action: 1 drops a finished task source
 * from its owner, any other value applies the fetched remote config to {@link MainActivity}.
 */
public final class ConfigUpdateHandler implements OnCompleteListener<Boolean> {

	public final int mode;
	public final Object target;
	public final Object argument;

	public ConfigUpdateHandler(Object target, int mode, Object argument) {
		this.mode = mode;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * The whole default branch runs only when the fetch succeeded; otherwise nothing from the
	 * config is applied.
	 */
	@Override
	public void onComplete(Task<Boolean> result) {
		switch (mode) {
			case 1:
				L3.l_2 store = (L3.l_2) target;
				TaskCompletionSource source = (TaskCompletionSource) argument;

				// The removal holds store.f's monitor, so other code changing store.e must lock
				// the same object.
				synchronized (store.f) {
					store.e.remove(source);
				}
				return;

			default:
				MainActivity activity = (MainActivity) target;
				FirebaseRemoteConfig config = (FirebaseRemoteConfig) argument;

				if (result.isSuccessful()) {
					boolean updated = result.getResult();

					boolean enableAds = config.getBoolean("ADMOB_ENABLED");
					boolean adApp = config.getBoolean("BANNER_ADS_ENABLED");
					boolean enableInterstitial = config.getBoolean("INTERSTITIAL_ADS_ENABLED");
					boolean rewardedAdsEnabled = config.getBoolean("REWARDED_ADS_ENABLED");
					boolean nativeAdsEnabled = config.getBoolean("NATIVE_ARTICLES_ADS_ENABLED");

					long limit_nativeAds = config.getLong("NATIVE_ADS_PERCENTAGE");
					boolean nativeHalfScreenAdsEnabled = config.getBoolean("NATIVE_ADS_DASHBOARD");
					boolean isEnabled = config.getBoolean("NATIVE_ADS_DETAIL_ARTICLE");

					long ads_interval = config.getLong("INTERSTITIAL_ADS_COUNT");

					activity.moreAppsAlertEnabled = config.getBoolean("MORE_APPS_ALERT_ENABLED");
					activity.rateCardEnabled = config.getBoolean("DASHBOARD_RATING_LAYOUT_SHOW");

					long ads_limit = config.getLong("VIDEO_COUNT");
					String adname = config.getString("PUBLISHER_NAME");
					long rewarded_count = config.getLong("REWARDED_ADS_COUNT");

					String newChatContacts = config.getString("PIC_ARRAY_NEW");
					String generalContacts = config.getString("PIC_ARRAY_GENERAL");
					String instaCampaign = config.getString("INSTA_PAGE");
					String notImageTime = config.getString("PENDING_IMAGE_NOT_TIME");
					String notArticleTime = config.getString("PENDING_ARTICLE_NOT_TIME");
					String notTextTime = config.getString("PENDING_TEXT_NOT_TIME");

					AppConfig.unsplashEnabled = config.getBoolean("UNSPLASH");
					AppConfig.pixabayEnabled = config.getBoolean("PIXABAY");

					String todayQuoteBgId = config.getString("TODAY_QUOTE_BG_ID");
					String todayImageQuoteBgId = config.getString("TODAY_IMAGE_QUOTE_BG_ID");

					String header = config.getString("LEADERBOARD_BANNER");

					long backgrounds = config.getLong("ARTICLES_LOAD_LIMIT");
					long articles = config.getLong("ARTICLES_DASHBOARD_LOAD_LIMIT");
					activity.imageQuotesLoadLimit = config.getLong("DASHBOARD_IMAGE_QUOTES_LOAD_LIMIT");
					String articles_tag = config.getString("ARTICLES_TAGS");
					boolean promptToAds = config.getBoolean("NOTIFICATION_FORCE_AD_ENABLED");

					String moreAppRating = config.getString("MORE_APPS_TILE_INFO");
					String moreAppNames = config.getString("EXIT_DIALOG_APPS_INFO");
					String articleTags = config.getString("CATEGORY_TAGS");
					String sizes = config.getString("ARTICLE_DASHBOARD_IN_OUT_BOUNDS");
					MainActivity.headerIconAnimationIds = config.getString("SHOW_HEADER_ICONS_ANIMATION_IDS");

					AppConfig.inAppReviewEnabled = config.getBoolean("INAPP_REVIEW_ENABLED");
					long version = config.getLong("CONTENT_RATING");
					AppConfig.randomServerEnabled = config.getBoolean("RANDOM_SERVER_ENABLED");
					AppConfig.randomNotServerEnabled = config.getBoolean("RANDOM_NOT_SERVER_ENABLED");
					AppConfig.cdnEnabled = config.getBoolean("CDN_ENABLED");

					AdManager.adsEnabled = enableAds;
					AdManager.interstitialEnabled = enableInterstitial;
					AdManager.nativeEnabled = adApp;
					AdManager.nativeLoading = nativeAdsEnabled;

					AdManager.bannerLoaded = nativeHalfScreenAdsEnabled;
					AdManager.ratingLoaded = isEnabled;

					AdManager.lastAdTime = limit_nativeAds;
					AdManager.minIntervalSeconds = ads_interval;
					AdManager.consentShown = promptToAds;

					AppConfig.articleIdRange = sizes;

					// Zero or negative remote limits keep the current values, and the cast to int
					// truncates the long.
					if (backgrounds > 0) {
						AppConfig.articleQueryLimit = (int) backgrounds;
					}
					if (articles > 0) {
						AppConfig.articleSampleSize = (int) articles;
					}

					// Empty remote strings leave the earlier value in place.
					if (!instaCampaign.isEmpty()) {
						AdManager.bookFileName = instaCampaign;
					}

					if (!newChatContacts.isEmpty()) {
						AppConfig.pictureQuoteSets = newChatContacts;
					}

					if (!generalContacts.isEmpty()) {
						AppConfig.randomQuoteSets = generalContacts;
					}

					// Unlike the pending-time keys below, these are written even when the remote
					// value is empty.
					activity.prefs.putString("KEY_TODAY_QUOTE_BG_ID", todayQuoteBgId);
					activity.prefs.putString("KEY_TODAY_IMAGE_QUOTE_BG_ID", todayImageQuoteBgId);

					if (!articles_tag.isEmpty()) {
						MainActivity.articleTags = articles_tag.split(",");
					}

					if (!articleTags.isEmpty()) {
						// Trims first, then splits on commas with surrounding spaces, so " a , b "
						// gives ["a", "b"].
						MainActivity.categoryTags = articleTags.trim().split("\\s*,\\s*");
					}

					if (!notImageTime.isEmpty()) {
						activity.prefs.putString("KEY_PENDING_IMAGE_NOT_TIME", notImageTime);
					}
					if (!notArticleTime.isEmpty()) {
						activity.prefs.putString("KEY_PENDING_ARTICLE_NOT_TIME", notArticleTime);
					}
					if (!notTextTime.isEmpty()) {
						activity.prefs.putString("KEY_PENDING_TEXT_NOT_TIME", notTextTime);
					}

					// This must run before the app-list filters below, which compare each
					// contentRating against maxContentRating.
					if (version > 0) {
						AppConfig.maxContentRating = (int) version;
					}

					// The container is set to null, so later code must check adContainer before
					// using it.
					if (!enableAds) {
						if (activity.adView != null) {
							activity.adView.setVisibility(View.GONE);
							activity.adView.destroy();
						}

						if (activity.adContainer != null) {
							activity.adContainer.removeAllViews();
							activity.adContainer = null;
						}
					}

					if (enableAds && !activity.isAdEnabled) {
						activity.isAdEnabled = true;
					}

					activity.prefs.putBoolean("KEY_AD_ENABLED", enableAds);
					activity.prefs.putBoolean("KEY_RANDOM_NOT_SERVER_ENABLED", AppConfig.randomNotServerEnabled);
					activity.prefs.putBoolean("KEY_CDN_ENABLED", AppConfig.cdnEnabled);

					if (AppConfig.cdnEnabled) {
						// Inside this branch the host always gets the "cdn." prefix.
						AppConfig.cdnPrefix = AppConfig.cdnEnabled ? "cdn." : "";
						AppConfig.baseUrl = "https://appbucket.sfo2." + AppConfig.cdnPrefix + "spaces.example/";
						AppConfig.spacesUrl = "https://appbucket.sfo2." + AppConfig.cdnPrefix + "spaces.example/";
					}

					if (AppConfig.randomServerEnabled) {
						String url = "";
						url = AppUtils.pickOtherUrl(url);
						AppConfig.spacesUrl = url;
						// A failure while reading or logging the server code is logged, and the
						// rest of the config still applies.
						try {
							String version_code = AppUtils.extractKeyCode(url);
							AppUtils.logActivityEvent(activity.analytics, activity.screenName, "SERVE_CENTER", version_code);
						} catch (Exception e) {
							AppUtils.logException(e);
						}
					}

					try {
						// The -1 limit keeps trailing empty entries, so "a,b," gives ["a", "b",
						// ""]. Arrays.asList is fixed-size but still allows the in-place shuffle.
						List<String> imageSet = Arrays.asList(AppConfig.pictureQuoteSets.split(",", -1));
						String LastQuoteSetPlayed = ((SharedPreferences) activity.prefs.preferences).getString("KEY_PICTURE_QUOTE_SET", "quotes");
						Collections.shuffle(imageSet);
						String selectedSet = "quotes";
						if (imageSet.size() > 0) {
							// Stores the first shuffled set that differs from the last one used.
							// If every entry equals it, the preference stays unchanged, and the
							// logged set is the last entry checked.
							for (int i = 0; i < imageSet.size(); i++) {
								selectedSet = imageSet.get(i).trim();
								if (!LastQuoteSetPlayed.equals(selectedSet)) {
									activity.prefs.putString("KEY_PICTURE_QUOTE_SET", selectedSet);
									break;
								}
							}
						}

						AppUtils.logActivityEvent(activity.analytics, activity.screenName, "IMAGE_SET", selectedSet);
					} catch (Exception e) {
						AppUtils.logException(e);
					}

					try {
						List<String> imageSet = Arrays.asList(AppConfig.randomQuoteSets.split(",", -1));
						String LastQuoteSetPlayed = ((SharedPreferences) activity.prefs.preferences).getString("KEY_PICTURE_GENERAL_QUOTE_SET", "quotes");
						Collections.shuffle(imageSet);
						if (!imageSet.isEmpty()) {
							for (int i = 0; i < imageSet.size(); i++) {
								String s = imageSet.get(i).trim();
								if (!LastQuoteSetPlayed.equals(s)) {
									activity.prefs.putString("KEY_PICTURE_GENERAL_QUOTE_SET", s);
									break;
								}
							}
						}
					} catch (Exception e) {
						AppUtils.logException(e);
					}

					// categoryTags needs at least three entries, each holding "preview@query".
					// Otherwise an exception reaches the catch below, which hides both sections.
					if (activity.imageQuotesLoadLimit > 0) {
						String screenName = activity.screenName;

						try {
							String[] randomImages = MainActivity.categoryTags;
							if (randomImages != null && randomImages.length > 0) {
								String[] arr = AppUtils.shuffleWithFirst("", randomImages);
								if (arr != null && arr.length > 0) {
									activity.firstRowTag = arr[1].trim();
									activity.secondRowTag = arr[2].trim();

									String[] parts_1 = activity.firstRowTag.split("@");
									String titlePreview = parts_1[0].trim();
									String titleQuery = parts_1[1].trim();

									String[] parts_2 = activity.secondRowTag.split("@");
									String subtitlePreview = parts_2[0].trim();
									String subtitleQuery = parts_2[1].trim();

									// A stored general picture set replaces the subtitle set
									String genericSet = ((SharedPreferences) activity.prefs.preferences).getString("KEY_PICTURE_GENERAL_QUOTE_SET", "");
									if (!genericSet.isEmpty()) {
										subtitleQuery = genericSet;
									}

									TextView title = activity.findViewById(R.id.bottombar_tabs);
									TextView title_link = activity.findViewById(R.id.bottom_navigation);

									title.setText("Facts on " + titlePreview);
									TextView subtitle = activity.findViewById(R.id.recycler_view_favorites);
									TextView subtitle_link = activity.findViewById(R.id.recycler_view_articles);

									if (genericSet.isEmpty()) {
										subtitle.setText("Facts on " + subtitlePreview);
									} else {
										subtitle.setText("Interesting Facts");
									}

									// Click listeners for header and subtitle sections
									title_link.setOnClickListener(new RatingClickListener(activity, 1));
									subtitle_link.setOnClickListener(new DashboardClickListener(activity, genericSet, 1));

									// Load both image sets from "setInfo"
									activity.pictureSetRef = activity.database.getReference("setInfo");

									// Update title images
									Task<DataSnapshot> releaseTaskTitle = activity.pictureSetRef.child(parts_1[1].trim()).get();
									releaseTaskTitle.addOnCompleteListener(new MainTaskCompleteListener(activity, releaseTaskTitle, titleQuery, 1));
									releaseTaskTitle.addOnFailureListener(new MainTaskFailureListener(activity, titleQuery, 1));

									// Update subtitle images
									String nightQuery = subtitleQuery;
									Task<DataSnapshot> releaseTask = activity.pictureSetRef.child(nightQuery).get();
									releaseTask.addOnCompleteListener(new MainTaskCompleteListener(activity, releaseTask, nightQuery, 0));
									releaseTask.addOnFailureListener(new MainTaskFailureListener(activity, nightQuery, 0));

									AppUtils.logActivityEvent(activity.analytics, screenName, "DASHBOARD", "IMAGE_SET_" + titlePreview);
									AppUtils.logActivityEvent(activity.analytics, screenName, "DASHBOARD", "IMAGE_SET_" + subtitlePreview);
								}
							}
						} catch (Exception e) {
							activity.imageRowOneSection.setVisibility(View.GONE);
							activity.imageRowTwoSection.setVisibility(View.GONE);
							AppUtils.logException(e);
						}
					}

					// Runs the deferred work later on the main thread, which the promo banner's views
					// need.
					new Handler(Looper.getMainLooper()).post(new DeferredActionRunner(5, this));

					try {
						if (!header.isEmpty()) {
							JSONObject header_obj = new JSONObject(header);

							if (header_obj.has("enabled")) {
								boolean headerEnabled = header_obj.getBoolean("enabled");
								if (headerEnabled) {
									if (header_obj.has("dpHeight")) {
										int downloadBtnHeight = header_obj.getInt("dpHeight");
										// Converts dp to pixels as dp × densityDpi / 160, so 50 dp
										// at 320 dpi gives 100.
										AdManager.nativeDelayMs = (int) (((float) downloadBtnHeight) * (((float) activity.getResources().getDisplayMetrics().densityDpi) / 160.0f));
									}

									if (header_obj.has("apps")) {

										JSONArray moreApps_list = header_obj.getJSONArray("apps");

										if (moreApps_list != null && moreApps_list.length() > 0) {
											JSONArray newMoreApps_list = new JSONArray();

											// A missing "package" or "contentRating" throws
											// outside the inner try and aborts the whole
											// leaderboard block.
											for (int i = 0; i < moreApps_list.length(); i++) {
												JSONObject list = moreApps_list.getJSONObject(i);
												String packageZR0 = list.getString("package");
												int content_ratingZR0 = list.getInt("contentRating");

												try {
													// Drops this app's own package and any app rated
													// above maxContentRating.
													if (!"com.galnonia.psychologicalfactsmulti".equals(packageZR0) &&
															content_ratingZR0 <= AppConfig.maxContentRating) {
														newMoreApps_list.put(list);
														list.toString();
													}
												} catch (Exception e) {
													AppUtils.logException(e);
												}

											}

											AdManager.leaderboardList = newMoreApps_list;

											// A true "show" turns nativeEnabled off, overriding
											// the BANNER_ADS_ENABLED value set earlier.
											if (header_obj.has("show")) {
												boolean headerIsEnable = header_obj.getBoolean("show");
												if (headerIsEnable) {
													AdManager.nativeEnabled = false;
												}
											}
										}
									}
								}
							}
						}

					} catch (Exception e) {
						AppUtils.logException(e);
					}

					// Runs whether or not the leaderboard JSON parsed, using whatever
					// leaderboardList holds at this point.
					activity.showBannerAd();

					try {
						if (!moreAppRating.isEmpty()) {
							JSONObject more_obj = null;
							JSONArray moreApps_list;
							JSONArray newMoreApps_list;
							more_obj = new JSONObject(moreAppRating);

							boolean enable;
							long height;

							if (more_obj.has("enabled")) {
								enable = more_obj.getBoolean("enabled");
								if (enable) {
									if (more_obj.has("height")) {
										height = more_obj.getInt("height");
										// The integer "height" from the tile info is stored as
										// defaultIntervalSeconds.
										AdManager.defaultIntervalSeconds = (int) height;
									}

									if (more_obj.has("title")) {
										MainActivity.moreAppsTitle = more_obj.getString("title");
									}

									if (more_obj.has("apps")) {

										moreApps_list = more_obj.getJSONArray("apps");

										if (moreApps_list != null && moreApps_list.length() > 0) {
											newMoreApps_list = new JSONArray();

											for (int i = 0; i < moreApps_list.length(); i++) {
												JSONObject list = null;
												list = moreApps_list.getJSONObject(i);
												String packageZR0 = list.getString("package");
												int content_ratingZR0 = list.getInt("contentRating");

												try {
													if (!"com.galnonia.psychologicalfactsmulti".equals(packageZR0) &&
															content_ratingZR0 <= AppConfig.maxContentRating) {
														newMoreApps_list.put(list);
														list.toString();
													}
												} catch (Exception e) {
													AppUtils.logException(e);
												}
											}

											AdManager.bannerList = newMoreApps_list;
										}
									}

									// Set whenever "enabled" is true, even if "apps" is absent or
									// empty.
									MainActivity.isPromoEnabled = true;
								}
							}
						}

					} catch (Exception e) {
						AppUtils.logException(e);
					}

					try {
						if (!moreAppNames.isEmpty()) {
							JSONObject apps_obj = null;
							JSONObject moreApps_obj = null;
							JSONArray moreApps_list;
							JSONArray newMoreApps_list;
							apps_obj = new JSONObject(moreAppNames);

							boolean enable = false, isEnable = false;
							long height;

							if (apps_obj.has("enabled")) {
								enable = apps_obj.getBoolean("enabled");
							}

							if (apps_obj.has("show")) {
								isEnable = apps_obj.getBoolean("show");
							}

							// The height is read here but nothing later uses it.
							if (apps_obj.has("height")) {
								height = apps_obj.getInt("height");
							}

							if (apps_obj.has("title")) {
								MainActivity.exitBannerText = apps_obj.getString("title");
							}

							if (apps_obj.has("apps")) {

								moreApps_list = apps_obj.getJSONArray("apps");

								if (moreApps_list != null && moreApps_list.length() > 0) {
									newMoreApps_list = new JSONArray();

									for (int i = 0; i < moreApps_list.length(); i++) {
										JSONObject list = moreApps_list.getJSONObject(i);
										String packageZR0 = list.getString("package");
										int content_ratingZR0 = list.getInt("contentRating");

										try {
											if (!"com.galnonia.psychologicalfactsmulti".equals(packageZR0) &&
													content_ratingZR0 <= AppConfig.maxContentRating) {
												newMoreApps_list.put(list);
											}
										} catch (Exception e) {
											AppUtils.logException(e);
										}

									}

									// Picks one remaining app at random and keeps its JSON text in
									// languageCode. If the filter leaves nothing, languageCode
									// keeps its previous value.
									if (newMoreApps_list.length() > 0) {
										Random rand = new Random();
										int index = rand.nextInt(newMoreApps_list.length());
										moreApps_obj = newMoreApps_list.getJSONObject(index);
										AdManager.languageCode = moreApps_obj.toString();
										moreApps_obj.toString();
									}
								}
							}
							// "enabled" plus "show" loads the banner image. "enabled" alone loads
							// the banner with a callback. With neither, the banner loads only if
							// ads are enabled. When EXIT_DIALOG_APPS_INFO is empty, none of these
							// run.
							if (!AdManager.languageCode.isEmpty() && isEnable && enable) {
								AdManager.bannerShown = true;
								MainActivity.loadBannerFromConfig(activity);
							} else if (!AdManager.languageCode.isEmpty() && enable) {
								AdManager.nativeShown = true;

								try {
									AdManager.loadBanner(activity, new UiCallbackHandler(9, activity));
								} catch (Exception e) {
									AppUtils.logException(e);
								}
							} else if (enableAds) {
								try {
									AdManager.loadBanner(activity, new UiCallbackHandler(9, activity));
								} catch (Exception e) {
									AppUtils.logException(e);
								}
							}

						}

					} catch (Exception e) {
						AppUtils.logException(e);
					}

					int favorite = AppConfig.backgroundIndex;

					boolean isVisible = MainActivity.shouldShowRatingPrompt;
				}
		}
	}
}
