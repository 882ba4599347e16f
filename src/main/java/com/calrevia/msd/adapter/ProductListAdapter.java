/*
 * Lists products in a recycler view and lets the user request codes for a product through a chain
 * of dialogs. Each row shows product fields, and only when its status is "0" it shows an apply
 * button that opens showApply. showApply builds an input dialog, stores its views in fields and
 * starts an asynchronous paper type query. Tapping the type field opens showTypeList, and picking
 * a type there stores the price, the quantity limits and typeNo in fields. Confirm checks the
 * quantity against those limits and calls apply, which posts the request. These fields are shared
 * by every dialog and are overwritten each time a dialog opens or a type is picked.
 */
package com.calrevia.msd.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrevia.msd.R;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.model.ProductListModel;
import com.calrevia.msd.model.QRCodeTypeModel;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.PicassoUtil;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.FixedListView;
import com.calrevia.msd.view.LoadingDialog;
import com.calrevia.msd.view.ShowDialog;
import com.mrw.wzmrecyclerview.SimpleAdapter.SimpleAdapter;
import com.mrw.wzmrecyclerview.SimpleAdapter.ViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ProductListAdapter extends SimpleAdapter {
    /**
     * Replaced in the constructor by the caller's list, so rows are read from the same list object
     * the superclass was given.
     */
    ArrayList<ProductListModel> datas = new ArrayList<>();

    private Context context;
    /**
     * Built once over paperTypeList; the type picker reuses this one adapter each time it opens.
     */
    private QRCodeTypeAdapter qrCodeTypeAdapter;
    /**
     * These view fields are reassigned by every showApply call, so the listeners that read them
     * act on whichever apply dialog was opened last.
     */
    private LinearLayout vPagerInfo;
    private TextView vTypeName, vAmount, vUnitPrice, vMinNum, vUnit;
    private EditText vNum;
    private ImageView vPic;
    /**
     * Copied from the picked paper type. They stay null until a type is picked and then carry over
     * into later dialogs.
     */
    private String price, minNum, maxNum, typeNo;
    /**
     * Filled by queryPaperTypeList and read by position in showTypeList, so the picker's rows and
     * this list must stay in the same order.
     */
    private ArrayList<QRCodeTypeModel> paperTypeList=new ArrayList<>();

    public ProductListAdapter(Context context, ArrayList<ProductListModel> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
        // mLayoutId is inherited; getLayoutIdByType returns it for every view type.
        this.mLayoutId = mLayoutId;
        this.context = context;
        this.datas = datas;
        qrCodeTypeAdapter = new QRCodeTypeAdapter(context,paperTypeList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected int getLayoutIdByType(int viewType) {
        return mLayoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, so getLayoutIdByType always receives 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        PicassoUtil.roundImg(context, datas.get(position).getImgUrl(), (ImageView) holder.getView(R.id.id_imgUrl));
        ((TextView) holder.getView(R.id.id_productName)).setText(datas.get(position).getProductName());
        ((TextView) holder.getView(R.id.id_bigType)).setText("类别：" + datas.get(position).getBigType());
        ((TextView) holder.getView(R.id.id_sale)).setText("销量：" + datas.get(position).getSale());
        ((TextView) holder.getView(R.id.id_price)).setText("¥ " + datas.get(position).getPrice());
        ((TextView) holder.getView(R.id.id_stock)).setText("库存：" + datas.get(position).getStock());
        TextView vStatus = (TextView) holder.getView(R.id.id_status);
        vStatus.setText(datas.get(position).getStatusMsg());
        // Only the exact string "0" shows the apply button in the price colour. Any other value,
        // null included, hides the button and greys the status text.
        if ("0".equals(datas.get(position).getStatus())) {
            holder.getView(R.id.id_apply).setVisibility(View.VISIBLE);
            vStatus.setTextColor(context.getResources().getColor(R.color.text_price));
        } else {
            holder.getView(R.id.id_apply).setVisibility(View.GONE);
            vStatus.setTextColor(context.getResources().getColor(R.color.gray5));
        }
        ((TextView) holder.getView(R.id.id_apply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showApply(position);
            }
        });
    }

    //查询纸张类型
    private void queryPaperTypeList() {
        JSONObject params = new JSONObject();
        try {
            params.put("status", "1");
            // Asks for page 1 with a limit of 9999 so the whole type list comes back in one
            // response.
            params.put("page", "1");
            params.put("limit", "9999");
        } catch (Exception e) {

        }
        // The body is a single paramsMap form field that holds the JSON text.
        String paramsStr = "paramsMap=" + params.toString();
        // The post is asynchronous and the Handler runs later, so paperTypeList is not yet filled
        // when this method returns.
        HttpUtils.post(context, VisitUrl.PAPERTYPE_LIST, paramsStr, new Handler() {
            public void handleMessage(Message msg) {
                try {
                    String respCode = msg.getData().getString("respCode");
                    if ("0000".equals(respCode)) {
                        // The list is cleared only on a "0000" response, so a failed query keeps
                        // the types already loaded.
                        paperTypeList.clear();
                        JSONObject data = new JSONObject(msg.obj.toString());
                        JSONArray tmplist = data.getJSONArray("list");
                        for (int i = 0; i < tmplist.length(); i++) {
                            JSONObject oj = tmplist.getJSONObject(i);
                            // Each entry must have all eight keys. A missing key throws, is caught
                            // below, and no later entries are added.
                            paperTypeList.add(new QRCodeTypeModel(oj.getString("typeNo"),
                                    oj.getString("typeName"), oj.getString("spec"), oj.getString("minNum"),
                                    oj.getString("maxNum"), oj.getString("unitPrice"), oj.getString("url"), oj.getString("unit")));
                        }
                    }

                } catch (Exception e) {
                    System.out.println("报错：" + e.toString());
                }
            }
        });
    }

    private void showApply(final int position) {
        final Dialog dialog = new Dialog(context,
                R.style.MyDialog);
        dialog.setContentView(R.layout.common_dialog_input);
        dialog.show();
        // The query starts as soon as the dialog opens, so the types can load before the user taps
        // the type field. The tap handler covers the case where they have not arrived yet.
        queryPaperTypeList();
        ((TextView) dialog.findViewById(R.id.id_productName)).setText(datas.get(position).getProductName());
        vPagerInfo = (LinearLayout) dialog.findViewById(R.id.id_pagerInfo);
        vTypeName = (TextView) dialog.findViewById(R.id.id_paperType);
        vUnitPrice = (TextView) dialog.findViewById(R.id.id_price);
        vMinNum = (TextView) dialog.findViewById(R.id.id_minNum);
        vPic = (ImageView) dialog.findViewById(R.id.id_pic);
        vAmount = (TextView) dialog.findViewById(R.id.id_amount);
        vUnit = (TextView) dialog.findViewById(R.id.id_unit);
        vNum = (EditText) dialog.findViewById(R.id.id_num);
        vNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0 && price != null) {
                    // Amount is unit price times quantity, e.g. price "0.5" and "3" typed gives
                    // "1.5元". Emptying the field, or typing before a type is picked, leaves the
                    // last amount shown.
                    double amount = Double.valueOf(price) * Integer.parseInt(s.toString());
                    vAmount.setText(amount + "元");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vTypeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the list is still empty, a tap only queries again. The user has to tap
                // once more after the response arrives to see the picker.
                if (paperTypeList.size() > 0) {
                    showTypeList();
                } else {
                    queryPaperTypeList();
                }
            }
        });
        Button confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The checks run in order and stop at the first failure. For example, with minNum
                // "10" and maxNum "100", typing "5" gives the minimum message and "150" gives the
                // maximum message. Only a quantity from 10 to 100, with a type picked, reaches
                // apply. An empty type label means no type has been picked.
                if ("".equals(vTypeName.getText().toString())) {
                    DataUtils.showToast(context, "请选择类型");
                } else if ("".equals(vNum.getText().toString())) {
                    DataUtils.showToast(context, "请输入数量");
                } else if (Integer.parseInt(vNum.getText().toString()) < 1) {
                    DataUtils.showToast(context, "数量必须大于0");
                } else if (Integer.parseInt(vNum.getText().toString()) < Integer.parseInt(minNum)) {
                    DataUtils.showToast(context, "申请数量不能小于" + minNum);
                } else if (Integer.parseInt(vNum.getText().toString()) > Integer.parseInt(maxNum)) {
                    DataUtils.showToast(context, "申请数量不能超过" + maxNum);
                } else {
                    // The input dialog closes before the request is sent; apply shows its own
                    // loading dialog.
                    dialog.dismiss();
                    apply(datas.get(position).getProductId(), vNum.getText().toString());
                }
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Picking a type sets price, minNum, maxNum and typeNo, which the quantity watcher, the confirm
     * checks and apply read. It also clears the quantity and amount so no total from the old price
     * stays visible.
     */
    private void showTypeList() {
        final Dialog dialog = new Dialog(context,
                R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_select);
        FixedListView itemlist = (FixedListView) dialog.findViewById(R.id.id_item_list);
        itemlist.setDividerHeight(0);
        itemlist.setAdapter(qrCodeTypeAdapter);
        dialog.show();
        itemlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Shows the type details area, which the lines below fill in.
                vPagerInfo.setVisibility(View.VISIBLE);
                // The label is the type name followed directly by the spec. Confirm treats a
                // non-empty label as proof that a type was picked.
                vTypeName.setText(paperTypeList.get(position).getTypeName() + paperTypeList.get(position).getSpec());
                price = paperTypeList.get(position).getUnitPrice();
                typeNo = paperTypeList.get(position).getTypeNo();
                vUnitPrice.setText("单价：" + price + "元/" + paperTypeList.get(position).getUnit());
                minNum = paperTypeList.get(position).getMinNum();
                maxNum = paperTypeList.get(position).getMaxNum();
                vMinNum.setText("申请数量：" + minNum + "~" + maxNum);
                vUnit.setText(paperTypeList.get(position).getUnit());
                vNum.setText("");
                vAmount.setText("");
                // An empty url hides the picture, so an image from an earlier pick does not stay
                // on screen.
                if (!"".equals(paperTypeList.get(position).getUrl())) {
                    vPic.setVisibility(View.VISIBLE);
                    Glide.with(context).load(paperTypeList.get(position).getUrl()).into(vPic);
                } else {
                    vPic.setVisibility(View.GONE);
                }
            }
        });
    }

    //申请二维码
    private void apply(String merchandiseNo, String num) {
        // The loading dialog stays up until the response arrives, and the handler dismisses it
        // first, whatever the response code.
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);
        JSONObject params = new JSONObject();
        try {
            // The merchant number comes from the first userInfo entry. Product number, quantity
            // and the picked paper type come from the dialog.
            params.put("merNo", Config.userInfo.get(0).getUserNo());
            params.put("merchandiseNo", merchandiseNo);
            params.put("num", num);
            params.put("type", typeNo);
        } catch (Exception e) {

        }
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.CODE_APPLY, paramsStr, new Handler() {
            public void handleMessage(Message msg) {
                try {
                    LoadingDialog.Dismiss(dialog, context);
                    String respCode = msg.getData().getString("respCode");
                    // On "0000" a success dialog is shown; any other code shows the server's
                    // respMsg as a toast.
                    if ("0000".equals(respCode)) {
                        ShowDialog.init(context, "申请成功", 1000, false);
                    } else {
                        String respMsg = msg.getData().getString("respMsg");
                        DataUtils.showToast(context, respMsg);
                    }

                } catch (Exception e) {

                }
            }
        });
    }
}
