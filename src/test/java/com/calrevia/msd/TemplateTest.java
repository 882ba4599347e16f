/*
 * Drives the freight-template screens through their views while checking the server's JSON state
 * under "templates". Every test reaches the list the same way: openList logs in, opens the product
 * page's menu and picks its third entry. putTemplate writes test data straight into that state.
 * mine, find and rule read it back, filtered to merchant M000001. ids turns province names into
 * the region ids that saved addressId strings hold. Added templates get nanoTime-based names so
 * find can tell them apart from earlier runs.
 */
package com.calrevia.msd;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.calrevia.msd.activity.MainActivity;
import com.calrevia.msd.activity.product.TemplateDetailActivity;
import com.calrevia.msd.activity.product.TemplateListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Freight templates, and the checks of the template form. */
public class TemplateTest extends AppTest {

    @Test
    public void listPagesAndOpens() throws Exception {
        // Keeps the live array, not a copy, so the cleanup in finally edits the server state
        // itself.
        JSONArray all = server.state().getJSONArray("templates");
        List<JSONObject> extra = new ArrayList<>();
        // Pads this merchant's templates to at least 25, more than the 20-row first page asserted
        // below, so a second page must load.
        while (mine().size() < 25) {
            extra.add(putTemplate("分页" + extra.size()));
        }
        int n = mine().size();
        try {
            TemplateListActivity list = openList();
            RecyclerView rv = list.findViewById(R.id.vRecyclerView);
            assertEquals(20, rv.getAdapter().getItemCount());
            // Row 19 is the last row of the first page. Bringing it into view and idling for a
            // second lets the list ask for page 2. n then requires both pages to cover every
            // template, for example 20 + 5 = 25.
            rv.scrollToPosition(19);
            ShadowLooper.idleMainLooper();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            waitFor("page 2", () -> rv.getAdapter().getItemCount() == n);
            rv.scrollToPosition(0);
            ShadowLooper.idleMainLooper();
            View row = null;
            JSONObject t = null;
            // Checks the first two rows against mine() in order. The loop leaves row and t on row
            // 1, which is clicked next.
            for (int i = 0; i < 2; i++) {
                t = mine().get(i);
                row = rv.findViewHolderForAdapterPosition(i).itemView;
                assertEquals(t.getString("templateName"), text(row, R.id.id_templateName));
                // A freeFlag of "0" must show 是 and anything else 否. conditionFlag maps "0" to 有
                // and anything else to 无.
                assertEquals("0".equals(t.getString("freeFlag")) ? "是" : "否", text(row, R.id.id_freeFlag));
                assertEquals("0".equals(t.getString("conditionFlag")) ? "有" : "无", text(row, R.id.id_conditionFlag));
            }
            row.performClick();
            // A row tap starts the detail screen with the row's template id as the "templateId"
            // extra.
            assertEquals(t.getString("id"), shadowOf(list).getNextStartedActivity().getStringExtra("templateId"));
            click(list, R.id.id_action);
            assertEquals("add", shadowOf(list).getNextStartedActivity().getStringExtra("operateType"));
            long at = SystemClock.uptimeMillis();            // pull to refresh, and scroll before its reply
            // All three events share one timestamp. The drag goes from y=10 to y=600 in a single
            // move and counts as a pull from the top.
            rv.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 10, 0));
            rv.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_MOVE, 100, 600, 0));
            rv.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_UP, 100, 600, 0));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The scroll comes before the refresh reply, and the wait still expects exactly 20
            // rows. The refreshed first page must therefore replace the list, not stack on the
            // scroll-triggered load.
            rv.scrollBy(0, 3000);
            waitFor("refreshed", () -> rv.getAdapter().getItemCount() == 20);
        } finally {
            // Matches by identity (==), so only the objects this test added are removed, even if
            // names repeat.
            for (JSONObject t : extra) {
                for (int i = 0; i < all.length(); i++) if (all.get(i) == t) all.remove(i);
            }
        }
    }

    @Test
    public void addWithProvinces() throws Exception {
        TemplateListActivity list = openList();
        click(list, R.id.id_action);
        TemplateDetailActivity d = next(list, TemplateDetailActivity.class);
        // Waits for the static provinceList to fill, since pick and reopen both read provinces
        // from it.
        waitFor("provinces", () -> TemplateDetailActivity.provinceList.size() > 0);
        String name = "新增" + System.nanoTime();
        type(d, R.id.id_templateName, name);
        // id_unfree chooses charged freight, which is saved as freeFlag "1".
        click(d, R.id.id_unfree);
        click(d, R.id.id_ruleAdd);
        // Row 1 is the rule just added. Row 0 is already present and is saved with addressId
        // "9999". row() builds a fresh view each call from the adapter's current data.
        View rule = row(d, R.id.id_templateListView, 1);
        pick(rule, "北京", "上海");
        // The picked names show comma-joined, in the order they were ticked.
        assertEquals("北京,上海", text(rule, R.id.id_address));
        reopen(rule);
        type(rule, R.id.id_firstPart, "2");
        type(rule, R.id.id_firstCost, "12.00");
        type(rule, R.id.id_renewPart, "1");
        type(rule, R.id.id_renewCost, "3.00");
        click(d, R.id.id_conditionFlag);
        click(d, R.id.id_conditionAdd);
        View cond = row(d, R.id.id_conditionListView, 1);
        pick(cond, "江苏");
        reopen(cond);
        type(cond, R.id.id_num, "4");
        click(d, R.id.id_commit);
        dismiss("模版信息保存成功");
        // After a save the detail screen's result code is 1000, the same code as after delete.
        assertEquals(1000, shadowOf(d).getResultCode());
        JSONObject t = find(name);
        assertEquals("1", t.getString("freeFlag"));
        assertEquals("0", t.getString("conditionFlag"));
        JSONObject r = t.getJSONArray("ruleList").getJSONObject(1);
        // The saved rule holds region ids, not names, so ids() maps the same names in the same
        // order for the comparison.
        assertEquals(ids("北京", "上海"), r.getString("addressId"));
        assertEquals("12.00", r.getString("firstCost"));
        assertEquals("3.00", r.getString("renewCost"));
        assertEquals("9999", t.getJSONArray("ruleList").getJSONObject(0).getString("addressId"));
        JSONObject c = t.getJSONArray("appointRuleList").getJSONObject(1);
        // The condition row is compared as one "ids/number" string, for example the 江苏 id followed
        // by "/4".
        assertEquals(ids("江苏") + "/4", c.getString("ruleId") + "/" + c.getString("ruleNum"));
    }

    @Test
    public void editLoadsAndSaves() throws Exception {
        // putTemplate sets freeFlag "1" and conditionFlag "0". On screen these appear as id_unfree
        // checked and the condition checkbox checked.
        JSONObject t = putTemplate("修改" + System.nanoTime());
        TemplateDetailActivity d = openTemplate(t);
        assertEquals(t.getString("templateName"), text(d.getWindow().getDecorView(), R.id.id_templateName));
        assertTrue(((CompoundButton) d.findViewById(R.id.id_unfree)).isChecked());
        assertTrue(((CompoundButton) d.findViewById(R.id.id_conditionFlag)).isChecked());
        View rule = row(d, R.id.id_templateListView, 1);
        // The stored addressId "54,63" must come back as the two province names, joined with a
        // comma.
        assertEquals("西藏,青海", text(rule, R.id.id_address));
        type(rule, R.id.id_firstCost, "25.50");
        click(d, R.id.id_commit);
        dismiss("模版信息保存成功");
        // rule(t) reads the same JSONObject that was put into state, so this expects the save to
        // update that object in place.
        assertEquals("25.50", rule(t).getString("firstCost"));
        // Only the first cost was changed, so the region ids must survive the round trip
        // unchanged.
        assertEquals("54,63", rule(t).getString("addressId"));
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        JSONObject t = putTemplate("删除" + System.nanoTime());
        TemplateDetailActivity d = openTemplate(t);
        // id_func asks for deletion through a confirm dialog. Nothing is removed until btn_confirm
        // is pressed.
        click(d, R.id.id_func);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该运费模版吗？", text(ask.getWindow().getDecorView(), R.id.id_title));
        ask.findViewById(R.id.btn_confirm).performClick();
        dismiss("删除成功");
        assertEquals(1000, shadowOf(d).getResultCode());
        // After deletion no template of this merchant keeps the name, so find gives null.
        assertNull(find(t.getString("templateName")));
    }

    /** TemplateDetailActivity's checks in the code's order, then the flags that decide what is sent. */
    @Test
    public void checksAndFlags() throws Exception {
        TemplateListActivity list = openList();
        click(list, R.id.id_action);
        TemplateDetailActivity d = next(list, TemplateDetailActivity.class);
        // With nothing filled in, the name check fails first. Each later step clears one check to
        // reach the next.
        click(d, R.id.id_commit);
        assertEquals("请输入模版名称", ShadowToast.getTextOfLatestToast());
        String name = "规则" + System.nanoTime();
        type(d, R.id.id_templateName, name);
        click(d, R.id.id_commit);
        assertEquals("请选择运费类型", ShadowToast.getTextOfLatestToast());
        // id_free is saved as freeFlag "0".
        click(d, R.id.id_free);
        click(d, R.id.id_ruleAdd);
        // A freshly added, empty rule row fails the rule check. Deleting it lets the next check,
        // on conditions, be reached.
        click(d, R.id.id_commit);
        assertEquals("请完善运费规则的内容", ShadowToast.getTextOfLatestToast());
        row(d, R.id.id_templateListView, 1).findViewById(R.id.id_delete).performClick();
        click(d, R.id.id_conditionAdd);
        click(d, R.id.id_commit);
        assertEquals("请完善指定条件的内容", ShadowToast.getTextOfLatestToast());
        row(d, R.id.id_conditionListView, 1).findViewById(R.id.id_delete).performClick();
        // None of the failed commits reached the server.
        assertNull(find(name));
        click(d, R.id.id_commit);
        dismiss("模版信息保存成功");
        JSONObject t = find(name);
        // The condition checkbox was never ticked, so conditionFlag saves as "1" alongside the
        // free type's "0".
        assertEquals("0/1", t.getString("freeFlag") + "/" + t.getString("conditionFlag"));
        assertEquals(0, t.getJSONArray("ruleList").length());
        assertEquals(0, t.getJSONArray("appointRuleList").length());
    }

    private static TemplateListActivity openList() throws Exception {
        MainActivity main = login();
        // The first fragment of the main screen holds the product page. Its id_action opens a
        // popup whose list is read through the application's shadow.
        View product = main.getSupportFragmentManager().getFragments().get(0).getView();
        product.findViewById(R.id.id_action).performClick();
        ShadowLooper.idleMainLooper();
        ListView menu = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuList);
        assertEquals("运费模版", text(menu.getAdapter().getView(2, null, menu), R.id.id_name));
        // Position 2 is the entry asserted as 运费模版 just above. The list activity is started for a
        // result, so it is taken from getNextStartedActivityForResult.
        menu.performItemClick(null, 2, 2);
        TemplateListActivity list = start(shadowOf(main).getNextStartedActivityForResult().intent);
        RecyclerView rv = list.findViewById(R.id.vRecyclerView);
        // Returns only after the first page has arrived, so callers can rely on rows.
        waitFor("templates", () -> rv.getAdapter().getItemCount() > 0);
        return list;
    }

    private static TemplateDetailActivity openTemplate(JSONObject t) throws Exception {
        TemplateListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.vRecyclerView);
        // Takes the template's index in mine() as its adapter position, so this relies on the list
        // showing templates in state order.
        int i = mine().indexOf(t);
        rv.scrollToPosition(i);
        ShadowLooper.idleMainLooper();
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        TemplateDetailActivity d = next(list, TemplateDetailActivity.class);
        // id_dataPanel turning visible marks the template's details as loaded into the form.
        waitFor("detail", () -> d.findViewById(R.id.id_dataPanel).getVisibility() == View.VISIBLE);
        return d;
    }

    /** A charged template with conditions and a rule for 54,63, as test input. */
    private static JSONObject putTemplate(String name) throws Exception {
        // The nanoTime-based id keeps ids distinct between calls.
        JSONObject t = new JSONObject().put("id", "T" + System.nanoTime()).put("merNo", "M000001")
                .put("templateName", name).put("freeFlag", "1").put("conditionFlag", "0").put("remarks", "")
                .put("ruleList", new JSONArray()
                        .put(new JSONObject("{id:'1',addressId:'9999',firstPart:'3',firstCost:'10.00',renewPart:'1',renewCost:'2.00'}"))
                        .put(new JSONObject("{id:'2',addressId:'54,63',firstPart:'1',firstCost:'20.00',renewPart:'1',renewCost:'8.00'}")))
                .put("appointRuleList", new JSONArray().put(new JSONObject("{id:'3',ruleId:'9999',ruleNum:'5'}")));
        // Appending to the live array makes the template visible to mine() and to the list's next
        // request.
        server.state().getJSONArray("templates").put(t);
        return t;
    }

    /**
     * Keeps array order and skips entries whose merNo is missing or different, since optString
     * gives "" for them.
     */
    private static List<JSONObject> mine() throws Exception {
        List<JSONObject> r = new ArrayList<>();
        JSONArray a = server.state().getJSONArray("templates");
        for (int i = 0; i < a.length(); i++)
            if ("M000001".equals(a.getJSONObject(i).optString("merNo"))) r.add(a.getJSONObject(i));
        return r;
    }

    private static JSONObject find(String name) throws Exception {
        // Gives the first template with that exact name, or null if none matches.
        for (JSONObject t : mine()) if (name.equals(t.getString("templateName"))) return t;
        return null;
    }

    private static JSONObject rule(JSONObject t) throws Exception {
        // Index 1 is the second rule, the one for 54,63 in templates built by putTemplate.
        return t.getJSONArray("ruleList").getJSONObject(1);
    }

    private static View row(Activity a, int listId, int i) {
        ListView lv = a.findViewById(listId);
        // Passing null as convertView makes the adapter build a new row view bound to its current
        // data.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
        // Idles the main looper so work posted by the text change runs before the next step reads
        // the form.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the row's province picker, ticks the provinces by name and confirms. */
    private static void pick(View row, String... names) {
        row.findViewById(R.id.id_address).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView lv = dialog.findViewById(R.id.id_item_list);
        for (String n : names) {
            // Compares each row's id_name text with the name and clicks every match. Ticks
            // therefore follow the order of names.
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (n.equals(text(lv.getAdapter().getView(i, null, lv), R.id.id_name))) lv.performItemClick(null, i, i);
            }
        }
        dialog.findViewById(R.id.id_commit).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming must close the dialog, so a picker left open fails here.
        assertFalse(dialog.isShowing());
    }

    /** A second tap on the row's region opens the picker on the screen's provinces as they are. */
    private static void reopen(View row) {
        // The tap must not add to or reload the static province list.
        int provinces = TemplateDetailActivity.provinceList.size();
        row.findViewById(R.id.id_address).performClick();
        assertEquals(provinces, TemplateDetailActivity.provinceList.size());
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * Looks through every region's child list and appends each area whose areaName matches,
     * comma-separated. A missing name adds nothing, and a name found twice adds both ids. For
     * example, matches with ids x then y give "x,y".
     */
    private static String ids(String... names) throws Exception {
        StringBuilder sb = new StringBuilder();
        JSONArray regions = server.state().getJSONArray("regions");
        for (String n : names) {
            for (int i = 0; i < regions.length(); i++) {
                JSONArray c = regions.getJSONObject(i).getJSONArray("child");
                for (int j = 0; j < c.length(); j++)
                    if (n.equals(c.getJSONObject(j).getString("areaName")))
                        sb.append(sb.length() > 0 ? "," : "").append(c.getJSONObject(j).getString("id"));
            }
        }
        return sb.toString();
    }

    private static void dismiss(String msg) {
        // Waits until the latest dialog's title equals msg, presses its confirm button, then idles
        // so the follow-up runs.
        waitFor(msg, () -> msg.equals(dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }
}
