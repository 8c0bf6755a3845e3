package com.beltavio.android.ui.feature;

/**
 * A presenter that follows its screen: resume() when it shows, pause() when it leaves.
 */
public interface Presenter {

	void pause();

	void resume();
}
