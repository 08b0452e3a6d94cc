/*
 * Shows the activity_closed layout with no logic of its own. FlashScreen.toClosed opens it.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.Flash;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlaren.co.app.newfakechatmessage.R;

public class ClosedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closed);
    }
}
