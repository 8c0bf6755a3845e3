// Stand-in for MaterialChipsInput's ChipInterface (not served by the registries): what a chip shows.
package com.pchmn.materialchips.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface ChipInterface {
    Object getId();

    Uri getAvatarUri();

    Drawable getAvatarDrawable();

    String getLabel();

    String getInfo();
}
