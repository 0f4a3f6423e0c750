/*
 * Contract for a number display: set the value, the duration and the end callback, then start.
 */
package com.design.ridemicrocredit4.Views;

public interface IRiseNumber {

	void withNumber(float num);

	void withNumber(int num);

	void start();

	void setDuration(long duration);

	void setOnEndListener(RiseNumberTextView.EndListener callback);
}
