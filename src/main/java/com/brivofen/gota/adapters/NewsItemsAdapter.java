/*
 * Fills one list row per News item and sends a press on each row's button to the NewsClickCallBack
 * given at construction. getView picks or inflates the row. updateView then writes the image,
 * title, subtitle and formatted time and returns the button so getView can attach a listener. The
 * image is chosen by matching phrases in the title. If binding throws, getView blanks the row's
 * text and removes the button's listener.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.callbacks.NewsClickCallBack;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.server.News;

import java.util.List;

public class NewsItemsAdapter extends BaseAdapter {

    Context context;
    List<News> newsItems;
    /**
     * Called with the position and row view for every button press.
     */
    final NewsClickCallBack newsClickCallBack;
    ImageView imageView;
    private View root = null;

    public NewsItemsAdapter(Context context, List<News> newsItems, NewsClickCallBack ncb) {
        this.context = context;
        this.newsItems = newsItems;
        this.newsClickCallBack = ncb;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = (View) inflater.inflate(R.layout.news_item_content, parent, false);

            } else {
                root = convertView;
            }
            // A final local copy is needed because the anonymous listener below cannot use a
            // reassignable local, and the root field may already point at another row when the
            // click arrives.
            final View row = root;
            // The listener is replaced on each bind, so a recycled row reports the position it was
            // bound to last, not an earlier one.
            updateView(root, position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newsClickCallBack.click(position, row);
                }
            });
        } catch (Exception e) {
            // Clears the text and the listener so a recycled row whose binding failed does not
            // show or act on its previous item. root can still be null if no row was ever
            // inflated.
            if (root != null) {
                ((TextView) root.findViewById(android.support.v4.R.id.title)).setText("");
                ((TextView) root.findViewById(R.id.message)).setText("");
                ((TextView) root.findViewById(android.support.v4.R.id.time)).setText("");
                root.findViewById(R.id.btnView).setOnClickListener(null);
            }
        }
        return root;
    }

    /**
     * Reads the item at position into the given row and returns the row's button without setting a
     * listener on it.
     */
    public Button updateView(View root, int position) {
        ImageView imageView = (ImageView) root.findViewById(R.id.imageView);
        int id = getImageByNews(newsItems.get(position));
        imageView.setImageResource(id);
        TextView titleTv = (TextView) root.findViewById(android.support.v4.R.id.title);
        titleTv.setText(newsItems.get(position).getTitle());
        TextView messageTv = (TextView) root.findViewById(R.id.message);
        messageTv.setText(newsItems.get(position).getSubTitle());
        TextView timeTv = (TextView) root.findViewById(android.support.v4.R.id.time);
        timeTv.setText(DateUtils.getMessageDate(newsItems.get(position).getTime()));
        Button btnView = (Button) root.findViewById(R.id.btnView);
        return btnView;
    }

    /**
     * Phrases are checked in order and the first match wins, so a title containing both peace
     * treaty and won the war gets the treaty image. Titles with none of the phrases also get the
     * treaty image. Matching is case-sensitive, as String.contains is.
     */
    private int getImageByNews(News news) {
        if (news.getTitle().contains("peace treaty")) {
            return R.drawable.done_deal;
        }
        if (news.getTitle().contains("won the war")) {
            return R.drawable.attack_icon;
        }
        if (news.getTitle().contains("with a tie")) {
            return R.drawable.balance_icon;
        }
        if (news.getTitle().contains("relationship")) {
            return R.drawable.icon_war2;
        }
        return R.drawable.done_deal;

    }

    @Override
    public int getCount() {
        return newsItems.size();
    }

    @Override
    public News getItem(int i) {
        return newsItems.get(i);
    }

    @Override
    public boolean isEmpty() {
        return newsItems.size() == 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
