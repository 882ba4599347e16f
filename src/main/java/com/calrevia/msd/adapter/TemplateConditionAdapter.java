/*
 * Backs an editable list of free-shipping condition rows, each holding a shipping range (a set of
 * provinces) and a count. getView builds a fresh row on every call, fills it from getItem, and
 * wires three handlers: a text watcher that writes the count into list, a range click that opens a
 * multi-select province dialog (fetching provinces over HTTP first when the shared list is empty),
 * and a delete button. Each edit, province commit and deletion ends in sendMessage, which posts
 * the row index and the whole list to the Handler given to the constructor. getItem reads the
 * ArrayAdapter store while edits go to list, so both must hold rows in the same order.
 */
package com.calrevia.msd.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevia.msd.R;
import com.calrevia.msd.activity.product.TemplateDetailActivity;
import com.calrevia.msd.model.SpinnerModel;
import com.calrevia.msd.model.TemplateConditionModel;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.FixedListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getItem reads the ArrayAdapter's own store, which super(context, 0) starts empty, so rows must
 * be added through ArrayAdapter methods before they can be shown.
 */
public class TemplateConditionAdapter extends ArrayAdapter<TemplateConditionModel> {

    private Context vContext;
    private LayoutInflater vInflater;
    /**
     * Static, so all instances share it and it holds the layout id passed to the most recently
     * constructed adapter of this class.
     */
    private static int vResource;
    private Handler mHandle;
    /**
     * This is the same list object the caller passed in; edits and deletions are applied to it,
     * and sendMessage sends it whole.
     */
    private ArrayList<TemplateConditionModel> list = new ArrayList<TemplateConditionModel>();

    /**
     * On a range click this field is pointed at the detail screen's shared province list, and the
     * selection flags live on its entries, so they carry over between dialogs and rows.
     */
    private ArrayList<SpinnerModel> provinceList = new ArrayList<SpinnerModel>();

    /**
     * Comma-joined ids and names built when a province selection is committed; both are cleared
     * each time the dialog opens.
     */
    private String addressId = "";
    private String address = "";

