/*
 * Serves as a task completion callback for two separate jobs, chosen by mode. With mode 1 it
 * removes a finished TaskCompletionSource from a collection under a lock. With any other mode it
 * applies a successful remote-config fetch to the main activity. That path reads its keys and
 * writes static settings in AdManager and AppConfig, fields on the activity and entries in its
 * prefs. It then drives the UI: it hides ads when they are off, rotates picture sets, starts two
 * database reads for the dashboard image rows, posts deferred work to the main thread, and parses
 * three JSON blocks for the leaderboard, promo tile and exit-dialog apps. Order matters because
 * later steps read values written earlier, such as maxContentRating for the app filters and
 * bannerEnabled for showBannerAd. Most parsing steps sit in their own try block, so one failure is
 * logged and the later steps still run.
 */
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
	/**
	 * Its runtime type depends on mode: an L3.l_2 for mode 1 and a MainActivity otherwise.
	 * onComplete casts it without a check, so a mismatch throws ClassCastException.
	 */
	public final Object target;
	/**
	 * For mode 1 this is a TaskCompletionSource; otherwise it is the FirebaseRemoteConfig whose
	 * fetch just finished.
	 */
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

				// Removal holds the monitor of store.f. The result is never inspected on this
				// path, so the source is dropped whether the task succeeded or failed.
				synchronized (store.f) {
					store.e.remove(source);
				}
				return;

			default:
				MainActivity activity = (MainActivity) target;
				FirebaseRemoteConfig config = (FirebaseRemoteConfig) argument;

				if (result.isSuccessful()) {
					boolean updated = result.getResult();

					// FirebaseRemoteConfig returns its static defaults (false, 0 or an empty
					// string) for absent keys, which the empty and positive checks below rely on.
					boolean enableAds = config.getBoolean("ADMOB_ENABLED");
					boolean bannerAdsEnabled = config.getBoolean("BANNER_ADS_ENABLED");
					boolean enableInterstitial = config.getBoolean("INTERSTITIAL_ADS_ENABLED");
					boolean rewardedAdsEnabled = config.getBoolean("REWARDED_ADS_ENABLED");
					boolean nativeArticlesEnabled = config.getBoolean("NATIVE_ARTICLES_ADS_ENABLED");

					long nativeAdsPercentage = config.getLong("NATIVE_ADS_PERCENTAGE");
					boolean nativeDashboardEnabled = config.getBoolean("NATIVE_ADS_DASHBOARD");
					boolean nativeDetailArticleEnabled = config.getBoolean("NATIVE_ADS_DETAIL_ARTICLE");

					long actionsPerInterstitial = config.getLong("INTERSTITIAL_ADS_COUNT");

					activity.moreAppsAlertEnabled = config.getBoolean("MORE_APPS_ALERT_ENABLED");
					activity.rateCardEnabled = config.getBoolean("DASHBOARD_RATING_LAYOUT_SHOW");

					long videoCount = config.getLong("VIDEO_COUNT");
					String publisherName = config.getString("PUBLISHER_NAME");
					long rewardedAdsCount = config.getLong("REWARDED_ADS_COUNT");

					String pictureQuoteSets = config.getString("PIC_ARRAY_NEW");
					String randomQuoteSets = config.getString("PIC_ARRAY_GENERAL");
					String instaPage = config.getString("INSTA_PAGE");
					String notImageTime = config.getString("PENDING_IMAGE_NOT_TIME");
					String notArticleTime = config.getString("PENDING_ARTICLE_NOT_TIME");
					String notTextTime = config.getString("PENDING_TEXT_NOT_TIME");

					AppConfig.unsplashEnabled = config.getBoolean("UNSPLASH");
					AppConfig.pixabayEnabled = config.getBoolean("PIXABAY");

					String todayQuoteBgId = config.getString("TODAY_QUOTE_BG_ID");
					String todayImageQuoteBgId = config.getString("TODAY_IMAGE_QUOTE_BG_ID");

					String leaderboardBanner = config.getString("LEADERBOARD_BANNER");

					long articlesLoadLimit = config.getLong("ARTICLES_LOAD_LIMIT");
					long dashboardArticlesLimit = config.getLong("ARTICLES_DASHBOARD_LOAD_LIMIT");
					activity.imageQuotesLoadLimit = config.getLong("DASHBOARD_IMAGE_QUOTES_LOAD_LIMIT");
					String articlesTags = config.getString("ARTICLES_TAGS");
					boolean notificationForceAdEnabled = config.getBoolean("NOTIFICATION_FORCE_AD_ENABLED");

					String moreAppsTileInfo = config.getString("MORE_APPS_TILE_INFO");
					String exitDialogAppsInfo = config.getString("EXIT_DIALOG_APPS_INFO");
					String categoryTags = config.getString("CATEGORY_TAGS");
					String articleIdRange = config.getString("ARTICLE_DASHBOARD_IN_OUT_BOUNDS");
					MainActivity.headerIconAnimationIds = config.getString("SHOW_HEADER_ICONS_ANIMATION_IDS");

					AppConfig.inAppReviewEnabled = config.getBoolean("INAPP_REVIEW_ENABLED");
					long maxContentRating = config.getLong("CONTENT_RATING");
					AppConfig.randomServerEnabled = config.getBoolean("RANDOM_SERVER_ENABLED");
					AppConfig.randomNotServerEnabled = config.getBoolean("RANDOM_NOT_SERVER_ENABLED");
					AppConfig.cdnEnabled = config.getBoolean("CDN_ENABLED");

					AdManager.adsEnabled = enableAds;
					AdManager.interstitialEnabled = enableInterstitial;
					AdManager.bannerEnabled = bannerAdsEnabled;
					AdManager.nativeArticlesEnabled = nativeArticlesEnabled;

					AdManager.nativeDashboardEnabled = nativeDashboardEnabled;
					AdManager.nativeDetailArticleEnabled = nativeDetailArticleEnabled;

					AdManager.nativeAdsPercentage = nativeAdsPercentage;
					AdManager.actionsPerInterstitial = actionsPerInterstitial;
					AdManager.notificationForceAdEnabled = notificationForceAdEnabled;

					AppConfig.articleIdRange = articleIdRange;

					// A zero or negative limit keeps the previous query and sample sizes. A
					// positive value is cast to int, so a config value of 30 sets
					// articleQueryLimit to 30.
					if (articlesLoadLimit > 0) {
						AppConfig.articleQueryLimit = (int) articlesLoadLimit;
					}
					if (dashboardArticlesLimit > 0) {
						AppConfig.articleSampleSize = (int) dashboardArticlesLimit;
					}

					// An empty config string leaves the current value in place here and for the
					// two quote-set lists below. The two background IDs are different: they are
					// stored even when empty.
					if (!instaPage.isEmpty()) {
						AdManager.instaPage = instaPage;
					}

					if (!pictureQuoteSets.isEmpty()) {
						AppConfig.pictureQuoteSets = pictureQuoteSets;
					}

					if (!randomQuoteSets.isEmpty()) {
						AppConfig.randomQuoteSets = randomQuoteSets;
					}

					activity.prefs.putString("KEY_TODAY_QUOTE_BG_ID", todayQuoteBgId);
					activity.prefs.putString("KEY_TODAY_IMAGE_QUOTE_BG_ID", todayImageQuoteBgId);

					if (!articlesTags.isEmpty()) {
						// This splits on bare commas, so "a, b" yields "a" and " b" with the space
						// kept, unlike the category list below.
						MainActivity.articleTags = articlesTags.split(",");
					}

					if (!categoryTags.isEmpty()) {
						// Trimming first and then splitting on commas with surrounding whitespace
						// turns " love@x , fear@y " into "love@x" and "fear@y".
						MainActivity.categoryTags = categoryTags.trim().split("\\s*,\\s*");
					}

					// Each pending notification time is written to prefs only when non-empty, so
					// an empty value keeps the stored one.
					if (!notImageTime.isEmpty()) {
						activity.prefs.putString("KEY_PENDING_IMAGE_NOT_TIME", notImageTime);
					}
					if (!notArticleTime.isEmpty()) {
						activity.prefs.putString("KEY_PENDING_ARTICLE_NOT_TIME", notArticleTime);
					}
					if (!notTextTime.isEmpty()) {
						activity.prefs.putString("KEY_PENDING_TEXT_NOT_TIME", notTextTime);
					}

					// This must run before the app-app filters below, which compare each
					// contentRating against maxContentRating.
					if (maxContentRating > 0) {
						AppConfig.maxContentRating = (int) maxContentRating;
					}

					// With ads off, the banner view is hidden and destroyed, and the container is
					// emptied and set to null, so any later use of adContainer needs a null check.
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

					// isAdEnabled is only ever switched on here. Turning ads off in config does
					// not clear it; only the stored KEY_AD_ENABLED flag changes.
					if (enableAds && !activity.isAdEnabled) {
						activity.isAdEnabled = true;
					}

					activity.prefs.putBoolean("KEY_AD_ENABLED", enableAds);
					activity.prefs.putBoolean("KEY_RANDOM_NOT_SERVER_ENABLED", AppConfig.randomNotServerEnabled);
					activity.prefs.putBoolean("KEY_CDN_ENABLED", AppConfig.cdnEnabled);

					// The base and spaces URLs are rebuilt only when CDN is on; otherwise they
					// keep whatever they held before.
					if (AppConfig.cdnEnabled) {
						AppConfig.cdnPrefix = AppConfig.cdnEnabled ? "cdn." : "";
						AppConfig.baseUrl = "https://appbucket.sfo2." + AppConfig.cdnPrefix + "spaces.example/";
						AppConfig.spacesUrl = "https://appbucket.sfo2." + AppConfig.cdnPrefix + "spaces.example/";
					}

					// When random-server mode is on, it replaces spacesUrl, including any value
					// just set by the CDN branch, and then logs the region code. A failure while
					// extracting or logging the code is only logged.
					if (AppConfig.randomServerEnabled) {
						String url = "";
						url = AppUtils.pickOtherUrl(url);
						AppConfig.spacesUrl = url;
						try {
							String regionCode = AppUtils.extractRegionCode(url);
							AppUtils.logActivityEvent(activity.analytics, activity.screenName, "SERVE_CENTER", regionCode);
						} catch (Exception e) {
							AppUtils.logException(e);
						}
					}

					try {
						// A limit of -1 keeps trailing empty entries, so "a,b," gives three sets,
						// and the last one trims to an empty string that can be chosen.
						List<String> quoteSets = Arrays.asList(AppConfig.pictureQuoteSets.split(",", -1));
						String lastQuoteSet = activity.prefs.preferences.getString("KEY_PICTURE_QUOTE_SET", "quotes");
						// After the shuffle, the first set that differs from the stored one is
						// saved, so the same set is not used twice in a row. For example, sets a,b
						// with stored a save b. With the single set a and stored a, nothing is
						// saved, and selectedSet stays a, which is still logged.
						Collections.shuffle(quoteSets);
						String selectedSet = "quotes";
						if (quoteSets.size() > 0) {
							for (int i = 0; i < quoteSets.size(); i++) {
								selectedSet = quoteSets.get(i).trim();
								if (!lastQuoteSet.equals(selectedSet)) {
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
						// The general sets rotate the same way under their own key, without
						// logging. If every entry equals the stored set, the stored set stays.
						List<String> quoteSets = Arrays.asList(AppConfig.randomQuoteSets.split(",", -1));
						String lastQuoteSet = activity.prefs.preferences.getString("KEY_PICTURE_GENERAL_QUOTE_SET", "quotes");
						Collections.shuffle(quoteSets);
						if (!quoteSets.isEmpty()) {
							for (int i = 0; i < quoteSets.size(); i++) {
								String candidate = quoteSets.get(i).trim();
								if (!lastQuoteSet.equals(candidate)) {
									activity.prefs.putString("KEY_PICTURE_GENERAL_QUOTE_SET", candidate);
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
							// shuffleWithFirst is called with an empty first argument. Entries 1
							// and 2 of its result become the two rows, so entry 0 is never shown.
							String[] categoryIds = MainActivity.categoryTags;
							if (categoryIds != null && categoryIds.length > 0) {
								String[] shuffledIds = AppUtils.shuffleWithFirst("", categoryIds);
								if (shuffledIds != null && shuffledIds.length > 0) {
									activity.firstRowTag = shuffledIds[1].trim();
									activity.secondRowTag = shuffledIds[2].trim();

									// Each tag splits at "@" into a preview label for the heading
									// and a query naming a child under setInfo. For
									// "love@love_set" the title reads "Facts on love" and the read
									// targets setInfo/love_set.
									String[] titleParts = activity.firstRowTag.split("@");
									String titlePreview = titleParts[0].trim();
									String titleQuery = titleParts[1].trim();

									String[] subtitleParts = activity.secondRowTag.split("@");
									String subtitlePreview = subtitleParts[0].trim();
									String subtitleQuery = subtitleParts[1].trim();

									// A stored general picture set replaces the subtitle set
									String genericSet = activity.prefs.preferences.getString("KEY_PICTURE_GENERAL_QUOTE_SET", "");
									if (!genericSet.isEmpty()) {
										subtitleQuery = genericSet;
									}

									TextView title = activity.findViewById(R.id.bottombar_tabs);
									TextView titleLink = activity.findViewById(R.id.bottom_navigation);

									title.setText("Facts on " + titlePreview);
									TextView subtitle = activity.findViewById(R.id.recycler_view_favorites);
									TextView subtitleLink = activity.findViewById(R.id.recycler_view_articles);

									if (genericSet.isEmpty()) {
										subtitle.setText("Facts on " + subtitlePreview);
									} else {
										subtitle.setText("Interesting Facts");
									}

									// Click listeners for header and subtitle sections
									titleLink.setOnClickListener(new RatingClickListener(activity, 1));
									subtitleLink.setOnClickListener(new DashboardClickListener(activity, genericSet, 1));

									// Load both image sets from "setInfo"
									activity.pictureSetRef = activity.database.getReference("setInfo");

									// Update title images
									Task<DataSnapshot> titleTask = activity.pictureSetRef.child(titleParts[1].trim()).get();
									titleTask.addOnCompleteListener(new MainTaskCompleteListener(activity, titleTask, titleQuery, 1));
									titleTask.addOnFailureListener(new MainTaskFailureListener(activity, titleQuery, 1));

									// Update subtitle images
									Task<DataSnapshot> subtitleTask = activity.pictureSetRef.child(subtitleQuery).get();
									subtitleTask.addOnCompleteListener(new MainTaskCompleteListener(activity, subtitleTask, subtitleQuery, 0));
									subtitleTask.addOnFailureListener(new MainTaskFailureListener(activity, subtitleQuery, 0));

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
						if (!leaderboardBanner.isEmpty()) {
							// If "enabled" is missing or false, the whole block is skipped and the
							// previous leaderboard height, list and banner flag stay as they were.
							JSONObject leaderboardJson = new JSONObject(leaderboardBanner);

							if (leaderboardJson.has("enabled")) {
								boolean leaderboardEnabled = leaderboardJson.getBoolean("enabled");
								if (leaderboardEnabled) {
									if (leaderboardJson.has("dpHeight")) {
										int dpHeight = leaderboardJson.getInt("dpHeight");
										// This converts dp to px using densityDpi/160. For
										// example, 50 dp at 480 dpi gives 50 × 3.0 = 150 px,
										// truncated to int.
										AdManager.leaderboardHeightPx = (int) (((float) dpHeight) * (((float) activity.getResources().getDisplayMetrics().densityDpi) / 160.0f));
									}

									if (leaderboardJson.has("apps")) {

										JSONArray apps = leaderboardJson.getJSONArray("apps");

										// An empty apps array skips both the list update and the
										// "show" check below.
										if (apps != null && apps.length() > 0) {
											JSONArray filteredApps = new JSONArray();

											// Entries keep only other packages rated at or below
											// maxContentRating; with a maximum of 3, a rating of 4
											// is dropped. getString and getInt run outside the
											// inner try, so an entry lacking "package" or an
											// integer "contentRating" throws to the outer catch
											// and leaderboardList is not replaced.
											for (int i = 0; i < apps.length(); i++) {
												JSONObject app = apps.getJSONObject(i);
												String packageName = app.getString("package");
												int contentRating = app.getInt("contentRating");

												try {
													if (!"com.galnonia.psychologicalfactsmulti".equals(packageName) &&
															contentRating <= AppConfig.maxContentRating) {
														filteredApps.put(app);
													}
												} catch (Exception e) {
													AppUtils.logException(e);
												}

											}

											AdManager.leaderboardList = filteredApps;

											// A true "show" turns bannerEnabled off, overriding
											// the BANNER_ADS_ENABLED value set earlier.
											if (leaderboardJson.has("show")) {
												boolean hidesBanner = leaderboardJson.getBoolean("show");
												if (hidesBanner) {
													AdManager.bannerEnabled = false;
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

					// This runs after the leaderboard block, so any bannerEnabled override from
					// "show" is already set when it runs.
					activity.showBannerAd();

					try {
						// Once "enabled" is true, isPromoEnabled is set even if height, title or
						// apps are missing. A false or absent "enabled" leaves all promo settings
						// as they were.
						if (!moreAppsTileInfo.isEmpty()) {
							JSONObject tileJson = null;
							JSONArray apps;
							JSONArray filteredApps;
							tileJson = new JSONObject(moreAppsTileInfo);

							boolean enabled;
							long height;

							if (tileJson.has("enabled")) {
								enabled = tileJson.getBoolean("enabled");
								if (enabled) {
									if (tileJson.has("height")) {
										height = tileJson.getInt("height");
										// The integer "height" from the tile info is stored as
										// promoBannerHeightDp.
										AdManager.promoBannerHeightDp = (int) height;
									}

									if (tileJson.has("title")) {
										MainActivity.moreAppsTitle = tileJson.getString("title");
									}

									if (tileJson.has("apps")) {

										apps = tileJson.getJSONArray("apps");

										if (apps != null && apps.length() > 0) {
											filteredApps = new JSONArray();

											// This uses the same package and rating filter as the
											// leaderboard. A missing key aborts the loop and
											// leaves promoBannerList unchanged.
											for (int i = 0; i < apps.length(); i++) {
												JSONObject app = null;
												app = apps.getJSONObject(i);
												String packageName = app.getString("package");
												int contentRating = app.getInt("contentRating");

												try {
													if (!"com.galnonia.psychologicalfactsmulti".equals(packageName) &&
															contentRating <= AppConfig.maxContentRating) {
														filteredApps.put(app);
													}
												} catch (Exception e) {
													AppUtils.logException(e);
												}
											}

											AdManager.promoBannerList = filteredApps;
										}
									}

									MainActivity.isPromoEnabled = true;
								}
							}
						}

					} catch (Exception e) {
						AppUtils.logException(e);
					}

					try {
						if (!exitDialogAppsInfo.isEmpty()) {
							JSONObject exitJson = null;
							JSONObject pickedApp = null;
							JSONArray apps;
							JSONArray filteredApps;
							exitJson = new JSONObject(exitDialogAppsInfo);

							// enabled and show default to false when their keys are absent.
							boolean enabled = false, show = false;
							long height;

							if (exitJson.has("enabled")) {
								enabled = exitJson.getBoolean("enabled");
							}

							if (exitJson.has("show")) {
								show = exitJson.getBoolean("show");
							}

							if (exitJson.has("height")) {
								height = exitJson.getInt("height");
							}

							if (exitJson.has("title")) {
								MainActivity.exitBannerText = exitJson.getString("title");
							}

							if (exitJson.has("apps")) {

								apps = exitJson.getJSONArray("apps");

								if (apps != null && apps.length() > 0) {
									filteredApps = new JSONArray();

									for (int i = 0; i < apps.length(); i++) {
										JSONObject app = apps.getJSONObject(i);
										String packageName = app.getString("package");
										int contentRating = app.getInt("contentRating");

										try {
											if (!"com.galnonia.psychologicalfactsmulti".equals(packageName) &&
													contentRating <= AppConfig.maxContentRating) {
												filteredApps.put(app);
											}
										} catch (Exception e) {
											AppUtils.logException(e);
										}

									}

									// Picks one remaining app at random and keeps its JSON text in
									// exitDialogApp. If the filter leaves nothing, exitDialogApp
									// keeps its previous value.
									if (filteredApps.length() > 0) {
										Random rand = new Random();
										int index = rand.nextInt(filteredApps.length());
										pickedApp = filteredApps.getJSONObject(index);
										AdManager.exitDialogApp = pickedApp.toString();
									}
								}
							}
							// There are three outcomes. With a chosen app, enabled and show, the
							// banner is preloaded from config. With a chosen app and enabled only,
							// it is marked as a fallback and AdManager.loadBanner runs. Otherwise
							// a banner is requested only if ADMOB_ENABLED is true. With an empty
							// EXIT_DIALOG_APPS_INFO none of these run.
							if (!AdManager.exitDialogApp.isEmpty() && show && enabled) {
								AdManager.exitBannerPreloaded = true;
								MainActivity.loadBannerFromConfig(activity);
							} else if (!AdManager.exitDialogApp.isEmpty() && enabled) {
								AdManager.exitBannerAsFallback = true;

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
				}
		}
	}
}
