/*
 * Shows the apps of AdConfig.exitAppList in a two-column grid with yes and no buttons. Either
 * button closes the screen. Only yes sets RESULT_OK, so a caller that started this screen for a
 * result can tell a confirmed exit from a cancel or a back press.
 */
package melveren.videostatus.lovevideostatus.otherClass.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import melveren.videostatus.lovevideostatus.R;

import unnamed.AdConfig;
import unnamed.FinishAdapter;

// Exit screen: the apps of the exit config, and whether to leave
public class FinishActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);

        RecyclerView appList = (RecyclerView) findViewById(R.id.rvExitList);
        appList.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter gets the shared static list, which starts empty until other code fills it.
        appList.setAdapter(new FinishAdapter(this, AdConfig.exitAppList));
        findViewById(R.id.btn_yes).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_yes) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }
}
