/*
 * Binds a list of ArticleItem objects to cards in a RecyclerView and forwards taps. The holder
 * reads the adapter's items and clickListener when a tap happens, so release() stops later taps
 * from reaching the listener. items is a raw list, and each element is cast to ArticleItem when it
 * is bound.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.ArticleItem;

import java.util.ArrayList;

import app.adapter.ItemClickListener;
import app.ads.AppUtils;

/**
 * The dashboard's article rows: each card shows an article's header and author. A tap goes to
 * clickListener with the row's position and article.
 */
public final class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleHolder> {
    /**
     * Not final, so release() can clear it.
     */
    public Context context;
    /**
     * Shared with the caller, not copied. Every element must be an ArticleItem, or binding that
     * row logs a cast failure.
     */
    public final ArrayList items;
    /** Whether ad rows may be mixed in; the dashboard passes false. */
    public final boolean showAds;
    /**
     * Set by the owner after construction; while it is null, taps are ignored.
     */
    public ItemClickListener clickListener;

    public ArticleAdapter(Context context, ArrayList items, boolean showAds) {
        this.context = context;
        this.items = items;
        this.showAds = showAds;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_article_item, parent, false);
        // The header and author views are looked up once here and kept in the holder for reuse.
        return new ArticleHolder(this, itemView, itemView.findViewById(R.id.article_title), itemView.findViewById(R.id.article_summary));
    }

    @Override
    public void onBindViewHolder(ArticleHolder holder, int position) {
        try {
            ArticleItem article = (ArticleItem) items.get(position);
            holder.headerView.setText(article.getHeader());
            holder.authorView.setText(article.getAuthor());
            // A null or empty author hides the line so the card has no blank gap. Setting VISIBLE
            // in the other case is needed because rows are recycled.
            holder.authorView.setVisibility(article.getAuthor() == null || article.getAuthor().isEmpty() ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Drops the listener and context when the screen goes away, so the adapter holds no activity.
     */
    public void release() {
        clickListener = null;
        context = null;
    }

    /**
     * One article card; a tap reports its position and article to the adapter's listener.
     */
    public static final class ArticleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ArticleAdapter adapter;
        public final TextView headerView;
        public final TextView authorView;

        public ArticleHolder(ArticleAdapter adapter, View itemView, TextView headerView, TextView authorView) {
            super(itemView);
            this.adapter = adapter;
            this.headerView = headerView;
            this.authorView = authorView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read when the tap happens, so a list that changed since binding
            // still maps to the right item. NO_POSITION, during a pending layout update, drops the
            // tap.
            int position = getAdapterPosition();
            if (adapter.clickListener != null && position != RecyclerView.NO_POSITION) {
                // Passes the element from the adapter's own list.
                adapter.clickListener.onItemClick(position, view, adapter.items.get(position));
            }
        }
    }
}
