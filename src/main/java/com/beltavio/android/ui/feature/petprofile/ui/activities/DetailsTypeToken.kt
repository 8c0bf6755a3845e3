/*
 * Gson TypeToken subclass that captures PetDetailsView.Details as a type Gson can use when
 * parsing.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.google.gson.reflect.TypeToken
import com.beltavio.android.ui.feature.petprofile.PetDetailsView

private class DetailsTypeToken : TypeToken<PetDetailsView.Details>()
