// Stand-in for Android-PickerView's CustomListener (time picker library, not served): hands over
// the caller's own top layout once it is inflated, to wire its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
