/*
 * RxJava predicate that lets an event through only once the snackbar's view has a non-zero height.
 * The event value itself is ignored.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.google.android.material.snackbar.Snackbar
import io.reactivex.functions.Predicate

private class SnackbarShownPredicate<T>(private val snackbar: Snackbar) : Predicate<Unit> {
            override fun test(t: Unit): Boolean =
                    snackbar.view.height != 0
        }
