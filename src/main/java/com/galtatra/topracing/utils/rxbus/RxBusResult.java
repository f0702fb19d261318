/*
 * Callback contract that hands a single untyped object to its implementer.
 */
package com.galtatra.topracing.utils.rxbus;

public interface RxBusResult {
    void onRxBusResult(Object s);
}
