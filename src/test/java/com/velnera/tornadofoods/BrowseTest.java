/*
 * Drives the ten category screens under Robolectric, indexed like HomeTest's screen and category
 * tables, and checks that each screen's list holds only rows of its own category, whether online,
 * offline or on mobile data. open starts a screen from an intent carrying its category key and
 * runs the main looper until the adapter has rows. names walks every row's cursor and row view.
 * The app's database and files outlive a single visit, which the offline test relies on.
 * CheckOutTest reuses reboundRowKeepsCachedPicture on the cart list.
 */
package com.velnera.tornadofoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.showroomactivities.BurgerShowOff;
import com.velnera.tornadofoods.showroomactivities.ChickenShowOff;
import com.velnera.tornadofoods.showroomactivities.CoffeeShowOff;
import com.velnera.tornadofoods.showroomactivities.ColddrinksShowOff;
import com.velnera.tornadofoods.showroomactivities.DealsShowOff;
import com.velnera.tornadofoods.showroomactivities.IcecreamShowOff;
import com.velnera.tornadofoods.showroomactivities.KidsCornerShowOff;
import com.velnera.tornadofoods.showroomactivities.PizzaShowOff;
import com.velnera.tornadofoods.showroomactivities.PremiumPizzasShowOff;
import com.velnera.tornadofoods.showroomactivities.ShakesShowOff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * The detail screen a tap should open for each category, in the same order as HomeTest.SCREENS
     * and CATEGORIES, so all three arrays must keep one order and ten entries.
     */
    static final Class<?>[] DETAILS = {KidsCornerShowOff.class, DealsShowOff.class, PizzaShowOff.class,
            PremiumPizzasShowOff.class, ChickenShowOff.class, BurgerShowOff.class, ShakesShowOff.class,
            IcecreamShowOff.class, CoffeeShowOff.class, ColddrinksShowOff.class};

    /** Opens a category screen as the home screen does and waits for its list. */
    static ListView open(int position) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeTest.SCREENS[position]);
        intent.putExtra("category", HomeTest.CATEGORIES[position]);
        Activity screen = AppHost.start(intent);
        // The screen at position 2, whose tap opens PizzaShowOff, lays out its list under
        // pizzasListView; every other screen uses categoriesListView.
        ListView list = screen.findViewById(position == 2 ? R.id.pizzasListView : R.id.categoriesListView);
        // The await result is ignored: if no rows arrive within ten seconds the list is returned
        // anyway, and callers fail later on its count or names.
        AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        return list;
    }

    /** Checks that every row is of the screen's category, and returns the rows' names. */
    static String names(ListView list, String category) {
        StringBuilder names = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is the cursor moved to row i, so the category check reads that
            // row's item_type column, not anything drawn on screen.
            Cursor row = (Cursor) adapter.getItem(i);
            assertEquals(category, row.getString(row.getColumnIndexOrThrow("item_type")));
            // Passing no recycled view builds a fresh row for every i, so each title is read even
            // though the list itself lays out no rows.
            View view = adapter.getView(i, null, list);
            // Each name ends in ';' so a caller's startsWith on "Cola;" can't match a longer name
            // that begins the same way, e.g. "Cola Zero;".
            names.append(((TextView) view.findViewById(R.id.textView)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void onlineEachScreenListsItsCategoryAndATapOpensTheItem() throws Exception {
        AppHost.startServer();
        AppHost.setWifi(true);
        String[] firstNames = {"Kids Meal", "Family Deal", "Margherita", "Tornado Special", "Hot Wings",
                "Zinger Burger", "Mango Shake", "Vanilla Cup", "Cappuccino", "Cola"};
        for (int position = 0; position < 10; position++) {
            ListView list = open(position);
            assertTrue(names(list, HomeTest.CATEGORIES[position]).startsWith(firstNames[position] + ";"));

            // nextStarted(0) still idles the main looper once before it checks, so the click's
            // started activity is picked up without waiting.
            shadowOf(list).performItemClick(0);
            Intent detail = AppHost.nextStarted(0);
            assertEquals(DETAILS[position].getName(), detail.getComponent().getClassName());
            assertEquals(firstNames[position], detail.getStringExtra("item_name"));
            assertTrue(detail.getStringExtra("picUrl").endsWith(".png"));
            // A missing extra would also read as the default 0, so > 0 shows the price was really
            // sent.
            assertTrue(detail.getIntExtra("item_price", 0) > 0);
        }
        // Positions 2 and 9 are opened again to check item_extra, which packs each size's price
        // into one string: three sizes for the pizza, four for the drink.
        shadowOf(open(2)).performItemClick(0);
        assertEquals("Sizes(500,800,1200)", AppHost.nextStarted(0).getStringExtra("item_extra"));
        shadowOf(open(9)).performItemClick(0);
        assertEquals("Sizes(60,80,120,150)", AppHost.nextStarted(0).getStringExtra("item_extra"));

        // the rows' pictures are cached as a thumbnail and a full-size "1" + name file
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // The downloads finish in the background, so the files are polled for up to ten seconds
        // instead of checked once.
        assertTrue(AppHost.await(() -> new File(files, "1cola.png").exists() && new File(files, "cola.png").exists(), 10000));
    }

    @Test
    public void offlineEachScreenListsTheStoredRows() throws Exception {
        AppHost.startServer();
        AppHost.setWifi(true);
        // One online visit must store the rows that the later offline visits list.
        open(0);
        AppHost.stopServer();
        AppHost.setWifi(false);
        try {
            for (int position = 0; position < 10; position++) {
                ListView list = open(position);
                // Only position 0 was visited online, yet every category must show at least two
                // stored rows, so that one visit has to store rows of every category.
                assertTrue(list.getAdapter().getCount() >= 2);
                names(list, HomeTest.CATEGORIES[position]);
            }
        } finally {
            // Restarted in finally because AppHost keeps the server in a static field, so a failed
            // assertion would otherwise leave the tests that follow without it.
            AppHost.startServer();
        }
    }

    @Test
    public void onMobileDataAFirstVisitListsTheDownloadedRows() throws Exception {
        AppHost.startServer();
        // setWifi(false) leaves only mobile data, while the server keeps running.
        AppHost.setWifi(false);
        AppDatabase database = new AppDatabase(RuntimeEnvironment.getApplication());
        database.open();
        for (int position = 0; position < 10; position++) {
            // Emptied before each screen, so any rows it lists can only come from a download made
            // during that visit.
            database.clearAllDatabase();
            assertTrue(names(open(position), HomeTest.CATEGORIES[position]).length() > 0);
        }
    }

    @Test
    public void aRowReboundToACachedPictureKeepsIt() throws Exception {
        AppHost.startServer();
        AppHost.setWifi(true);
        reboundRowKeepsCachedPicture(open(9));
    }

    /** Binds a row to an item whose picture is still loading, then to one whose picture is cached. */
    static void reboundRowKeepsCachedPicture(ListView list) throws Exception {
        // The list must use a CursorAdapter, whose cursor is shared with it, so moving the cursor
        // below also picks the row that bindView reads.
        CursorAdapter adapter = (CursorAdapter) list.getAdapter();
        Cursor rows = adapter.getCursor();
        File[] pictures = new File[2];
        for (int i = 0; i < 2; i++) {
            // Getting each of the first two views starts loading that row's picture; the file name
            // is the link's last path segment, e.g. ".../pictures/cola.png" gives "cola.png".
            adapter.getView(i, null, list);
            rows.moveToPosition(i);
            pictures[i] = new File(list.getContext().getFilesDir(), rows.getString(rows.getColumnIndexOrThrow("item_pic_link")).replaceAll(".*/", ""));
        }
        assertTrue(AppHost.await(() -> pictures[0].exists() && pictures[1].exists(), 10000));
        // Deleting row 1's file makes its picture load again, so row 1 is the one still loading
        // when it is bound below.
        pictures[1].delete();
        View row = adapter.newView(list.getContext(), rows, list);
        ImageView icon = row.findViewById(R.id.imageButton);
        icon.layout(0, 0, 100, 100);
        rows.moveToPosition(1);
        // Binding row 1 and then row 0 into the same view mimics a recycled row: row 1's late
        // result must not replace row 0's cached picture.
        adapter.bindView(row, list.getContext(), rows);
        rows.moveToPosition(0);
        adapter.bindView(row, list.getContext(), rows);
        Drawable cached = icon.getDrawable();
        // Picasso hands its results on after a delay on the phone's clock, so the clock moves on
        AppHost.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return icon.getDrawable() != cached;
        }, 3000);
        // The await is expected to run out its time, so its result is not checked; assertSame then
        // requires the very drawable set at bind time to still be shown.
        assertSame(cached, icon.getDrawable());
    }
}
