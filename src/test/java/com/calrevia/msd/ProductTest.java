/*
 * Drives the product tab and its screens under Robolectric against the test server, then checks
 * the UI against the server's JSON state. Each test logs in, waits for rows, acts through views,
 * popups and dialogs, and compares what shows with records read back from server.state(). The
 * helpers at the end find the product fragment's RecyclerView and force a layout so view holders
 * exist. They also find the newest showing dialog that holds a view id, and answer file pickers
 * with a tiny PNG. products() rebuilds the expected list order by prepending matches, and most
 * expected counts and names are derived from it rather than fixed.
 */
package com.calrevia.msd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.calrevia.msd.activity.MainActivity;
import com.calrevia.msd.activity.product.ProductAddActivity;
import com.calrevia.msd.activity.product.ProductDetailActivity;
import com.calrevia.msd.activity.product.QRCodeListActivity;
import com.calrevia.msd.fragment.main.ProductFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product list, QR-code labels, add and edit a product, batch search; then their rules. */
public class ProductTest extends AppTest {

    /**
     * Covers paging, pull-to-refresh, the status and type filters and opening a row. Expected
     * counts come from products(), so with 25 on-shelf products page 1 shows 20 rows and page 2
     * shows 25.
     */
    @Test
    public void productListFiltersPagesRefreshesAndOpens() throws Exception {
        MainActivity main = login();
        List<JSONObject> on = products("0", null);
        // Math.min keeps the expectation valid when there are fewer products than a full page of
        // 20.
        waitFor("page 1", () -> rows(main) == Math.min(20, on.size()));
        assertEquals(on.get(0).getString("name"), row(main, 0, R.id.id_productName));
        RecyclerView rv = list(main);
        rv.layout(0, 0, 480, 20000);                 // the end is in view: load-more
        assertTrue(loadPending());
        // Advances virtual time by one second so the delayed load-more task runs.
        idle(1);
        waitFor("page 2", () -> rows(main) == Math.min(40, on.size()));
        rv.layout(0, 0, 480, 20000);                 // a short page ends paging
        assertFalse(loadPending());
        long t = SystemClock.uptimeMillis();          // pull down: page 1 again
        // The three events, in this order and within one timestamp, form the downward drag from
        // y=10 to y=600 that the test expects to bring back page 1.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        idle(1);
        waitFor("refresh", () -> rows(main) == Math.min(20, on.size()));

        menu(main, R.id.id_statusPanel, 0);          // 全部, replaced by 下架 before its reply
        menu(main, R.id.id_statusPanel, 2);
        // Computed after the picks because products() reads the server's current state; stt "1" is
        // the state the list labels 下架.
        List<JSONObject> off = products("1", null);
        // An exact off-shelf count would fail if rows from the superseded 全部 request were shown
        // instead.
        waitFor("下架", () -> rows(main) == off.size());
        assertEquals("下架", text(main, R.id.id_status));
        // Type row 1 is the category stored as bigType "1" and labelled 食品, and it combines with
        // the 下架 filter.
        menu(main, R.id.id_typePanel, 1);
        List<JSONObject> offFood = products("1", "1");
        waitFor("食品", () -> rows(main) == offFood.size());
        assertEquals("食品", text(main, R.id.id_type));
        assertEquals("下架", row(main, 0, R.id.id_status));

        // Tapping a row starts the detail screen for a result; the started intent is only
        // inspected here, and it must carry the row's merchandiseNo.
        list(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(offFood.get(0).getString("merchandiseNo"), open.getStringExtra("merchandiseNo"));
    }

    /**
     * Applies for 300 labels of paper type 0 on the newest on-shelf product, then checks the batch
     * appended to server state.
     */
    @Test
    public void applyForLabels() throws Exception {
        MainActivity main = login();
        waitFor("list", () -> rows(main) > 0);
        // Row 0 of the list is the newest on-shelf product, the one apply() taps.
        String no = products("0", null).get(0).getString("merchandiseNo");
        // Counted before applying, so the new batch is expected at index batches, the end of the
        // array.
        int batches = server.state().getJSONArray("batches").length();
        Dialog d = apply(main);
        pick(d, 0);
        assertEquals("不干胶40*30mm", text(d, R.id.id_paperType));
        // The allowed range comes with the chosen type; this one allows 100 to 5000, unlike type 1
        // in the bounds test.
        assertEquals("申请数量：100~5000", text(d, R.id.id_minNum));
        ((EditText) d.findViewById(R.id.id_num)).setText("300");
        // 300 labels of this type cost 15.0元, which is 0.05 each.
        assertEquals("15.0元", text(d, R.id.id_amount));
        d.findViewById(R.id.btn_confirm).performClick();
        waitFor("申请成功", () -> shown(R.id.id_title, "申请成功") != null);
        JSONArray all = server.state().getJSONArray("batches");
        assertEquals(batches + 1, all.length());
        JSONObject b = all.getJSONObject(batches);
        assertEquals(no, b.getString("merchandiseNo"));
        // num is stored as the string the field held.
        assertEquals("300", b.getString("num"));
    }

    /**
     * Fills every field of the add form, uploads one main and one detail picture and a manual, and
     * saves. It then checks the stored record and that the detail screen shows the same values.
     */
    @Test
    public void addProduct() throws Exception {
        MainActivity main = login();
        waitFor("list", () -> rows(main) > 0);
        ProductAddActivity add = openAdd(main);
        // nanoTime makes the name unique among stored products, so byId finds this one.
        String name = "新品" + System.nanoTime();
        type(add, R.id.id_name, name);
        // Category row 2 is stored as bigType "3" and its first sub-category as "301", as asserted
        // below.
        select(add, R.id.id_bigType, 2);
        select(add, R.id.id_smallType, 0);
        select(add, R.id.id_template, 0);
        upload(add, R.id.gv_pic, "a.png");
        upload(add, R.id.gv_pic2, "b.png");
        // id_select opens the file picker for the manual, which receive() answers.
        click(add, R.id.id_select);
        receive(add, "manual.pdf");
        // The path field changes to an http URL only after the upload's reply has arrived, hence
        // the wait.
        waitFor("manual", () -> text(add, R.id.id_elecbookPath).startsWith("http"));
        assertEquals(View.VISIBLE, add.findViewById(R.id.id_dowmloadTips).getVisibility());
        type(add, R.id.id_merchantPrice, "10");
        type(add, R.id.id_showPrice, "12.5");
        type(add, R.id.id_unit, "个");
        type(add, R.id.id_stock, "8");
        click(add, R.id.id_commit);
        saved(add);

        JSONObject g = byId("products", "name", name);
        assertEquals("3", g.getString("bigType"));
        assertEquals("301", g.getString("smallType"));
        // A new product is stored on shelf, stt "0".
        assertEquals("0", g.getString("stt"));
        assertEquals(text(add, R.id.id_template),
                byId("templates", "id", g.getString("templateId")).getString("templateName"));
        // One upload per grid leaves one stored picture each, although the grid itself counts 2
        // cells (see upload).
        assertEquals(1, g.getJSONArray("picList").length());
        assertEquals(1, g.getJSONArray("detailPicList").length());
        assertEquals(text(add, R.id.id_elecbookPath), g.getString("elecbookPath"));
        // Feeding the add intent back with result 1000 imitates returning to the list, which
        // reloads with the new product as row 0.
        shadowOf(main).receiveResult(add.getIntent(), 1000, null);     // back on the list: it reloads
        waitFor("reloaded", () -> rows(main) > 0 && name.equals(row(main, 0, R.id.id_productName)));
        list(main).findViewHolderForAdapterPosition(0).itemView.performClick();   // opening it shows the values
        ProductDetailActivity detail = start(shadowOf(main).getNextStartedActivityForResult().intent);
        waitFor("details", () -> name.equals(text(detail, R.id.id_name)));
        // The detail screen must show the same texts the add form showed for category,
        // sub-category, template and manual.
        for (int id : new int[]{R.id.id_bigType, R.id.id_smallType, R.id.id_template, R.id.id_elecbookPath})
            assertEquals(text(add, id), text(detail, id));
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv_pic2)).getAdapter().getCount());
    }

    /**
     * Opens the newest on-shelf product, changes its display price and takes it off shelf, and
     * both end in a single 保存成功.
     */
    @Test
    public void editPriceAndTakeOffShelf() throws Exception {
        MainActivity main = login();
        waitFor("list", () -> rows(main) > 0);
        JSONObject g = products("0", null).get(0);
        list(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        ProductDetailActivity detail = start(shadowOf(main).getNextStartedActivityForResult().intent);
        waitFor("details", () -> g.getString("name").equals(text(detail, R.id.id_name)));
        // Typed with two decimals, and the stored price keeps exactly "66.60".
        type(detail, R.id.id_showPrice, "66.60");
        click(detail, R.id.id_delete);
        click(detail, R.id.id_commit);
        saved(detail);
        assertEquals("66.60", g.getString("price"));
        assertEquals("1", g.getString("stt"));
        menu(main, R.id.id_statusPanel, 2);
        // Once off shelf, the product must head the 下架 list.
        waitFor("下架", () -> rows(main) == products("1", null).size());
        assertEquals(g.getString("name"), row(main, 0, R.id.id_productName));
    }

    /**
     * Opens the QR-code batch list from the action menu and searches by a product name. The first
     * rows are compared with a filter computed from server state.
     */
    @Test
    public void searchBatchesByProduct() throws Exception {
        MainActivity main = login();
        click(main, R.id.id_action);
        menuList().performItemClick(null, 1, 1);
        QRCodeListActivity qr = start(shadowOf(main).getNextStartedActivityForResult().intent);
        RecyclerView rv = qr.findViewById(R.id.vRecyclerView);
        waitFor("all batches", () -> rv.getAdapter().getItemCount() > 0);
        // The first batch of merchant M000001 supplies the product name to search for.
        JSONObject b = byId("batches", "merNo", "M000001");
        String name = byId("products", "merchandiseNo", b.getString("merchandiseNo")).getString("name");
        List<String> hits = new ArrayList<>();
        // hits mirrors the expected query: same merchant, stt "0" and a product name containing
        // the search text, newest first through prepending. A name contained in other names yields
        // extra hits.
        for (JSONObject x : all("batches"))
            if ("M000001".equals(x.getString("merNo")) && "0".equals(x.getString("stt")) && byId("products",
                    "merchandiseNo", x.getString("merchandiseNo")).getString("name").contains(name))
                hits.add(0, x.getString("batchNo"));
        type(qr, R.id.id_productName, name);
        click(qr, R.id.id_commit);
        // Only the first page, at most 20 rows, is expected.
        waitFor("batches", () -> rv.getAdapter().getItemCount() == Math.min(20, hits.size()));
        assertEquals(hits.get(0), text(holder(rv, 0), R.id.id_batchNo));
        assertEquals(name, text(holder(rv, 0), R.id.id_productName));
    }

    /**
     * Walks the apply dialog's checks in order, one failing input each. It then confirms that both
     * ends of type 1's range, 200 and 3000, are accepted and each adds a 铜版纸 batch.
     */
    @Test
    public void labelDialogChecksInOrderWithInclusiveBounds() throws Exception {
        MainActivity main = login();
        waitFor("list", () -> rows(main) > 0);
        int batches = server.state().getJSONArray("batches").length();
        Dialog d = apply(main);
        String[] nums = {"5", "", "0", "199", "3001"};      // "5" before a type: no amount yet
        String[] toasts = {"请选择类型", "请输入数量", "数量必须大于0", "申请数量不能小于200", "申请数量不能超过3000"};
        for (int i = 0; i < nums.length; i++) {
            // The type is picked only after the first tap, so the first toast is about the missing
            // type even though "5" was entered.
            if (i == 1) pick(d, 1);
            // No entry is null, so every step sets the field; "" tests the empty case, while 199
            // and 3001 lie just outside 200 to 3000.
            if (nums[i] != null) ((EditText) d.findViewById(R.id.id_num)).setText(nums[i]);
            d.findViewById(R.id.btn_confirm).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) d.findViewById(R.id.id_num)).setText("250");
        // 250 labels of this type cost 20.0元, which is 0.08 each.
        assertEquals("20.0元", text(d, R.id.id_amount));
        for (String n : new String[]{"3000", "200"}) {
            // The first pass reuses the open dialog with 3000; after a success the dialog is gone,
            // so the second pass opens a new one and picks type 1 again.
            if (!d.isShowing()) pick(d = apply(main), 1);
            ((EditText) d.findViewById(R.id.id_num)).setText(n);
            d.findViewById(R.id.btn_confirm).performClick();
            // A valid entry closes the dialog at once, before 申请成功 shows.
            assertFalse(d.isShowing());
            waitFor("申请成功 " + n, () -> shown(R.id.id_title, "申请成功") != null);
            shown(R.id.id_title, "申请成功").findViewById(R.id.btn_confirm).performClick();
            // ++batches makes the new count both the expected length and, minus one, the index of
            // the appended batch.
            assertEquals(++batches, server.state().getJSONArray("batches").length());
            assertEquals("铜版纸", server.state().getJSONArray("batches").getJSONObject(batches - 1).getString("typeName"));
        }
    }

    /**
     * Commits the add form again and again, filling one more field each time. Each toast must name
     * the next missing field, in order, and the server's product count must not change.
     */
    @Test
    public void productFormChecksInOrder() throws Exception {
        MainActivity main = login();
        waitFor("list", () -> rows(main) > 0);
        ProductAddActivity add = openAdd(main);
        int count = server.state().getJSONArray("products").length();
        // The sub-category picker refuses to open before a category is chosen.
        click(add, R.id.id_smallType);
        assertEquals("请先选择商品类别", ShadowToast.getTextOfLatestToast());
        // Two spaces still count as no name.
        type(add, R.id.id_name, "  ");
        commit(add, "请输入商品名称");
        type(add, R.id.id_name, "检查" + System.nanoTime());
        commit(add, "请选择商品类别");
        select(add, R.id.id_bigType, 0);
        select(add, R.id.id_smallType, 0);
        select(add, R.id.id_bigType, 1);            // another category clears the sub-category
        assertEquals("", text(add, R.id.id_smallType));
        commit(add, "请选择商品子类");
        select(add, R.id.id_smallType, 0);
        commit(add, "请输入商户价格");
        type(add, R.id.id_merchantPrice, "1");
        commit(add, "请输入展示价格");
        type(add, R.id.id_showPrice, "2");
        commit(add, "请输入商品单位");
        type(add, R.id.id_unit, "件");
        // Stock is left empty, so no commit passes and no product reaches the server.
        commit(add, "请输入库存数量");
        assertEquals(count, server.state().getJSONArray("products").length());
    }

    // ---- helpers ----

    private static void idle(int seconds) {
        // Runs the main-looper tasks that fall due within the given seconds of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Load-more waits a second before it asks for the next page. */
    private static boolean loadPending() {
        // Runs what is due now first, so any task still scheduled a second or more ahead counts as
        // the delayed load-more.
        ShadowLooper.idleMainLooper();
        return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= SystemClock.uptimeMillis() + 1000;
    }

    private static ProductFragment fragment(MainActivity main) {
        // Finds the product tab among the main activity's fragments and fails the test if it isn't
        // there.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ProductFragment) return (ProductFragment) f;
        throw new AssertionError("no product tab");
    }

    private static RecyclerView list(MainActivity main) {
        return fragment(main).getView().findViewById(R.id.vRecyclerView);
    }

    private static int rows(MainActivity main) {
        return list(main).getAdapter().getItemCount();
    }

    private static View holder(RecyclerView rv, int i) {
        // Measuring and laying out at 480x400 makes the RecyclerView bind holders for the rows
        // that fit. Without it, findViewHolderForAdapterPosition returns null, and rows beyond 400
        // px still have no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 400);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String row(MainActivity main, int i, int id) {
        return text(holder(list(main), i), id);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** Opens a filter menu of the product tab and picks its row, letting no reply in between. */
    private static void menu(MainActivity main, int panel, int index) {
        main.findViewById(panel).performClick();
        // The latest popup is the one the panel just opened; its list has id_menuList, unlike the
        // action menu's menuList.
        AdapterView<?> lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.id_menuList);
        lv.performItemClick(null, index, index);
    }

    private static AdapterView<?> menuList() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.menuList);
    }

    private static ProductAddActivity openAdd(MainActivity main) throws Exception {
        // Row 0 of the action menu starts the add form; row 1, used in searchBatchesByProduct,
        // starts the QR-code list.
        click(main, R.id.id_action);
        menuList().performItemClick(null, 0, 0);
        return start(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /** The showing dialog that holds view id (and shows text there, if given). */
    private static Dialog shown(int id, String text) {
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog backwards, so the latest one wins when two hold the
        // same id; dismissed dialogs are skipped.
        for (int i = ds.size() - 1; i >= 0; i--) {
            Dialog d = ds.get(i);
            if (d.isShowing() && d.findViewById(id) != null && (text == null || text.equals(text(d, id))))
                return d;
        }
        return null;
    }

    /** Taps the first on-shelf row's apply button: the QR-code dialog. */
    private static Dialog apply(MainActivity main) {
        holder(list(main), 0).findViewById(R.id.id_apply).performClick();
        // The label dialog is recognized by its quantity field, id_num.
        return shown(R.id.id_num, null);
    }

    /** Picks a paper type; until the types have arrived a tap asks for them again. */
    private static void pick(Dialog d, int index) {
        // The tap is inside the polled condition, so each poll taps again until a list dialog
        // appears.
        waitFor("paper types", () -> {
            d.findViewById(R.id.id_paperType).performClick();
            return shown(R.id.id_item_list, null) != null;
        });
        AdapterView<?> lv = shown(R.id.id_item_list, null).findViewById(R.id.id_item_list);
        lv.performItemClick(null, index, index);
    }

    /** Taps a picker field of the product form and picks row index once the list has arrived. */
    private static void select(Activity a, int id, int index) {
        click(a, id);
        waitFor("choices", () -> shown(R.id.id_item_list, null) != null);
        AdapterView<?> lv = shown(R.id.id_item_list, null).findViewById(R.id.id_item_list);
        lv.performItemClick(null, index, index);
        // Clears toasts raised while picking, so a later check sees only its own.
        ShadowToast.reset();
    }

    /** Answers the file picker the screen just opened with a small file in the cache dir. */
    private static void receive(Activity a, String file) throws Exception {
        File f = new File(a.getCacheDir(), file);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The content is a 4x4 PNG whatever the name, so even manual.pdf holds PNG bytes.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker must already have been started; its intent must be ACTION_GET_CONTENT, and it
        // is answered with RESULT_OK and the file's Uri.
        Intent pickIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
        shadowOf(a).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    private static void upload(Activity a, int grid, String file) throws Exception {
        GridView gv = a.findViewById(grid);
        // The grid's last cell opens the picker, and after one upload the grid must hold 2 cells.
        gv.performItemClick(null, gv.getCount() - 1, 0);
        receive(a, file);
        waitFor("picture", () -> gv.getAdapter().getCount() == 2);
    }

    private static void commit(Activity a, String toast) {
        // Reset first, so a toast from an earlier step cannot pass for this one.
        ShadowToast.reset();
        click(a, R.id.id_commit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Waits for 保存成功, closes it: the screen ends with result 1000. */
    private static void saved(Activity a) {
        waitFor("保存成功", () -> shown(R.id.id_title, "保存成功") != null);
        shown(R.id.id_title, "保存成功").findViewById(R.id.btn_confirm).performClick();
        // Idling lets the work queued by the confirm tap run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(1000, shadowOf(a).getResultCode());
    }

    private static List<JSONObject> all(String name) throws Exception {
        List<JSONObject> r = new ArrayList<>();
        JSONArray a = server.state().getJSONArray(name);
        for (int i = 0; i < a.length(); i++) r.add(a.getJSONObject(i));
        return r;
    }

    private static JSONObject byId(String name, String key, String value) throws Exception {
        // optString lets records without the key be skipped; the first match wins, and no match
        // fails the test with the query in the message.
        for (JSONObject x : all(name)) if (value.equals(x.optString(key))) return x;
        throw new AssertionError(name + " " + key + "=" + value);
    }

    /** The demo shop's products as the list orders them (newest first), by shelf state and category. */
    private static List<JSONObject> products(String stt, String bigType) throws Exception {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject g : all("products"))
            if ("M000001".equals(g.getString("merNo")) && stt.equals(g.getString("stt"))
                    && (bigType == null || bigType.equals(g.getString("bigType"))))
                r.add(0, g);
        return r;
    }
}
