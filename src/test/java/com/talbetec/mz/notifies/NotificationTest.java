/*
 * Tests MyNotification through the game's sendLocalNotification call, whose argument is id, delay
 * in seconds and text joined by '&'. Each test clears the class's static manager, notifyCount and
 * lastSeconds by reflection and sets the default zone to UTC. This keeps counts and the last push
 * of one test from shifting the next, and makes the local times built by at() match the app's. The
 * checks read Robolectric's alarm list sorted by trigger time, the posted notifications and
 * MyNotification's JSON records.
 */
package com.talbetec.mz.notifies;

import static com.talbetec.mz.AppRun.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.talbetec.mz.AppRun;
import com.talbetec.mz.MainActivity;
import com.talbetec.mz.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * One hour in milliseconds.
     */
    private static final long H = 3600000L;
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        set("manager", null);
        set("notifyCount", 0);
        set("lastSeconds", 0);
        main = AppRun.launch(true);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Writes a static field of MyNotification; passing null as the target works only because every
     * field set here is static.
     */
    private static void set(String name, Object value) throws Exception {
        Field f = MyNotification.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    // Local time of the day `days` from today, in ms.
    private static long at(int days, int hour, int min, int sec) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, sec);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // The game's call with the delay (rounded up) that lands on `fire`; returns that delay.
    private static long send(String id, long fire, String text) {
        // Rounds up to whole seconds so the alarm never lands early: a fire time 1500 ms ahead
        // gives (1500 + 999) / 1000 = 2 s.
        long delay = (fire - System.currentTimeMillis() + 999) / 1000;
        game().callFromGame("sendLocalNotification", id + "&" + delay + "&" + text);
        return delay;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
    }

    private List<Long> triggers() {
        List<Long> t = new ArrayList<>();
        for (ScheduledAlarm a : alarms().getScheduledAlarms()) t.add(a.triggerAtTime);
        // sort(null) uses natural order, so index 0 is the earliest alarm.
        t.sort(null);
        return t;
    }

    private static void assertAt(long expected, long actual) {
        // Three seconds of slack covers the up to 999 ms added by rounding in send and the time
        // the test itself takes.
        assertEquals(expected, actual, 3000);
    }

    @Test
    public void gameCallSchedulesAlarmAndReplacesTheSameId() {
        long noon = at(1, 12, 0, 0);
        send("7", noon, "a");
        send("8", noon + 2 * H, "b");
        // Sending id 7 again replaces its first alarm, leaving only the alarms at noon + 2 h and
        // noon + 4 h.
        send("7", noon + 4 * H, "c");
        List<Long> t = triggers();
        assertEquals(2, t.size());
        assertAt(noon + 2 * H, t.get(0));
        assertAt(noon + 4 * H, t.get(1));
    }

    @Test
    public void firedAlarmPostsNotificationThatOpensTheGame() throws Exception {
        send("1", at(1, 12, 0, 0), "first");
        send("2", at(1, 15, 0, 0), "Come back");
        // The latest alarm belongs to id 2, so its text is the one posted.
        Collections.max(alarms().getScheduledAlarms()).operation.send();
        AppRun.idle();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(main.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon_cj, n.getSmallIcon().getResId());
        assertEquals(2, n.number);
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelByIdByMinusOneAndCancelAll() throws Exception {
        send("1", at(1, 10, 0, 0), "a");
        send("2", at(1, 12, 0, 0), "b");
        send("3", at(1, 14, 0, 0), "c");
        MyNotification.cancel("2");
        assertEquals(2, triggers().size());
        assertEquals(2, new JSONObject(MyNotification.getPushRecordData()).length());
        assertFalse(new JSONObject(MyNotification.getPushRecordData()).has("2"));

        // Id -1 clears the earlier ids 1 and 3, so one alarm and one record remain.
        send("-1", at(1, 16, 0, 0), "d");
        assertEquals(1, triggers().size());
        assertEquals("d", new JSONObject(MyNotification.getPushRecordData()).getJSONObject("-1").getString("body"));

        alarms().getScheduledAlarms().get(0).operation.send();
        AppRun.idle();
        // cancelAll empties both the scheduled records and the fired one, and each then reads as
        // an empty string.
        MyNotification.cancelAll();
        assertEquals(0, triggers().size());
        assertEquals("", MyNotification.getPushRecordData());
        assertEquals("", MyNotification.getPushClickData());
    }

    @Test
    public void recordsKeepTheScheduledAndTheFiredAndClearPushCacheEmptiesThem() throws Exception {
        send("5", at(1, 12, 0, 0), "hello");
        assertEquals("hello", new JSONObject(MyNotification.getPushRecordData()).getJSONObject("5").getString("body"));
        assertEquals("", MyNotification.getPushClickData());
        // Firing the alarm copies its record into the click data as a single object.
        alarms().getScheduledAlarms().get(0).operation.send();
        AppRun.idle();
        assertEquals("hello", new JSONObject(MyNotification.getPushClickData()).getString("body"));
        MyNotification.clearPushCache();
        assertEquals("", MyNotification.getPushRecordData());
        assertEquals("", MyNotification.getPushClickData());
    }

    @Test
    public void delayHasA20MinuteFloorAndAnHourAfterTheLastPush() throws Exception {
        // A delay of 1199 s is raised to the 1200 s floor. lastSeconds is cleared before id 2 so
        // the hour rule does not move it, and the two alarms land within 500 ms of each other.
        game().callFromGame("sendLocalNotification", "1&1199&a");
        set("lastSeconds", 0);
        game().callFromGame("sendLocalNotification", "2&1200&b");
        List<Long> t = triggers();
        assertEquals(t.get(0), t.get(1), 500);

        set("lastSeconds", 0);
        long noon = at(2, 12, 0, 0);
        long d = send("3", noon, "c");
        // d + 3599 is under an hour after d, so it moves an hour later, to noon + 2 h - 1 s. d +
        // 10799 is exactly 3600 s after that moved time, so it stays at noon + 3 h - 1 s.
        game().callFromGame("sendLocalNotification", "4&" + (d + 3599) + "&d");
        game().callFromGame("sendLocalNotification", "5&" + (d + 7199 + 3600) + "&e");
        // The two 20-minute alarms sort first, so entries 2 to 4 belong to ids 3 to 5.
        t = triggers().subList(2, 5);
        assertAt(noon, t.get(0));
        assertAt(noon + 2 * H - 1000, t.get(1));
        assertAt(noon + 3 * H - 1000, t.get(2));
    }

    @Test
    public void fireTimeAtNightMovesTo9() {
        // The expected times set the hour to 9 and keep minutes and seconds, so 08:59:50 becomes
        // 09:59:50. 21:59:50 and 09:00 stay as they are, and 22:00 moves to 09:00 the next day.
        send("1", at(1, 8, 59, 50), "a");
        send("2", at(1, 21, 59, 50), "b");
        send("3", at(2, 9, 0, 0), "c");
        send("4", at(2, 22, 0, 0), "d");
        List<Long> t = triggers();
        assertAt(at(1, 9, 59, 50), t.get(0));
        assertAt(at(1, 21, 59, 50), t.get(1));
        assertAt(at(2, 9, 0, 0), t.get(2));
        assertAt(at(3, 9, 0, 0), t.get(3));
    }

    @Test
    public void longDelayFiresOnTheRightDay() {
        // Forty days is about 3.46 million seconds, and the alarm must still land at noon on that
        // day.
        send("1", at(40, 12, 0, 0), "a");
        assertAt(at(40, 12, 0, 0), triggers().get(0));
    }
}
