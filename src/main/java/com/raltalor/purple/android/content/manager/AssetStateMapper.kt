/*
 * Turns a PackageBundle into a PackageFile with the same id, file name and size. The new record
 * always starts in the MISSING state with priority 0.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.PackageFile

private object AssetStateMapper : (PackageBundle) -> PackageFile {

    override fun invoke(asset: PackageBundle): PackageFile = PackageFile(
        bundleId = asset.id,
        path = asset.fileName,
        size = asset.size,
        state = FileState.MISSING,
        priority = 0
    )
}
