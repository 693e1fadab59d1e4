/*
 * Supplies a two-step flow to the stepper library: position 0 builds a StepOneFragment and
 * position 1 a StepTwoFragment. A new fragment is made on each call.
 */
package co.ixnotor.quran.view.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import co.ixnotor.quran.fragments.StepOneFragment;
import co.ixnotor.quran.fragments.StepTwoFragment;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

public class StepPagerAdapter extends AbstractFragmentStepAdapter {
    public StepPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Step createStep(int position) {
        if (position == 0) {
            return new StepOneFragment();
        } else if (position == 1) {
            return new StepTwoFragment();
        }
        // Any other position gives null. getCount reports only two steps.
        return null;
    }

}
