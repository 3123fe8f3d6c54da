/*
 * Hosts a single fragment whose class name comes in the FRAGMENT extra, creating it through the
 * fragment factory and adding it to the content view.
 */
package com.dalvoro.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Shows one fragment, named by class in the extra FRAGMENT, full screen. */
public class ContainerActivity extends FragmentActivity {
    public static final String FRAGMENT = "fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a first creation; after a recreation the fragment manager
        // restores the fragment it already holds, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(FRAGMENT));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
