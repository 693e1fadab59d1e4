// Stand-in for material-stepper's StepperLayout (com.stepstone.stepper, not served here): shows the steps of its
// adapter one at a time in a pager the user cannot swipe, above a bar with Back, Next and Complete buttons.
// Next (Complete on the last step) runs the current step's verifyStep: null moves on to the next step, a
// VerificationError goes to the step's onError.
package com.stepstone.stepper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

public class StepperLayout extends LinearLayout {
    private final ViewPager pager;
    private final Button backButton;
    private final Button nextButton;
    private final Button completeButton;
    private AbstractFragmentStepAdapter adapter;

    /**
     * Stepper attributes given in layout XML, such as the stepper type or button labels, are
     * ignored here, while material-stepper reads them from attrs.
     */
    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };
        // FragmentPagerAdapter adds its fragments to the pager by the pager's id.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        backButton = addButton(bar, "Back");
        View space = new View(context);
        bar.addView(space, new LayoutParams(0, 0, 1f));
        nextButton = addButton(bar, "Next");
        completeButton = addButton(bar, "Complete");
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(v -> setCurrentStepPosition(pager.getCurrentItem() - 1));
        nextButton.setOnClickListener(v -> {
            if (verifyCurrentStep()) {
                setCurrentStepPosition(pager.getCurrentItem() + 1);
            }
        });
        // Complete only verifies the last step here; material-stepper would then call its
        // StepperListener's onCompleted, which this stub has no way to set.
        completeButton.setOnClickListener(v -> verifyCurrentStep());
        updateButtons();
    }

    private static Button addButton(LinearLayout bar, String text) {
        Button button = new Button(bar.getContext());
        button.setText(text);
        bar.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        setCurrentStepPosition(0);
    }

    /** Whether the Back button, shown from the second step on, can be clicked. */
    public void setBackButtonEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public int getCurrentStepPosition() {
        return pager.getCurrentItem();
    }

    private void setCurrentStepPosition(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        pager.setCurrentItem(position, false);
        updateButtons();
        Step step = adapter.findStep(position);
        if (step != null) {
            step.onSelected();
        }
    }

    /** Runs verifyStep of the shown step; an error goes to its onError. True when it may move on. */
    private boolean verifyCurrentStep() {
        Step step = adapter == null ? null : adapter.findStep(pager.getCurrentItem());
        if (step == null) {
            return false;
        }
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            return false;
        }
        return true;
    }

    private void updateButtons() {
        int position = pager.getCurrentItem();
        boolean last = adapter == null || position >= adapter.getCount() - 1;
        backButton.setVisibility(position > 0 ? VISIBLE : GONE);
        nextButton.setVisibility(last ? GONE : VISIBLE);
        completeButton.setVisibility(last ? VISIBLE : GONE);
    }
}
