/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.util.call;

public interface Callback<T> {
	public void onCallback(T pCallbackValue);
}
