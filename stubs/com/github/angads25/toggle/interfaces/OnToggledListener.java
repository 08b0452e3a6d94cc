// Stand-in for the angads25 toggle switch (not served by Maven Central): told when a switch is flipped.
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.model.ToggleableView;

public interface OnToggledListener {
    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
