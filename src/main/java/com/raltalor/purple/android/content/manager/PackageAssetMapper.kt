/*
 * Maps a PackageBundle to a new PackageFile with the bundle's id, file name and size. Every result
 * is marked MISSING with priority 0, the same fields AssetStateMapper sets.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.PackageFile

private object PackageAssetMapper : (PackageBundle) -> PackageFile {

    override fun invoke(asset: PackageBundle): PackageFile = PackageFile(
        bundleId = asset.id,
        path = asset.fileName,
        size = asset.size,
        state = FileState.MISSING,
        priority = 0
    )
}
