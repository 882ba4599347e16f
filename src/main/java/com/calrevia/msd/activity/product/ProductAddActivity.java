/*
 * Screen for entering a product and saving it to the server; ProductDetailActivity reuses it for
 * editing through the initData and saved hooks. Category, sub-category and freight template are
 * picked from dialogs whose option lists are fetched on first use and cached. The sub-category
 * cache is cleared whenever the category changes. Picked images and the manual file are copied to
 * the cache directory and uploaded, and the returned URLs are kept in picList, detailPicList and
 * elecbookPath. On commit the fields are checked in order and posted with merchandiseNo, which is
 * empty when adding; saved() runs only on response code 0000.
 */
package com.calrevia.msd.activity.product;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrevia.msd.R;
import com.calrevia.msd.adapter.ImageSelectAdapter;
import com.calrevia.msd.adapter.SpinnerAdapter;
import com.calrevia.msd.common.BaseActivity;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.model.SpinnerModel;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpRequestUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.StringCallBackUtil;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.FixedListView;
import com.calrevia.msd.view.LoadingDialog;
import com.calrevia.msd.view.ShowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新增商品（ProductDetailActivity 继承本类做商品详情/修改）
 */
public class ProductAddActivity extends BaseActivity {
    /**
     * Tag handed to the upload callback helper.
     */
    private static final String TAG = "ProductAddActivity";
    // 选择文件的请求码：商品图片、详情图片、说明书
    private static final int REQUEST_PIC = 1;
    private static final int REQUEST_PIC2 = 2;
    private static final int REQUEST_BOOK = 3;

    /**
     * Set to this in onCreate and used as the Context for dialogs, toasts, adapters and requests.
     */
    Context context;
    EditText vName;
    TextView vBigType;
    TextView vSmallType;
    EditText vMerchantPrice;
    EditText vShowPrice;
    EditText vUnit;
    EditText vStock;
    RadioButton vAdd;           // 上架 "0"
    RadioButton vDelete;        // 下架 "1"
    TextView vTemplateSelect;
    EditText vRemark;
    GridView gv_pic;
    GridView gv_pic2;
    TextView vElecbookPath;
    TextView vDownLoadTips;
    TextView vCancel;
    TextView vCommit;

    String merchandiseNo = "";  // 新增时为空
    /**
     * Option ids of the chosen category, sub-category and freight template; empty means nothing
     * chosen, which checkEmpty rejects for the first two.
     */
    String bigType = "";
    String smallType = "";
    String templateId = "";
    /**
     * Server URL of the uploaded manual; empty hides the download tip.
     */
    String elecbookPath = "";

    // 图片列表，最后一项 "" 是添加按钮
    ArrayList<String> picList = new ArrayList<String>();
    ArrayList<String> detailPicList = new ArrayList<String>();
    /**
     * Adapters over the two image lists; addPic keeps each list and its adapter in step.
     */
    ImageSelectAdapter picAdapter;
    ImageSelectAdapter detailPicAdapter;

