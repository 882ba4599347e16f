/*
 * Base activity for screens that use the common title bar. It sets the title text, makes the back
 * button finish the activity, and shows either a text action or an icon action on the right. It
 * also acts as a no-op click listener for subclasses to override.
 */
package com.calrevia.msd.common;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevia.msd.R;

/**
 * 页面基类：填充公共标题栏(common_title)
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * 标题栏：返回、标题，funcText不为空时显示右侧功能文字
     */
    protected void initTitle(String title, String funcText) {
        // Title and back must be set before the function text, and all these ids must exist in the
        // subclass layout or findViewById returns null.
        initBack(title);
        TextView vFunc = (TextView) findViewById(R.id.id_func);
        // Both null and "" hide the function text with GONE, so it takes no space in the bar.
        if (funcText != null && !"".equals(funcText)) {
            vFunc.setText(funcText);
            vFunc.setVisibility(View.VISIBLE);
        } else {
            vFunc.setVisibility(View.GONE);
        }
    }

    /**
     * 标题栏：返回、标题，右侧显示图标
     */
    protected void initTitleIcon(String title, int iconRes) {
        initBack(title);
        ((ImageView) findViewById(R.id.id_action_icon)).setImageResource(iconRes);
        // The icon is set on id_action_icon, but it is the id_action container that is made
        // visible.
        findViewById(R.id.id_action).setVisibility(View.VISIBLE);
    }

    private void initBack(String title) {
        ((TextView) findViewById(R.id.id_title)).setText(title);
        // 子类可在此之后重新设置id_back的监听
        findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Empty so that subclasses handle their own ids by overriding it.
     */
    @Override
    public void onClick(View v) {
    }
}
