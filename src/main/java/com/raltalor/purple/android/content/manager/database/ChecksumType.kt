/*
 * Names the checksum kinds that toChecksumType maps XAR algorithms onto.
 */
package com.raltalor.purple.android.content.manager.database

// The algorithm of a file's checksum
enum class ChecksumType {
    NONE,
    MD5,
    SHA1,
    SHA256,
}
