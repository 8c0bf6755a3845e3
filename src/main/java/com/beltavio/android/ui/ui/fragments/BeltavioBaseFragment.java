package com.beltavio.android.ui.ui.fragments;

import androidx.fragment.app.Fragment;

/**
 * Common base of the app's own fragments.
 */
public abstract class BeltavioBaseFragment extends Fragment {
}
