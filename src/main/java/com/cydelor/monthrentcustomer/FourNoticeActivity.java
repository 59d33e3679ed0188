/*
 * A menu screen of four tappable rows arranged around two decorative drawables. initViews decodes
 * the circle and semicircle images only to read their pixel sizes. It then sets heights, margins
 * and paddings from those sizes so the rows line up beside the drawings. The single listener
 * closes the screen on btnLeft and opens a different activity for each row.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class FourNoticeActivity extends Activity {
    private final String mPageName = "FourNoticeActivity";

    private Button btnLeft = null;
    private TextView tvTitle = null;
    private RelativeLayout layoutSong = null;
    private RelativeLayout layoutBu = null;
    private RelativeLayout layoutFen = null;
    private RelativeLayout layoutFan = null;
    private RelativeLayout layoutTop = null;
    private ImageView imgTop1 = null;
    private ImageView imgTop2 = null;
    private RelativeLayout layoutTop2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_notice);

        ComponentsManager.getComponentManager().pushComponent(this);

        initViews();
    }

    /**
     * @Title: initViews
     * @Description 初始化布局
     */
    private void initViews() {
        btnLeft = (Button) findViewById(R.id.btnLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.four_notice));
        layoutSong = (RelativeLayout) findViewById(R.id.layoutSong);
        layoutBu = (RelativeLayout) findViewById(R.id.layoutBu);
        layoutFen = (RelativeLayout) findViewById(R.id.layoutFen);
        layoutFan = (RelativeLayout) findViewById(R.id.layoutFan);
        layoutTop = (RelativeLayout) findViewById(R.id.layoutTop);
        imgTop1 = (ImageView) findViewById(R.id.imgTop1);
        imgTop2 = (ImageView) findViewById(R.id.imgTop2);
        layoutTop2 = (RelativeLayout) findViewById(R.id.layoutTop2);

        // Only the width is used: half of it becomes layoutTop2's left margin, so a 200 px wide
        // circle gives a 100 px margin.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.four_notice_circle);
        int bitWitdh = bitmap.getWidth();
        int vm = bitWitdh / 2;

        // The semicircle sets layoutTop's height, the left inset of the rows, and lm, a quarter of
        // its height; a 400 px tall image gives lm = 100.
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.four_notice_semicircle);
        int bitHeight1 = bitmap1.getHeight();
        int bitWitdh1 = bitmap1.getWidth();
        int lm = bitHeight1 / 4;

        // The cast holds only while these views have a RelativeLayout as parent in the layout
        // file.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutTop.getLayoutParams();
        params.height = bitHeight1;
        layoutTop.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layoutTop2.getLayoutParams();
        params2.leftMargin = vm;
        layoutTop2.setLayoutParams(params2);

        // Padding by the semicircle width moves the row's content past the image.
        layoutSong.setPadding(bitWitdh1, 0, 0, 0);

        layoutFen.setPadding(bitWitdh1, 0, 0, 0);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layoutBu.getLayoutParams();
        params1.topMargin = lm;
        // A margin of width minus 50 plus a padding of 50 puts content at the same x as the padded
        // rows: for a 300 px wide semicircle, 250 + 50 = 300. The 50 is raw pixels, not dp.
        params1.leftMargin = bitWitdh1 - 50;
        layoutBu.setLayoutParams(params1);

        layoutBu.setPadding(50, 0, 0, 0);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) layoutFan.getLayoutParams();
        // Mirrors layoutBu, which gets lm as a top margin; this row gets the same lm as a bottom
        // margin.
        params3.bottomMargin = lm;
        params3.leftMargin = bitWitdh1 - 50;
        layoutFan.setLayoutParams(params3);

        layoutFan.setPadding(50, 0, 0, 0);

        // 初始化监听器
        btnLeft.setOnClickListener(listener);
        // Each row is its own click target; all four share the listener below.
        layoutSong.setOnClickListener(listener);
        layoutBu.setOnClickListener(listener);
        layoutFen.setOnClickListener(listener);
        layoutFan.setOnClickListener(listener);
    }

    /**
     * @Fields listener
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rows map as written: layoutSong opens MianActivity, layoutBu SongActivity, layoutFen
            // FanActivity and layoutFan BuActivity.
            switch (v.getId()) {
                case R.id.btnLeft:
                    finish();
                    break;
                case R.id.layoutSong:
                    CommonUtils.changeActivity(FourNoticeActivity.this, MianActivity.class);
                    break;
                case R.id.layoutBu:
                    CommonUtils.changeActivity(FourNoticeActivity.this, SongActivity.class);
                    break;
                case R.id.layoutFen:
                    CommonUtils.changeActivity(FourNoticeActivity.this, FanActivity.class);
                    break;
                case R.id.layoutFan:
                    CommonUtils.changeActivity(FourNoticeActivity.this, BuActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Consumes the back release, so the default handling does not also run.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
