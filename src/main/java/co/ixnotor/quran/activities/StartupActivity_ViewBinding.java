/*
 * Assigns the StepperLayout found by id in the given view hierarchy to StartupActivity's field,
 * throwing if it is missing or of another type. unbind nulls the field again, and a second unbind
 * call throws IllegalStateException.
 */
package co.ixnotor.quran.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

import com.stepstone.stepper.StepperLayout;

public class StartupActivity_ViewBinding implements Unbinder {
    private StartupActivity target;

    public StartupActivity_ViewBinding(StartupActivity target, View source) {
        this.target = target;

        target.stepperLayout = Utils.findRequiredViewAsType(source,
                R.id.stepperLayout,
                "field 'stepperLayout'",
                StepperLayout.class);
    }

    @Override
    public void unbind() {
        StartupActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call fail the check above.
        this.target = null;

        target.stepperLayout = null;
    }
}
