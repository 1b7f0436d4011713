package se.garlelin.gameplan.fragment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import se.garlelin.gameplan.NewsItem;
import se.garlelin.gameplan.RssFeedParser;

public final class ItemListLoader extends android.support.v4.content.AsyncTaskLoader {
    String label;
    List items;
    String url;

    public ItemListLoader(Context context, String label, String url) {
        super(context);
        this.url = url;
        this.label = label;
    }

    private void deliverItems(List<NewsItem> list) {
        isReset();
        // The list is kept even when not started, so a later onStartLoading() can hand it out again.
        this.items = list;
        if (isStarted()) {
            super.deliverResult((Object) list);
        }
    }

    // On failure a single "error" item carrying the exception message is returned.
    private List<NewsItem> loadItems() {
        List<NewsItem> list;
        List<NewsItem> arrayList = new ArrayList();
        try {
            list = new RssFeedParser(this.url).parse();
        } catch (Exception e) {
            list = new ArrayList();
            NewsItem newsItem = new NewsItem();
            newsItem.setTitle("error");
            newsItem.setDescription(e.getMessage());
            list.add(newsItem);
        }
        return list;
    }

    @Override
    public final void deliverResult(Object obj) {
        deliverItems((List) obj);
    }

    @Override
    public final Object loadInBackground() {
        return loadItems();
    }

    @Override
    protected final void onStartLoading() {
        if (this.items != null) {
            deliverItems(this.items);
        }
        // With no kept list, forceLoad() always runs here.
        if (takeContentChanged() || this.items == null) {
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected final void onReset() {
        super.onReset();
        cancelLoad();
        if (this.items != null) {
            Object obj = this.items;
            // Clearing the kept list makes the next start call forceLoad() instead of handing out the old
            // items.
            this.items = null;
        }
    }
}
