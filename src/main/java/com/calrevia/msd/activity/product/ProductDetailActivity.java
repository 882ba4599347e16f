/*
 * Turns the add screen into an edit screen for one existing product. initData loads the product
 * named by the merchandiseNo extra and fills every field, and the inherited commit saves it. Shelf
 * status also has its own endpoints: after a successful save, saved compares the chosen state with
 * the loaded one and calls the matching endpoint before the base success handling.
 */
package com.calrevia.msd.activity.product;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.calrevia.msd.config.Config;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情：载入商品信息，修改保存，上下架状态变化时另调上架/下架接口
 */
public class ProductDetailActivity extends ProductAddActivity {
    /**
     * Null until a detail query succeeds; saved compares against it.
     */
    private String oldStt;      // 载入时的上下架状态

    @Override
    void initData() {
        initTitle("商品详情", "");
        // commit later sends this value as merchandiseNo.
        merchandiseNo = getIntent().getStringExtra("merchandiseNo");
        queryData();
    }

    /**
     * 商品详情
     */
    private void queryData() {
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);

        JSONObject params = new JSONObject();
        try {
            params.put("merNo", Config.userInfo.get(0).getUserNo());
            params.put("merchandiseNo", merchandiseNo);
        } catch (Exception e) {
        }
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.PRODUCT_DETAIL, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingDialog.Dismiss(dialog, context);
                try {
                    String respCode = msg.getData().getString("respCode");
                    if ("0000".equals(respCode)) {
                        // Fields are filled in order; getString throws on a missing key, so the
                        // remaining fields keep their old values and the error is only printed.
                        JSONObject oj = new JSONObject(msg.obj.toString());
                        vName.setText(oj.getString("name"));
                        bigType = oj.getString("bigType");
                        vBigType.setText(oj.getString("bigName"));
                        smallType = oj.getString("smallType");
                        vSmallType.setText(oj.getString("smallName"));
                        vMerchantPrice.setText(oj.getString("merchantPrice"));
                        vShowPrice.setText(oj.getString("price"));
                        vUnit.setText(oj.getString("unit"));
                        vStock.setText(oj.getString("num"));
                        oldStt = oj.getString("stt");
                        // Only "1" selects off shelf; any other value selects on shelf.
                        if ("1".equals(oldStt)) {
                            vDelete.setChecked(true);
                        } else {
                            vAdd.setChecked(true);
                        }
                        templateId = oj.getString("templateId");
                        vTemplateSelect.setText(oj.getString("templateName"));
                        vRemark.setText(oj.getString("remark"));
                        JSONArray pics = oj.getJSONArray("picList");
                        // Loaded URLs go in before the add slot, so two images leave picList as
                        // [url1, url2, ""].
                        for (int i = 0; i < pics.length(); i++) {
                            addPic(picList, picAdapter, pics.getString(i));
                        }
                        pics = oj.getJSONArray("detailPicList");
                        for (int i = 0; i < pics.length(); i++) {
                            addPic(detailPicList, detailPicAdapter, pics.getString(i));
                        }
                        setElecbookPath(oj.getString("elecbookPath"));
                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        });
    }

    /**
     * 上下架状态有变化时，再调上架/下架接口
     */
    @Override
    void saved() {
        // An unchanged shelf state needs no extra call and behaves as the base class.
        final String stt = getStt();
        // If the detail load failed, oldStt is null and the state call is always made.
        if (stt.equals(oldStt)) {
            super.saved();
            return;
        }
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);

        JSONObject params = new JSONObject();
        try {
            params.put("merNo", Config.userInfo.get(0).getUserNo());
            params.put("merchandiseNo", merchandiseNo);
        } catch (Exception e) {
        }
        String paramsStr = "paramsMap=" + params.toString();
        // "0" means on shelf and calls PRODUCT_PUTAWAY; "1" calls PRODUCT_DOWN.
        String url = "0".equals(stt) ? VisitUrl.PRODUCT_PUTAWAY : VisitUrl.PRODUCT_DOWN;
        HttpUtils.post(context, url, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingDialog.Dismiss(dialog, context);
                String respCode = msg.getData().getString("respCode");
                if ("0000".equals(respCode)) {
                    // Recording the new state means a later save with no change skips this call;
                    // the qualified super call is needed because this runs inside the anonymous
                    // Handler.
                    oldStt = stt;
                    ProductDetailActivity.super.saved();
                } else {
                    // A failed state change shows respMsg and skips the base success handling,
                    // though the field save has already returned 0000.
                    DataUtils.showToast(context, msg.getData().getString("respMsg"));
                }
            }
        });
    }
}
