/*
 * Extends RequestPolicyActivity and answers its getNextActivity query with the Home activity
 * class.
 */
package com.garletix.truerecorder;

import com.zallevan.crosspromotion.RequestPolicyActivity;

public class PolicyActivity extends RequestPolicyActivity {
    @Override
    public Class getNextActivity() {
        return Home.class;
    }
}
