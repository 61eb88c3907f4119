// Stand-in for the User Messaging Platform's com.google.android.ump.ConsentInformation: whether
// privacy options are required is the static setting privacyOptionsRequired (default false).
package com.google.android.ump;

public class ConsentInformation {
    public static boolean privacyOptionsRequired = false;

    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED, REQUIRED
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyOptionsRequired ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }
}
