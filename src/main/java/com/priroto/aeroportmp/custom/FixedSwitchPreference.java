/*
 * A SwitchPreference that keeps its own copy of the checked state and reattaches its switch
 * listener on every bind. onBindView first clears the listener from the row's switch, so state
 * changes made during binding do not feed back into setChecked. It then lets the base class bind,
 * forces the switch to the stored value and listens again. setChecked updates both the base
 * preference and the local copy.
 */
package com.priroto.aeroportmp.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

public class FixedSwitchPreference extends SwitchPreference {

    private boolean value;
    /**
     * The switch found in the most recently bound row.
     */
    CompoundButton widget;

    public FixedSwitchPreference(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixedSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedSwitchPreference(Context context) {
        super(context, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FixedSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onBindView(View view) {
        // If the row has no view with this id, the method returns before super.onBindView, so the
        // base binding is skipped too.
        widget = (CompoundButton) view.findViewById(android.R.id.switchInputMethod);

        if (widget == null) {
            return;
        }

        // stop listening
        clearListenerInViewGroup((ViewGroup) view);

        // do normal stuff
        super.onBindView(view);

        // update state
        widget.setChecked(value);

        // start listening again
        widget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // User toggles go through the overridden setChecked, so the stored value keeps
                // pace with the switch.
                setChecked(isChecked);
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        value = checked;
    }

    /**
     * Traverses view hierarchy and clear OnCheckedChangeListener
     *
     * @param v viewgroup
     */
    private void clearListenerInViewGroup(ViewGroup v) {
        if (v == null) {
            return;
        }

        int count = v.getChildCount();
        // Depth-first; the return ends only this level's scan, and a parent keeps looping over its
        // later children, so one CompoundButton per visited group can be cleared.
        for (int i = 0; i < count; i++) {
            View child = v.getChildAt(i);
            if (child instanceof CompoundButton) {
                ((CompoundButton) child).setOnCheckedChangeListener(null);
                return;
            } else if (child instanceof ViewGroup) {
                clearListenerInViewGroup((ViewGroup) child);
            }
        }
    }
}