    public TemplateConditionAdapter(Context context, int textViewResourceId, Handler handle,
                          ArrayList<TemplateConditionModel> list) {
        // Passes 0 as the resource because getView inflates vResource itself and never falls back
        // to the base class view.
        super(context, 0);
        vContext = context;
        vResource = textViewResourceId;
        mHandle = handle;
        this.list = list;
        vInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        // A new row is inflated on every call and converView is not reused, so listeners are never
        // stacked on an old view, but each redraw builds fresh views.
        View view = vInflater.inflate(vResource, null);
        final ViewHandler viewHandler = new ViewHandler();

        viewHandler.vAddress = (TextView) view.findViewById(R.id.id_address);
        viewHandler.vNum = (EditText) view.findViewById(R.id.id_num);
        viewHandler.vDelete = (ImageView) view.findViewById(R.id.id_delete);

        view.setTag(viewHandler);

        // 默认项（0）不可删除，运送范围不可选
        if (position == 0) {
            viewHandler.vDelete.setVisibility(View.INVISIBLE);
            viewHandler.vAddress.setEnabled(false);
        } else {
            viewHandler.vDelete.setVisibility(View.VISIBLE);
            viewHandler.vAddress.setEnabled(true);
        }

        viewHandler.vAddress.setText(
                "".equals(getItem(position).getAddress()) ? "选择运送范围" : getItem(position).getAddress());
        // The count is filled before the watcher below is attached, so loading the row does not
        // fire onTextChanged or send a message.
        viewHandler.vNum.setText(getItem(position).getNum());

        // 选择运送范围
        viewHandler.vAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 省份从模板详情传过来
                provinceList = TemplateDetailActivity.provinceList;

                if (provinceList.size() > 0) {
                    // 省份
                    showProvinceList(position, viewHandler.vAddress);
                } else {
                    queryProvinceList(position, viewHandler.vAddress);
                }
            }
        });

        // 数量
        viewHandler.vNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Runs on each keystroke and stores the whole current text at the index captured
                // when this row was built.
                list.get(position).setNum(s.toString());
                // 改变后主动通知外部
                sendMessage(position);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 删除按钮点击监听
        viewHandler.vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防误操作，如果都没有，直接将该项删除
                if ("".equals(getItem(position).getAddressId()) && "".equals(getItem(position).getNum())) {
                    // Removes the row from the adapter store by object, then from list by index;
                    // both are needed so getItem and list stay aligned.
                    remove(getItem(position));
                    list.remove(position);

                    // 改变后主动通知外部
                    sendMessage(position);
                    // Rebuilds the rows so each listener captures its new index; for example,
                    // removing row 1 of 3 makes the old row 2 become row 1.
                    notifyDataSetChanged();
                } else {
                    final Dialog dialog = new Dialog(vContext, R.style.MyDialog);
                    dialog.setContentView(R.layout.common_dialog);

                    TextView vTitle = (TextView) dialog.findViewById(R.id.id_title);
                    vTitle.setText("确定删除该包邮条件吗？");

                    dialog.show();

                    Button confirm = (Button) dialog.findViewById(R.id.btn_confirm);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Same two-store removal as the direct path, run only after the user
                            // confirms.
                            remove(getItem(position));
                            list.remove(position);

                            // 改变后主动通知外部
                            sendMessage(position);
                            notifyDataSetChanged();
                        }
                    });

                    Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        return view;
    }

    /**
     * 查询省份，城市列表
     */
    private void queryProvinceList(final int itemPosition, final TextView vAddress) {
        //创建json对象
        JSONObject params = new JSONObject();
        // The request body is the form field paramsMap holding an empty JSON object, "{}".
        String paramsStr = "paramsMap=" + params.toString();
        // The reply comes back to this Handler, with the status code in the message data and the
        // response body in msg.obj.
        HttpUtils.post(vContext, VisitUrl.PROVINCE_LIST, paramsStr, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {
                    //获取代表是否正常返回的respCode字段；（0000表示返回成功）
                    String respCode = msg.getData().getString("respCode");
                    // Any other code leaves provinceList unchanged and opens no dialog.
                    if ("0000".equals(respCode)) {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        JSONArray tmplist = jsonObject.getJSONArray("list");
                        // Flattens the nested reply: each entry of list carries a child array, and
                        // every child becomes one option with its id and areaName, in reply order.
                        for (int i = 0; i < tmplist.length(); i++) {
                            JSONArray child = tmplist.getJSONObject(i).getJSONArray("child");
                            for (int j = 0; j < child.length(); j++) {
                                JSONObject oj = child.getJSONObject(j);
                                provinceList.add(new SpinnerModel(oj.getString("id"), oj.getString("areaName")));
                            }
                        }

                        // Reached only when parsing finishes; an exception partway through keeps
                        // the entries already added and opens no dialog.
                        showProvinceList(itemPosition, vAddress);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 省份列表
     */
    private void showProvinceList(final int itemPosition, final TextView vAddress) {
        // Clears the strings from any earlier commit but not the selectFlag values, so provinces
        // chosen before show as selected again.
        addressId = "";
        address = "";

        // Bound to provinceList itself, so a toggled flag followed by notifyDataSetChanged redraws
        // the same entries.
        final AddressAdapter provinceAdapter = new AddressAdapter(vContext, provinceList);

        final Dialog dialog = new Dialog(vContext, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_address_select);

        FixedListView itemlist = (FixedListView) dialog.findViewById(R.id.id_item_list);
        itemlist.setDividerHeight(0);
        itemlist.setAdapter(provinceAdapter);

        dialog.show();

        itemlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Toggles the tapped province; any number can be selected at once.
                if (provinceList.get(position).isSelectFlag()) {
                    provinceList.get(position).setSelectFlag(false);
                } else {
                    provinceList.get(position).setSelectFlag(true);
                }

                provinceAdapter.notifyDataSetChanged();
            }
        });

        TextView vCommit = (TextView) dialog.findViewById(R.id.id_commit);
        vCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Joins the selected entries in list order, each followed by a comma; ids 11 and
                // 12 give "11,12,".
                for (int i = 0; i < provinceList.size(); i++) {
                    if (provinceList.get(i).isSelectFlag()) {
                        addressId = addressId + provinceList.get(i).getOptionId() + ",";
                        address = address + provinceList.get(i).getOptionTitle() + ",";
                    }
                }
                // 去掉末尾逗号；未选择任何省份时为空
                int idEnd = addressId.lastIndexOf(",");
                int addressEnd = address.lastIndexOf(",");
                // For "11,12," lastIndexOf returns 5 and substring(0, 5) gives "11,12"; with
                // nothing selected it returns -1 and the empty string is kept.
                String ids = idEnd >= 0 ? addressId.substring(0, idEnd) : addressId;
                String names = addressEnd >= 0 ? address.substring(0, addressEnd) : address;
                // Writes to the row whose index was captured when its range was clicked.
                list.get(itemPosition).setAddressId(ids);
                list.get(itemPosition).setAddress(names);

                // An empty selection shows empty text here; the placeholder comes back only when
                // getView rebuilds the row.
                vAddress.setText(names);

                sendMessage(itemPosition);
            }
        });
    }

    /**
     * Posts a new Message with the affected row index in arg1 and list under the key "list" in its
     * data bundle.
     */
    public void sendMessage(int itemPosition) {
        Message msg = new Message();
        msg.arg1 = itemPosition;
        Bundle data = new Bundle();
        data.putSerializable("list", list);
        msg.setData(data);
        mHandle.sendMessage(msg);
    }

    /**
     * Holds one row's views so the listeners created in getView can reach them.
     */
    private static class ViewHandler {
        TextView vAddress;
        EditText vNum;
        ImageView vDelete;
    }

}
