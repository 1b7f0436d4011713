/*
 * Lists Fixture entries for choosing a widget's player. addUnique appends an entry only when
 * neither its parent URL nor its player id is already present. getView renders each row as the
 * bold name over the team name in small text, with alternating backgrounds. A single item whose
 * nationalUrl is "empty" is shown instead as a hint to add a player first, with the add icon
 * hidden.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class WidgetSearchAdapter extends BaseAdapter {
    private List items = new ArrayList();
    private Context context;

    public WidgetSearchAdapter(Context mContext) {
        this.context = mContext;
    }

    /**
     * An entry counts as a duplicate if its parent URL or its player id matches an existing one,
     * ignoring case and surrounding spaces. Both fields must be non-null on every entry, because
     * trim is called on them. Returns true when the entry was added.
     */
    public final boolean addUnique(Fixture entry) {
        boolean contains = false;
        // Stops at the first match, but without one it scans every item, so n additions cost about
        // n²/2 comparisons.
        for (Object o : items) {
            Fixture e = (Fixture) o;
            if (e.getParentUrl().trim().equalsIgnoreCase(
                    entry.getParentUrl().trim())
                    || e.getPlayerId().trim().equalsIgnoreCase(entry.getPlayerId().trim())) {
                contains = true;
                break;
            }
        }

        if (!contains)
            this.items.add(entry);
        return !contains;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        Fixture entry = null;

        synchronized (parent) {
            entry = (Fixture) this.items.get(position);
        }

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService("layout_inflater");
            v = inflater.inflate(R.layout.search_row, null);
        }

        TextView textViewSearchPlayerInfo = (TextView) v
                .findViewById(R.id.tvSearchPlayerInfo);
        ImageView imageViewSearchAdd = (ImageView) v
                .findViewById(R.id.btnSearchAdd);
        ImageView imageViewSearchView = (ImageView) v
                .findViewById(R.id.btnSearchView);
        // The view button is hidden on every row, and the add icon is set again on each call
        // because rows are reused.
        imageViewSearchView.setVisibility(View.INVISIBLE);
        imageViewSearchAdd.setImageResource(R.drawable.ic_menu_add);

        // Reads the current default colour and sets it back. This pins the text to that single
        // colour, so pressed or disabled states no longer change it.
        int textColor = textViewSearchPlayerInfo.getTextColors().getDefaultColor();
        textViewSearchPlayerInfo.setTextColor(textColor);
        // The status row needs exactly one item and is detected by nationalUrl, not by name. With
        // two or more items, an "empty" marker renders as a normal row. Matching ignores case.
        if ((getCount() == 1) && ("empty".equalsIgnoreCase(entry.getNationalUrl()))) {
            textViewSearchPlayerInfo
                    .setText("Add a player to your list before creating a widget.");
            imageViewSearchAdd.setVisibility(View.INVISIBLE);
        } else {
            imageViewSearchAdd.setVisibility(View.VISIBLE);
            // The name is shown in bold above the team name in small text, and both are parsed as
            // HTML.
            textViewSearchPlayerInfo.setText(Html.fromHtml("<strong>"
                    + entry.getName() + "</strong>" + "<br /><small>"
                    + entry.getTeamName() + "</small>"));

            // Alternating backgrounds apply only to normal rows: even positions get row_even and
            // odd ones row_odd. The hint row keeps its existing background.
            if (position % 2 == 0)
                v.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.row_even));
            else {
                v.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.row_odd));
            }
        }

        return v;
    }

}
