/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.jaldalin.ad.library.viewflow;

public interface ViewFlowCallback {

}
