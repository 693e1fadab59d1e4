/*
 * Hosts the first-run setup steps: it binds a StepperLayout, gives it a StepPagerAdapter built on
 * the support fragment manager, and turns off the back button so the user can only move forward.
 */
package co.ixnotor.quran.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.view.adapter.StepPagerAdapter;

import com.stepstone.stepper.StepperLayout;

public class StartupActivity extends AppCompatActivity {
    @BindView(R.id.stepperLayout)
    StepperLayout stepperLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);

        // Binding must happen before stepperLayout is used, or the field is still null.
        ButterKnife.bind(this);
        StepPagerAdapter pagerAdapter = new StepPagerAdapter(getSupportFragmentManager(), this);
        stepperLayout.setAdapter(pagerAdapter);
        stepperLayout.setBackButtonEnabled(false);
    }
}
