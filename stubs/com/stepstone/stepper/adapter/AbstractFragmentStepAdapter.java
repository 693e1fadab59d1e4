// Stand-in for material-stepper's AbstractFragmentStepAdapter (com.stepstone.stepper.adapter, not served here):
// a FragmentPagerAdapter whose pages are the Step fragments made by createStep.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.stepstone.stepper.Step;

public abstract class AbstractFragmentStepAdapter extends FragmentPagerAdapter {
    private final SparseArray<Step> steps = new SparseArray<>();

    /**
     * The context is dropped here, while material-stepper keeps it for building each step's
     * StepViewModel, which this stub lacks.
     */
    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    /** Makes the step (a support Fragment implementing Step) shown at position. */
    public abstract Step createStep(int position);

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) createStep(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        steps.put(position, (Step) item);
        return item;
    }

    /** The step at position once the pager has made it, else null. */
    public Step findStep(int position) {
        return steps.get(position);
    }
}
