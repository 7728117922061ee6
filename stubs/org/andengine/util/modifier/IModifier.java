/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.util.modifier;

/** A change applied to an item over time; the engine calls onUpdate on its update thread. */
public interface IModifier<T> {
	public void addModifierListener(IModifierListener<T> pModifierListener);

	/** Advances by up to pSecondsElapsed and returns the seconds used. */
	public float onUpdate(float pSecondsElapsed, T pItem);

	public boolean isFinished();

	public static interface IModifierListener<T> {
		public void onModifierStarted(IModifier<T> pModifier, T pItem);

		public void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
