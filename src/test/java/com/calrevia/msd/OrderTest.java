/*
 * Checks the order tab, shipping an order, and the barcode scanner that fills the waybill number,
 * all against the demo shop's orders seeded on the server. Expected values are rebuilt from the
 * server's JSON state. orders() filters and sorts them the way the tab must list them, and each
 * row's count, total and status text are recomputed from the order's items. orderTab, holder and
 * openSend walk from the main screen to a row and on to OrderSendActivity, where shipping and
 * scanning are driven and compared with what the server stored.
 */
package com.calrevia.msd;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.calrevia.msd.activity.MainActivity;
import com.calrevia.msd.activity.order.OrderSendActivity;
import com.calrevia.msd.view.BarcodeScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order tab, shipping an order, the waybill scanner. */
public class OrderTest extends AppTest {
    /**
     * Each entry is a status code glued to the label the tab shows for it. A row passes when its
     * code plus its shown label is in this list; status 03 is absent because such rows show the
     * send button instead.
     */
    private static final List<String> STATUS = Arrays.asList("00待付款", "01下单/待付款", "02取消订单", "04交易完成",
            "05过期作废", "06已收货", "07系统确认收货", "08已发货");

    @Test
    public void orderTabShowsOrders() throws Exception {
        RecyclerView rv = orderTab(login());
        List<JSONObject> orders = orders();
        // The first page holds twenty rows; scrolling to the last and letting a second of looper
        // time pass brings in the rest.
        assertEquals(20, rv.getAdapter().getItemCount());
        rv.scrollToPosition(19);
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == orders.size());
        for (int i = 0; i < orders.size(); i++) {
            JSONObject o = orders.get(i);
            View row = holder(rv, i);
            assertEquals("订单号：" + o.getString("orderNo"), text(row, R.id.id_orderNo));
            String t = o.getString("orderTime");
            // orderTime is a digit string split as four year digits, then two each for month, day,
            // hour and minute, and the rest for seconds.
            assertEquals("下单时间：" + t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8) + " "
                    + t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12), text(row, R.id.id_time));
            JSONArray items = o.getJSONArray("items");
            int num = 0;
            // The total starts from the postage and adds price times num per item in BigDecimal;
            // e.g. postage 5 plus 2 times 9.9 gives 24.80 after setScale(2).
            BigDecimal sum = new BigDecimal(o.getString("postFee"));
            for (int j = 0; j < items.length(); j++) {
                num += items.getJSONObject(j).getInt("num");
                sum = sum.add(new BigDecimal(items.getJSONObject(j).getString("price")).multiply(new BigDecimal(items.getJSONObject(j).getString("num"))));
            }
            assertEquals("共" + num + "件商品", text(row, R.id.id_num));
            // A postage above zero is shown in brackets after the total; zero shows the
            // free-shipping note instead.
            String fee = Double.parseDouble(o.getString("postFee")) > 0 ? " (运费：¥" + o.getString("postFee") + ")" : " (包邮)";
            assertEquals("合计：¥ " + sum.setScale(2) + fee, text(row, R.id.id_amount));
            ListView products = row.findViewById(R.id.id_productList);
            assertEquals(items.length(), products.getAdapter().getCount());
            View p = products.getAdapter().getView(0, null, products);
            assertEquals(product(items.getJSONObject(0)).getString("name"), text(p, R.id.id_productName));
            assertEquals("x" + items.getJSONObject(0).getString("num"), text(p, R.id.id_num));
            // Only rows with status 03 offer the send button.
            boolean send = "03".equals(o.getString("status"));
            assertEquals(send, row.findViewById(R.id.id_send).getVisibility() == View.VISIBLE);
            if (!send) {
                assertTrue(STATUS.contains(o.getString("status") + text(row, R.id.id_status)));
            }
        }
    }

    @Test
    public void shipOrder() throws Exception {
        MainActivity main = login();
        RecyclerView rv = orderTab(main);
        JSONObject o = waiting();
        OrderSendActivity send = openSend(main, rv, o);
        assertEquals(o.getString("userName"), text(send.getWindow().getDecorView(), R.id.id_userName));
        assertEquals("地址：" + o.getString("address"), text(send.getWindow().getDecorView(), R.id.id_address));
        String courier = pickCourier(send);
        String bill = "YT" + System.nanoTime();
        type(send, R.id.id_billNo, bill);
        click(send, R.id.id_commit);
        waitFor("发货成功", () -> "发货成功".equals(dialogTitle()));
        // Shipping sets the order to 08 on the server and stores the chosen courier and the
        // waybill.
        assertEquals("08", o.getString("status"));
        assertEquals(courier, o.getString("expressCompany"));
        assertEquals(bill, o.getString("expressNo"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(send.isFinishing());
        // Pausing and resuming the main screen lets the tab reload, after which the row shows the
        // shipped label and no send button.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // o is the same server object that orders() lists, and JSONObject compares by identity, so
        // indexOf finds its row.
        int i = orders().indexOf(o);
        waitFor("已发货", () -> "已发货".equals(text(holder(rv, i), R.id.id_status)));
        assertEquals(View.GONE, holder(rv, i).findViewById(R.id.id_send).getVisibility());
    }

    @Test
    public void scanFillsWaybill() throws Exception {
        MainActivity main = login();
        OrderSendActivity send = openSend(main, orderTab(main), waiting());
        click(send, R.id.id_scan);
        // Without camera permission the scan button only requests it, with code 1001, and starts
        // nothing beyond the permission request.
        assertEquals(Manifest.permission.CAMERA, shadowOf(send).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1001, shadowOf(send).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(send).getNextStartedActivity().getAction());
        assertNull(shadowOf(send).getNextStartedActivity());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(send, R.id.id_scan);
        Intent req = shadowOf(send).getNextStartedActivity();
        // Once granted, the click queues the scanner's intent, which is started by hand so its
        // camera can be reached.
        BarcodeScanActivity scan = start(req);
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        String code = "SF" + System.currentTimeMillis();
        // A Code 128 image of the code is drawn into a white frame sized as a 4:2:0 YUV preview,
        // e.g. 640 by 480 gives 460800 bytes. The bars start 20 pixels from the left and a quarter
        // of the height down.
        BitMatrix m = new Code128Writer().encode(code, BarcodeFormat.CODE_128, size.width - 40, size.height / 2);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y)) frame[(y + size.height / 4) * size.width + x + 20] = 0;
        // Decoding happens inside the preview callback: the scanner finishes at once with result
        // code 1000, which is then fed back to the send screen.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        assertEquals(1000, shadowOf(scan).getResultCode());
        shadowOf(send).receiveResult(req, 1000, shadowOf(scan).getResultIntent());
        assertEquals(code, text(send.getWindow().getDecorView(), R.id.id_billNo));
    }

    /** OrderSendActivity refuses to ship without a courier, then without a waybill. */
    @Test
    public void shipRefusals() throws Exception {
        MainActivity main = login();
        JSONObject o = waiting();
        OrderSendActivity send = openSend(main, orderTab(main), o);
        // Commit checks the courier first, then a non-blank waybill; the order stays at 03 on the
        // server.
        click(send, R.id.id_commit);
        assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
        pickCourier(send);
        type(send, R.id.id_billNo, "  ");
        click(send, R.id.id_commit);
        assertEquals("请输入运单编号", ShadowToast.getTextOfLatestToast());
        assertEquals("03", o.getString("status"));
    }

    private static RecyclerView orderTab(MainActivity main) {
        click(main, R.id.id_order);
        // The order tab is the second fragment; the wait below ensures its first page has arrived.
        RecyclerView rv = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.vRecyclerView);
        waitFor("orders", () -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    private static View holder(RecyclerView rv, int i) {
        // Scrolling then idling lays out row i, so its view holder exists.
        rv.scrollToPosition(i);
        ShadowLooper.idleMainLooper();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The shop's orders, newest first, as the tab lists them. */
    private static List<JSONObject> orders() throws Exception {
        List<JSONObject> r = new ArrayList<>();
        JSONArray a = server.state().getJSONArray("orders");
        for (int i = 0; i < a.length(); i++)
            if ("M000001".equals(a.getJSONObject(i).optString("merNo"))) r.add(a.getJSONObject(i));
        r.sort((x, y) -> y.optString("orderTime").compareTo(x.optString("orderTime")));
        return r;
    }

    /** The newest order waiting to be shipped (status 03) within the first page. */
    private static JSONObject waiting() throws Exception {
        // Only the first twenty orders are searched, since those are the first page; fails if none
        // waits to ship.
        for (JSONObject o : orders().subList(0, 20)) if ("03".equals(o.getString("status"))) return o;
        throw new AssertionError("no order with status 03");
    }

    private static JSONObject product(JSONObject item) throws Exception {
        JSONArray a = server.state().getJSONArray("products");
        for (int i = 0; i < a.length(); i++)
            if (item.getString("merchandiseNo").equals(a.getJSONObject(i).getString("merchandiseNo"))) return a.getJSONObject(i);
        return null;
    }

    private static OrderSendActivity openSend(MainActivity main, RecyclerView rv, JSONObject o) throws Exception {
        // The send screen opened from the row must show that order's number.
        holder(rv, orders().indexOf(o)).findViewById(R.id.id_send).performClick();
        OrderSendActivity send = next(main, OrderSendActivity.class);
        assertEquals(o.getString("orderNo"), text(send.getWindow().getDecorView(), R.id.id_orderNo));
        return send;
    }

    /** Picks the second courier of the dictionary from the company list; returns its name. */
    private static String pickCourier(OrderSendActivity send) throws Exception {
        click(send, R.id.id_company);
        waitFor("couriers", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.id_item_list) != null);
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.id_item_list);
        // Position 1 must match entry 1 of the kdCompany dictionary, whose name then appears in
        // the company field.
        lv.performItemClick(null, 1, 1);
        String name = server.state().getJSONObject("dicts").getJSONArray("kdCompany").getJSONObject(1).getString("dictName");
        assertEquals(name, text(send.getWindow().getDecorView(), R.id.id_company));
        return name;
    }
}
