package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.PackageFile

/**
 * Resets a bundle's file entry to MISSING with zero progress, so any earlier download state is
 * dropped.
 */
private object ResetAssetMapper : (PackageBundle) -> PackageFile {

    override fun invoke(asset: PackageBundle): PackageFile = PackageFile(
        id = asset.id,
        fileName = asset.fileName,
        fileSize = asset.size,
        fileState = FileState.MISSING,
        progress = 0
    )
}
