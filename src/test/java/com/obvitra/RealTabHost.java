package com.obvitra;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs apart from the TabWidget; this one (named in
 * robolectric.properties) lets Android's TabHost run as it does on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The same for TabHost.TabSpec, whose indicator TabHost.addTab reads. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
