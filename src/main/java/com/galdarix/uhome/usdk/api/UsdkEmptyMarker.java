package com.galdarix.uhome.usdk.api;

/*package*/ class UsdkEmptyMarker {
}
