/*
 * Indicator attached to a ViewFlow, told of scrolls and view switches.
 */
package com.ys.pharmacist.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public abstract void onScrolled(int h, int v, int oldh, int oldv);

	public abstract void setViewFlow(ViewFlow view);
}
