/*
 * Backs the font picker and the language picker, marking the row at selectedPosition as chosen.
 * Fonts show the word Sample in each typeface, the selected row with a blue background and white
 * text; languages show a name, a flag read from the app's assets and a check icon on the selected
 * row. TextHolder changes selectedPosition on a tap and rebinds the list so the mark follows it.
 */
package app.adapter;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.DetailActivity;
import com.galnonia.psychologicalfactsmulti.activities.LanguageActivity;
import com.galnonia.psychologicalfactsmulti.models.Language;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.util.ViewUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * viewType 0 lists fonts with items as a Typeface[]. Any other value lists languages with items as
 * an ArrayList of Language. Both the cast in getItemCount() and the one in onBindViewHolder()
 * depend on this.
 */
public final class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts at 0, so the first row shows as selected until the caller or a tap changes it.
     */
    public int selectedPosition;
    public final int viewType;
    public Object items;
    /**
     * Cast to DetailActivity when fonts are bound; only its resources are used, for the text
     * colours.
     */
    public Object detailActivity;
    /**
     * Cast to LanguageActivity when languages are bound; TextHolder also reads this field as its
     * MultiCallback.
     */
    public Object languageActivity;

    public OptionAdapter(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0:
                return ((Typeface[]) this.items).length;
            default:
                return ((ArrayList) this.items).size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (this.viewType) {
            case 0:
                DetailActivity activity = (DetailActivity) this.detailActivity;
                TextView textView = ((TextHolder) viewHolder).textView;
                textView.setText("Sample");
                textView.setTypeface(((Typeface[]) this.items)[position]);
                // Both branches set the background and the text colour, so a recycled row never
                // keeps the highlight of the row it showed before.
                if (this.selectedPosition == position) {
                    textView.setBackgroundResource(R.drawable.bg_button_blue);
                    textView.setTextColor(activity.getResources().getColor(R.color.white));
                    return;
                }
                textView.setBackgroundResource(R.color.bg_input_dark);
                textView.setTextColor(activity.getResources().getColor(R.color.color_PrimaryText));
                return;
            default:
                Language language = (Language) ((ArrayList) this.items).get(position);
                LanguageHolder languageHolder = (LanguageHolder) viewHolder;
                languageHolder.textView.setText(language.getLangName());
                LanguageActivity languageActivity = (LanguageActivity) this.languageActivity;
                RequestManager requestManager = Glide.with(languageActivity);
                // The flag file name is the language name in lower case, e.g. English maps to
                // lang_icons/english.png.
                String langName = language.getLangName().toLowerCase();
                AssetManager assets = languageActivity.getAssets();
                Bitmap bitmap = null;
                try {
                    InputStream icon = assets.open("lang_icons/" + langName + ".png");
                    // The asset is decoded on the calling thread at bind time, and the finished
                    // Bitmap is then handed to Glide.
                    bitmap = BitmapFactory.decodeStream(icon);
                    icon.close();
                } catch (IOException e) {
                    // a missing flag icon leaves the image empty
                }
                requestManager.load(bitmap).into(languageHolder.imageView);
                // A check icon marks only the selected row; other rows hide it with GONE so it
                // takes no space.
                if (this.selectedPosition == position) {
                    languageHolder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    languageHolder.checkIcon.setVisibility(View.GONE);
                }
                Animation loadAnimation = AnimationUtils.loadAnimation(languageActivity, R.anim.fade_in);
                languageHolder.textView.startAnimation(loadAnimation);
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        switch (this.viewType) {
            case 0:
                return new TextHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_font_item, viewGroup, false));
            default:
                return new LanguageHolder(this, ViewUtils.inflate(viewGroup, R.layout.single_language_item, viewGroup, false));
        }
    }
}
