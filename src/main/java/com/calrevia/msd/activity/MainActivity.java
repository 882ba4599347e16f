/*
 * Hosts the app's three main pages (product, order, user) in a swipeable ViewPager that is kept in
 * step with a bottom RadioGroup, and checks for a new app version at startup. onCreate binds the
 * views, stores this instance in the static context and locks portrait before initView builds the
 * pages and listeners and then calls queryVersionInfo. The version response fills the shared
 * Config.updateInfos, replaces the stored UpdateInfo rows with it and starts UpdateVersionThread.
 * onResume closes the screen when no user number is stored, and the static close lets other code
 * finish the latest instance.
 */
package com.calrevia.msd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrevia.msd.R;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.fragment.main.OrderMainFragment;
import com.calrevia.msd.fragment.main.ProductFragment;
import com.calrevia.msd.fragment.main.UserFragment;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.update.UpdateInfo;
import com.calrevia.msd.update.UpdateVersionThread;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

    @BindView(R.id.id_vp)
    ViewPager viewPager;

    @BindView(R.id.id_tab)
    RadioGroup vTabView;
    @BindView(R.id.id_product)
    RadioButton vProduct;
    @BindView(R.id.id_order)
    RadioButton vOrder;
    @BindView(R.id.id_user)
    RadioButton vUser;

    /**
     * Page order in this list fixes the tab mapping: index 0 product, 1 order, 2 user, matching
     * both listeners below.
     */
    private ArrayList<Fragment> fragments =  new ArrayList<Fragment>();

    /**
     * Holds the last created instance; used as the context for the version request and database,
     * and as the target of close().
     */
    private static Context context;

    ProductFragment productFragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        context = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
    }

    private void initView() {

        //设置StatusBar颜色
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.toorbar));
        }

        productFragment = new ProductFragment();
        fragments.add(productFragment);
        fragments.add(new OrderMainFragment());
        fragments.add(new UserFragment());

        // A limit of 3 covers every other page from any position, so all three fragments stay
        // created while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);

        // Tab taps move the pager; a swipe checks the matching button, whose listener then asks
        // for the page already shown.
        vTabView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.id_product) {
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.id_order) {
                    viewPager.setCurrentItem(1);
                } else if (checkedId == R.id.id_user) {
                    viewPager.setCurrentItem(2);
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The else branch catches any position other than 0 and 1, which with three pages
                // is only the user page.
                if (position == 0) {
                    vProduct.setChecked(true);
                } else if (position == 1) {
                    vOrder.setChecked(true);
                } else {
                    vUser.setChecked(true);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });



        // Runs once per creation of the activity, after the pager and listeners are set up.
        queryVersionInfo();
    }

    public void queryVersionInfo(){

        JSONObject params= new JSONObject();
        // An empty JSONObject serialises as "{}", so the posted body is paramsMap={}.
        String paramsStr = "paramsMap=" + params.toString();

        // The handler reads the status from the message bundle key "respCode" and the payload JSON
        // text from msg.obj.
        HttpUtils.post(context, VisitUrl.VERSION, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    String respCode = msg.getData().getString("respCode");

                    // Any other code, or a missing one, drops the response without touching the
                    // update info.
                    if (!"0000".equals(respCode)) {
                        return;
                    }
                    JSONObject data = new JSONObject(msg.obj.toString());

                    // Updating the existing object in place keeps any other holder of
                    // Config.updateInfos pointing at the new values.
                    if(Config.updateInfos != null){
                        // A missing key or a non-numeric versionNum throws here and is swallowed
                        // by the catch below, so nothing is saved and no update thread starts.
                        Config.updateInfos.setNewVerCode(Long.parseLong(data.getString("versionNum")));
                        Config.updateInfos.setNewVerName(data.getString("versionName"));
                        Config.updateInfos.setDescription(data.getString("content"));
                        Config.updateInfos.setAppDownloadUrl(data.getString("url"));
                        Config.updateInfos.setMustUpdate(data.getString("flag"));
                    }else {
                        UpdateInfo updateInfo = new UpdateInfo();
                        updateInfo.setNewVerCode(Long.parseLong(data.getString("versionNum")));
                        updateInfo.setNewVerName(data.getString("versionName"));
                        updateInfo.setDescription(data.getString("content"));
                        updateInfo.setAppDownloadUrl(data.getString("url"));
                        updateInfo.setMustUpdate(data.getString("flag"));
                        Config.updateInfos = updateInfo;
                    }
                    FinalDb db = FinalDb.create(context);
                    List<UpdateInfo> saList  = db.findAll(UpdateInfo.class);
                    // Both branches leave the table holding just the current Config.updateInfos
                    // after the stored rows are cleared.
                    if(saList == null || saList.size() == 0){
                        db.save(Config.updateInfos);
                    }else if(saList != null && saList.size() > 0){
                        db.deleteAll(UpdateInfo.class);
                        db.save(Config.updateInfos);
                    }

                    // The update check runs off the main thread, given the activity as its
                    // context.
                    UpdateVersionThread updateVersionThread = new UpdateVersionThread(context);
                    new Thread(updateVersionThread).start();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Serves fragments straight from the list; FragmentPagerAdapter asks getItem only for
     * positions it has not created yet.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles stay empty because the RadioGroup supplies the tab labels.
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaves this screen when DataUtils reports an empty user number, for example after the
        // stored user is cleared while paused.
        if("".equals(DataUtils.getUserNo(this))){
            this.finish();
        }

    }

    /**
     * Back sends the user to the home screen instead of finishing, so the activity stays in the
     * background; returning true consumes the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode==KeyEvent.KEYCODE_BACK){

            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing before the first onCreate; otherwise finishes whichever instance was created
     * most recently.
     */
    public static void close(){
        if(context != null){
            ((Activity)context).finish();
        }
    }
}
