// Stand-in for material-stepper's Step (com.stepstone.stepper, not served here): a page of a StepperLayout.
package com.stepstone.stepper;

public interface Step {
    /** Called on Next/Complete: null lets the stepper move on, an error is handed to onError. */
    VerificationError verifyStep();

    /** Called when the step is shown. */
    void onSelected();

    /** Called with the error verifyStep returned. */
    void onError(VerificationError error);
}