    /**
     * Option caches filled by querySelect; once non-empty, onClick shows them without asking the
     * server again.
     */
    private ArrayList<SpinnerModel> bigTypeList = new ArrayList<SpinnerModel>();
    private ArrayList<SpinnerModel> smallTypeList = new ArrayList<SpinnerModel>();
    private ArrayList<SpinnerModel> templateList = new ArrayList<SpinnerModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after setContentView lets ButterKnife find the views. initView must run before
        // initData, because detail loading feeds images through addPic into the adapters created
        // there.
        setContentView(R.layout.product_detail);
        ButterKnife.bind(this);
        context = this;
        initView();
        initData();
    }

    private void initView() {
        // 删除图片时适配器已同步移除列表项，这里无需处理消息
        Handler handler = new Handler();
        // Each list starts with one empty entry, the add slot that stays last; commit strips it
        // and addPic inserts before it.
        picList.add("");
        picAdapter = new ImageSelectAdapter(context, R.layout.image_select_item, handler, picList);
        picAdapter.add("");
        gv_pic.setAdapter(picAdapter);

        detailPicList.add("");
        detailPicAdapter = new ImageSelectAdapter(context, R.layout.image_select_item, handler, detailPicList);
        detailPicAdapter.add("");
        gv_pic2.setAdapter(detailPicAdapter);

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell, the add slot, opens the picker; with picList ["a", "b", ""]
                // that is position 2, and taps on images do nothing here.
                if (position == picList.size() - 1) {
                    selectFile("image/*", REQUEST_PIC);
                }
            }
        });
        gv_pic2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == detailPicList.size() - 1) {
                    selectFile("image/*", REQUEST_PIC2);
                }
            }
        });
    }

    /**
     * 新增：标题，默认上架
     */
    void initData() {
        // Subclasses override this to load an existing product instead; a new product starts on
        // shelf, so getStt returns "0".
        initTitle("新增商品", "");
        vAdd.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_bigType://商品类别
                // Uses the cached categories if already fetched, otherwise loads them and shows
                // the dialog when they arrive.
                if (bigTypeList.size() > 0) {
                    showSelect(bigTypeList, v);
                } else {
                    querySelect(VisitUrl.BIGTYPE, new JSONObject(), "result", "name", bigTypeList, v);
                }
                break;
            case R.id.id_smallType://商品子类
                // Sub-categories depend on the chosen category, so none can be listed until
                // bigType is set; the cache holds one category's list because showSelect clears it
                // on a change.
                if ("".equals(bigType)) {
                    DataUtils.showToast(context, "请先选择商品类别");
                } else if (smallTypeList.size() > 0) {
                    showSelect(smallTypeList, v);
                } else {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("bigType", bigType);
                    } catch (Exception e) {
                    }
                    querySelect(VisitUrl.SMALLTYPE, params, "result", "name", smallTypeList, v);
                }
                break;
            case R.id.id_template://运费模版
                if (templateList.size() > 0) {
                    showSelect(templateList, v);
                } else {
                    JSONObject params = new JSONObject();
                    try {
                        // Only the first page of at most 100 templates is requested.
                        params.put("page", 1);
                        params.put("limit", 100);
                    } catch (Exception e) {
                    }
                    querySelect(VisitUrl.TEMPLATE_TYPE, params, "list", "templateName", templateList, v);
                }
                break;
            // Both the select button and the path text open a picker for any file type.
            case R.id.id_select://说明书
            case R.id.id_elecbookPath:
                selectFile("*/*", REQUEST_BOOK);
                break;
            case R.id.id_cancel:
                finish();
                break;
            case R.id.id_commit:
                if (checkEmpty()) {
                    commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询选择项（类别、子类、运费模版），成功后弹出选择框
     */
    private void querySelect(String url, JSONObject params, final String listKey, final String nameKey,
                             final ArrayList<SpinnerModel> list, final View v) {
        // listKey names the response array and nameKey the field used as the label, since
        // categories and templates come back in different shapes; each element's id becomes the
        // option id.
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);
        try {
            // Every query carries the merchant number; if reading it throws, the exception is
            // swallowed and the request goes out without merNo.
            params.put("merNo", Config.userInfo.get(0).getUserNo());
        } catch (Exception e) {
        }
        // The body is the text paramsMap= followed by the JSON, e.g.
        // paramsMap={"page":1,"limit":100,...} for templates.
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, url, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is dismissed before parsing, so it closes on success, on an error
                // code and on a parse failure alike.
                LoadingDialog.Dismiss(dialog, context);
                try {
                    String respCode = msg.getData().getString("respCode");
                    // Only code 0000 fills the cache; other codes show respMsg and leave the list
                    // empty, so the next tap queries again.
                    if ("0000".equals(respCode)) {
                        JSONArray tmplist = new JSONObject(msg.obj.toString()).getJSONArray(listKey);
                        for (int i = 0; i < tmplist.length(); i++) {
                            JSONObject oj = tmplist.getJSONObject(i);
                            list.add(new SpinnerModel(oj.getString("id"), oj.getString(nameKey)));
                        }
                        showSelect(list, v);
                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows list as a one-tap picker. v is the tapped view: its id decides which option id is
     * stored, and it must be a TextView since it receives the chosen title.
     */
    private void showSelect(final ArrayList<SpinnerModel> list, final View v) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_select);

        FixedListView itemlist = (FixedListView) dialog.findViewById(R.id.id_item_list);
        itemlist.setDividerHeight(0);
        itemlist.setAdapter(new SpinnerAdapter(context, list));

        dialog.show();

        itemlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                SpinnerModel item = list.get(position);
                switch (v.getId()) {
                    case R.id.id_bigType:
                        // 换了类别，子类需重新选择
                        if (!item.getOptionId().equals(bigType)) {
                            smallType = "";
                            vSmallType.setText("");
                            smallTypeList.clear();
                        }
                        bigType = item.getOptionId();
                        break;
                    case R.id.id_smallType:
                        smallType = item.getOptionId();
                        break;
                    case R.id.id_template:
                        templateId = item.getOptionId();
                        break;
                }
                ((TextView) v).setText(item.getOptionTitle());
            }
        });
    }

    /**
     * Opens the system content picker for the given MIME type; the request code comes back in
     * onActivityResult and decides where the uploaded URL goes.
     */
    private void selectFile(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored; a copy or read failure shows a
        // toast and nothing is uploaded.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                upload(requestCode, copyToCache(data.getData()));
            } catch (Exception e) {
                DataUtils.showToast(context, "读取文件失败");
            }
        }
    }

    /**
     * 把选中的内容复制到缓存目录，供上传
     */
    private File copyToCache(Uri uri) throws Exception {
        // The name carries the current time in milliseconds, so a new pick gets its own file
        // rather than overwriting an earlier copy.
        File file = new File(getCacheDir(), "upload" + System.currentTimeMillis());
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[4096];
        int len;
        // read returns -1 at end of stream, which ends the loop; each pass writes only the len
        // bytes actually read.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
        return file;
    }

    /**
     * 上传图片或说明书，成功后按请求码放入对应位置
     */
    private void upload(final int requestCode, File file) {
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在上传...");
        LoadingDialog.Show(dialog, context);

        // Sent as two maps: a text field paramsMap holding the merchant JSON, and the picked file
        // under the key file.
        JSONObject params = new JSONObject();
        try {
            params.put("merNo", Config.userInfo.get(0).getUserNo());
        } catch (Exception e) {
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("paramsMap", params.toString());
        Map<String, File> files = new HashMap<String, File>();
        files.put("file", file);

        HttpRequestUtils.postParamsAndFile(context, VisitUrl.PIC_UPLOAD, DataUtils.HttpHeaderPostComm(context),
                paramsMap, files, new StringCallBackUtil(context, TAG) {
                    @Override
                    public void onResponse(String t) {
                        // Both the response and the error path close the loading dialog before
                        // handing over to the base callback.
                        LoadingDialog.Dismiss(dialog, context);
                        super.onResponse(t);
                    }

                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                        LoadingDialog.Dismiss(dialog, context);
                        super.onError(request, e);
                    }

                    @Override
                    public void dealWith(JSONObject result, String respCode, String respMsg) {
                        // On success the URL is routed by requestCode: REQUEST_PIC to product
                        // images, REQUEST_PIC2 to detail images, any other code to the manual
                        // path.
                        if (!"0000".equals(respCode)) {
                            DataUtils.showToast(context, respMsg);
                            return;
                        }
                        try {
                            String url = result.getJSONObject("data").getString("url");
                            if (requestCode == REQUEST_PIC) {
                                addPic(picList, picAdapter, url);
                            } else if (requestCode == REQUEST_PIC2) {
                                addPic(detailPicList, detailPicAdapter, url);
                            } else {
                                setElecbookPath(url);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 图片加在添加按钮之前
     */
    void addPic(ArrayList<String> list, ImageSelectAdapter adapter, String url) {
        // The list and the adapter each insert one place before their end, keeping the empty add
        // slot last: ["a", ""] becomes ["a", url, ""].
        list.add(list.size() - 1, url);
        adapter.insert(url, adapter.getCount() - 1);
    }

    void setElecbookPath(String url) {
        elecbookPath = url;
        vElecbookPath.setText(url);
        // An empty URL hides the download tip, as when a loaded product has no manual.
        vDownLoadTips.setVisibility("".equals(url) ? View.GONE : View.VISIBLE);
    }

    /**
     * 检查商品信息是否完善
     */
    private boolean checkEmpty() {
        // Fields are checked in screen order and only the first gap is reported; template, remark,
        // images and manual are optional.
        if ("".equals(vName.getText().toString().trim())) {
            DataUtils.showToast(context, "请输入商品名称");
        } else if ("".equals(bigType)) {
            DataUtils.showToast(context, "请选择商品类别");
        } else if ("".equals(smallType)) {
            DataUtils.showToast(context, "请选择商品子类");
        } else if ("".equals(vMerchantPrice.getText().toString().trim())) {
            DataUtils.showToast(context, "请输入商户价格");
        } else if ("".equals(vShowPrice.getText().toString().trim())) {
            DataUtils.showToast(context, "请输入展示价格");
        } else if ("".equals(vUnit.getText().toString().trim())) {
            DataUtils.showToast(context, "请输入商品单位");
        } else if ("".equals(vStock.getText().toString().trim())) {
            DataUtils.showToast(context, "请输入库存数量");
        } else {
            return true;
        }
        return false;
    }

    String getStt() {
        // Anything but the on-shelf button counts as off shelf, so the value is always "0" or "1".
        return vAdd.isChecked() ? "0" : "1";
    }

    /**
     * 保存商品信息
     */
    private void commit() {
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);

        JSONObject params = new JSONObject();
        try {
            params.put("merNo", Config.userInfo.get(0).getUserNo());
            // New products send the empty merchandiseNo; the detail screen sends the loaded one to
            // the same endpoint.
            params.put("merchandiseNo", merchandiseNo);
            params.put("name", vName.getText().toString().trim());
            params.put("bigType", bigType);
            params.put("smallType", smallType);
            params.put("merchantPrice", vMerchantPrice.getText().toString().trim());
            params.put("price", vShowPrice.getText().toString().trim());
            params.put("unit", vUnit.getText().toString().trim());
            params.put("num", vStock.getText().toString().trim());
            params.put("stt", getStt());
            params.put("templateId", templateId);
            // Unlike the other text fields, remark is sent untrimmed.
            params.put("remark", vRemark.getText().toString());
            // 去掉最后的添加按钮
            params.put("picList", new JSONArray(picList.subList(0, picList.size() - 1)));
            params.put("detailPicList", new JSONArray(detailPicList.subList(0, detailPicList.size() - 1)));
            params.put("elecbookPath", elecbookPath);
        } catch (Exception e) {
        }
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.PRODUCT_MODIFY, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingDialog.Dismiss(dialog, context);
                try {
                    String respCode = msg.getData().getString("respCode");
                    // Only code 0000 leads to saved(), the hook the detail screen extends to also
                    // change the shelf state.
                    if ("0000".equals(respCode)) {
                        saved();
                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 保存成功后，返回列表并刷新
     */
    void saved() {
        ShowDialog.init(context, "保存成功", 1000, true);
    }
}
