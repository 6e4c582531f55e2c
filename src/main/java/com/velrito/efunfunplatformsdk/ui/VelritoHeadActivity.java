/*
 * Base for screens that share the header. initHead, called after setContentView, finds the back
 * button, logo and title by resource name, sizes them from the screen size, and makes the back
 * button finish the activity. It also sets editTextSize, which subclasses read for their own
 * fields, so they have to size those fields after calling initHead.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VelritoHeadActivity  extends VelritoBaseActivity {

    private ImageView velritoLogo;
    private TextView velritoLogoTitle;
    protected Button velritoBack;
    private LinearLayout velritoLogoLayout;

    /**
     * Fractions of the screen that subclasses use for field height and confirm button size.
     */
    protected final float editHeight = 0.1f;
    protected final float confirmWidth = 0.55f;
    protected final float confirmHeight = 0.125f;
    protected float editTextSize = 0;

    public VelritoHeadActivity(){
    }
    protected void initHead(String logoTitle) {
        // 5% of the width, for example 36 px on a 720 px screen; it stays 0 until this runs.
        editTextSize = screenWidth * 0.05f;
        velritoBack = (Button) findViewById(getResources().getIdentifier(
                "velrito_back", "id", getPackageName()));

        velritoLogo = (ImageView) findViewById(getResources().getIdentifier(
                "velrito_logo", "id", getPackageName()));

        velritoLogoTitle = (TextView) findViewById(getResources()
                .getIdentifier("velrito_logo_title", "id", getPackageName()));

        velritoLogoLayout = (LinearLayout) findViewById(getResources()
                .getIdentifier("velrito_logo_layout", "id", getPackageName()));

        // 关闭Activity
        velritoBack.setOnClickListener(new View.OnClickListener() {
            // 关闭Activity
            public void onClick(View v) {
                finish();
            }
        });
        // 获取标题控件的宽高
        setViewLayoutParams(velritoBack, screenWidth * 100 / 720, screenHeight * 70 / 1280);

        // 获取logo控件的宽高
        setViewLayoutParams(velritoLogo, screenWidth * 112 / 720, screenHeight * 70 / 1280);

        // The sizes above scale a 100 x 70 back button and a 112 x 70 logo from a 720 x 1280
        // layout; on a 1080 x 1920 screen they become 150 x 105 and 168 x 105.
        velritoBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
        // 返回按钮边距
        setRelativeLayoutMagin(velritoBack, 0.02f, MARGIN_LEFT);
        velritoLogoTitle.setText(logoTitle);
        velritoLogoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.06f);
        velritoLogoTitle.getPaint().setFakeBoldText(true);
    }

}
