// Stand-in for material-stepper's VerificationError (com.stepstone.stepper, not served here): why a step refused to move on.
package com.stepstone.stepper;

public class VerificationError {
    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
