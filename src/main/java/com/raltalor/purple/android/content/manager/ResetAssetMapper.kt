/*
 * Maps a PackageBundle to a fresh PackageFile, copying id, file name and size. It resets the state
 * to MISSING and the priority to 0, exactly as AssetStateMapper does.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.PackageFile

private object ResetAssetMapper : (PackageBundle) -> PackageFile {

    override fun invoke(asset: PackageBundle): PackageFile = PackageFile(
        bundleId = asset.id,
        path = asset.fileName,
        size = asset.size,
        state = FileState.MISSING,
        priority = 0
    )
}
