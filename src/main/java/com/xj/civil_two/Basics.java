package com.xj.civil_two;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: sets the layout, under the title bar when topView() is true, then
 * runs initView, AdjustmentUI, setClick and requestData in that order.
 */
public abstract class Basics extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected TextView titleView;
    protected ImageView imgLeft, imgRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (topView()) {
            setContentView(R.layout.basics);
            titleView = findViewById(R.id.basics_title);
            imgLeft = findViewById(R.id.basics_left);
            imgRight = findViewById(R.id.basics_right);
            // Attaching with true puts the screen's own layout inside basics_content, so its views
            // are found through the activity's findViewById like the title bar's.
            getLayoutInflater().inflate(initLayout(), findViewById(R.id.basics_content), true);
        } else {
            setContentView(initLayout());
        }
        // These run after setContentView, so findViewById works in them. When topView() is false,
        // titleView, imgLeft and imgRight stay null.
        initView();
        AdjustmentUI();
        setClick();
        requestData();
    }

    protected abstract int initLayout();

    protected abstract boolean topView();

    protected abstract void initView();

    protected abstract void AdjustmentUI();

    protected abstract void setClick();

    protected abstract void requestData();
}
