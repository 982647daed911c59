// Stand-in for Branch's error (see Branch): what went wrong with a Branch call.
package io.branch.referral;

public class BranchError {
    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
