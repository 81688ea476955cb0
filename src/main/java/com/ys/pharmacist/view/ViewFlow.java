/*
 * Declares only the ViewFlow type and an empty switch listener interface.
 */
package com.ys.pharmacist.view;

/**
 * Only as much of a view flow as FlowIndicator names: the type and its switch listener.
 */
public class ViewFlow {

	public interface ViewSwitchListener {
	}
}
