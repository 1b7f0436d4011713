package se.garlelin.gameplan.fragment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import se.garlelin.gameplan.NewsItem;
import se.garlelin.gameplan.RssFeedParser;

public final class ItemListLoader extends android.support.v4.content.a {
    String label;
    List items;
    String url;

    public ItemListLoader(Context context, String label, String url) {
        super(context);
        this.url = url;
        this.label = label;
    }

    private void deliverItems(List<NewsItem> list) {
        g();
        // The list is kept even when f() is false, so a later i() can hand it out again.
        this.items = list;
        if (f()) {
            super.a((Object) list);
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
    public final void a(Object obj) {
        deliverItems((List) obj);
    }

    @Override
    public final Object d() {
        return loadItems();
    }

    @Override
    protected final void i() {
        if (this.items != null) {
            deliverItems(this.items);
        }
        // With no kept list, j() always runs here.
        if (p() || this.items == null) {
            j();
        }
    }

    @Override
    protected final void l() {
        b();
    }

    @Override
    protected final void o() {
        super.o();
        b();
        if (this.items != null) {
            Object obj = this.items;
            // Clearing the kept list makes the next i() call j() instead of handing out the old
            // items.
            this.items = null;
        }
    }
}
