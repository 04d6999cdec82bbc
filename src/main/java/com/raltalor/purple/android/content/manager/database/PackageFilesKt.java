package com.raltalor.purple.android.content.manager.database;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import kotlin.NoWhenBranchMatchedException;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okio.BufferedSource;
import okio.HashingSource;
import okio.Okio;

public final class PackageFilesKt {

	/**
	 * Returns the [File] representing the directory for the specified [contentId] in the [Storage].
	 */
	public static final File getPathForContentPackage(Storage $this$getPathForContentPackage, String contentId) {
		Intrinsics.checkNotNullParameter($this$getPathForContentPackage, "$this$getPathForContentPackage");
		Intrinsics.checkNotNullParameter(contentId, "contentId");
		return new File($this$getPathForContentPackage.getPath(), contentId);
	}

	/**
	 * Returns the [File] representing the specified [contentPackage] in the [Storage].
	 */
	public static final File getPathForContentPackageVersion(Storage $this$getPathForContentPackageVersion, ContentPackage contentPackage) {
		Intrinsics.checkNotNullParameter($this$getPathForContentPackageVersion, "$this$getPathForContentPackageVersion");
		Intrinsics.checkNotNullParameter(contentPackage, "contentPackage");
		return getPathForContentPackageVersion($this$getPathForContentPackageVersion, contentPackage.getId(), contentPackage.getVersion());
	}

	/**
	 * Returns the [File] representing the specified [contentId] and [version] in the [Storage].
	 */
	public static final File getPathForContentPackageVersion(Storage $this$getPathForContentPackageVersion, String contentId, int version) {
		Intrinsics.checkNotNullParameter($this$getPathForContentPackageVersion, "$this$getPathForContentPackageVersion");
		Intrinsics.checkNotNullParameter(contentId, "contentId");
		// The version becomes a subdirectory of the content directory, for example storage/abc/3
		// for id "abc" and version 3.
		return new File(getPathForContentPackage($this$getPathForContentPackageVersion, contentId), String.valueOf(version));
	}

	/**
	 * Returns `true` if this [PackageFile] has a valid checksum which can be used to verify the integrity of the associated
	 * file.
	 */
	public static final boolean hasChecksum(PackageFile $this$hasChecksum) {
		Intrinsics.checkNotNullParameter($this$hasChecksum, "$this$hasChecksum");
		boolean z = false;
		// A checksum counts only if the type is not NONE and the value is non-null and not blank;
		// whitespace alone such as "  " is rejected.
		if (!(($this$hasChecksum.getChecksumType() == ChecksumType.NONE) || $this$hasChecksum.getChecksum() == null
				|| StringsKt.isBlank($this$hasChecksum.getChecksum()))) {
			return true;
		}
		return z;
	}

	/**
	 * Returns `true` if this [PackageBundle] represents a pkar file.
	 */
	public static final boolean isPkar(PackageBundle $this$isPkar) {
		Intrinsics.checkNotNullParameter($this$isPkar, "$this$isPkar");
		// The extension check ignores case, so "a.PKAR" matches while "a.pkar.zip" does not.
		return StringsKt.equals("pkar", FilesKt.getExtension(new File($this$isPkar.getFileName())), true);
	}

	/**
	 * Compares the checksum of this [PackageFile] with the one computed from the provided [file]. The method will return
	 * `true` if the checksum matched. Otherwise `false` will be returned.
	 */
	public static final boolean compareChecksum(PackageFile $this$compareChecksum, File file) throws IOException, NoSuchAlgorithmException {
		Intrinsics.checkNotNullParameter($this$compareChecksum, "$this$compareChecksum");
		Intrinsics.checkNotNullParameter(file, "file");
		// Callers must check hasChecksum first, because a missing, blank or NONE checksum throws
		// instead of returning false.
		if (hasChecksum($this$compareChecksum)) {
			HashingSource it;
			switch ($this$compareChecksum.getChecksumType()) {
				case NONE:
					throw new IllegalStateException("No checksum");
				case MD5:
					it = HashingSource.Companion.md5(Okio.source(file));
					break;
				case SHA1:
					it = HashingSource.Companion.sha1(Okio.source(file));
					break;
				case SHA256:
					it = HashingSource.Companion.sha256(Okio.source(file));
					break;
				default:
					throw new NoWhenBranchMatchedException();
			}
			BufferedSource closeable = Okio.buffer(it);
			try {
				// The whole file has to be read before hash() is called; the blackhole sink throws
				// the bytes away, so only the digest of the full content remains.
				closeable.readAll(Okio.blackhole());
			} catch (Throwable e) {
				// Rethrows the original failure after closing, so a read error never leaves the
				// file source open.
				try {
					throw e;
				} finally {
					CloseableKt.closeFinally(closeable, e);
				}
			}
			CloseableKt.closeFinally(closeable, null);
			// The stored checksum must be lowercase hex for a match, because the comparison is
			// case-sensitive against the hex string of the hash.
			return Intrinsics.areEqual(it.hash().hex(), $this$compareChecksum.getChecksum());
		} else {
			throw new IllegalStateException("No checksum available".toString());
		}
	}

	/**
	 * Returns the [PackageFile] represented by the specified [PackageFileWithState].
	 */
	public static final PackageFile toPackageFile(PackageFileWithState $this$toPackageFile) {
		Intrinsics.checkNotNullParameter($this$toPackageFile, "$this$toPackageFile");
		// This copies every field except the state wrapper itself, so the bundle, path, size,
		// state, priority, metadata flag and checksum carry over unchanged.
		return new PackageFile($this$toPackageFile.getBundleId(), $this$toPackageFile.getPath(), $this$toPackageFile.getSize(), $this$toPackageFile.getState(), $this$toPackageFile.getPriority(), $this$toPackageFile.isMetadataFile(), $this$toPackageFile.getChecksum(), $this$toPackageFile.getChecksumType());
	}
}
