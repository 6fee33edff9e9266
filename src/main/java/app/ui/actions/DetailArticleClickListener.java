/*
 * Handles taps on the article detail screen, with the mode chosen at construction. Mode 0 opens a
 * dialog with the author and source of MainActivity.selectedArticle, mode 1 turns text-to-speech
 * on or off, and mode 2 shares the article's source through a chooser. Any other mode shows or
 * hides the disclaimer. Each mode vibrates first and ends with AdManager.incrementActionCount, so
 * a tap still counts toward that total when its action failed and was caught.
 */
package app.ui.actions;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ads.AdManager;
import app.ads.AppUtils;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.DetailArticleActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.google.android.material.snackbar.Snackbar;

public final class DetailArticleClickListener implements View.OnClickListener {
    public final int mode;
    public final DetailArticleActivity articleActivity;

    public DetailArticleClickListener(DetailArticleActivity articleActivity, int mode) {
        this.mode = mode;
        this.articleActivity = articleActivity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                DetailArticleActivity activity = articleActivity;
                AppUtils.vibrateShort(activity.activityContext);
                AppUtils.playEntranceAnimation(activity.activityContext, v);
                try {

                    // Any failure while building or showing the dialog is caught below, so the
                    // analytics event is still logged and the action still counted.
                    Dialog sourceDialog = new Dialog(activity, R.style.NewDialog);
                    sourceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    sourceDialog.setContentView(R.layout.source_dialog);
                    WindowManager.LayoutParams layoutParams = sourceDialog.getWindow().getAttributes();
                    layoutParams.windowAnimations = R.style.DialogAnimation;
                    sourceDialog.getWindow().setBackgroundDrawableResource(R.color.semi_transparent);

                    TextView sourceText = sourceDialog.findViewById(R.id.viewSourceText);
                    TextView authorText = sourceDialog.findViewById(R.id.viewAuthorText);

                    // The author and source views are made visible only when their field is
                    // non-empty. A null or empty value leaves the view as the layout defines it.
                    if (MainActivity.selectedArticle.getAuthor() != null && !MainActivity.selectedArticle.getAuthor().isEmpty()) {
                        authorText.setText("Author: " + MainActivity.selectedArticle.getAuthor().trim());
                        authorText.setVisibility(View.VISIBLE);
                    }

                    if (MainActivity.selectedArticle.getSrc() != null && !MainActivity.selectedArticle.getSrc().isEmpty()) {
                        // The source is wrapped in underline and italic HTML, and
                        // LinkMovementMethod makes any link inside that text clickable.
                        sourceText.setText(AppUtils.fromHtml("Article Source: <u><i>" + MainActivity.selectedArticle.getSrc() + " </i></u>"));
                        sourceText.setMovementMethod(LinkMovementMethod.getInstance());
                        sourceText.setTextColor(activity.getResources().getColor(R.color.link_color));
                        sourceText.setVisibility(View.VISIBLE);
                    }

                    AppCompatImageView closeButton = sourceDialog.findViewById(R.id.closeX);
                    // Both listeners close over the same dialog. Mode 0 goes on the close button
                    // and mode 1 on the source text.
                    closeButton.setOnClickListener(new SourceDialogClickListener(activity, sourceDialog, 0));
                    sourceText.setOnClickListener(new SourceDialogClickListener(activity, sourceDialog, 1));
                    sourceDialog.show();

                } catch (Exception e) {
                    AppUtils.logException(e);
                }

                AppUtils.logActivityEvent(activity.analytics, activity.className, "DETAIL_ARTICLE", "VIEW_SOURCE");
                AdManager.incrementActionCount();
                break;
            }
            case 1: {
                final DetailArticleActivity activity = articleActivity;
                String className = activity.className;
                AppUtils.vibrateMedium(activity.activityContext);
                // When no speech engine exists yet, a tap only creates it. It does not flip
                // isSpeechEnabled, change the icon or log an event.
                if (activity.textToSpeech == null) {
                    activity.initTextToSpeech();
                } else {
                    if (activity.isSpeechEnabled) {
                        activity.isSpeechEnabled = false;
                        // The flag is cleared first in either case. stop is called only once the
                        // engine is ready, so speech stays off even when there was nothing to
                        // stop.
                        if (activity.isSpeechReady && activity.textToSpeech != null) {
                            activity.textToSpeech.stop();
                        }
                        activity.speakerButton.setImageResource(R.drawable.speaker_off);
                        AppUtils.logActivityEvent(activity.analytics, className, "DETAIL_ARTICLE", "TTS_OFF");
                    } else {
                        activity.isSpeechEnabled = true;
                        AppUtils.showSnackbar(Snackbar.LENGTH_SHORT,
                                activity.rootLayout, activity.snackbarAnchor,
                                activity.getString(R.string.msg_text_to_speech_enabled)
                        );
                        activity.startSpeaking();

                        activity.speakerButton.setImageResource(R.drawable.speaker_on);
                        AppUtils.logActivityEvent(activity.analytics, className, "DETAIL_ARTICLE", "TTS_ON");
                    }
                }
                AdManager.incrementActionCount();
                break;
            }
            case 2: {
                final DetailArticleActivity activity = articleActivity;
                AppUtils.vibrateMedium(activity.activityContext);
                try {
                    AppUtils.showSnackbar(Snackbar.LENGTH_SHORT,
                            activity.rootLayout, activity.snackbarAnchor,
                            activity.getString(R.string.msg_share_text_only)
                    );
                    // Only the source text is shared, as the snackbar above tells the user. If
                    // selectedArticle is null, this throws and the catch shows the error snackbar
                    // instead.
                    String articleSource = MainActivity.selectedArticle.getSrc();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, articleSource);
                    activity.startActivity(Intent.createChooser(shareIntent,
                            activity.getResources().getString(R.string.action_chooser_msg_send_article_link)));
                    // This event is logged only when the chooser started without an exception.
                    AppUtils.logActivityEvent(activity.analytics, activity.className, "DETAIL_ARTICLE", "SHARE_CONTENT");
                } catch (Exception e) {
                    AppUtils.showSnackbar(Snackbar.LENGTH_SHORT,
                            activity.rootLayout, activity.snackbarAnchor,
                            activity.getString(R.string.error_msg)
                    );
                    AppUtils.logException(e);
                }
                AdManager.incrementActionCount();
                break;
            }
            default: {
                final DetailArticleActivity activity = articleActivity;
                AppUtils.vibrateShort(activity.activityContext);
                AppUtils.playEntranceAnimation(activity.activityContext, v);
                // The toggle follows the current visibility. Hiding sets arrow_up and showing sets
                // arrow_down. An INVISIBLE layout counts as hidden and becomes VISIBLE.
                if (activity.disclaimerLayout.getVisibility() == View.VISIBLE) {
                    activity.disclaimerLayout.setVisibility(View.GONE);
                    activity.disclaimerArrow.setBackgroundResource(R.drawable.arrow_up);
                } else {
                    activity.disclaimerLayout.setVisibility(View.VISIBLE);
                    activity.disclaimerArrow.setBackgroundResource(R.drawable.arrow_down);
                }

                AppUtils.logActivityEvent(activity.analytics, activity.className, "DETAIL_ARTICLE", "VIEW_DISCLAIMER");
                AdManager.incrementActionCount();
                break;
            }
        }
    }
}
