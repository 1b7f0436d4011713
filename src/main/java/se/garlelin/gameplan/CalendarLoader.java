/*
 * Runs on a background thread to refill the calendar activity's shared events list from
 * GoalScraper.fetchTeamCalendar, then posts a "done" message to the given handler. The activity's
 * loading flag is true during the fetch and false afterwards. An empty result or a failure becomes
 * a single placeholder Fixture, "empty" or "error", so the list still has a row. The message is
 * sent from the finally block, so it goes out even after an exception.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

final class CalendarLoader extends Thread {
    final CalendarActivity activity;
    Handler handler;

    public CalendarLoader(CalendarActivity a, Handler handler) {
        this.activity = a;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            this.activity.loading = true;
            this.activity.events.clear();

            List<Fixture> calendar = (List<Fixture>) GoalScraper.fetchTeamCalendar(this.activity.calendarSource, this.activity);
            for (Fixture o : calendar) {
                this.activity.events.add(o);
            }
        } catch (Exception e) {
            if (this.activity.events.size() == 0) {
                Fixture o = new Fixture("error");
                o.setTeamName(e.getMessage());
                this.activity.events.add(o);
            }

            Log.e("GamePlan", e.getMessage(), e);
        } finally {
            // An error row added in the catch keeps the size above zero, so "empty" and "error"
            // rows never both appear. If loading was cleared during the fetch, no "empty" row is
            // added.
            if (this.activity.events.size() == 0
                    && this.activity.loading) {
                Fixture entry = new Fixture("empty");
                this.activity.events.add(entry);
            }

            this.activity.loading = false;

            Message msg = this.handler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("message", "done");
            msg.setData(b);
            this.handler.sendMessage(msg);
        }
    }
}
